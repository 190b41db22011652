package com.brarario.jdt.j2ee.ui.wizards;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.xml.ServerDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Names the web and EJB modules to create and picks their target servers: the default server,
 * whose settings go into the build properties, and any other servers checked in the list. The
 * server part alone also serves WizardChangeTargetServer.
 */
public class WizardInsertModulePage extends WizardPage {

	/** module folder names: letters, digits, '_', '-' and '.' */
	private static final String MODULE_NAME = "[\\w.-]+";

	private boolean fWithModules;

	/** the servers checked when the page opens, the default first */
	private List fInitialServers = new ArrayList();

	private Text fWebModules;

	private Text fEjbModules;

	private Combo fDefaultServer;

	private Table fOtherServers;

	private Button fFixClasspath;

	private List fDefinitions = J2EEPlugin.getDefault().getServerDefinitionManager().getServerDefinitions();

	public WizardInsertModulePage() {
		this(true);
		setTitle("J2EE Modules");
		setDescription("Name the web and EJB modules (separated by commas) and their target servers");
	}

	/** Without modules the page only picks the target servers. */
	WizardInsertModulePage(boolean withModules) {
		super("WizardInsertModulePage");
		fWithModules = withModules;
		setPageComplete(false);
	}

	/** Names of the servers to check when the page opens, the default first. */
	void setInitialServers(List serverNames) {
		fInitialServers = serverNames;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		ModifyListener validator = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		};
		if (fWithModules) {
			fWebModules = createText(composite, "Web modules:", validator);
			fEjbModules = createText(composite, "EJB modules:", validator);
		}
		new Label(composite, SWT.NONE).setText("Default target server:");
		fDefaultServer = new Combo(composite, SWT.READ_ONLY);
		fDefaultServer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fDefaultServer.addModifyListener(validator);
		Label label = new Label(composite, SWT.NONE);
		label.setText("Other target servers:");
		label.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		fOtherServers = new Table(composite, SWT.CHECK | SWT.BORDER);
		fOtherServers.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (int i = 0; i < fDefinitions.size(); i++) {
			String name = ((ServerDefinition) fDefinitions.get(i)).getName();
			fDefaultServer.add(name);
			TableItem item = new TableItem(fOtherServers, SWT.NONE);
			item.setText(name);
			item.setChecked(fInitialServers.indexOf(name) > 0);
		}
		fDefaultServer.select(fInitialServers.isEmpty() ? 0 : fDefaultServer.indexOf((String) fInitialServers.get(0)));
		fFixClasspath = new Button(composite, SWT.CHECK);
		fFixClasspath.setText(fWithModules ? "Add the default server's libraries to the class path"
				: "Update the build properties and the class path for the default server");
		fFixClasspath.setSelection(true);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		fFixClasspath.setLayoutData(gd);
		setControl(composite);
		validate();
	}

	private Text createText(Composite composite, String label, ModifyListener listener) {
		new Label(composite, SWT.NONE).setText(label);
		Text text = new Text(composite, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(listener);
		return text;
	}

	/**
	 * A default server is required, and with modules at least one module; each module name must
	 * be a plain folder name used once.
	 */
	private void validate() {
		String error = null;
		if (fDefaultServer.getSelectionIndex() < 0)
			error = "Select a default target server";
		if (fWithModules) {
			List names = moduleNames(fWebModules);
			names.addAll(moduleNames(fEjbModules));
			if (names.isEmpty())
				error = "Name at least one module";
			for (int i = 0; i < names.size(); i++) {
				if (!((String) names.get(i)).matches(MODULE_NAME))
					error = "Invalid module name: " + names.get(i);
			}
			if (new HashSet(names).size() < names.size())
				error = "Each module needs its own name";
		}
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	private static List moduleNames(Text text) {
		ArrayList names = new ArrayList();
		String[] parts = text.getText().split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() > 0)
				names.add(parts[i].trim());
		}
		return names;
	}

	private static ArrayList moduleDefinitions(Text text, int type) {
		ArrayList modules = new ArrayList();
		List names = moduleNames(text);
		for (int i = 0; i < names.size(); i++) {
			modules.add(new ModuleDefinition((String) names.get(i), type));
		}
		return modules;
	}

	/** The chosen ServerDefinitions: the default first, then the other checked ones. */
	ArrayList getServers() {
		ArrayList servers = new ArrayList();
		int defaultIndex = fDefaultServer.getSelectionIndex();
		servers.add(fDefinitions.get(defaultIndex));
		TableItem[] items = fOtherServers.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getChecked() && i != defaultIndex)
				servers.add(fDefinitions.get(i));
		}
		return servers;
	}

	boolean isFixClasspath() {
		return fFixClasspath.getSelection();
	}

	/** Writes the named modules into the project; type 2 marks web modules and 1 EJB modules. */
	public void createModules(IJavaProject project) {
		ArrayList servers = getServers();
		ModuleCreater.createModules(project, (ServerDefinition) servers.get(0), servers,
				moduleDefinitions(fWebModules, 2), moduleDefinitions(fEjbModules, 1), isFixClasspath());
	}
}
