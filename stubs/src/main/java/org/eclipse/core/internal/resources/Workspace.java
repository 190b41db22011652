// Stand-in of the Eclipse IDE host.
package org.eclipse.core.internal.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * The workspace over a folder: its sub-folders with a .project are the projects (a project created
 * elsewhere is remembered in .metadata/projects.properties). Every change made through the
 * resources, or found by refreshLocal against the last known state of the files, goes into a delta
 * tree that is sent PRE_BUILD then POST_CHANGE to the listeners, at once or at the end of run().
 */
public class Workspace implements IWorkspace {
	final File folder;
	private final WorkspaceRoot root;
	private final Properties locations = new Properties();
	private final Map listeners = new LinkedHashMap();
	/** Full path of each known file or folder -> its stamp (-1 for folders). */
	private final TreeMap known = new TreeMap();
	private final List markers = new ArrayList();
	private ResourceDelta pending;
	private int batch;
	private boolean notifying;

	public Workspace(File folder) {
		this.folder = folder;
		folder.mkdirs();
		root = new WorkspaceRoot(this);
		try (InputStream in = new FileInputStream(locationsFile())) {
			locations.load(in);
		} catch (IOException e) {
			// no project outside the workspace folder yet
		}
		scan(root, IResource.DEPTH_INFINITE, new HashSet());
		pending = null;
	}

	private File locationsFile() {
		return new File(folder, ".metadata/projects.properties");
	}

	public IWorkspaceRoot getRoot() {
		return root;
	}

	Resource handle(IPath path, int type) {
		if (type == IResource.ROOT || path.segmentCount() == 0)
			return root;
		if (path.segmentCount() == 1)
			return new ProjectResource(this, path);
		return type == IResource.FILE ? new FileResource(this, path) : new FolderResource(this, path);
	}

	IPath projectLocation(String name) {
		String location = locations.getProperty(name);
		return location != null ? new Path(location) : new Path(new File(folder, name).getPath());
	}

	void setProjectLocation(String name, IPath location) throws CoreException {
		locations.setProperty(name, location.toOSString());
		locationsFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(locationsFile())) {
			locations.store(out, null);
		} catch (IOException e) {
			throw Resource.error("Cannot store the location of " + name, e);
		}
	}

	/**
	 * Any workspace sub-folder holding a .project counts as a project, unlike Eclipse, which knows
	 * only the projects recorded in its metadata by create or import.
	 */
	Set<String> projectNames() {
		Set<String> names = new TreeSet<String>(locations.stringPropertyNames());
		String[] children = folder.list();
		for (int i = 0; children != null && i < children.length; i++)
			if (new File(folder, children[i] + "/.project").isFile())
				names.add(children[i]);
		return names;
	}

	public IProjectDescription newProjectDescription(String projectName) {
		return new ProjectDescription(projectName);
	}

	// change events

	public void addResourceChangeListener(IResourceChangeListener listener) {
		// The default mask is PRE_BUILD | POST_CHANGE, unlike Eclipse, whose one-argument form
		// uses PRE_CLOSE | PRE_DELETE | POST_CHANGE.
		addResourceChangeListener(listener, IResourceChangeEvent.PRE_BUILD | IResourceChangeEvent.POST_CHANGE);
	}

	public synchronized void addResourceChangeListener(IResourceChangeListener listener, int eventMask) {
		listeners.put(listener, Integer.valueOf(eventMask));
	}

	public synchronized void removeResourceChangeListener(IResourceChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Only defers notification, whereas Eclipse also takes the workspace lock, so changes from
	 * other threads wait.
	 */
	public void run(IWorkspaceRunnable action, IProgressMonitor monitor) throws CoreException {
		synchronized (this) {
			batch++;
		}
		try {
			action.run(monitor);
		} finally {
			synchronized (this) {
				batch--;
			}
			flush();
		}
	}

	/** Records a change of the resource in the pending delta and the known state, then sends it unless in run(). */
	void changed(Resource resource, int kind, int flags) {
		synchronized (this) {
			if (pending == null)
				pending = new ResourceDelta(root);
			pending.add(resource, kind, flags);
			String key = resource.getFullPath().toString();
			if (kind == IResourceDelta.REMOVED) {
				known.remove(key);
				known.subMap(key + "/", key + "/\uffff").clear();
			} else {
				for (IPath path = resource.getFullPath(); path.segmentCount() > 0; path = path.removeLastSegments(1))
					if (path == resource.getFullPath() || !known.containsKey(path.toString()))
						known.put(path.toString(), Long.valueOf(stamp(handle(path, IResource.FOLDER).file())));
			}
		}
		flush();
	}

	private static long stamp(File f) {
		return f.isDirectory() ? -1 : f.lastModified() * 31 + f.length();
	}

	private void flush() {
		while (true) {
			ResourceDelta delta;
			Map targets;
			synchronized (this) {
				if (batch > 0 || notifying || pending == null)
					return;
				notifying = true;
				delta = pending;
				pending = null;
				targets = new LinkedHashMap(listeners);
			}
			try {
				// PRE_BUILD goes out before every POST_CHANGE, whether or not a build runs, and no
				// POST_BUILD, PRE_CLOSE or PRE_DELETE event is sent. Eclipse sends PRE_BUILD only
				// when a build runs.
				notify(targets, IResourceChangeEvent.PRE_BUILD, delta);
				notify(targets, IResourceChangeEvent.POST_CHANGE, delta);
			} finally {
				synchronized (this) {
					notifying = false;
				}
			}
		}
	}

	private static void notify(Map targets, final int type, final IResourceDelta delta) {
		IResourceChangeEvent event = new IResourceChangeEvent() {
			public int getType() {
				return type;
			}

			public IResourceDelta getDelta() {
				return delta;
			}
		};
		for (Iterator i = targets.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			if ((((Integer) entry.getValue()).intValue() & type) != 0) {
				try {
					((IResourceChangeListener) entry.getKey()).resourceChanged(event);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Compares the disk under the resource (to the depth) with the known state and reports the differences. */
	void refresh(Resource resource, int depth) throws CoreException {
		Set seen = new HashSet();
		synchronized (this) {
			batch++;
		}
		try {
			if (resource.exists())
				scan(resource, depth, seen);
			String key = resource.getFullPath().toString();
			int maxSegments = depth == IResource.DEPTH_INFINITE ? Integer.MAX_VALUE : resource.getFullPath().segmentCount() + depth;
			List gone = new ArrayList();
			synchronized (this) {
				for (Iterator i = known.subMap(key, key + "\uffff").entrySet().iterator(); i.hasNext();) {
					Map.Entry entry = (Map.Entry) i.next();
					IPath path = new Path((String) entry.getKey());
					if (!seen.contains(entry.getKey()) && resource.getFullPath().isPrefixOf(path) && path.segmentCount() <= maxSegments)
						gone.add(handle(path, ((Long) entry.getValue()).longValue() == -1 ? IResource.FOLDER : IResource.FILE));
				}
			}
			for (int i = 0; i < gone.size(); i++)
				changed((Resource) gone.get(i), IResourceDelta.REMOVED, 0);
		} finally {
			synchronized (this) {
				batch--;
			}
			flush();
		}
	}

	private void scan(Resource resource, int depth, Set seen) {
		String key = resource.getFullPath().toString();
		seen.add(key);
		if (resource.getType() != IResource.ROOT) {
			Long old = (Long) known.get(key);
			long stamp = stamp(resource.file());
			if (old == null)
				changed(resource, IResourceDelta.ADDED, 0);
			else if (old.longValue() != stamp)
				changed(resource, IResourceDelta.CHANGED, resource.getType() == IResource.FILE ? IResourceDelta.CONTENT : 0);
		}
		if (resource.getType() == IResource.FILE || depth == IResource.DEPTH_ZERO)
			return;
		try {
			IResource[] members = resource.members();
			for (int i = 0; i < members.length; i++)
				scan((Resource) members[i], depth == IResource.DEPTH_ONE ? IResource.DEPTH_ZERO : depth, seen);
		} catch (CoreException e) {
			// vanished meanwhile
		}
	}

	// markers

	synchronized IMarker createMarker(Resource resource, String type) {
		// Markers live only in this list, so creating, changing or deleting one adds nothing to
		// the deltas and nothing is saved, whereas Eclipse reports marker changes in deltas and
		// keeps persistent markers.
		Marker marker = new Marker(resource, type);
		markers.add(marker);
		return marker;
	}

	/** The markers of the type (null: any) on the resource and its members to the depth; removed when delete is set. */
	synchronized IMarker[] markers(Resource resource, String type, int depth, boolean delete) {
		List result = new ArrayList();
		IPath path = resource.getFullPath();
		for (Iterator i = markers.iterator(); i.hasNext();) {
			Marker marker = (Marker) i.next();
			IPath on = marker.getResource().getFullPath();
			int below = on.segmentCount() - path.segmentCount();
			if ((type == null || type.equals(marker.type)) && path.isPrefixOf(on)
					&& (depth == IResource.DEPTH_INFINITE || below <= depth)) {
				result.add(marker);
				if (delete)
					i.remove();
			}
		}
		return (IMarker[]) result.toArray(new IMarker[result.size()]);
	}
}
