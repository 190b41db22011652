// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

/** Gives the host's code formatter. */
public class ToolFactory {
	public static ICodeFormatter createCodeFormatter() {
		return new org.eclipse.jdt.internal.core.CodeFormatter();
	}
}
