// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {
	/** Null when the window has no page. */
	IWorkbenchPage getActivePage();

	Shell getShell();

	IWorkbench getWorkbench();
}
