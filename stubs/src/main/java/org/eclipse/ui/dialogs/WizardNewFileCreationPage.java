// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.dialogs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.WorkspaceContentProvider;

/** Asks for a folder of the workspace and a file name, and creates the file with getInitialContents(). */
public class WizardNewFileCreationPage extends WizardPage {
	private Text containerField;
	private Text fileNameField;
	private String containerPath = "";
	private String fileName = "";

	public WizardNewFileCreationPage(String pageName, IStructuredSelection selection) {
		super(pageName);
		setPageComplete(false);
		Object first = selection == null ? null : selection.getFirstElement();
		if (first instanceof IResource) {
			IResource resource = (IResource) first;
			if (resource.getType() == IResource.FILE)
				resource = resource.getParent();
			containerPath = resource.getFullPath().toString();
		}
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("Folder:");
		containerField = new Text(composite, SWT.BORDER);
		containerField.setText(containerPath);
		containerField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TreeViewer tree = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		WorkspaceContentProvider.configure(tree, true);
		GridData treeData = new GridData(GridData.FILL_BOTH);
		treeData.horizontalSpan = 2;
		treeData.heightHint = 200;
		tree.getControl().setLayoutData(treeData);
		IResource selected = getContainerFullPath() == null ? null : root().findMember(getContainerFullPath());
		if (selected != null)
			tree.setSelection(new StructuredSelection(selected), true);
		tree.addSelectionChangedListener(event -> {
			Object element = event.getStructuredSelection().getFirstElement();
			if (element instanceof IResource)
				containerField.setText(((IResource) element).getFullPath().toString());
		});
		new Label(composite, SWT.NONE).setText("File name:");
		fileNameField = new Text(composite, SWT.BORDER);
		fileNameField.setText(fileName);
		fileNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		containerField.addModifyListener(event -> {
			containerPath = containerField.getText();
			setPageComplete(validatePage());
		});
		fileNameField.addModifyListener(event -> {
			fileName = fileNameField.getText();
			setPageComplete(validatePage());
		});
		setControl(composite);
		fileNameField.setFocus();
	}

	/** The contents of the new file; null gives an empty file. */
	protected InputStream getInitialContents() {
		return null;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String value) {
		fileName = value;
		if (fileNameField != null && !fileNameField.getText().equals(value))
			fileNameField.setText(value);
	}

	/** Null when no folder has been entered. */
	public IPath getContainerFullPath() {
		return containerPath.trim().isEmpty() ? null : new Path(containerPath.trim());
	}

	protected boolean validatePage() {
		String error = null;
		IPath path = getContainerFullPath();
		// A folder that does not exist is an error here, while the Eclipse page accepts it inside
		// an existing project and creates the missing folders in createNewFile.
		if (path == null)
			error = "Enter or select the folder.";
		else if (!(root().findMember(path) instanceof IContainer))
			error = "The folder " + path + " does not exist.";
		else if (fileName.trim().isEmpty())
			error = "Enter the file name.";
		else if (root().findMember(path.append(fileName)) != null)
			error = "The file " + path.append(fileName) + " already exists.";
		setErrorMessage(error);
		return error == null;
	}

	/** Creates the file in the workspace with getInitialContents(); null if that fails. */
	public IFile createNewFile() {
		IFile file = root().getFile(getContainerFullPath().append(fileName));
		InputStream contents = getInitialContents();
		try {
			// The file is created at once with no progress monitor, whereas the Eclipse page runs
			// the creation as a workspace operation through the wizard container.
			file.create(contents == null ? new ByteArrayInputStream(new byte[0]) : contents, false, null);
			return file;
		} catch (CoreException e) {
			ErrorDialog.openError(getShell(), "Creation problems", null, e.getStatus());
			return null;
		}
	}

	private static IWorkspaceRoot root() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}
}
