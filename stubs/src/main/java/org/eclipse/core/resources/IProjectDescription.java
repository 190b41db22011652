// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IProjectDescription {
	String getName();
	IPath getLocation();
	void setLocation(IPath location);
	String[] getNatureIds();
	void setNatureIds(String[] natures);
}
