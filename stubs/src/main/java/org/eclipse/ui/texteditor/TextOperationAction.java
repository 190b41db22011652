// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.texteditor;

import java.util.ResourceBundle;

import org.eclipse.jface.text.ITextOperationTarget;

/** Does one operation (an ITextOperationTarget code) on the editor's source viewer. */
public class TextOperationAction extends ResourceAction {
	private final ITextEditor editor;
	private final int operationCode;

	public TextOperationAction(ResourceBundle bundle, String prefix, ITextEditor editor, int operationCode) {
		super(bundle, prefix);
		this.editor = editor;
		this.operationCode = operationCode;
	}

	public void run() {
		if (editor instanceof AbstractTextEditor) {
			ITextOperationTarget target = (ITextOperationTarget) ((AbstractTextEditor) editor).getSourceViewer();
			if (target != null && target.canDoOperation(operationCode))
				target.doOperation(operationCode);
		}
	}
}
