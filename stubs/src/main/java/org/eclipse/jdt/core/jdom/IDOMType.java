// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core.jdom;

public interface IDOMType extends IDOMMember {
}
