// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

import org.eclipse.core.resources.IResource;

public interface IJavaElement {
	String getElementName();
	IJavaElement getParent();
	IJavaProject getJavaProject();
	IResource getResource();
	IResource getUnderlyingResource() throws JavaModelException;
	boolean exists();
}
