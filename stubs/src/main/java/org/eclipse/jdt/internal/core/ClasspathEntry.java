// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IPackageFragmentRoot;

/** One entry of a project's .classpath. */
public class ClasspathEntry implements IClasspathEntry {
	private final int kind;
	private final IPath path;
	public ClasspathEntry(int kind, IPath path) {
		this.kind = kind;
		this.path = path;
	}

	public int getEntryKind() {
		return kind;
	}

	public int getContentKind() {
		// The content kind follows from the entry kind here, so project entries give K_BINARY; JDT
		// gives project entries K_SOURCE.
		return kind == CPE_SOURCE ? IPackageFragmentRoot.K_SOURCE : IPackageFragmentRoot.K_BINARY;
	}

	public IPath getPath() {
		return path;
	}

	public boolean equals(Object o) {
		return o instanceof ClasspathEntry && ((ClasspathEntry) o).kind == kind && ((ClasspathEntry) o).path.equals(path);
	}

	public int hashCode() {
		return path.hashCode() + kind;
	}

	public String toString() {
		return path + "[" + kind + "]";
	}
}
