// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IResourceDelta {
	int ADDED = 1;
	int REMOVED = 2;
	int CHANGED = 4;
	int CONTENT = 0x100;

	int getKind();
	int getFlags();
	IResource getResource();
	IResourceDelta[] getAffectedChildren();
	void accept(IResourceDeltaVisitor visitor) throws CoreException;
}
