// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;

/** A wizard of the newWizards extension point; the host calls init before showing it. */
public interface INewWizard extends IWizard {
	void init(IWorkbench workbench, IStructuredSelection selection);
}
