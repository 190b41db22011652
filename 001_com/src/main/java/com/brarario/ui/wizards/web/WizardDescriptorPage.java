/*
 * Supplies a base wizard page for picking one of the current Java project's web modules and for
 * opting out of writing deployment details to web.xml. The Browse button opens a list dialog of
 * the project's web containers and writes the chosen name into the module field. Any change to
 * that field goes through handleFieldChanged, which revalidates the name with the same project
 * lookup. Subclasses supply the type page whose package fragment identifies the project, and react
 * to the checkbox through toggleEditDD. The module field must be created before validation runs,
 * since checkWebModuleStatus reads its text.
 */
package com.brarario.ui.wizards.web;

import com.brarario.jdt.j2ee.core.Project;
import com.brarario.jdt.j2ee.core.WebModule;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IStringButtonAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.ui.wizards.NewElementWizardPage;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Base wizard page for choosing a web module and for
 * deciding whether deployment details are added to web.xml.
 * 
 */
public abstract class WizardDescriptorPage extends NewElementWizardPage {

	/**
	 * Checkbox whose checked state means deployment details are NOT added to web.xml.
	 */
	protected Button fAddToDDButton;
	
	/**
	 * Key passed to handleFieldChanged to mark the web module field as the source of a change.
	 */
	protected static final String WEB_MODULE = "web_module";	
	protected StringButtonDialogField webModuleField;
	
	/**
	 * Result of the latest module validation; it stays null until the module field first changes.
	 */
	protected IStatus fWebModuleNameStatus;
	
	public WizardDescriptorPage(String pageName) {
		super(pageName);
	}

	/**
	 * Button to allow editing of web.xml
	 */
	protected void createAddToDDescriptorControls(Composite composite, int nColumns) {
	    fAddToDDButton = new Button(composite, SWT.CHECK);
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = nColumns;
	    fAddToDDButton.setLayoutData(gd);
	    fAddToDDButton.setText("Do NOT add deployment details to web.xml"); //$NON-NLS-1$
	    fAddToDDButton.addSelectionListener(new SelectionListener() {
	      public void widgetSelected(SelectionEvent e) {
	          // The label is worded negatively, so a checked box turns descriptor editing off and
	          // an unchecked box turns it back on.
	          if (((Button) e.getSource()).getSelection()) {
	            toggleEditDD(false);
	          } else {
	            toggleEditDD(true);
	          }
	      }
	      public void widgetDefaultSelected(SelectionEvent e) {

	      }      
	    });
	  }
	
	/**
	 * This method is defined by subclasses to allow them to toggle deployment 
	 * descriptor editing.
	 * @param addToDD whether deployment descriptor editing is enabled
	 */
	protected abstract void toggleEditDD(boolean addToDD);
	
	/**
	 * Resolves the project from the type page's package fragment, then scans its web containers
	 * for an exact, case-sensitive name match and returns null when none matches. For example,
	 * with containers web1 and web2 and the name "web2", the match is found on the second pass and
	 * the loop stops.
	 */
	protected WebModule findWebModule(String moduleName) {
		
	    NewTypeWizardPage typePage = getTypeCreatePage();
	    // get list of web module containers from parent project
	    IJavaProject project = typePage.getPackageFragment().getJavaProject();
	    // get workspace project list so brarario list is updated
	    Project.getWorkspaceProjects();
        Project p = Project.findProject(project.getProject());
	
        // retrieve web module containers from project
        List containers = p.getWebContainers();
	
        boolean found = false;
        WebModule selectedModule = null;
		// The found flag ends the loop at the first match, so any later module with the same name
		// is never returned.
		for (int i = 0; i < containers.size() && !found; i++) {
	    	if(((WebModule)containers.get(i)).getName().equals(moduleName)) {
	    	    selectedModule = (WebModule)containers.get(i);
	    	    found = true;
	    	}
	    }
	    return selectedModule;
	  }
	
	protected void createChooseWebModuleControls(Composite composite, int nColumns) {
	    // The adapter runs when the Browse button is pressed and opens the module selection
	    // dialog.
	    webModuleField = new StringButtonDialogField( new IStringButtonAdapter() {
	    	public void changeControlPressed(DialogField field) {
	    	    openSelectModuleDialog();
	    	}
	    });
	    webModuleField.setLabelText("Web module:"); //$NON-NLS-1$
	    webModuleField.setButtonLabel("Browse.."); //$NON-NLS-1$
	
	    webModuleField.doFillIntoGrid(composite, nColumns);
	
	    // Every change to the field revalidates it, including text written by the selection
	    // dialog.
	    webModuleField.setDialogFieldListener(new IDialogFieldListener() {
		    public void dialogFieldChanged(DialogField field) {
		    	handleFieldChanged(WEB_MODULE );
		    }
	    });
	}
	
	/**
	 * Only the web module key is handled here; any other field name leaves the status untouched.
	 */
	protected void handleFieldChanged(String fieldName) {
		if (fieldName.equals(WEB_MODULE)) {
	    	fWebModuleNameStatus  = checkWebModuleStatus();
		}
	}
	
	protected void openSelectModuleDialog() {
		
        // get list of web module containers from parent project
        IJavaProject project = getTypeCreatePage().getPackageFragment().getJavaProject();
        // get workspace project list so brarario list is updated
        Project.getWorkspaceProjects();
        Project p = Project.findProject(project.getProject());
        // The containers are copied into an array once, and the content provider returns this same
        // array whatever input it is given.
        final Object[] containers = p.getWebContainers().toArray();
        ListDialog dialog = new ListDialog(getShell());
        dialog.setContentProvider(new IStructuredContentProvider() {
          
            public void dispose()
            {
                //don't care
            }
            public Object[] getElements(Object element)
            {
                return containers;
            }
            public void inputChanged(Viewer viewer,Object oldInput,Object newInput)
            {
                //don't care
            }
        });
	    // Rows are labelled by module name and show no image.
	    dialog.setLabelProvider(new ILabelProvider(){

            public Image getImage(Object element)
            {
                return null;
            }
            public String getText(Object element)
            {
                return ((WebModule)element).getName();
            }
            public void addListener(ILabelProviderListener listener)
            {
            //    don't care
            }
            public void dispose()
            {
                //don't care
            }
            public boolean isLabelProperty(Object element,String property)
            {
                return false;
            }
            public void removeListener(ILabelProviderListener listener)
            {
             //   dont' care
            }});
	    
	    dialog.setMessage("Select web module"); //$NON-NLS-1$
	    dialog.setTitle("Select module"); //$NON-NLS-1$
	    dialog.setInput(containers);

	    // The field is updated only when the dialog closes with OK and returns a selection, and
	    // only the first selected module is used; cancelling leaves the field as it was.
	    if (dialog.open() == ListDialog.OK) {
	       	Object[] objArray = dialog.getResult();
	       	if (objArray != null && objArray.length > 0) {
	       		WebModule module = (WebModule)objArray[0];	
	       		webModuleField.setText(module.getName());
	       	}
	    }
	}

	/**
	 * A null or empty name fails without a project lookup; otherwise the name must match a module
	 * in the project. For example, "" yields "Module name can not be empty", and "web3" yields
	 * "Module does not exist" when only web1 and web2 exist. Any other name leaves the new
	 * StatusInfo without an error.
	 */
	protected IStatus checkWebModuleStatus() {
		StatusInfo status= new StatusInfo();
	    String moduleName = webModuleField.getText();

	    if (moduleName == null || moduleName.length() < 1) {
		status.setError("Module name can not be empty"); //$NON-NLS-1$
	    } else if (findWebModule(moduleName) == null) {
		    status.setError("Module does not exist"); //$NON-NLS-1$
	    }
		return status;
	}
	
	/**
	 * Subclasses should implement this method so that the super class can get a reference
	 * to the main type page of the wizard.
	 */
	protected abstract NewTypeWizardPage getTypeCreatePage(); 
}
