// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

public interface IResourceChangeEvent {
	int POST_CHANGE = 1;
	int PRE_BUILD = 8;

	int getType();
	IResourceDelta getDelta();
}
