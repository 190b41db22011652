// Stand-in of the Eclipse IDE host.
package org.eclipse.core.internal.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;

/** A marker with its attributes, kept by the workspace for the session. */
public class Marker implements IMarker {
	private final IResource resource;
	final String type;
	private final Map attributes = new HashMap();

	Marker(IResource resource, String type) {
		this.resource = resource;
		this.type = type;
	}

	public IResource getResource() {
		return resource;
	}

	public synchronized Map getAttributes() {
		return new HashMap(attributes);
	}

	public synchronized void setAttributes(Map newAttributes) {
		attributes.clear();
		attributes.putAll(newAttributes);
	}
}
