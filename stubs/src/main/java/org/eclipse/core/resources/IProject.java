// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Declares only part of the Eclipse interface.
 */
public interface IProject extends IContainer {
	boolean isOpen();
	boolean hasNature(String natureId) throws CoreException;
	IProjectNature getNature(String natureId) throws CoreException;
	IProjectDescription getDescription() throws CoreException;
	IFile getFile(String name);
	IFolder getFolder(String name);
	void create(IProjectDescription description, IProgressMonitor monitor) throws CoreException;
	void create(IProgressMonitor monitor) throws CoreException;
	void open(IProgressMonitor monitor) throws CoreException;
}
