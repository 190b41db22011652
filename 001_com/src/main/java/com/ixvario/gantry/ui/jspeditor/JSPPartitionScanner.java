/*
 * Splits JSP text into typed partitions: HTML comments, JSP expressions, directives, declarations,
 * comments, actions, action end tags, scriptlets and other HTML tags. The constructor pairs each
 * partition type name with a token and registers the predicate rules. Text that no rule matches is
 * returned with the SKIP_TAG token.
 */
package com.ixvario.gantry.ui.jspeditor;

import com.ixvario.gantry.ui.jspeditor.rules.HTMLTagRule;

import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

public class JSPPartitionScanner extends RuleBasedPartitionScanner {
	public static final String JSP_SCRIPTLET = "gantry_jsp_scriptlet";
	public static final String JSP_EXPRESSION = "gantry_jsp_expression";
	public static final String JSP_DECLARATION = "gantry_jsp_declaration";
	public static final String JSP_DIRECTIVE = "gantry_jsp_directive";
	public static final String JSP_ACTION = "gantry_jsp_action";
	public static final String JSP_ACTION_TERM = "gantry_jsp_action_term";	
	public static final String JSP_COMMENT_TAG = "gantry_jsp_comment_tag";
	public static final String HTML_COMMENT_TAG = "gantry_html_comment_tag";
	public static final String HTML_TAG = "gantry_html_tag";
	public static final String SKIP_TAG = "gantry_skip_tag";
	public JSPPartitionScanner() {
		super();
		IToken comment = new Token(HTML_COMMENT_TAG);
		IToken tag = new Token(HTML_TAG);
		IToken skip = new Token(SKIP_TAG);
		IToken scriplet = new Token(JSP_SCRIPTLET);
		IToken directive = new Token(JSP_DIRECTIVE);
		IToken declaration = new Token(JSP_DECLARATION);
		IToken action = new Token(JSP_ACTION);
		IToken actionterm = new Token(JSP_ACTION_TERM);		
		IToken expression = new Token(JSP_EXPRESSION);
		IToken jspcomment = new Token(JSP_COMMENT_TAG);
		// Rules are tried in order and the first match wins, so the longer "<%" forms must come
		// before the plain "<%" scriptlet rule. For example, "<%= x %>" fails "<!--", matches
		// "<%=" and becomes an expression partition ending at "%>".
		IPredicateRule[] rules = new IPredicateRule[] {
				new MultiLineRule("<!--", "-->", comment),
				new MultiLineRule("<%=", "%>", expression),
				new MultiLineRule("<%@", "%>", directive),
				new MultiLineRule("<%!", "%>", declaration),
				new MultiLineRule("<%--", "--%>", jspcomment),
				new MultiLineRule("<jsp:", ">", action),
				new MultiLineRule("</jsp:", ">", actionterm),		
				new MultiLineRule("<%", "%>", scriplet),
				new HTMLTagRule(					
                        new String[]{"<%","<!--","<jsp:","</jsp:"},
						tag) };
		setPredicateRules(rules);
		setDefaultReturnToken(skip);
	}
}
