// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Declares only part of the Eclipse interface.
 */
public interface IFolder extends IContainer {
	IFile getFile(String name);
	IFolder getFolder(String name);
	void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException;
}
