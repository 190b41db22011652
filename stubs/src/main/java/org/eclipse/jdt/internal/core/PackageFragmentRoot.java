// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;

/** A source folder (or the project itself) or a library of the class path. */
public class PackageFragmentRoot extends JavaElement implements IPackageFragmentRoot {
	private final IPath path;
	private final IResource resource;
	private final int kind;

	PackageFragmentRoot(JavaProject project, IPath path, IResource resource, int kind) {
		super(project, path.toString());
		this.path = path;
		this.resource = resource;
		this.kind = kind;
	}

	public String getElementName() {
		return path.lastSegment();
	}

	public int getKind() {
		return kind;
	}

	public IPath getPath() {
		return path;
	}

	public IResource getResource() {
		return resource;
	}

	public boolean exists() {
		return resource != null ? resource.exists() : path.toFile().exists();
	}

	public IPackageFragment getPackageFragment(String packageName) {
		return new PackageFragment(this, packageName);
	}
}
