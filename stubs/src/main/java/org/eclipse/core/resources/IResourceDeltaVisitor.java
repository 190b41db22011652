// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IResourceDeltaVisitor {
	boolean visit(IResourceDelta delta) throws CoreException;
}
