package com.brarario.jdt.j2ee.ui.editor;

import java.io.IOException;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Reads the Java code of a JSP scriptlet backwards from an offset, optionally skipping comments
 * and string or character literals. The "<%" that opens the code ends the input.
 */
public class JspCodeReader {
	private IDocument fDocument;

	private int fOffset;

	private boolean fSkipComments;

	private boolean fSkipStrings;

	public void configureBackwardReader(IDocument document, int offset, boolean skipComments,
			boolean skipStrings) throws IOException {
		fDocument = document;
		fOffset = offset;
		fSkipComments = skipComments;
		fSkipStrings = skipStrings;
		skipLineComment();
	}

	/**
	 * Returns the next character backwards, or -1 at the start of the document or of the code.
	 */
	public int read() throws IOException {
		try {
			while (fOffset > 0) {
				char c = fDocument.getChar(--fOffset);
				char before = fOffset > 0 ? fDocument.getChar(fOffset - 1) : 0;
				if (c == '%' && before == '<') {
					fOffset++;
					return -1;
				}
				if (fSkipComments && c == '/' && before == '*') {
					fOffset = Math.max(fDocument.get(0, fOffset).lastIndexOf("/*"), 0);
				} else if (fSkipStrings && (c == '"' || c == '\'')) {
					skipLiteral(c);
				} else {
					if (c == '\n')
						skipLineComment();
					return c;
				}
			}
			return -1;
		} catch (BadLocationException e) {
			throw new IOException(e.getMessage());
		}
	}

	/** Moves back to the opening quote of the literal whose closing quote was just read. */
	private void skipLiteral(char quote) throws BadLocationException {
		while (fOffset > 0) {
			char c = fDocument.getChar(--fOffset);
			if (c == quote && (fOffset == 0 || fDocument.getChar(fOffset - 1) != '\\'))
				return;
			if (c == '\n')
				return;
		}
	}

	/** Moves to the start of a "//" comment on the line before the offset, if there is one. */
	private void skipLineComment() throws IOException {
		if (!fSkipComments)
			return;
		try {
			int lineStart = fDocument.getLineOffset(fDocument.getLineOfOffset(fOffset));
			int comment = fDocument.get(lineStart, fOffset - lineStart).indexOf("//");
			if (comment >= 0)
				fOffset = lineStart + comment;
		} catch (BadLocationException e) {
			throw new IOException(e.getMessage());
		}
	}

	/** The offset of the character read last. */
	public int getOffset() {
		return fOffset;
	}
}
