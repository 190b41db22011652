// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

public interface IWorkspaceRoot extends IContainer {
	IProject[] getProjects();
	IProject getProject(String name);
}
