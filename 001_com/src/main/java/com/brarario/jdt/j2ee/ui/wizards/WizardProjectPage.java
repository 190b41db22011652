/*
 * Lists the workspace's open Java projects and records the one clicked as an IJavaProject. The
 * page becomes complete on the first pick.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/** Picks the open Java project that gets the new modules, when the selection named none. */
public class WizardProjectPage extends WizardPage {

	private IJavaProject fSelectedProject;

	public WizardProjectPage() {
		super("WizardProjectPage");
		setTitle("Project");
		setDescription("Select the Java project to add the modules to");
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		new Label(composite, SWT.NONE).setText("Java projects:");
		final List list = new List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		list.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Kept parallel to the list widget: both get an entry in the same step, so a widget index
		// is also an index here.
		final ArrayList projects = new ArrayList();
		IProject[] all = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < all.length; i++) {
			try {
				// isAccessible is checked first because getNature throws for a closed or missing
				// project. A project whose nature check still throws is logged and left out.
				if (all[i].isAccessible() && all[i].getNature(JavaCore.NATURE_ID) != null) {
					projects.add(all[i]);
					list.add(all[i].getName());
				}
			} catch (CoreException e) {
				J2EEPlugin.log(e);
			}
		}
		list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// With SWT.SINGLE at most one row is selected, so the index names the row just
				// picked. Once set, completion is never cleared again.
				fSelectedProject = JavaCore.create((IProject) projects.get(list.getSelectionIndex()));
				setPageComplete(true);
			}
		});
		setControl(composite);
	}

	/** null until a project is picked */
	public IJavaProject getSelectedProject() {
		return fSelectedProject;
	}
}
