// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ICompilationUnit extends IJavaElement, ISourceReference {
	IType[] getAllTypes() throws JavaModelException;
	IType[] getTypes() throws JavaModelException;
	IType getType(String name);
	boolean isWorkingCopy();
	IJavaElement getOriginalElement();
	IBuffer getBuffer() throws JavaModelException;
	void save(IProgressMonitor monitor, boolean force) throws JavaModelException;
}
