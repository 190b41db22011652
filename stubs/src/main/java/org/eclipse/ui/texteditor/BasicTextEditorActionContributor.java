// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.texteditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IEditorPart;

/**
 * Adds an editor type's entries to the window's menus. The host calls contributeToMenu once with the
 * menu bar and setActiveEditor whenever the active editor changes.
 */
public class BasicTextEditorActionContributor {
	public void contributeToMenu(IMenuManager menu) {
	}

	public void setActiveEditor(IEditorPart part) {
	}

	protected final IAction getAction(ITextEditor editor, String actionId) {
		return editor == null ? null : editor.getAction(actionId);
	}
}
