// Stand-in of the Eclipse IDE host.
package org.eclipse.core.internal.resources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/** The root of the workspace; its members are the projects. */
public class WorkspaceRoot extends Resource implements IWorkspaceRoot {
	WorkspaceRoot(Workspace workspace) {
		super(workspace, Path.ROOT);
	}

	public int getType() {
		return ROOT;
	}

	public IPath getLocation() {
		return new Path(workspace.folder.getPath());
	}

	public boolean exists() {
		return true;
	}

	public IProject getProject(String name) {
		return (IProject) workspace.handle(Path.ROOT.append(name), PROJECT);
	}

	/**
	 * Projects come from the disk, sorted by name, whereas Eclipse lists those in its workspace
	 * tree, closed ones included.
	 */
	public IProject[] getProjects() {
		List result = new ArrayList();
		for (String name : workspace.projectNames()) {
			IProject project = getProject(name);
			if (project.exists())
				result.add(project);
		}
		return (IProject[]) result.toArray(new IProject[result.size()]);
	}

	public IResource[] members() {
		return getProjects();
	}
}
