// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

public interface ITypeHierarchy {
	IType[] getAllSuperInterfaces(IType type);
}
