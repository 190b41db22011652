// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core.jdom;

public interface IDOMMember extends IDOMNode {
	void setComment(String comment);
	void setFlags(int flags);
}
