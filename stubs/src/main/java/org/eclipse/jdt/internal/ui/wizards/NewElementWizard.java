// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/** A wizard that creates a Java element: Finish runs finishPage as one workspace operation. */
public abstract class NewElementWizard extends Wizard implements INewWizard {
	private IWorkbench fWorkbench;
	private IStructuredSelection fSelection;

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		fWorkbench= workbench;
		fSelection= currentSelection;
	}

	protected IStructuredSelection getSelection() {
		return fSelection;
	}

	/** Does the work of Finish; runs in the wizard's container. */
	protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
	}

	public boolean performFinish() {
		try {
			getContainer().run(false, true, new WorkspaceModifyDelegatingOperation(monitor -> {
				try {
					finishPage(monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			}));
		} catch (InvocationTargetException e) {
			ExceptionHandler.handle(e, getShell(), "New", "Creation of element failed.");
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}

	private IWorkbenchWindow getWindow() {
		IWorkbench workbench= fWorkbench != null ? fWorkbench : JavaPlugin.getDefault().getWorkbench();
		return workbench == null ? null : workbench.getActiveWorkbenchWindow();
	}

	protected void selectAndReveal(IResource newResource) {
		BasicNewResourceWizard.selectAndReveal(newResource, getWindow());
	}

	/** Opens the editor of the file in the active page, if there is one. */
	protected void openResource(IFile resource) {
		IWorkbenchWindow window= getWindow();
		if (window == null || window.getActivePage() == null)
			return;
		try {
			window.getActivePage().openEditor(resource);
		} catch (PartInitException e) {
			JavaPlugin.log(e);
		}
	}
}
