// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core.jdom;

public interface IDOMMethod extends IDOMMember {
	String getReturnType();
	String[] getParameterTypes();
	void setBody(String body);
}
