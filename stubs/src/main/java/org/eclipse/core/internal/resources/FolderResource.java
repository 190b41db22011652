// Stand-in of the Eclipse IDE host.
package org.eclipse.core.internal.resources;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/** A folder of a project. */
public class FolderResource extends Resource implements IFolder {
	FolderResource(Workspace workspace, IPath path) {
		super(workspace, path);
	}

	public int getType() {
		return FOLDER;
	}

	public void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException {
		// mkdirs also makes missing parent folders, whereas Eclipse fails when the parent is
		// missing.
		if (!file().mkdirs() && !force)
			throw error("Cannot create " + path, null);
		workspace.changed(this, IResourceDelta.ADDED, 0);
	}
}
