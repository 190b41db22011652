// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/** Runs the given runnable as one workspace operation, so its changes reach listeners as one delta. */
public class WorkspaceModifyDelegatingOperation implements IRunnableWithProgress {
	private final IRunnableWithProgress content;

	public WorkspaceModifyDelegatingOperation(IRunnableWithProgress content) {
		this.content = content;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Exception[] failure = new Exception[1];
		try {
			ResourcesPlugin.getWorkspace().run(innerMonitor -> {
				try {
					content.run(innerMonitor);
				} catch (InvocationTargetException | InterruptedException e) {
					failure[0] = e;
				}
			}, monitor);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
		if (failure[0] instanceof InterruptedException)
			throw (InterruptedException) failure[0];
		if (failure[0] != null)
			throw (InvocationTargetException) failure[0];
	}
}
