// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IWorkspace {
	IWorkspaceRoot getRoot();
	void addResourceChangeListener(IResourceChangeListener listener);
	void addResourceChangeListener(IResourceChangeListener listener, int eventMask);
	void removeResourceChangeListener(IResourceChangeListener listener);
	IProjectDescription newProjectDescription(String projectName);
	void run(IWorkspaceRunnable action, IProgressMonitor monitor) throws CoreException;
}
