// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core.jdom;

public interface IDOMNode {
	String getName();
	IDOMNode getChild(String name);
	void addChild(IDOMNode child);
	String getContents();
}
