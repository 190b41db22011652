/*
 * Adds one selected EJB class to one or more EJB containers of its project. isEnabled allows the
 * action only when exactly one resource is selected and Util.isEJBClass accepts it. run shows a
 * checklist of the project's EJB containers. Then, inside a progress runnable, it takes the first
 * type of the file's compilation unit. For each checked module it appends a new Bean unless a bean
 * with the same fully qualified class name is already listed, and writes the list back through
 * saveBeans.
 */
package com.brarario.jdt.j2ee.ui.actions;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.Util;
import com.brarario.jdt.j2ee.core.Bean;
import com.brarario.jdt.j2ee.core.EJBModule;
import com.brarario.jdt.j2ee.core.Project;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * This action adds the selected ejb to the selected ejbcontainer
 * 
 *
 */

public class AddEJBToContainerAction extends J2EEAction  {

    /**
     * Returns true if the single selected resource is an ejb class
     */
    
    protected boolean isEnabled() throws Exception{
    
        IResource[] resources = getSelectedResources();
        // Zero or several selected resources disable the action, so run can assume exactly one.
        if (resources.length != 1) 
            return false;
         
        final IResource resource = resources[0];	
        return Util.isEJBClass(resource);    
    }
   
    public void run(IAction action) {
 
        //Resources must exist if we reach here
        final IFile file = (IFile)getSelectedResources()[0];
       
        Project.getWorkspaceProjects();
        Project p = Project.findProject(file.getProject());        
        // This array is captured by the content provider below, so the dialog lists exactly these
        // containers.
        final Object[] containers = p.getEjbContainers().toArray();
        
        // The dialog input is a throwaway Object because getElements ignores it and returns the
        // captured containers. LabelProvider shows each container by its toString.
        ListSelectionDialog dlg= 
            new ListSelectionDialog(getShell(),new Object(),
                                    new IStructuredContentProvider(){
                                        public void dispose() {
                                            
                                        }
                                    
                                        public Object[] getElements(Object inputElement) {
                                            return containers;
                                        }
                                    
                                        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {                                            
                                        }                                    
                                    }
                                    ,new LabelProvider(),
                                    "Select the ejb container.");
        
        dlg.setTitle("Select EJB Module");
        dlg.open();
         
       // A null or empty result, for example after cancel or with nothing checked, ends the action
       // with no change.
       final  Object[] results = dlg.getResult(); //the selected ejb modules
        if (results == null || results.length <=0) return;
            
                
        //Can take sometime
        run(new IRunnableWithProgress(){
            public void run(IProgressMonitor monitor)
                throws InvocationTargetException, InterruptedException {
            
                try {
                    ICompilationUnit je =(ICompilationUnit)JavaCore.create(file); 
                    if (je == null) {
                        return;
                    }
                    //there can only be one public type in a
                    //file
                    IType ejb = je.getAllTypes()[0];

                    //add to each of the selected
                    
                    for(int i =0;i<results.length;i++) {
                        // Results come from getEjbContainers, so each is expected to be an
                        // EJBModule.
                        EJBModule sel = (EJBModule)results[i];
                                                    
                        Iterator beans = sel.getBeans().iterator();
                        boolean found = false;
                        
                        // Every existing bean is copied so that saveBeans receives the whole list,
                        // not just the new entry.
                        ArrayList newList = new ArrayList();                    
                        while (beans.hasNext()) {
                            Bean element = (Bean) beans.next();
                            newList.add(element);
                            if (element.getClassName().
                                equals(ejb.getFullyQualifiedName())) {
                                found = true;
                            }
                        }
                                        
                        // Example: a module holding beans A and B, with selected class C, saves
                        // [A, B, C]. If the selected class is A, nothing is saved for that module.
                        if (found == false) {                        
                            Bean newBean = new Bean();
                            newBean.setClassName(ejb.getFullyQualifiedName());
                            //0 for session beans, 1 otherwise
                            newBean.setType(Util.isSessionEJB(ejb)?0:1);

                            newList.add(newBean);
                            sel.saveBeans(newList);
                        }
                    }
            
                } catch (JavaModelException e) { 
                    // A JavaModelException stops the loop; modules already saved earlier in the
                    // loop keep their new bean.
                    J2EEPlugin.log(e);
                }
     
        
           
            }},"Error adding EJB",1);
    }
    
 
}
