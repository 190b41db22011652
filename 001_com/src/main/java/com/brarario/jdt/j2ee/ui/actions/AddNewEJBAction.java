package com.brarario.jdt.j2ee.ui.actions;

import com.brarario.jdt.j2ee.Util;
import com.brarario.jdt.j2ee.ui.wizards.CreateEJBWizard;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;

/**
 *
 * This is the action for adding a new Enterprise JavaBean to a Java
 * package
 *
 *
 */
public class AddNewEJBAction extends J2EEAction  {
	
	public AddNewEJBAction() {
        }

    /**
     * Returns false if none of the selected resources are packages
     * also return false if more than one pkg is selected
     */
    
    protected boolean isEnabled() throws Exception{
    
        // Enabled only when exactly one resource is selected and it is a folder that
        // Util.isJavaPackage accepts.
        IResource[] resources= getSelectedResources();
        
        if (resources.length != 1) 
            return false;
            
	    final IResource resource = resources[0];
	    
	    if (resource.getType() !=IResource.FOLDER) return false;

        //The folder must be a Java package
        return Util.isJavaPackage(resource);
    }
	

    /**
     * The wizard gets the whole current selection, not just the package resource. Opening the
     * dialog runs it.
     */
    public void run(IAction action) {
 
         CreateEJBWizard wizard= new CreateEJBWizard();
        //Init the wizard with the workbench 
        //and the current selection
        wizard.init(JavaPlugin.getDefault().getWorkbench(), getSelection());
        
        WizardDialog dialog= new WizardDialog(JavaPlugin.getActiveWorkbenchShell(), wizard);
        dialog.open();

		
    }

}
