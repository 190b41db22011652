// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.texteditor;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;

/** A menu entry that runs the action of the active editor it is pointed at; disabled without one. */
public final class RetargetTextEditorAction extends ResourceAction {
	private IAction action;

	public RetargetTextEditorAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
		setEnabled(false);
	}

	public void setAction(IAction action) {
		this.action = action;
		setEnabled(action != null && action.isEnabled());
	}

	public void run() {
		if (action != null)
			action.run();
	}
}
