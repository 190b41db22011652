package com.brarario.jdt.j2ee.ui.actions;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base of the plug-in's popup actions on resources. The action is enabled by the subclass's
 * isEnabled, which reads the selection through getSelectedResources.
 */
public abstract class J2EEAction implements IObjectActionDelegate {

	private IStructuredSelection fSelection = StructuredSelection.EMPTY;

	private IWorkbenchPart fPart;

	/** An exception counts as disabled. */
	protected abstract boolean isEnabled() throws Exception;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		fPart = targetPart;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		fSelection = selection instanceof IStructuredSelection ? (IStructuredSelection) selection
				: StructuredSelection.EMPTY;
		boolean enabled;
		try {
			enabled = isEnabled();
		} catch (Exception e) {
			enabled = false;
		}
		action.setEnabled(enabled);
	}

	public IStructuredSelection getSelection() {
		return fSelection;
	}

	/** The selected elements that are resources, in selection order. */
	public IResource[] getSelectedResources() {
		ArrayList resources = new ArrayList();
		for (Iterator it = fSelection.iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof IResource)
				resources.add(element);
		}
		return (IResource[]) resources.toArray(new IResource[resources.size()]);
	}

	public Shell getShell() {
		return fPart != null ? fPart.getSite().getShell() : J2EEPlugin.getActiveShell();
	}

	/**
	 * Runs op in the UI thread under a progress dialog. A failure is logged and shown under
	 * errorTitle; a cancel ends quietly.
	 */
	public void run(IRunnableWithProgress op, String errorTitle, int n) {
		try {
			new ProgressMonitorDialog(getShell()).run(false, true, op);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			J2EEPlugin.log(cause);
			MessageDialog.openError(getShell(), errorTitle, String.valueOf(cause.getMessage()));
		} catch (InterruptedException e) {
			// cancelled by the user
		}
	}
}
