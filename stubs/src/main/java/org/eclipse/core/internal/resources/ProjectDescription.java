// Stand-in of the Eclipse IDE host.
package org.eclipse.core.internal.resources;

import java.util.Arrays;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.IPath;

/** Name, location (null for the default one under the workspace folder) and natures of a project. */
public class ProjectDescription implements IProjectDescription {
	private final String name;
	private IPath location;
	private String[] natures = new String[0];

	ProjectDescription(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public IPath getLocation() {
		return location;
	}

	public void setLocation(IPath location) {
		this.location = location;
	}

	public String[] getNatureIds() {
		return natures;
	}

	public void setNatureIds(String[] natures) {
		this.natures = natures;
	}

	boolean hasNature(String id) {
		return Arrays.asList(natures).contains(id);
	}
}
