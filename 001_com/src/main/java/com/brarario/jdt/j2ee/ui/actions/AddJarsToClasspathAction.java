package com.brarario.jdt.j2ee.ui.actions;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.core.Module;
import com.brarario.jdt.j2ee.core.Project;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This action adds the jars in the lib of the selected web container as
 * library entries on the classpath
 * 
 *
 */

public class AddJarsToClasspathAction extends J2EEAction  {

    /**
     * Returns true if the single selected resource is a folder
     * that is a web container
     */
    
    protected boolean isEnabled() throws Exception{
    
        IResource[] resources = getSelectedResources();
        if (resources.length != 1) 
            return false;
         
        final IResource resource = resources[0];	
	// Only folders can be web containers.
	if (resource.getType() !=IResource.FOLDER) return false;
    
	// Enabled only when the project is known and the folder is a valid web container.
	Project p = Project.findProject(resource.getProject());
	
	//show only for web containers
	if (p != null &&
	    (p.isValidWebContainer((IFolder)resource,null) ||
	     p.isValidWebContainer((IFolder)resource,null))) 
	    return true;
	return false;
    }
   
    public void run(IAction action) {
 
        
        //Can take sometime
        run(new IRunnableWithProgress(){
            public void run(IProgressMonitor monitor)
                throws InvocationTargetException, InterruptedException {
                //Resources must exist if we reach here
                final IFolder  folder = (IFolder)getSelectedResources()[0];
                Project p = Project.findProject(folder.getProject());  
                IJavaProject jp = JavaCore.create(folder.getProject());
		// The folder must be registered as a container in the project. Otherwise no jar is added.
		Module container  =(Module)p.getContainers().get(folder);
		if (container  != null) {
		    try {
			Set libs= getLibs(folder);
		    
			Iterator libIt= libs.iterator();
			while (libIt.hasNext()) {
			    IFile element= (IFile) libIt.next();
		    
			    // A failure on one jar is logged, and the remaining jars are still processed.
			    try {
				addJarToPath(jp,element);
			    } catch (JavaModelException e) {
				J2EEPlugin.log(e);
			    }
			
			}
		    } catch (CoreException e1) {	    
			J2EEPlugin.log(e1);
		    }
		}
            }},"Error adding jars to classpath",1);
    }
    /** finds all the jar files in the lib dir */
    public Set getLibs(IFolder webapp) throws CoreException {

	// Collects only direct members of WEB-INF/lib with the exact extension "jar" or "zip".
	// Subfolders are not searched. A missing lib folder gives an empty set.
	HashSet libs = new HashSet();
        //Collect the jar and zip files of WEB-INF/lib
        IFolder libFolder  = (IFolder)webapp.findMember(new Path("WEB-INF/lib"));
        if(libFolder == null ) return libs; //nothing	
	
        IResource[] members = libFolder.members();
        for(int i =0;i<members.length;i++) {
            IResource res = members[i];                
            if (res.getType() == IResource.FILE && 
		("jar".equals(res.getFileExtension() ) || 
		 "zip".equals(res.getFileExtension()))) {                        
                //Add the jar as resource
		libs.add(res);                
            }
        }
        return libs;
    }


    public void addJarToPath(IJavaProject jp,IFile element) 
	throws JavaModelException {
	 
        boolean found = false;
                        
        // Each call re-reads the raw classpath, so jars added earlier in the same loop are seen. A
        // copy with one extra slot is built for appending.
        IClasspathEntry entries[] = jp.getRawClasspath();
        int nEntries= entries.length;
        IClasspathEntry newEntries[] = new IClasspathEntry[nEntries +1];
        for (int i= 0; i < nEntries; i++) {
            newEntries[i]= entries[i];
            // An existing library entry (entry kind 1) with the same full path counts as present.
            // Nothing is written then.
            if (entries[i].getEntryKind() == IClasspathEntry.CPE_LIBRARY &&
                entries[i].getPath().equals(element.getFullPath())) {
                found = true;
                break;                
            }
        }

      
                        
        if (found == false) {                   
            //append the jar as a library entry
            newEntries[nEntries] = JavaCore.newLibraryEntry(element.getFullPath(),null,null); 
            // The whole classpath is written with the new library entry last, without a progress
            // monitor.
            jp.setRawClasspath(newEntries ,null);
        
        } 

	
    }
}
