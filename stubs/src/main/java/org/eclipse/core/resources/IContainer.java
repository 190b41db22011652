// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Declares only part of the Eclipse interface.
 */
public interface IContainer extends IResource {
	IResource findMember(IPath path);
	IResource findMember(String name);
	IResource[] members() throws CoreException;
	IFile getFile(IPath path);
	IFolder getFolder(IPath path);
}
