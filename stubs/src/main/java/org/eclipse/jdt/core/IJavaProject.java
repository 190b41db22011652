// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IJavaProject extends IJavaElement {
	IProject getProject();
	IType findType(String fullyQualifiedName) throws JavaModelException;
	IPackageFragmentRoot getPackageFragmentRoot(IResource resource);
	IPackageFragmentRoot[] getPackageFragmentRoots() throws JavaModelException;
	IClasspathEntry[] getRawClasspath() throws JavaModelException;
	void setRawClasspath(IClasspathEntry[] entries, IProgressMonitor monitor) throws JavaModelException;
	void setRawClasspath(IClasspathEntry[] entries, IPath outputLocation, IProgressMonitor monitor) throws JavaModelException;
	IPath getOutputLocation() throws JavaModelException;
}
