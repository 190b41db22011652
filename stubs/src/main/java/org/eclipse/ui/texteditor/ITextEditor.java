// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.texteditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;

public interface ITextEditor extends IEditorPart {
	IDocumentProvider getDocumentProvider();

	void selectAndReveal(int offset, int length);

	IAction getAction(String actionId);

	void setAction(String actionId, IAction action);
}
