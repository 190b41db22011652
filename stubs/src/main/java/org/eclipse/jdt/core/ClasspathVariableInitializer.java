// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

/** Sets a classpath variable (JavaCore.setClasspathVariable) when it is first resolved. */
public abstract class ClasspathVariableInitializer {
	public abstract void initialize(String variable);
}
