// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.corext.refactoring;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.search.IJavaSearchResultCollector;

/** Keeps the elements that a search finds, in order. */
public class SearchResultCollector implements IJavaSearchResultCollector {
	private final IProgressMonitor monitor;
	private final List results = new ArrayList();

	public SearchResultCollector(IProgressMonitor pm) {
		monitor = pm;
	}

	public void accept(IResource resource, int start, int end, IJavaElement enclosingElement, int accuracy) {
		results.add(enclosingElement);
	}

	public IProgressMonitor getProgressMonitor() {
		return monitor;
	}

	public List getResults() {
		return results;
	}
}
