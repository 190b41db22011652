// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

import org.eclipse.core.runtime.IPath;

public interface IPackageFragmentRoot extends IJavaElement {
	int K_SOURCE = 1;
	int K_BINARY = 2;

	int getKind() throws JavaModelException;
	IPath getPath();
	IPackageFragment getPackageFragment(String packageName);
}
