// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IWorkspaceRunnable {
	void run(IProgressMonitor monitor) throws CoreException;
}
