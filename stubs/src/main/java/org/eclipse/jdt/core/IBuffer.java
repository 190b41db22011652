// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

public interface IBuffer {
	void setContents(String contents);
}
