// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

import org.eclipse.core.internal.resources.Workspace;

/** The workspace lies over the folder named by the system property host.data (default ./workspace). */
public final class ResourcesPlugin {
	private static IWorkspace workspace;

	public static synchronized IWorkspace getWorkspace() {
		if (workspace == null)
			workspace = new Workspace(new java.io.File(System.getProperty("host.data", "workspace")).getAbsoluteFile());
		return workspace;
	}
}
