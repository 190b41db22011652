package com.brarario.jdt.j2ee.ui.editor;

import java.util.ArrayList;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

/**
 * Extended token detection to recognize JSP tags.
 */
public class JspTagTerminationWord extends WordRule implements IPredicateRule {
	
	/**
	 * Words must start with '/'. Any character found in any added word counts as a word part.
	 */
	static class JspTagWordDetector implements IWordDetector {
		
		ArrayList words = new ArrayList();
		Object[] wordArray = null;
		
		public void addWord(final String w) {
			this.words.add(w);
			// wordArray caches the words as an array for isWordPart. It starts null, so a word must be
			// added before the rule scans.
			this.wordArray = words.toArray();
		}

		/*
		 * @see IWordDetector#isWordStart
		 */
		public boolean isWordStart(final char c) {
			if (c == '/')
				return true;
			return false;
		}
					
		/*
		 * @see IWordDetector#isWordPart
		 */
		public boolean isWordPart(final char c) {
			for (int i=0;i<this.wordArray.length;i++) {
				if (((String)this.wordArray[i]).indexOf(c) >=0)  {
					return true;
				}
			}
			return false;
		}
	}
	
	/** Token returned on success */
	private IToken fSuccessToken;
	
	public JspTagTerminationWord(final IToken successToken) {
	  super(new JspTagWordDetector());
		fSuccessToken = successToken;
	}
	
	public void addWord(final String word, final IToken token) {
		((JspTagWordDetector)super.fDetector).addWord(word);
	  super.addWord(word, token);
	}	
	public IToken evaluate(final ICharacterScanner scanner, final boolean resume) {
		// For '/' and following closing tag we should get a token >... 
		final int c = scanner.read();
		IToken t = Token.UNDEFINED;

	  if (Character.isWhitespace((char)c)) {
	  	t = super.evaluate(scanner);
	  }
		if (t == Token.UNDEFINED) {
			scanner.unread();
		}
		return t;
	}

	public IToken getSuccessToken() {
		return fSuccessToken;
	}

}
