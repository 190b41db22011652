package com.brarario.jdt.j2ee.ui.editor;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.WordRule;

/**
 * A WordRule with no added behaviour: both constructors and evaluate pass straight through.
 */
public class JspWordRule extends WordRule {
	
	/**
	 * Creates a rule which, with the help of an word detector, will return the token
	 * associated with the detected word. If no token has been associated <code>Token.UNDEFINED</code> is
	 * returned.
	 *
	 * @param detector the word detector to be used by this rule, may not be <code>null</code>
	 * @see #addWord
	 */
	public JspWordRule(final IWordDetector detector) {
		super(detector);
	}


	/**
	 * Creates a rule which, with the help of an word detector, will return the token
	 * associated with the detected word. If no token has been associated, the specified
	 * default token will be returned.
	 *
	 * @param detector the word detector to be used by this rule, may not be <code>null</code>
	 * @param defaultToken the default token to be returned on success
	 *        if nothing else is specified, may not be <code>null</code>
	 * @see #addWord
	 */
	public JspWordRule(final IWordDetector detector, final IToken defaultToken) {
		super(detector,defaultToken);
	}

	/**
	 * Gives the same result as WordRule.evaluate(scanner). An override here must still consume
	 * nothing when it returns Token.UNDEFINED.
	 */
	public IToken evaluate(final ICharacterScanner scanner) {
		return super.evaluate(scanner);
	}
	
}
