/*
 * Drives a three-page wizard that creates a Java project and then adds J2EE modules to it.
 * addPages builds the standard project-name page, a Java settings page tied to it, and the module
 * page. performFinish first runs the Java page's creation runnable in the wizard container. It
 * then asks the module page to create modules inside the new project, refreshes the project and
 * calls Project.getWorkspaceProjects. Creation failures are shown in a dialog and keep the wizard
 * open; on success the perspective is updated from the configuration element stored by
 * setInitializationData and the new project is selected.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.core.Project;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPage;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class J2EEProjectWizard extends BasicNewResourceWizard implements IExecutableExtension,IModuleWizard
{
	public static final String NEW_PROJECT_WIZARD_ID = "com.brarario.jdt.j2ee.ui.wizards.NewProjectCreationWizard";
	private JavaProjectWizardPage fJavaPage;
	private WizardNewProjectCreationPage fMainPage;
	private WizardInsertModulePage fJ2EEPage;
	private IConfigurationElement fConfigElement;

	/**
	* Java project page that makes updateStatus callable from the wizard.
	*/
	static class JavaProjectWizardPage extends NewJavaProjectWizardPage
	{
		final J2EEProjectWizard projectWizard;
		public JavaProjectWizardPage(J2EEProjectWizard wizard,IWorkspaceRoot root,WizardNewProjectCreationPage mainpage)
		{
			super(root,mainpage);
			this.projectWizard = wizard;
		}
		
		/**
		 * Exposes the inherited updateStatus publicly so addPages can set the page's starting
		 * status.
		 */
		public void updateStatus(IStatus status)
		{
			super.updateStatus(status);
		}
	}
	
	public J2EEProjectWizard()
	{
		setDialogSettings(J2EEPlugin.getDefault().getDialogSettings());		
    	setWindowTitle("J2EE Project Creation Wizard");
	}
	
	public void addPages()
	{
		super.addPages();
		fMainPage = new WizardNewProjectCreationPage("Project settings");
		fMainPage.setTitle("Project settings");
		fMainPage.setDescription("Project settings");
		addPage(fMainPage);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// The Java page takes its project name and location from fMainPage, so it must be built
		// after that page.
		fJavaPage = new JavaProjectWizardPage(this,root,fMainPage);
		// Starts the Java page with an OK status so it shows no error before the user reaches it.
		fJavaPage.updateStatus(new StatusInfo());
		addPage(fJavaPage);
		fJ2EEPage = new WizardInsertModulePage();
		addPage(fJ2EEPage);
	}

	public boolean performFinish()
	{
			// Wraps the Java page's runnable so the project is created as one workspace
			// modification; it is run without forking and can be cancelled.
			IRunnableWithProgress op= new WorkspaceModifyDelegatingOperation(fJavaPage.getRunnable());
			try 
			{
				getContainer().run(false, true, op);
				// Runs only after the container run above has finished, so the project exists
				// before modules are added to it.
				fJ2EEPage.createModules(fJavaPage.getNewJavaProject());
				// Refreshes the new project at infinite depth so the workspace sees everything
				// created under it.
				fJavaPage.getNewJavaProject().getProject().refreshLocal(IResource.DEPTH_INFINITE,null);
				Project.getWorkspaceProjects();
			}
			catch (InvocationTargetException e) 
			{
				String title= "Unable to create a project";
				String message= "Unable to create a project";
				ExceptionHandler.handle(e, getShell(), title, message);
				return false;
			} 
			catch (InterruptedException e) 
			{
				// Cancelling from the progress monitor ends the finish without a dialog and leaves
				// the wizard open.
				return false;
			}
			catch (CoreException ce)
			{
				String title= "Unable to create a project";
				String message= "Unable to create a project";
				ExceptionHandler.handle(ce, getShell(), title, message);
				return false;	
			}
			BasicNewProjectResourceWizard.updatePerspective(fConfigElement);
			selectAndReveal(fJavaPage.getNewJavaProject().getProject());
		return true;
	}
	
	public void setInitializationData(
		IConfigurationElement cfig,
		String propertyName,
		Object data)
		{
			// Only the configuration element is kept; it is what updatePerspective reads at the
			// end of performFinish.
			fConfigElement = cfig;
		}
	
	/**
	 * Reports the project from the Java page as the container that modules are added to.
	 */
	public IJavaProject getProjectContainer()
	{
		return fJavaPage.getNewJavaProject();
	}
}
