// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

public interface ISourceReference {
	String getSource() throws JavaModelException;
}
