// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IType extends IMember {
	String getFullyQualifiedName();
	IPackageFragment getPackageFragment();
	String getSuperclassName() throws JavaModelException;
	String[] getSuperInterfaceNames() throws JavaModelException;
	boolean isInterface() throws JavaModelException;
	ITypeHierarchy newSupertypeHierarchy(IProgressMonitor monitor) throws JavaModelException;
	/**
	 * Void here; JDT returns the created IMethod.
	 */
	void createMethod(String contents, IJavaElement sibling, boolean force, IProgressMonitor monitor) throws JavaModelException;
}
