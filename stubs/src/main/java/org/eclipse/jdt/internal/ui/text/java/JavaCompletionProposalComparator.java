// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.text.java;

import java.util.Comparator;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

/** Orders proposals by relevance (highest first), then by display string. */
public class JavaCompletionProposalComparator implements Comparator<ICompletionProposal> {
	public int compare(ICompletionProposal p1, ICompletionProposal p2) {
		int difference= relevance(p2) - relevance(p1);
		if (difference != 0)
			return difference;
		return String.CASE_INSENSITIVE_ORDER.compare(p1.getDisplayString(), p2.getDisplayString());
	}

	private static int relevance(ICompletionProposal proposal) {
		return proposal instanceof IJavaCompletionProposal ? ((IJavaCompletionProposal) proposal).getRelevance() : 0;
	}
}
