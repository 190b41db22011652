// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.core;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;

/** A package ("" for the default one) of a package fragment root. */
public class PackageFragment extends JavaElement implements IPackageFragment {
	PackageFragment(PackageFragmentRoot root, String name) {
		super(root, name);
	}

	public IResource getResource() {
		IContainer root = (IContainer) parent.getResource();
		if (root == null || name.length() == 0)
			return root;
		return root.getFolder(new Path(name.replace('.', '/')));
	}

	public ICompilationUnit getCompilationUnit(String fileName) {
		return new CompilationUnit(this, fileName);
	}
}
