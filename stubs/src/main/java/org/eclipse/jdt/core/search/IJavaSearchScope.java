// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core.search;

import org.eclipse.core.runtime.IPath;

public interface IJavaSearchScope {
	/** The full paths of the projects searched. */
	IPath[] enclosingProjectsAndJars();
}
