package com.brarario.ui.wizards.web;

import com.brarario.jdt.j2ee.J2EEPlugin;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/** Type look-ups shared by the servlet and filter wizard pages. */
public class ServletWizardUtil {

	/**
	 * A simple name is first looked for in the given package, then taken as a qualified name.
	 * Returns null when the type is not on the project's build path.
	 */
	public static IType resolveClassNameToType(IJavaProject project, IPackageFragment pack, String typeName)
			throws JavaModelException {
		if (typeName == null || typeName.length() == 0)
			return null;
		IType type = null;
		if (typeName.indexOf('.') < 0 && pack != null && pack.getElementName().length() > 0)
			type = project.findType(pack.getElementName() + "." + typeName);
		if (type == null)
			type = project.findType(typeName);
		return type;
	}

	/** True when javax.servlet.Servlet resolves on the project's build path. */
	public static boolean isServletAPIonBuildPath(IJavaProject project) {
		try {
			return project.findType("javax.servlet.Servlet") != null;
		} catch (JavaModelException e) {
			J2EEPlugin.log(e);
			return false;
		}
	}
}
