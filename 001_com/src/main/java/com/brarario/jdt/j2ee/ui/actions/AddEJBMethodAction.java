package com.brarario.jdt.j2ee.ui.actions;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.Util;
import com.brarario.jdt.j2ee.ui.wizards.CreateEJBBusinessMethodWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;

public class AddEJBMethodAction extends J2EEAction  {
	

    /**
     * Returns true if the single selected resource is an ejb class
     */
    
    protected boolean isEnabled() throws Exception{
    
        // Enabled only when exactly one resource is selected and Util.isEJBClass accepts it.
        IResource[] resources = getSelectedResources();
        if (resources.length != 1) 
            return false;
            
        final IResource resource = resources[0];	
        return Util.isEJBClass(resource);    
    }
	

    /**
     * The cast to IFile and the index 0 rely on isEnabled having passed for a single EJB class.
     */
    public void run(IAction action) {
        
        //Resources must exist if we reach here
        final IFile file = (IFile)getSelectedResources()[0];
        try {
            ICompilationUnit je =(ICompilationUnit)JavaCore.create(file); 
            // JavaCore.create gives null for a file that is not a Java element, and then nothing
            // happens.
            if (je == null) {
                return;
            }
            //there can only be one public type in a
            //file
            IType ejb = je.getAllTypes()[0];


            //create the wizard
            CreateEJBBusinessMethodWizard wizard = new CreateEJBBusinessMethodWizard();
            //Init the wizard with the workbench 
            //and the selected ejb type
            wizard.init(JavaPlugin.getDefault().getWorkbench(), ejb);
            // Opening the dialog runs the business-method wizard on the first type of the file.
            WizardDialog dialog = new WizardDialog(JavaPlugin.getActiveWorkbenchShell(), wizard);
            dialog.open();
            
        } catch (JavaModelException e) { 
	    J2EEPlugin.log(e);
	}
	
    }
}
