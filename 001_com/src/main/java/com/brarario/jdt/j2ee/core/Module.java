/*
 * Base for a deployable unit rooted at one folder of a Java project; subclasses supply build,
 * deploy and undeploy. Project creates each module, fills its targets list from the module's
 * folder, then calls refreshContainerProblems, so problems stays null until then. A changed file
 * reaches incrementalBuildFor, which either reloads a targets.xml or calls build. Server changes
 * go through changeDefaultServer into changeTargetedServers, which rewrites the targets file and
 * rebuilds the classpath on the UI thread.
 */
package com.brarario.jdt.j2ee.core;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.core.jasper.JspParseInfo;
import com.brarario.jdt.j2ee.ui.wizards.ModuleCreater;
import com.brarario.jdt.j2ee.ui.wizards.ModuleDefinition;
import com.brarario.jdt.xml.ConfigBuilder;
import com.brarario.jdt.xml.ServerDefinition;
import com.brarario.jdt.xml.TargetServer;
import com.brarario.jdt.xml.Targets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;

public abstract class Module{
	private IFile buildFile;
	private IFolder rootFolder;
	private Project project;
	private ArrayList problems;
	/**
	 * Holds Targets objects, not single servers: Project adds one per matching file under the
	 * folder, and refreshServerFile replaces the list with just one.
	 */
	private ArrayList targetServers;
	
	public abstract void build();	
	public abstract void deploy();
	public abstract void undeploy();
	public void generate(){};

	public Module(Project project,IFolder aFolder){
		setRootFolder(aFolder);
		setProject(project);
		setTargetServers(new ArrayList());
	}
	
	/**
	 * Equal only when both are the same concrete class with the same root folder, so a WebModule
	 * and an EJBModule on one folder differ.
	 */
	public boolean equals(Object obj){		
		if (obj == null)
			return false;
		if (obj.getClass() != getClass())
			return false;
		Module c = (Module)obj;
		return getRootFolder().equals(c.getRootFolder());		
	}
	
	public IFile getBuildFile() {
		return buildFile;
	}

	public void setBuildFile(IFile buildFile) {
		this.buildFile = buildFile;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}
	public ArrayList getProblems() {
		return problems;
	}
	protected void setProblems(ArrayList problems) {
		this.problems = problems;
	}
	/**
	 * Deletes the markers on each listed problem's file but keeps the list; DEPTH_ZERO limits
	 * deletion to the file itself.
	 */
	public void clearProblems(){
		try{
			if(problems!=null){
				Problem p;
				for(Iterator problemIterator=getProblems().iterator();problemIterator.hasNext();){
					p = (Problem)problemIterator.next();
					p.getFile().deleteMarkers(IMarker.PROBLEM,true,IResource.DEPTH_ZERO);
				} 
			}
		}catch(Exception e){
			J2EEPlugin.log(e);
		} 
	}
	public void clearProblems(IFile file){
		try{
			// Removes every problem marker on the file, subtypes included, even ones not tracked
			// in the list.
			file.deleteMarkers(IMarker.PROBLEM,true,IResource.DEPTH_ZERO);
			// Matches are collected first and removed with one removeAll, since removing during
			// iteration would throw ConcurrentModificationException.
			Vector v = new Vector();
			if(problems!=null){
				Problem p;
				for(Iterator problemIterator=getProblems().iterator();problemIterator.hasNext();){
					p = (Problem)problemIterator.next();
					if(p.getFile().equals(file)){
						v.add(p);
					}
				}
				getProblems().removeAll(v);
			}
		}catch(Exception e){
			J2EEPlugin.log(e);
		} 
	}
	public void refreshContainerProblems(){
		setProblems(new ArrayList());
	}
	public String getName() {
		return getRootFolder().getName();
	}
	public IFolder getRootFolder() {
		return rootFolder;
	}
	public void setRootFolder(IFolder rootFolder) {
		this.rootFolder = rootFolder;
	}
	/**
	 * addToPath is joined as text, so it needs a leading slash: root "web" with "/WEB-INF/web.xml"
	 * gives web/WEB-INF/web.xml; null when nothing exists there.
	 */
	public IResource findMember(String addToPath) {
		IPath folderPath = getRootFolder().getProjectRelativePath();
    	Path path = new Path(folderPath.toString()+addToPath);
    	IResource member = getProject().getProject().findMember(path);
    	return member;
	}
	/**
	 * Checks only direct children of the root folder; the first file whose full path contains the
	 * fragment wins, and null returns on no match or error.
	 */
	protected IFile findContainerBuildFile(String fileNameFragment){
		try{
			IResource res[] = getRootFolder().members();
			for(int j=0;j<res.length;j++){
				if (res[j].getType() == IResource.FILE) {
					if(res[j].exists() && res[j].getFullPath().toString().indexOf(fileNameFragment)>=0){
						return ((IFile)res[j]);
					}
				}
			}
		}catch(Exception e){
			J2EEPlugin.log(e);
		}
		return null;
	}
	/**
	 * Depth-first search of res and its subfolders for a resource equal to aFile; null when it
	 * lies outside the tree or a folder cannot be listed.
	 */
	protected IFile findFile(IResource [] res,IFile aFile){
		try{
			for(int j=0;j<res.length;j++){
				if(res[j].equals(aFile)){
					return (IFile)res[j];
				}
				if (res[j].getType() == IResource.FOLDER) {
					IFile f = findFile(((IFolder)res[j]).members(),aFile);
					if(f!=null){
						return f;
					}
				}
			}
		}catch(Exception e){
			J2EEPlugin.log(e);
		}
		return null;
	}
    /**
     * A file outside this folder finds nothing and causes no build. A targets.xml with servers is
     * reloaded instead of building; if the reload throws, the error is logged and the build still
     * runs.
     */
    public void incrementalBuildFor(IFile changed){
    	IFile aFile = null;
    	try {
			aFile = findFile(getRootFolder().members(),changed);
			if(refreshServerFile(aFile)){
		    		//已经refresh
		    		return;
		    	}
		} catch (Exception e1) {
			J2EEPlugin.log(e1);
		}
    	if(aFile!=null){
    		build();
    	}
    }
	public JspParseInfo parseJSP(IFile changed,String content)throws Exception{
		return null;
    }
	/**
	 * Accepts only a file named targets.xml. The parsed Targets replaces the module's list, and
	 * each server is tied to the file and its project. Returns false when the file defines no
	 * servers, which lets the caller build.
	 */
	public boolean refreshServerFile(IFile aFile) throws CoreException, IOException {
		if(aFile==null || !aFile.getFileExtension().equals("xml") || !aFile.getName().equals("targets.xml")){
    		return false;
    	}
		Targets s = ConfigBuilder.getTargets(aFile.getLocation().toOSString());		
		ArrayList l = new ArrayList();
		l.add(s);
		setTargetServers(l);
		
		Iterator srvs = s.getTargetServers().iterator();
		while(srvs.hasNext()){
			TargetServer srv = (TargetServer)srvs.next();
			srv.setProject(aFile.getProject());						
			srv.setIFile(aFile);
		}
		return !s.getTargetServers().isEmpty();
	}
	public ArrayList getTargetServers() {
		return targetServers;
	}
	public void setTargetServers(ArrayList targetServers) {
		this.targetServers = targetServers;
	}
	/**
	 * s goes first because changeTargetedServers treats element 0 as the default; the other
	 * servers of the first Targets follow in file order, with s skipped by identity, not by name.
	 */
	public void changeDefaultServer(TargetServer s,boolean fixPath){
		ArrayList serverDefs = new ArrayList();
		serverDefs.add(J2EEPlugin.getDefault().getServerDefinitionManager().getDefinitionNamed(s.getName()));
		Iterator srvs = ((Targets)getTargetServers().get(0)).getTargetServers().iterator();
	    while(srvs.hasNext()){
	    	TargetServer srv = (TargetServer)srvs.next();
	    	if(srv!=s){
	    		serverDefs.add(J2EEPlugin.getDefault().getServerDefinitionManager().getDefinitionNamed(srv.getName()));
	    	}
	    }
	    changeTargetedServers(serverDefs,fixPath);
	}
	   public void changeTargetedServers(final ArrayList serverDefs, final boolean fixPath){
		   final IProject proj = getProject().getProject();
		   final ModuleDefinition moduleDef = new ModuleDefinition(this);
		   final ServerDefinition defaultServer = (ServerDefinition)serverDefs.get(0);
		   // Callers must be on a thread that owns an SWT Display, since it is looked up for the
		   // current thread; syncExec runs the work before returning.
		   Display d = Display.findDisplay(Thread.currentThread());
		   d.syncExec(
				   new Runnable() {
					   public void run() {
						try {
							// The order matters. The classpath is cleaned while the old targets
							// are still loaded. Then the new targets file is written, the build
							// properties are created and the project is refreshed so the new files
							// are visible. Definitions are reloaded last, and the classpath is
							// rebuilt from them. Only the targets file, the refresh and the reload
							// happen without fixPath.
							if(fixPath)
						    	getProject().cleanClasspath();
							ModuleCreater.addModuleTargetsFile(proj, serverDefs,moduleDef);
							if(fixPath)
								ModuleCreater.createBuildPropertyFile(proj, moduleDef, defaultServer);
							proj.refreshLocal(IResource.DEPTH_INFINITE, null);
							getProject().updateServerDefinitions();
							if(fixPath)
						    	getProject().checkClasspath();
						} catch (Exception e) {
							J2EEPlugin.log(e);
						} 
					   }
					});
	   }
}
