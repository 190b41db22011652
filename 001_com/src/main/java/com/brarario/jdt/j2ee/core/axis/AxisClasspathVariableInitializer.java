/*
 * Points the classpath variable being initialized at the axis folder under the plugins directory,
 * and logs rather than throws if JDT rejects the update.
 */
package com.brarario.jdt.j2ee.core.axis;

import com.brarario.jdt.j2ee.J2EEPlugin;

import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.JavaPlugin;

public class AxisClasspathVariableInitializer extends ClasspathVariableInitializer {
	/** Axis Path variable*/
	public static final String VARIABLE = "AXIS";

	public void initialize(String variable) {
		String axisPlugin = "com.brarario.jdt.j2ee/axis";

		String plugins = J2EEPlugin.getPluginsDir();
		// The path is plain concatenation, so the plugins directory must already end with a
		// separator.
		Path axisPath =
			new Path(plugins+axisPlugin);
		try {
			JavaCore.setClasspathVariable(variable, axisPath, null);
		} catch (JavaModelException e) {
			JavaPlugin.log(e);
		}
	}
}
