// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.dialogs;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Asks for the name of a new project and, unless the default is kept, its folder. */
public class WizardNewProjectCreationPage extends WizardPage {
	private Text nameField;
	private Button defaultsButton;
	private Text locationField;

	public WizardNewProjectCreationPage(String pageName) {
		super(pageName);
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("Project name:");
		nameField = new Text(composite, SWT.BORDER);
		nameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		defaultsButton = new Button(composite, SWT.CHECK);
		defaultsButton.setText("Use default location");
		defaultsButton.setSelection(true);
		GridData span = new GridData();
		span.horizontalSpan = 2;
		defaultsButton.setLayoutData(span);
		new Label(composite, SWT.NONE).setText("Location:");
		locationField = new Text(composite, SWT.BORDER);
		locationField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		locationField.setEnabled(false);
		nameField.addModifyListener(event -> update());
		locationField.addModifyListener(event -> setPageComplete(validatePage()));
		defaultsButton.addListener(SWT.Selection, event -> update());
		update();
		setControl(composite);
	}

	private void update() {
		locationField.setEnabled(!useDefaults());
		if (useDefaults())
			locationField.setText(ResourcesPlugin.getWorkspace().getRoot().getLocation().append(getProjectName()).toOSString());
		setPageComplete(validatePage());
	}

	protected boolean validatePage() {
		String error = null;
		// The only name check is for an empty name, and it shows as an error from the first
		// showing. The Eclipse page shows a plain message for an empty name and also checks the
		// name with IWorkspace.validateName, and the location too.
		if (getProjectName().isEmpty())
			error = "Enter the project name.";
		else if (getProjectHandle().exists())
			error = "A project with that name already exists.";
		else if (!useDefaults() && locationField.getText().trim().isEmpty())
			error = "Enter the project location.";
		setErrorMessage(error);
		return error == null;
	}

	public String getProjectName() {
		return nameField == null ? "" : nameField.getText().trim();
	}

	public IProject getProjectHandle() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}

	public boolean useDefaults() {
		return defaultsButton == null || defaultsButton.getSelection();
	}

	/** The workspace folder when the default is kept, else the project folder entered. */
	public IPath getLocationPath() {
		if (useDefaults())
			return ResourcesPlugin.getWorkspace().getRoot().getLocation();
		return new Path(locationField.getText().trim());
	}
}
