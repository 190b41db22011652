// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.ui.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/** Source and output folder of a new Java project. The running JDK is on every build path here: no JRE entry. */
public class NewJavaProjectWizardPage extends NewElementWizardPage {
	private final IWorkspaceRoot fRoot;
	private final WizardNewProjectCreationPage fMainPage;
	private final StringDialogField fSourceFolderField= new StringDialogField();
	private final StringDialogField fOutputFolderField= new StringDialogField();
	private IJavaProject fNewJavaProject;

	public NewJavaProjectWizardPage(IWorkspaceRoot root, WizardNewProjectCreationPage mainpage) {
		super("NewJavaProjectWizardPage");
		fRoot= root;
		fMainPage= mainpage;
		setTitle("Java Settings");
		setDescription("Define the Java build settings.");
		fSourceFolderField.setLabelText("Source folder (empty: the project folder):");
		fSourceFolderField.setText("src");
		fOutputFolderField.setLabelText("Output folder:");
		fOutputFolderField.setText("bin");
	}

	public void createControl(Composite parent) {
		Composite composite= new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		fSourceFolderField.doFillIntoGrid(composite, 2);
		fOutputFolderField.doFillIntoGrid(composite, 2);
		setControl(composite);
	}

	/** Creates and opens the project with the Java nature, its folders and its .classpath. */
	public IRunnableWithProgress getRunnable() {
		return monitor -> {
			if (monitor == null)
				monitor= new NullProgressMonitor();
			try {
				IProject project= fRoot.getProject(fMainPage.getProjectName());
				if (!project.exists()) {
					IProjectDescription description= ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
					if (!fMainPage.useDefaults())
						description.setLocation(fMainPage.getLocationPath());
					description.setNatureIds(new String[] { JavaCore.NATURE_ID });
					project.create(description, monitor);
				}
				project.open(monitor);
				IPath sourcePath= createFolder(project, fSourceFolderField.getText());
				IPath outputPath= createFolder(project, fOutputFolderField.getText());
				fNewJavaProject= JavaCore.create(project);
				fNewJavaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(sourcePath) }, outputPath, monitor);
			} catch (CoreException e) {
				throw new InvocationTargetException(e);
			}
		};
	}

	/** The folder of the project, created if missing; the project itself for an empty name. */
	private IPath createFolder(IProject project, String name) throws CoreException {
		if (name.trim().isEmpty())
			return project.getFullPath();
		IFolder folder= project.getFolder(new Path(name.trim()));
		if (!folder.exists())
			folder.create(true, true, null);
		return folder.getFullPath();
	}

	/** The project the runnable created; null before it ran. */
	public IJavaProject getNewJavaProject() {
		return fNewJavaProject;
	}
}
