/*
 * Assembles a rule-based scanner for tag partitions. Each token pairs an "xml_*" foreground key
 * with the "xml_background" key, and text that no rule claims falls back to the tag token.
 */
package com.ixvario.gantry.ui.html;

import com.brarario.jdt.j2ee.ui.ColorManager;

import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.WordRule;

/**
 * Colors an HTML tag partition from the "xml_*" preferences: brackets, quoted values, entities
 * and processing instructions; names and everything else take the tag color.
 */
public class HTMLScanner extends RuleBasedScanner {

	public HTMLScanner(ColorManager manager) {
		IToken tag = manager.getToken("xml_tag", "xml_background");
		IToken string = manager.getToken("xml_string", "xml_background");
		// A word starts at '<', '/' or '>' and continues only with '/' or '>', so "</" and "/>"
		// are read whole, while in "<a" the word stops before 'a' and matches "<".
		WordRule brackets = new WordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				return "</>".indexOf(c) >= 0;
			}

			public boolean isWordPart(char c) {
				return "/>".indexOf(c) >= 0;
			}
		});
		IToken bracket = manager.getToken("xml_brackets", "xml_background");
		brackets.addWord("<", bracket);
		brackets.addWord("</", bracket);
		brackets.addWord(">", bracket);
		brackets.addWord("/>", bracket);
		// Rules are tried in this order at each position, so "<?" goes to the processing rule
		// before the bracket rule can match its '<'.
		setRules(new IRule[] {
				new MultiLineRule("<?", "?>", manager.getToken("xml_processing", "xml_background")),
				new SingleLineRule("\"", "\"", string),
				new SingleLineRule("'", "'", string),
				new SingleLineRule("&", ";", manager.getToken("xml_entity", "xml_background")),
				brackets });
		setDefaultReturnToken(tag);
	}
}
