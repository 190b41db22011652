// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.editors.text;

import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/** The plain text editor on workspace files. */
public class TextEditor extends AbstractTextEditor {
	public TextEditor() {
		setDocumentProvider(new FileDocumentProvider());
		setSourceViewerConfiguration(new SourceViewerConfiguration());
	}
}
