/*
 * Adds J2EE modules to an existing Java project. init takes the project from the first element of
 * the workbench selection, whether a resource or a Java element. If no project is found, addPages
 * puts a project-picking page before the module page. performFinish hands the chosen project to
 * the module page to create the modules, then calls Project.getWorkspaceProjects, logging any
 * exception and keeping the wizard open. init must run before addPages for the project page to be
 * left out.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.Util;
import com.brarario.jdt.j2ee.core.Project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class ModuleWizard extends BasicNewResourceWizard implements IExecutableExtension,IModuleWizard
{
	public static final String NEW_MODULE_WIZARD_ID = "com.brarario.jdt.j2ee.ui.wizards.NewModuleCreationWizard";
	private WizardInsertModulePage fJ2EEPage;
	private WizardProjectPage fProjectPage; 
	private IProject selectedProject;
	private IConfigurationElement fConfigElement;
	/**
	 * Created with each wizard instance and released in dispose.
	 */
	protected final Image fWContainerIcon = Util.createImage("icons/jar_pack_wiz.gif",getClass());
	/**
	 * Filled lazily by init with the IResource and IJavaElement classes and shared by all
	 * instances.
	 */
	static Class resourceClass;
	static Class javaElementClass;
	
	public ModuleWizard()	
	{
		setDialogSettings(J2EEPlugin.getDefault().getDialogSettings());		
    	setWindowTitle("J2EE Module Creation Wizard");
    	setDefaultPageImageDescriptor(ImageDescriptor.createFromFile(getClass(), "icons/jar_pack_wiz.gif"));
	}
	
    public void dispose() {
    	super.dispose();
    	fWContainerIcon.dispose();
    }

    public void setSelectedProject(IProject p)
    {
    	selectedProject = p;
    } 
           
    public IProject getSelectedProject()
    {    
    	return selectedProject; 	
    }
	public void addPages()
  {
    super.addPages();
    // When init has found a project, the project page is left out and fProjectPage stays null.
    if (selectedProject == null)
    {
      fProjectPage = new WizardProjectPage();
      addPage(fProjectPage);
    }
    fJ2EEPage = new WizardInsertModulePage();
    addPage(fJ2EEPage);
  }
	
	
	public boolean performFinish() {
      try {
        if (getSelectedProject() != null) {
          fJ2EEPage.createModules(JavaCore.create(getSelectedProject()));
        } else if (fProjectPage != null) {
          fJ2EEPage.createModules(fProjectPage.getSelectedProject());
        }
        Project.getWorkspaceProjects();
      } catch (Exception e) {
        J2EEPlugin.log(e);
        return false;
      }
		return true;
	}
	
	public void setInitializationData(IConfigurationElement cfig,String propertyName,Object data)
	{
		fConfigElement = cfig; 
	}
	
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
  	super.init(workbench, currentSelection);
  	// An empty or missing selection leaves selectedProject unset, so addPages adds the project
  	// page.
  	if (currentSelection == null || currentSelection.getFirstElement() == null) {
  	  return;
  	}
		Class resourceType = resourceClass;
		if (resourceType == null)
		{
			try
			{
				resourceType = Class.forName("org.eclipse.core.resources.IResource");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			resourceClass = resourceType;
		}
    // Matches any element implementing IResource, e.g. a selected file yields its enclosing
    // project.
    if (resourceType.isAssignableFrom(currentSelection.getFirstElement().getClass())) {
      IResource sel = (IResource) currentSelection.getFirstElement();
      setSelectedProject(sel.getProject());
    }
		Class javaElementType = javaElementClass;
		if (javaElementType == null)
		{
			try
			{
				javaElementType = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClass = javaElementType;
		}
    // Checked after the resource test, so an element that matches both ends up with the Java
    // element's project.
    if (javaElementType.isAssignableFrom(currentSelection.getFirstElement().getClass())) {
      IJavaElement el = (IJavaElement) currentSelection.getFirstElement();
      setSelectedProject(el.getJavaProject().getProject());
    }
	}
	
  public IJavaProject getProjectContainer() {
    IJavaProject project = null;
    // Uses the project page only when the selection gave no project; otherwise JavaCore.create
    // wraps the selected project.
    if (getSelectedProject() == null && fProjectPage != null) {
      project = fProjectPage.getSelectedProject();
    } else {
      project = JavaCore.create(getSelectedProject());
    }
    return project;
  }
}
