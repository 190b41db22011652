// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.texteditor;

import java.util.ResourceBundle;

import org.eclipse.jface.text.source.ISourceViewer;

/** Opens the content assist proposals of the editor's source viewer. */
public final class ContentAssistAction extends TextOperationAction {
	public ContentAssistAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor, ISourceViewer.CONTENTASSIST_PROPOSALS);
	}
}
