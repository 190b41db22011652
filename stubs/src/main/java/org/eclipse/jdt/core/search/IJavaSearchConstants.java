// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core.search;

public interface IJavaSearchConstants {
	int TYPE = 0;
	int CLASS = 5;
	int INTERFACE = 6;
	int DECLARATIONS = 0;
}
