package com.ixvario.gantry.ui.jspeditor.rules;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * Matches an HTML tag from '<' to '>', unless it opens with one of the excluded starts. A tag
 * still being typed ends before the next '<' or at the end of the input.
 */
public class HTMLTagRule implements IPredicateRule {
	private String[] fExcludedStarts;

	private IToken fToken;

	public HTMLTagRule(String[] excludedStarts, IToken token) {
		fExcludedStarts = excludedStarts;
		fToken = token;
	}

	public IToken evaluate(ICharacterScanner scanner, boolean resume) {
		if (!resume) {
			if (scanner.read() != '<') {
				scanner.unread();
				return Token.UNDEFINED;
			}
			for (int i = 0; i < fExcludedStarts.length; i++) {
				if (follows(scanner, fExcludedStarts[i])) {
					scanner.unread();
					return Token.UNDEFINED;
				}
			}
		}
		int c;
		while ((c = scanner.read()) != ICharacterScanner.EOF) {
			if (c == '>')
				return fToken;
			if (c == '<') {
				scanner.unread();
				return fToken;
			}
		}
		scanner.unread();
		return fToken;
	}

	/** Whether the '<' just read starts the given text; reads nothing in the end. */
	private boolean follows(ICharacterScanner scanner, String start) {
		boolean match = true;
		int read = 0;
		for (int i = 1; i < start.length() && match; i++) {
			read++;
			match = scanner.read() == start.charAt(i);
		}
		for (; read > 0; read--)
			scanner.unread();
		return match;
	}

	public IToken evaluate(ICharacterScanner scanner) {
		return evaluate(scanner, false);
	}

	public IToken getSuccessToken() {
		return fToken;
	}
}
