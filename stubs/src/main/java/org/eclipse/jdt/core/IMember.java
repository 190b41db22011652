// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

public interface IMember extends IJavaElement, ISourceReference {
	ICompilationUnit getCompilationUnit();
	int getFlags() throws JavaModelException;
}
