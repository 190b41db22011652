// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

public interface IResourceChangeListener {
	void resourceChanged(IResourceChangeEvent event);
}
