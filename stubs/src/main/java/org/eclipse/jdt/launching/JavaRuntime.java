// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.launching;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.core.JavaProject;

/** The run-time class path of a Java project: the existing output folder and libraries, as absolute paths. */
public final class JavaRuntime {
	private JavaRuntime() {
	}

	public static String[] computeDefaultRuntimeClassPath(IJavaProject jproject) throws CoreException {
		JavaProject project = (JavaProject) jproject;
		List paths = project.resolvedLibraries();
		String output = project.location(project.getOutputLocation());
		if (new File(output).exists())
			paths.add(0, output);
		return (String[]) paths.toArray(new String[paths.size()]);
	}
}
