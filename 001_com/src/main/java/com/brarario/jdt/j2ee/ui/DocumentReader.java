package com.brarario.jdt.j2ee.ui;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Reads a document one character at a time, backwards from an offset.
 */
public class DocumentReader {
	private IDocument document;

	private int offset;

	public DocumentReader(IDocument document, int offset) {
		this.document = document;
		this.offset = offset;
	}

	/**
	 * Returns the character before the current offset and moves the offset back over it; before
	 * the start of the document it returns (char) -1.
	 */
	public char readBackward() {
		try {
			if (offset > 0)
				return document.getChar(--offset);
		} catch (BadLocationException e) {
			// offset beyond the end of the document: nothing to read
		}
		return (char) -1;
	}
}
