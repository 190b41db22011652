// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.core;

import java.util.Objects;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;

/** A handle of the Java model: its parent and name; equal handles stand for the same element. */
public abstract class JavaElement implements IJavaElement {
	protected final JavaElement parent;
	protected final String name;

	protected JavaElement(JavaElement parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	public String getElementName() {
		return name;
	}

	public IJavaElement getParent() {
		return parent;
	}

	public IJavaProject getJavaProject() {
		return parent.getJavaProject();
	}

	public IResource getUnderlyingResource() {
		return getResource();
	}

	public boolean exists() {
		return getResource() != null && getResource().exists();
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(((JavaElement) o).parent, parent)
				&& Objects.equals(((JavaElement) o).name, name);
	}

	public int hashCode() {
		return Objects.hash(parent, name);
	}

	public String toString() {
		return name;
	}
}
