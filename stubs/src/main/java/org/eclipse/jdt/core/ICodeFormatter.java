// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

public interface ICodeFormatter {
	String format(String string, int indentationLevel, int[] positions, String lineSeparator);
}
