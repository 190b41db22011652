package com.brarario.jdt.j2ee.ui.editor;

import java.util.Iterator;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Shows the texts of the annotations, i.e. the problem marker messages, on the hovered ruler line.
 */
public class JSPEditorAnnotationHover implements IAnnotationHover {

	public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
		IAnnotationModel model = sourceViewer.getAnnotationModel();
		if (model == null)
			return null;
		StringBuffer messages = new StringBuffer();
		for (Iterator i = model.getAnnotationIterator(); i.hasNext();) {
			Annotation annotation = (Annotation) i.next();
			Position position = model.getPosition(annotation);
			try {
				if (position != null && annotation.getText() != null
						&& sourceViewer.getDocument().getLineOfOffset(position.getOffset()) == lineNumber) {
					if (messages.length() > 0)
						messages.append('\n');
					messages.append(annotation.getText());
				}
			} catch (BadLocationException e) {
				// the annotation lies outside the document: not on this line
			}
		}
		return messages.length() > 0 ? messages.toString() : null;
	}
}
