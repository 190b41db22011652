// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;

public interface IWorkbench {
	/** Null while no window is open. */
	IWorkbenchWindow getActiveWorkbenchWindow();

	Display getDisplay();
}
