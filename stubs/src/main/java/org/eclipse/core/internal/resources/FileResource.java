// Stand-in of the Eclipse IDE host.
package org.eclipse.core.internal.resources;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/** A file of the workspace. */
public class FileResource extends Resource implements IFile {
	FileResource(Workspace workspace, IPath path) {
		super(workspace, path);
	}

	public int getType() {
		return FILE;
	}

	public InputStream getContents() throws CoreException {
		try {
			return new FileInputStream(file());
		} catch (IOException e) {
			throw error("Cannot read " + path, e);
		}
	}

	/**
	 * Overwrites any existing file and makes missing parents, unlike Eclipse, where create fails
	 * if the file exists or its parent is missing.
	 */
	public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException {
		write(source);
		workspace.changed(this, IResourceDelta.ADDED, 0);
	}

	public void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException {
		write(source);
		workspace.changed(this, IResourceDelta.CHANGED, IResourceDelta.CONTENT);
	}

	private void write(InputStream source) throws CoreException {
		file().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file())) {
			if (source != null)
				source.transferTo(out);
		} catch (IOException e) {
			throw error("Cannot write " + path, e);
		}
	}
}
