// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core.search;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;

public interface IJavaSearchResultCollector {
	int EXACT_MATCH = 0;

	/** A match: its resource (null in a library), its source range and the element found. */
	void accept(IResource resource, int start, int end, IJavaElement enclosingElement, int accuracy) throws CoreException;
}
