// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

import org.eclipse.core.runtime.IPath;

public interface IClasspathEntry {
	int CPE_LIBRARY = 1;
	int CPE_PROJECT = 2;
	int CPE_SOURCE = 3;
	int CPE_VARIABLE = 4;
	int CPE_CONTAINER = 5;

	int getEntryKind();
	int getContentKind();
	IPath getPath();
}
