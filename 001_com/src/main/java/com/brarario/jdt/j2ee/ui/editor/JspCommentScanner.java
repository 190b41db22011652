/*
 * One rule covers "<%--" to "--%>"; anything else the scanner meets falls to the default token,
 * which is the same comment token.
 */
package com.brarario.jdt.j2ee.ui.editor;

import com.brarario.jdt.j2ee.ui.ColorManager;

import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;

/**
 * Colors a JSP comment partition with the "jsp_comments" preference.
 */
public class JspCommentScanner extends RuleBasedScanner {

	public JspCommentScanner(ColorManager manager) {
		IToken comment = manager.getToken("jsp_comments", "jsp_background");
		// No escape character, and true lets an unclosed comment end at the end of the input.
		setRules(new IRule[] { new MultiLineRule("<%--", "--%>", comment, (char) 0, true) });
		setDefaultReturnToken(comment);
	}
}
