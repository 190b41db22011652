// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;

/** Delegate of a popupMenus object contribution. */
public interface IObjectActionDelegate extends IActionDelegate {
	void setActivePart(IAction action, IWorkbenchPart targetPart);
}
