// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.launching;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.core.JavaProject;

/** The run-time class path of a Java project, as absolute file-system paths. */
public final class JavaRuntime {
	private JavaRuntime() {
	}

	public static String[] computeDefaultRuntimeClassPath(IJavaProject jproject) throws CoreException {
		JavaProject project = (JavaProject) jproject;
		List paths = project.resolvedLibraries();
		paths.add(0, project.location(project.getOutputLocation()));
		return (String[]) paths.toArray(new String[paths.size()]);
	}
}
