package com.brarario.jdt.j2ee.ui.editor;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.PatternRule;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Extended version of JavaPatternRule that contains extra control for JSP scripting quotes. 
 */
public class StringRule extends SingleLineRule {
	
	/**
	 * Set when this rule ends at the jsp tag rather than at a quote; the last
	 * character of the end sequence is then left unread.
	 */
	protected boolean isEndJSP = false;
	/**
	 * Create a new rule with the specified parameters
	 * @param tag the jsp tag sequence
	 * @param start whether the tag starts the rule (otherwise it ends it)
	 * @param token the token to return if successful
	 */
	public StringRule(final String tag, final boolean start, final IToken token) {
		// With start true the rule runs from tag to a double quote. Otherwise it runs from a
		// double quote to tag, e.g. from '"' up to "%>".
		super(start?tag:"\"", start?"\"":tag, token);
		isEndJSP = !start;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.rules.IRule#evaluate(org.eclipse.jface.text.rules.ICharacterScanner, boolean)
	 */
	public IToken evaluate(final ICharacterScanner scanner, final boolean resume) {
		// Without a column constraint the rule applies anywhere. Otherwise it applies only when
		// the next character opens the start sequence at that column.
		if (super.fColumn == UNDEFINED)
			return doEvaluate(scanner, resume);
		
		final int c= scanner.read();
		scanner.unread();
		if (c == super.fStartSequence[0]) {
			if (super.fColumn == scanner.getColumn())
				return doEvaluate(scanner, resume);
		}
		return Token.UNDEFINED;	
	}

	/* (non-Javadoc)
	* Method declared in PatternRule
	*/
	protected boolean endSequenceDetected(final ICharacterScanner scanner) {
		final char[][] delimiters= scanner.getLegalLineDelimiters();
		int c;
		while ((c= scanner.read()) != ICharacterScanner.EOF) {
			// An escaped character is consumed unchecked, so an escaped quote or tag does not end
			// the token.
			if (c == super.fEscapeCharacter) {
				// Skip the escaped character.
				scanner.read();
			} else if (super.fEndSequence.length > 0 && c == super.fEndSequence[0]) {
				// Check if the specified end sequence has been found.
				if (sequenceDetected(scanner, super.fEndSequence, true)) {
					// With an end tag of "%>", the token stops after '%', leaving '>' for the next
					// rule.
					if(isEndJSP) {
						for(int i=0;i<fEndSequence.length;i++) {
						}
						scanner.unread();
					}
					return true;
				}
			} else if (super.fBreaksOnEOL) {
				// Check for end of line since it can be used to terminate the pattern.
				for (int i= 0; i < delimiters.length; i++) {
					if (c == delimiters[i][0] && sequenceDetected(scanner, delimiters[i], false))
						return true;
				}
			}
		}
		// End of input also counts as a detected end, so an unclosed string runs to the end of the
		// input.
		scanner.unread();
		return true;
	}
	
}
