// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

/** Ids of the window's menus. */
public interface IWorkbenchActionConstants {
	String M_FILE = "file";
	String M_EDIT = "edit";
	String M_WINDOW = "window";
}
