// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.text.template;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.corext.template.ContextType;
import org.eclipse.jface.text.ITextViewer;

/** Proposes the templates of a context type; the context types of this host hold none. */
public class TemplateEngine {
	public TemplateEngine(ContextType contextType) {
	}

	public void reset() {
	}

	public void complete(ITextViewer viewer, int completionPosition, ICompilationUnit sourceUnit) throws JavaModelException {
	}

	public TemplateProposal[] getResults() {
		return new TemplateProposal[0];
	}
}
