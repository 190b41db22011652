// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

/** The host's side of a part: where it lives. */
public interface IWorkbenchPartSite {
	String getId();

	IWorkbenchPage getPage();

	IWorkbenchWindow getWorkbenchWindow();

	Shell getShell();
}
