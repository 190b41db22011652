// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core.search;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.compiler.CharOperation;
import org.eclipse.jdt.internal.core.JavaProject;

/**
 * Searches type declarations: the source types and library types of the scope's projects whose
 * name (qualified when the pattern has a dot) matches the pattern (* and ? wildcards). JDK types
 * are found by exact name: qualified, or simple in java.lang.
 */
public class SearchEngine {
	public static IJavaSearchScope createWorkspaceScope() {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		IJavaElement[] elements = new IJavaElement[projects.length];
		for (int i = 0; i < projects.length; i++)
			elements[i] = JavaCore.create(projects[i]);
		return createJavaSearchScope(elements);
	}

	/**
	 * Each element widens to its whole project, and only project paths are listed; Eclipse limits
	 * the search to a given package or unit and lists jars as well.
	 */
	public static IJavaSearchScope createJavaSearchScope(IJavaElement[] elements) {
		final Set paths = new LinkedHashSet();
		for (int i = 0; i < elements.length; i++)
			if (elements[i] != null && elements[i].getJavaProject().exists())
				paths.add(elements[i].getJavaProject().getProject().getFullPath());
		return new IJavaSearchScope() {
			public IPath[] enclosingProjectsAndJars() {
				return (IPath[]) paths.toArray(new IPath[paths.size()]);
			}
		};
	}

	/**
	 * limitTo is ignored, so only declarations are found, and each match carries offsets 0 and 0
	 * rather than the source range Eclipse reports.
	 */
	public void search(IWorkspace workspace, String patternString, int searchFor, int limitTo, IJavaSearchScope scope,
			IJavaSearchResultCollector resultCollector) throws JavaModelException {
		IPath[] paths = scope.enclosingProjectsAndJars();
		Set seen = new LinkedHashSet();
		boolean qualified = patternString.indexOf('.') >= 0;
		boolean exact = patternString.indexOf('*') < 0 && patternString.indexOf('?') < 0;
		for (int i = 0; i < paths.length; i++) {
			JavaProject project = (JavaProject) JavaCore.create(workspace.getRoot().getProject(paths[i].segment(0)));
			List types = new ArrayList(project.allTypes());
			if (exact)
				types.add(project.findType(qualified ? patternString : "java.lang." + patternString));
			for (int t = 0; t < types.size(); t++) {
				IType type = (IType) types.get(t);
				if (type == null || !seen.add(type.getFullyQualifiedName()))
					continue;
				String name = qualified ? type.getFullyQualifiedName().replace('$', '.') : type.getElementName();
				if (!CharOperation.match(patternString.toCharArray(), name.toCharArray(), true)
						|| searchFor == IJavaSearchConstants.CLASS && type.isInterface()
						|| searchFor == IJavaSearchConstants.INTERFACE && !type.isInterface())
					continue;
				try {
					IResource resource = type.getResource();
					resultCollector.accept(resource, 0, 0, type, IJavaSearchResultCollector.EXACT_MATCH);
				} catch (CoreException e) {
					throw new JavaModelException(e);
				}
			}
		}
	}
}
