// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

public interface IPackageFragment extends IJavaElement {
	ICompilationUnit getCompilationUnit(String name);
}
