// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.wizards.newresource;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ISetSelectionTarget;

/** A new-wizard that keeps the workbench and selection it was started with. */
public abstract class BasicNewResourceWizard extends Wizard implements INewWizard {
	private IWorkbench workbench;
	protected IStructuredSelection selection;

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		this.workbench = workbench;
		this.selection = currentSelection;
	}

	public IWorkbench getWorkbench() {
		return workbench;
	}

	public IStructuredSelection getSelection() {
		return selection;
	}

	public void selectAndReveal(IResource newResource) {
		selectAndReveal(newResource, workbench == null ? null : workbench.getActiveWorkbenchWindow());
	}

	/** Shows and selects the resource in every view of the window that can do so. */
	public static void selectAndReveal(IResource resource, IWorkbenchWindow window) {
		if (resource == null || window == null || window.getActivePage() == null)
			return;
		for (IViewPart view : window.getActivePage().getViews())
			if (view instanceof ISetSelectionTarget)
				((ISetSelectionTarget) view).selectReveal(new StructuredSelection(resource));
	}
}
