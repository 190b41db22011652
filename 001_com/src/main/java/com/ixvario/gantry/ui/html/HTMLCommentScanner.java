/*
 * Builds a scanner whose single rule matches "<!--" to "-->" across lines; it returns the same
 * comment token for matches and for any other text, so the whole partition gets one style.
 */
package com.ixvario.gantry.ui.html;

import com.brarario.jdt.j2ee.ui.ColorManager;

import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;

/**
 * Colors an HTML comment partition with the "xml_comment" preference.
 */
public class HTMLCommentScanner extends RuleBasedScanner {

	public HTMLCommentScanner(ColorManager manager) {
		IToken comment = manager.getToken("xml_comment", "xml_background");
		// With breaksOnEOF true, a comment still lacking "-->" matches up to the end of the input;
		// (char) 0 sets no escape character.
		setRules(new IRule[] { new MultiLineRule("<!--", "-->", comment, (char) 0, true) });
		setDefaultReturnToken(comment);
	}
}
