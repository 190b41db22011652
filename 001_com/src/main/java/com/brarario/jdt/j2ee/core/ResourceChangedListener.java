/*
 * Forwards workspace changes to a set of registered projects. Before a build, it walks the change
 * tree to its leaves and passes each content-changed file to every registered project's
 * incremental build. After a change, it asks the first registered project that owns a changed leaf
 * to notify its listeners. registerListener creates one shared instance, subscribes it, and sets
 * the projects array that both paths read.
 */
package com.brarario.jdt.j2ee.core;

import com.brarario.jdt.j2ee.J2EEPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class ResourceChangedListener implements IResourceChangeListener {
	/**
	 * Replaced whole by each registerListener call. While it is null, any leaf that reaches it
	 * throws an exception, which is logged.
	 */
	Project[] projects = null;
	private static ResourceChangedListener instance = null;
	
	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();
		if (null != delta) {
			if (event.getType() == IResourceChangeEvent.PRE_BUILD) {
				deltaTree(delta, "");
			}
			if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
				Project p = getDeltaProject(delta);
				if (null != p)
					p.visitListeners();
			}
			
		}
	}
	
	/**
	 * Returns the changed project.
	 */
	protected Project getDeltaProject(IResourceDelta delta) {
		// Searches depth first: each leaf's project is compared with the registered ones, and the
		// first match ends the search. A failure at a leaf is logged and counts as no match.
		IResourceDelta[] children = delta.getAffectedChildren();
		if (children.length == 0) {
			try {
				IProject p = delta.getResource().getProject();
				for (int i=0; i<projects.length; i++) {
					Project pr = projects[i];
					if (pr.getProject().equals(p)) {
						return pr;
					}
				}
				return null;
			} catch (Exception e) {
				J2EEPlugin.log(e);
			}	
		} 
		for (int i=0; i<children.length; i++) {
			IResourceDelta iResourceDelta = children[i];
			Project p = getDeltaProject(iResourceDelta);
			if (null != p) {
				return p;
			}
		}
		return null;
	}
	
	protected void deltaTree(IResourceDelta delta, String tab) {
		IResourceDelta[] children = delta.getAffectedChildren();

		if (children.length == 0) {
			// send the build events...
			try {
					// Only leaves whose flags include a content change go on to the build; other
					// leaves are skipped.
					if ((delta.getFlags()&IResourceDelta.CONTENT)>0) {						
						delta.accept(new IResourceDeltaVisitor() {
							public boolean visit(IResourceDelta delta) throws CoreException {
								doIncrementalBuildFor(delta);
								return true;
							}
						});						
					}
			} catch (Exception e) {
				J2EEPlugin.log(e);
			}	
		} 
		for (int i=0; i<children.length; i++) {
			IResourceDelta iResourceDelta = children[i];
			deltaTree(iResourceDelta, tab + "\t");
		}
		
		
		
	}
	
	private void doIncrementalBuildFor(IResourceDelta delta) {
		for (int i=0; i<projects.length; i++) {
			Project project = projects[i];
			IResource res = delta.getResource();
			// Every registered project is offered every changed file, whichever project owns it;
			// folders and projects are ignored.
			if (res.getType() == IResource.FILE) {
				project.incrementalBuildFor((IFile)delta.getResource());
			}
		}
	}
	
	public static void registerListener(Project[] prjs) {
		// Only the first call subscribes the listener, so it is never added twice; later calls
		// just swap the project array.
		if (null == instance) {
			instance = new ResourceChangedListener();
			ResourcesPlugin.getWorkspace().addResourceChangeListener(instance, 
						IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_BUILD);
		}
		instance.setProjects(prjs);
	}
	
	public ResourceChangedListener() {
		super();
	}
	
	public Project[] getProjects() {
		return projects;
	}
	
	public void setProjects(Project[] projects) {
		this.projects = projects;
	}
}
