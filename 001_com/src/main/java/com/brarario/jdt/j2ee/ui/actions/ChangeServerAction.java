/*
 * Opens a wizard to change the target server of a selected web or EJB container folder. isEnabled
 * allows only a single folder that its Project accepts as a valid web or EJB container. run looks
 * up the Module registered for that folder in the project's containers map and passes it to
 * WizardChangeTargetServer. Any exception while building or showing the wizard produces an error
 * dialog and a log entry.
 */
package com.brarario.jdt.j2ee.ui.actions;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.core.Module;
import com.brarario.jdt.j2ee.core.Project;
import com.brarario.jdt.j2ee.ui.wizards.WizardChangeTargetServer;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;

public class ChangeServerAction extends J2EEAction  {

    /**
     * Returns true if the single selected resource is a folder
     * that is a web or ejb container
     */
    
    protected boolean isEnabled() throws Exception{
    
        IResource[] resources = getSelectedResources();
        if (resources.length != 1) 
            return false;
         
        final IResource resource = resources[0];	
	if (resource.getType() !=IResource.FOLDER) return false;
    
	Project p = Project.findProject(resource.getProject());
	
	//show only for web or ejb containers
	if (p != null &&
	    (p.isValidWebContainer((IFolder)resource,null)  ||
	     p.isValidEjbContainer((IFolder)resource,null))) 
	    return true;
	return false;
    }
   
    public void run(IAction action) {
 
        
        //Resources must exist if we reach here
        final IFolder  folder = (IFolder)getSelectedResources()[0];
                // p is used unchecked; isEnabled returns true only when findProject gave a
                // non-null project.
                Project p = Project.findProject(folder.getProject());  
                                        
		Module container  =(Module)p.getContainers().get(folder);
		// A folder with no Module in the containers map makes run do nothing.
		if (container  != null) {
		    try {			
			WizardChangeTargetServer wizard= new WizardChangeTargetServer();
			wizard.setSelectedModule(container);
			WizardDialog dialog= new WizardDialog(JavaPlugin.getActiveWorkbenchShell(), wizard);
			dialog.open();
		    } catch (Exception e1) {	    
			MessageDialog.openError(getShell(),"Error","Unable to change the targeted.");
			J2EEPlugin.log(e1);
		    }
		}
            }        
  
   
    
 
}
