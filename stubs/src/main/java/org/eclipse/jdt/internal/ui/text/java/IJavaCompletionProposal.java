// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.text.java;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

/** A completion proposal with a relevance; higher comes first. */
public interface IJavaCompletionProposal extends ICompletionProposal {
	int getRelevance();
}
