// Stand-in of the Eclipse IDE host.
package org.eclipse.core.internal.resources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/** A node of the delta tree: root, then projects, folders and files along the changed paths. */
public class ResourceDelta implements IResourceDelta {
	private final IResource resource;
	private int kind = CHANGED;
	private int flags;
	private final List children = new ArrayList();

	ResourceDelta(IResource resource) {
		this.resource = resource;
	}

	/** Adds the change of a resource below this (root) node, creating the nodes on its path. */
	void add(Resource changed, int changeKind, int changeFlags) {
		IPath path = changed.getFullPath();
		ResourceDelta node = this;
		for (int n = 1; n <= path.segmentCount(); n++) {
			IPath sub = path.uptoSegment(n);
			ResourceDelta child = null;
			for (int i = 0; i < node.children.size(); i++)
				if (((ResourceDelta) node.children.get(i)).resource.getFullPath().equals(sub))
					child = (ResourceDelta) node.children.get(i);
			if (child == null) {
				child = new ResourceDelta(n == path.segmentCount() ? changed
						: changed.workspace.handle(sub, n == 1 ? IResource.PROJECT : IResource.FOLDER));
				node.children.add(child);
			}
			node = child;
		}
		// A resource ADDED and then REMOVED is reported REMOVED here, whereas Eclipse compares
		// trees, so a resource added and removed within one operation gives no delta.
		if (!(node.kind == ADDED && changeKind == CHANGED))
			node.kind = changeKind;
		node.flags |= changeFlags;
	}

	public int getKind() {
		return kind;
	}

	public int getFlags() {
		return flags;
	}

	public IResource getResource() {
		return resource;
	}

	public IResourceDelta[] getAffectedChildren() {
		return (IResourceDelta[]) children.toArray(new IResourceDelta[children.size()]);
	}

	public void accept(IResourceDeltaVisitor visitor) throws CoreException {
		if (visitor.visit(this))
			for (int i = 0; i < children.size(); i++)
				((ResourceDelta) children.get(i)).accept(visitor);
	}

	public String toString() {
		return resource.getFullPath() + "[" + kind + "," + Integer.toHexString(flags) + "]" + children;
	}
}
