// Stand-in of the Eclipse IDE host.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The constant values match Eclipse, but only part of the interface's methods and constants are
 * declared.
 */
public interface IResource {
	int FILE = 1;
	int FOLDER = 2;
	int PROJECT = 4;
	int ROOT = 8;
	int DEPTH_ZERO = 0;
	int DEPTH_ONE = 1;
	int DEPTH_INFINITE = 2;

	IProject getProject();
	IContainer getParent();
	IWorkspace getWorkspace();
	int getType();
	String getName();
	String getFileExtension();
	IPath getFullPath();
	IPath getLocation();
	IPath getProjectRelativePath();
	boolean exists();
	boolean isAccessible();
	IMarker createMarker(String type) throws CoreException;
	IMarker[] findMarkers(String type, boolean includeSubtypes, int depth) throws CoreException;
	void deleteMarkers(String type, boolean includeSubtypes, int depth) throws CoreException;
	void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
	void touch(IProgressMonitor monitor) throws CoreException;
	void delete(boolean force, IProgressMonitor monitor) throws CoreException;
}
