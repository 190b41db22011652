// Stand-in of the Eclipse IDE host.
package org.eclipse.core.internal.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * A handle on a file or folder of the workspace folder, identified by its full path. What exists
 * is what the disk holds; the container members are those of IContainer for every kind.
 */
public abstract class Resource implements IResource {
	protected final Workspace workspace;
	protected final IPath path;

	protected Resource(Workspace workspace, IPath path) {
		this.workspace = workspace;
		this.path = path.makeAbsolute();
	}

	public IProject getProject() {
		return path.segmentCount() == 0 ? null : workspace.getRoot().getProject(path.segment(0));
	}

	public IContainer getParent() {
		if (path.segmentCount() == 0)
			return null;
		if (path.segmentCount() == 1)
			return workspace.getRoot();
		return (IContainer) workspace.handle(path.removeLastSegments(1), path.segmentCount() == 2 ? PROJECT : FOLDER);
	}

	public IWorkspace getWorkspace() {
		return workspace;
	}

	public String getName() {
		return path.segmentCount() == 0 ? "" : path.lastSegment();
	}

	public String getFileExtension() {
		return path.getFileExtension();
	}

	public IPath getFullPath() {
		return path;
	}

	public IPath getLocation() {
		return ((ProjectResource) getProject()).getLocation().append(path.removeFirstSegments(1));
	}

	public IPath getProjectRelativePath() {
		return path.removeFirstSegments(1);
	}

	File file() {
		return getLocation().toFile();
	}

	/**
	 * Reads the disk directly, so a file written outside the workspace exists at once, whereas
	 * Eclipse reports only what its resource tree holds until refreshLocal.
	 */
	public boolean exists() {
		File f = file();
		return getType() == FILE ? f.isFile() : f.isDirectory();
	}

	public boolean isAccessible() {
		return exists();
	}

	public IMarker createMarker(String type) throws CoreException {
		if (!exists())
			throw error("Resource does not exist: " + path, null);
		return workspace.createMarker(this, type);
	}

	/**
	 * includeSubtypes is ignored, so only markers of exactly that type match, unlike Eclipse.
	 */
	public IMarker[] findMarkers(String type, boolean includeSubtypes, int depth) throws CoreException {
		return workspace.markers(this, type, depth, false);
	}

	public void deleteMarkers(String type, boolean includeSubtypes, int depth) throws CoreException {
		workspace.markers(this, type, depth, true);
	}

	public void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException {
		workspace.refresh(this, depth);
	}

	public void touch(IProgressMonitor monitor) throws CoreException {
		file().setLastModified(System.currentTimeMillis());
		workspace.changed(this, IResourceDelta.CHANGED, getType() == FILE ? IResourceDelta.CONTENT : 0);
	}

	/**
	 * force is ignored, a failed File.delete goes unreported and the resource's markers stay.
	 * Eclipse fails on out-of-sync or undeletable content and removes markers with the resource.
	 */
	public void delete(boolean force, IProgressMonitor monitor) throws CoreException {
		delete(file());
		workspace.changed(this, IResourceDelta.REMOVED, 0);
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		f.delete();
	}

	// IContainer, for the container kinds

	public IResource findMember(String name) {
		return findMember(new Path(name));
	}

	public IResource findMember(IPath member) {
		IPath full = path.append(member.makeRelative());
		if (full.segmentCount() < 2) {
			IResource r = full.segmentCount() == 0 ? workspace.getRoot() : workspace.getRoot().getProject(full.segment(0));
			return r.exists() ? r : null;
		}
		File f = ((Resource) workspace.handle(full, FILE)).file();
		return f.exists() ? workspace.handle(full, f.isDirectory() ? FOLDER : FILE) : null;
	}

	public IResource[] members() throws CoreException {
		String[] names = file().list();
		if (names == null)
			throw error("Resource does not exist: " + path, null);
		Arrays.sort(names);
		List result = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			IPath child = path.append(names[i]);
			result.add(workspace.handle(child, new File(file(), names[i]).isDirectory() ? FOLDER : FILE));
		}
		return (IResource[]) result.toArray(new IResource[result.size()]);
	}

	public IFile getFile(IPath member) {
		return (IFile) workspace.handle(path.append(member), FILE);
	}

	public IFolder getFolder(IPath member) {
		return (IFolder) workspace.handle(path.append(member), FOLDER);
	}

	public IFile getFile(String name) {
		return getFile(new Path(name));
	}

	public IFolder getFolder(String name) {
		return getFolder(new Path(name));
	}

	static CoreException error(String message, Throwable cause) {
		return new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", 0, message, cause));
	}

	public boolean equals(Object o) {
		return o instanceof Resource && ((Resource) o).getType() == getType() && ((Resource) o).path.equals(path);
	}

	public int hashCode() {
		return path.hashCode();
	}

	public String toString() {
		return path.toString();
	}
}
