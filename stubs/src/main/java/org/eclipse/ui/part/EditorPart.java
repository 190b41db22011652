// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.part;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

public abstract class EditorPart extends WorkbenchPart implements IEditorPart {
	private IEditorInput input;

	public IEditorInput getEditorInput() {
		return input;
	}

	protected void setInput(IEditorInput input) {
		this.input = input;
		setTitle(input == null ? "" : input.getName());
	}
}
