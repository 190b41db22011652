// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

public interface IWorkbench {
	/** Null while no window is open. */
	IWorkbenchWindow getActiveWorkbenchWindow();
}
