// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.corext.util;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;

public class JavaModelUtil {
	public static ICompilationUnit toOriginal(ICompilationUnit cu) {
		return cu.isWorkingCopy() ? (ICompilationUnit) cu.getOriginalElement() : cu;
	}

	/** The name with '.' between enclosing and member types. */
	public static String getFullyQualifiedName(IType type) {
		return type.getFullyQualifiedName().replace('$', '.');
	}
}
