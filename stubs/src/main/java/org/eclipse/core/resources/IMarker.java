// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;

/**
 * Declares only part of the Eclipse interface.
 */
public interface IMarker {
	String PROBLEM = "org.eclipse.core.resources.problemmarker";
	String LINE_NUMBER = "lineNumber";
	String SEVERITY = "severity";
	String MESSAGE = "message";
	String LOCATION = "location";
	int SEVERITY_ERROR = 2;

	IResource getResource();
	Map getAttributes() throws CoreException;
	void setAttributes(Map attributes) throws CoreException;
}
