// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

/** The class of a contributed action: the host's action proxy hands run and selection changes to it. */
public interface IActionDelegate {
	void run(IAction action);

	void selectionChanged(IAction action, ISelection selection);
}
