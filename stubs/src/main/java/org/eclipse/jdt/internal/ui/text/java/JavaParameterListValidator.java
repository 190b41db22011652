// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.text.java;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/** Keeps the parameter hint up while the caret stays inside the argument list it was shown for. */
public class JavaParameterListValidator implements IContextInformationValidator {
	private ITextViewer fViewer;
	private int fPosition;

	public void install(IContextInformation info, ITextViewer viewer, int offset) {
		fViewer= viewer;
		fPosition= offset;
	}

	public boolean isContextInformationValid(int offset) {
		IDocument document= fViewer.getDocument();
		if (offset < fPosition || offset > document.getLength())
			return false;
		try {
			String arguments= document.get(fPosition, offset - fPosition);
			int depth= 0;
			for (int i= 0; i < arguments.length(); i++) {
				char c= arguments.charAt(i);
				if (c == '(')
					depth++;
				else if ((c == ')' && --depth < 0) || c == ';' || c == '{' || c == '}')
					return false;
			}
			return true;
		} catch (BadLocationException e) {
			return false;
		}
	}
}
