/*
 * Wraps one workspace project and finds its web and EJB modules, each a direct child folder whose
 * WEB-INF or META-INF holds a descriptor and a build.xml. Construction parses every matching
 * targets file into a map keyed by the IProject, then builds one Module per valid folder with its
 * own Targets list and, for EJB folders, its beans. A static array caches a Project per accessible
 * Java project; getWorkspaceProjects rebuilds it, and findProject and addToWorkspace read or patch
 * it. Change events and JSP parsing go to every module.
 */
package com.brarario.jdt.j2ee.core;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.Util;
import com.brarario.jdt.j2ee.core.jasper.JspParseInfo;
import com.brarario.jdt.j2ee.ui.preferences.J2EEPreferencePage;
import com.brarario.jdt.xml.ConfigBuilder;
import com.brarario.jdt.xml.TargetServer;
import com.brarario.jdt.xml.Targets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class Project {
	/**
	 * Used as a weak set: the value is a placeholder, and a listener drops out once nothing else
	 * references it.
	 */
	private transient WeakHashMap listeners = new WeakHashMap();
	private IProject project = null;
	/**
	 * Maps each module's root folder resource to its Module.
	 */
	private HashMap containers = null;
	/**
	 * Maps the IProject to the Targets parsed from every matching file in it.
	 */
	private HashMap targetServers = null;	
	private static String [] containerPatterns = {"container.xml"};
    /**
     * Null until allProjects() fills it lazily; getWorkspaceProjects replaces it.
     */
    private static Project[] allProjects = null;
	public static Project[] allProjects() {
		if (allProjects == null)
			allProjects = Project.getWorkspaceProjects();
		return allProjects;
	}	
	public Project(IProject project) {
		init(project);
	}	
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj.getClass() != getClass())
			return false;
		Project p = (Project) obj;
		return getProject().equals(p.getProject());
	}
	public void addListener(ProjectListener listener) {
		if (! listeners.containsKey(listener)) listeners.put(listener, "");
	}
	public void removeListener(ProjectListener listener) {
		if (listeners.containsKey(listener)) listeners.remove(listener);
	}
	/**
	 * Each listener's failure is logged separately, so one bad listener does not stop the rest.
	 */
	public void visitListeners() {
		Iterator iter = listeners.keySet().iterator();
		while (iter.hasNext()) {
			try {
				ProjectListener element = (ProjectListener) iter.next();
				element.projectChanged(this);
			} catch (Exception ex) {
				J2EEPlugin.log(ex);
			}
		}
	}	
	
	private void init(IProject project) {
		this.project = project;		
		// The maps are created first because the following calls write into them; a targets
		// failure is logged so modules are still scanned.
		setTargetServers(new HashMap());			
		setContainers(new HashMap());
		try{
			updateServerDefinitions();
		}catch(Exception exception){
			J2EEPlugin.log(exception);
		}
		initContainers();
		
	}
	/**
	 * For each module and each of its Targets, only the first TargetServer is applied to the
	 * classpath; cleanClasspath walks the same path to undo it.
	 */
	public void checkClasspath() {
		Iterator modules = getContainers().values().iterator();
    	while (modules.hasNext()) {
    		Module element = (Module) modules.next();
    		Iterator servers = element.getTargetServers().iterator();
        	while(servers.hasNext()){
        		Targets s = (Targets)servers.next();
        		TargetServer t = (TargetServer)s.getTargetServers().get(0);
        		Util.fixClassPath(t,getJavaProject());
			}
    	}
    }
	public void cleanClasspath() {
		Iterator modules = getContainers().values().iterator();
    	while (modules.hasNext()) {
    		Module element = (Module) modules.next();
    		Iterator servers = element.getTargetServers().iterator();
        	while(servers.hasNext()){
        		Targets s = (Targets)servers.next();
        		TargetServer t = (TargetServer)s.getTargetServers().get(0);
        		Util.cleanClassPath(t,getJavaProject());
			}
    	}
    }
    /**
     * Returns without change for a missing or closed project. A top-level file that fails to parse
     * throws to the caller, while subfolder files are logged and skipped. The map entry is written
     * only when some file matched the preference filter patterns.
     */
    public void updateServerDefinitions() throws CoreException,IOException,Exception {
    	String[] patterns =  J2EEPreferencePage.getFilterPatterns();    	
    	if(!getProject().exists() || !getProject().isOpen()){
    		return;
    	}   
    	ArrayList list = new ArrayList();
    	IResource [] res = getProject().members();
		for(int j=0;j<res.length;j++){
			if (res[j].getType() == IResource.FILE) {
				IFile file = ((IFile)res[j]);
				if(!file.exists()){
		    		continue;
				}
			    if (!Util.fileNameMatches(file.getName(),file.getFileExtension(),patterns)){  					
			    	continue;
			    }				
				Targets s = ConfigBuilder.getTargets(file.getLocation().toOSString());		
				list.add(s);
				Iterator srvs = s.getTargetServers().iterator();
				while(srvs.hasNext()){
					TargetServer srv = (TargetServer)srvs.next();
					srv.setProject(getProject());	
					srv.setIFile(file);
				}
			}
			if (res[j].getType() == IResource.FOLDER) {
				updateServerDefinitions(list,((IFolder)res[j]));				
			}
		}	
		if(list.size()>0)
			getTargetServers().put(getProject(), list);		
    }
	/**
	 * Appends to the caller's list, so one walk serves both the project-wide list and a module's
	 * own list.
	 */
	private void updateServerDefinitions(ArrayList list,IFolder folder) throws Exception{    			
    	String[] patterns =  J2EEPreferencePage.getFilterPatterns();    	   	
    	IResource [] res = folder.members();
		for(int j=0;j<res.length;j++){
			if (res[j].getType() == IResource.FILE) {
				IFile file = ((IFile)res[j]);
				if(!file.exists()){
		    		continue;
				}
			    if (!Util.fileNameMatches(file.getName(),file.getFileExtension(),patterns)){  					
			    	continue;
			    }
				Targets s;
				try{
					s = ConfigBuilder.getTargets(file.getLocation().toOSString());
					list.add(s);
					Iterator srvs = s.getTargetServers().iterator();
					while(srvs.hasNext()){
						TargetServer srv = (TargetServer)srvs.next();				
						srv.setProject(file.getProject());
						srv.setIFile(file);
					}
				}catch(Exception e){
					J2EEPlugin.log(e);
				}
			}
			if (res[j].getType() == IResource.FOLDER) {
				updateServerDefinitions(list,((IFolder)res[j]));				
			}
		}			
    }
	/**
	 * Looks under META-INF, then meta-inf; with neither, the module's beans are left as they were.
	 * "Session" becomes type 0, anything else 1. A parse error is logged and the beans gathered
	 * before it, possibly none, are still set.
	 */
	private void updateBeanDefinitions(EJBModule container) throws Exception{
		IPath folderPath = container.getRootFolder().getProjectRelativePath();
    	Path beansPath = new Path(folderPath.toString()+"/META-INF/beans.xml");
    	IResource member = getProject().findMember(beansPath);
    	if(member==null){
    		beansPath = new Path(folderPath.toString()+"/meta-inf/beans.xml");
    		member = getProject().findMember(beansPath);
    	}
    	if(member==null){
    		return;
    	}
    	IFile file =((IFile)member);
    	if (!file.exists()){  					
    	    return;
    	}    
    	ArrayList newBeans = new ArrayList();
		try {
			List l = ConfigBuilder.getBeanGroup(file.getLocation().toOSString()).getBeans();
			Iterator beans = l.iterator();
			while(beans.hasNext()){
				com.brarario.jdt.xml.Bean b = (com.brarario.jdt.xml.Bean)beans.next();
				Bean newBean = new Bean();
				newBean.setClassName(b.getBeanClass());
				newBean.setType("Session".equals(b.getType())?0:1);
				newBeans.add(newBean);	
				newBean.setContainer(container);
			}
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}				
		container.setBeans(newBeans);
	}	
	public HashMap getContainers() {
		return containers;
	}	
	/**
	 * Order follows HashMap iteration and is not fixed; getWebContainers does the same for
	 * WebModule.
	 */
	public List getEjbContainers() {
		Iterator modules = getContainers().values().iterator();
		ArrayList list = new ArrayList();
    	while (modules.hasNext()) {
    		Module element = (Module) modules.next();
    		if (element instanceof EJBModule){
    			list.add(element);
    		}
    	}
		return list;
	}
	public List getWebContainers() {
		Iterator modules = getContainers().values().iterator();
		ArrayList list = new ArrayList();
    	while (modules.hasNext()) {
    		Module element = (Module) modules.next();
    		if (element instanceof WebModule){
    			list.add(element);
    		}
    	}
		return list;
	}	
public void setContainers(HashMap containers) {
		this.containers = containers;
	}	
	public HashMap getTargetServers() {
		return targetServers;
	}
	public ArrayList getTargets(){
		// Null when no targets file was found.
		return (ArrayList)this.targetServers.get(getProject());
	}
	public void setTargetServers(HashMap targetServers) {
		this.targetServers = targetServers;
	}
	public IProject getProject() {
		return project;
	}
	public IJavaProject getJavaProject(){
		// A new handle on each call.
		return JavaCore.create(getProject());
	}
	public void setProject(IProject project) {
		this.project = project;
	}
	public boolean isValidWebContainer(IFolder folder,String[] patterns) throws Exception{
		String wPath = "/WEB-INF/web.xml";
		String bPath = "/WEB-INF/build.xml";
		String wPath2 = "/web-inf/web.xml";
		String bPath2 = "/web-inf/build.xml";
		// Both files must use one casing: WEB-INF/web.xml with web-inf/build.xml does not qualify;
		// the EJB test works the same way.
		if((pathExistsIn(folder,wPath) && pathExistsIn(folder,bPath)) || 
		   (pathExistsIn(folder,wPath2) && pathExistsIn(folder,bPath2))){
			return true;
		}
		return false;	
	}
	private boolean pathExistsIn(IFolder folder,String addToPath){
		IPath folderPath = folder.getProjectRelativePath();
    	// Folder "web" plus "/WEB-INF/web.xml" looks up web/WEB-INF/web.xml relative to the
    	// project.
    	Path path = new Path(folderPath.toString()+addToPath);
    	IResource member = getProject().findMember(path);
    	if(member!=null && member.exists()){
    		return true;
    	}
    	return false;	
	}
	public boolean isValidEjbContainer(IFolder folder,String[] patterns) throws Exception{   		
		String ePath = "/META-INF/ejb-jar.xml";
		String bPath = "/META-INF/build.xml";
		String ePath2 = "/meta-inf/ejb-jar.xml";
		String bPath2 = "/meta-inf/build.xml";
		if((pathExistsIn(folder,ePath) && pathExistsIn(folder,bPath)) ||
		   (pathExistsIn(folder,ePath2) && pathExistsIn(folder,bPath2))){
			return true;
		}
		return false;
	}	
	/**
	 * Only direct child folders are examined, and the web test comes first, so a folder passing
	 * both becomes a WebModule. An exception ends the scan, keeping modules found before it.
	 */
	private void initContainers(){
		try {
	    	IResource [] res = getProject().members();
	    	for(int j=0;j<res.length;j++){
	    		if(res[j].getType()==IResource.FOLDER && isValidWebContainer((IFolder)res[j],containerPatterns)){
	    			Module container = new WebModule(this,(IFolder)res[j]);
			    	// The module's own list gets Targets only from files under its folder.
			    	updateServerDefinitions(container.getTargetServers(), container.getRootFolder());
	    			getContainers().put(res[j], container);
	    			// Gives the module an empty problems list so the clear methods can run.
	    			container.refreshContainerProblems();

	    		}
	    		else if(res[j].getType()==IResource.FOLDER && isValidEjbContainer((IFolder)res[j],containerPatterns)){
	    			EJBModule container = new EJBModule(this,(IFolder)res[j]);
			    	updateServerDefinitions(container.getTargetServers(), container.getRootFolder());
			    	getContainers().put(res[j], container);
			    	updateBeanDefinitions(container);
	    			container.refreshContainerProblems();

	    		}
	    	}
		}catch(Exception e){
			J2EEPlugin.log(e);
		}
	}
	/**
	 * The loop condition calls allProjects(), filling the cache before the field is read; null
	 * when no wrapped project matches.
	 */
	public static Project findProject(IProject project) {
		for (int i = 0; i < allProjects().length; i++) {
			Project prt = allProjects[i];
			if (prt.getProject().equals(project)) {
				return prt;
			}
		}
		return null;
	}	
	/**
	 * Replaces entries with the same IProject; a project not already in the array is not added.
	 */
	public static void addToWorkspace(Project project) {
		for (int i = 0; i < allProjects().length; i++) {
			Project prt = allProjects[i];
			if (prt.equals(project)) {
				allProjects[i] = project;
			}
		}
	}
	/**
	 * Wraps only accessible projects with the Java nature, and each constructor scans its modules.
	 * An error ends the loop, keeping projects made so far; the listener gets the new array before
	 * it becomes the cache.
	 */
	public static Project[] getWorkspaceProjects() {
		ArrayList list = new ArrayList();
		try {
			IWorkspace myWorkspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot myWorkspaceRoot = myWorkspace.getRoot();
			IProject [] prj = myWorkspaceRoot.getProjects();
			for (int i = 0; i < prj.length; i++) {
				if (prj[i].isAccessible()) {
					IProjectNature nature = prj[i].getNature("org.eclipse.jdt.core.javanature");
					if (nature != null) {
						Project pr = new Project(prj[i]);
						list.add(pr);
					}
				}
			}	
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}
		Project[] prjs =(Project[]) list.toArray(new Project[list.size()]);
		ResourceChangedListener.registerListener(prjs);
		allProjects = prjs;
		return  allProjects;
	}
	/**
	 * Every module gets the event; each builds only if the file lies in its own folder.
	 */
	public void incrementalBuildFor(IFile changed){
		Iterator iter = getContainers().values().iterator();
		while (iter.hasNext()) {
			Module element = (Module) iter.next();
			element.incrementalBuildFor(changed);
		}
    }
	/**
	 * Returns the first non-null result in HashMap order; the Module default returns null, so only
	 * overriding modules contribute.
	 */
	public JspParseInfo parseJSP(IFile changed,String content)throws Exception{
		Iterator iter = getContainers().values().iterator();
		JspParseInfo jsp;
		while (iter.hasNext()) {
			Module element = (Module) iter.next();
			jsp = element.parseJSP(changed,content);
			if(jsp!=null){
				return jsp;
			}
		}
		return null;
	}
}
