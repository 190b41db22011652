/*
 * Builds one RuleBasedScanner whose rules are tried in the order passed to setRules, so comments
 * and literals are claimed before brackets and words. Each token comes from ColorManager.getToken
 * with a foreground key and "jsp_background". The word vocabulary is read from the action and
 * directive lists of the two completion processors, so a name added there is colored here too.
 */
package com.brarario.jdt.j2ee.ui.editor;

import com.brarario.jdt.j2ee.ui.ColorManager;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Colors the JSP code partitions (scriptlets, expressions, declarations, directives and actions)
 * from the "java_*" and "jsp_*" preferences, on the JSP background.
 */
public class JSPCodeScanner extends RuleBasedScanner {
	/**
	 * These are added after the attribute words and never clash with them, because attributes
	 * carry "=": in a page directive "import=" gets the "jsp_keywords" color while a bare "import"
	 * gets "java_keyword".
	 */
	private static final String[] JAVA_KEYWORDS = { "abstract", "boolean", "break", "byte", "case", "catch",
			"char", "class", "continue", "default", "do", "double", "else", "extends", "false", "final", "finally",
			"float", "for", "if", "implements", "import", "instanceof", "int", "interface", "long", "native", "new",
			"null", "package", "private", "protected", "public", "return", "short", "static", "super", "switch",
			"synchronized", "this", "throw", "throws", "transient", "true", "try", "void", "volatile", "while" };

	/** The implicit objects of a JSP page. */
	private static final String[] JSP_VARIABLES = { "request", "response", "out", "session", "application",
			"pageContext", "config", "exception" };

	public JSPCodeScanner(ColorManager manager) {
		IToken other = manager.getToken(AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND, "jsp_background");
		IToken bracket = manager.getToken("jsp_brackets", "jsp_background");

		JspTagTerminationWord tagEnd = new JspTagTerminationWord(bracket);
		// The bracket detector cannot start a word at '/', so "/>" is added to this separate rule,
		// which sits ahead of the bracket rule.
		tagEnd.addWord("/>", bracket);

		JspWordRule brackets = new JspWordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				// A bracket word starts at '<', '%' or '>' and goes on through any of "%=!@>/"; in
				// "<jsp:" the 'j' ends the word after "<".
				return "<%>".indexOf(c) >= 0;
			}

			public boolean isWordPart(char c) {
				return "%=!@>/".indexOf(c) >= 0;
			}
		});
		String[] bracketWords = { "<%", "<%=", "<%!", "<%@", "%>", "<", "</", ">" };
		for (int i = 0; i < bracketWords.length; i++)
			brackets.addWord(bracketWords[i], bracket);

		// Every other identifier is read whole, so that no keyword is found inside it; "jsp:" joins
		// an action name into one word, and an attribute name is a word with its "=".
		JspWordRule words = new JspWordRule(new IWordDetector() {
			private StringBuffer word = new StringBuffer();

			public boolean isWordStart(char c) {
				word.setLength(0);
				word.append(c);
				return Character.isJavaIdentifierStart(c);
			}

			public boolean isWordPart(char c) {
				// The buffer holds the word read so far, including a character just refused, and
				// isWordStart resets it. In "jsp:useBean" the ':' is accepted because the buffer
				// is exactly "jsp", so the action name is one word, whereas in "x:y" the ':' ends
				// "x". In "id=" the '=' is taken and the next character is refused.
				boolean part = word.charAt(word.length() - 1) != '='
						&& (Character.isJavaIdentifierPart(c) || c == '=' || c == ':' && "jsp".contentEquals(word));
				word.append(c);
				return part;
			}
		}, other);
		addWords(words, JspActionCompletionProcessor.ACTIONS, manager);
		addWords(words, JspDirectiveCompletionProcessor.DIRECTIVES, manager);
		IToken variable = manager.getToken("jsp_variables", "jsp_background");
		for (int i = 0; i < JSP_VARIABLES.length; i++)
			words.addWord(JSP_VARIABLES[i], variable);
		IToken keyword = manager.getToken("java_keyword", "jsp_background");
		for (int i = 0; i < JAVA_KEYWORDS.length; i++)
			words.addWord(JAVA_KEYWORDS[i], keyword);

		setRules(new IRule[] {
				new EndOfLineRule("//", manager.getToken("java_single_line_comment", "jsp_background")),
				new MultiLineRule("/*", "*/", manager.getToken("java_multi_line_comment", "jsp_background")),
				new StringRule("\"", true, manager.getToken("jsp_string", "jsp_background")),
				new SingleLineRule("'", "'", manager.getToken("java_string", "jsp_background"), '\\'),
				tagEnd, brackets, words });
		// Characters that no rule takes, such as digits or '+', come back with the plain
		// foreground token.
		setDefaultReturnToken(other);
	}

	/** Tag names get the "jsp_tag" color and "attribute=" the "jsp_keywords" color. */
	private void addWords(JspWordRule rule, String[] tags, ColorManager manager) {
		IToken tag = manager.getToken("jsp_tag", "jsp_background");
		IToken attribute = manager.getToken("jsp_keywords", "jsp_background");
		for (int i = 0; i < tags.length; i++) {
			// Example: "include file" adds "file=" as an attribute and "include" as a tag;
			// "jsp:params" has no attributes and adds only its name.
			String[] names = tags[i].split(" ");
			for (int j = 1; j < names.length; j++)
				rule.addWord(names[j] + "=", attribute);
			rule.addWord(names[0], tag);
		}
	}
}
