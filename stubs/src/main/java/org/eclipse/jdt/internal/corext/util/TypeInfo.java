// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.corext.util;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;

/** A type that a search found, by its names. */
public class TypeInfo {
	private final IType type;

	public TypeInfo(IType type) {
		this.type = type;
	}

	public String getTypeName() {
		return type.getElementName();
	}

	public String getPackageName() {
		return type.getPackageFragment().getElementName();
	}

	public String getFullyQualifiedName() {
		return JavaModelUtil.getFullyQualifiedName(type);
	}

	public IType resolveType(IJavaSearchScope scope) throws JavaModelException {
		return type;
	}

	public String toString() {
		return getFullyQualifiedName();
	}
}
