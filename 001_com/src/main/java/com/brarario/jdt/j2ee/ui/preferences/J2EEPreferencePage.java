package com.brarario.jdt.j2ee.ui.preferences;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.util.ArrayList;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The plugin's main page: which project files name the target servers, whether JSPs are compiled
 * on save, and an external javac.
 */
public class J2EEPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/** Comma separated file name patterns of the target server files. */
	private static final String FILTER_PATTERNS = "targetServerFilePatterns";

	private static final String COMPILE_JSP = "compileJsp";

	/** Path of an external javac; empty for the built-in compiler. */
	private static final String JAVAC = "externalJavac";

	private ArrayList fields = new ArrayList(3);

	public J2EEPreferencePage() {
		setDescription("J2EE Preferences");
		setPreferenceStore(J2EEPlugin.getDefault().getPreferenceStore());
	}

	public void init(IWorkbench workbench) {
		// the store is set in the constructor
	}

	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Each field editor sets its own grid layout on the composite, so the widest (3 columns) is
		// set last and every editor is spread over it.
		fields.add(new StringFieldEditor(FILTER_PATTERNS, "Target server files (patterns, comma separated):", composite));
		fields.add(new BooleanFieldEditor(COMPILE_JSP, "Compile JSP files when saved", composite));
		fields.add(new FileFieldEditor(JAVAC, "External javac (empty for the built-in compiler):", composite));
		composite.setLayout(new GridLayout(3, false));
		for (int i = 0; i < fields.size(); i++) {
			FieldEditor field = (FieldEditor) fields.get(i);
			field.setPreferencePage(this);
			field.setPreferenceStore(getPreferenceStore());
			field.fillIntoGrid(composite, 3);
			field.load();
		}
		return composite;
	}

	protected void performDefaults() {
		for (int i = 0; i < fields.size(); i++)
			((FieldEditor) fields.get(i)).loadDefault();
		super.performDefaults();
	}

	public boolean performOk() {
		for (int i = 0; i < fields.size(); i++)
			((FieldEditor) fields.get(i)).store();
		J2EEPlugin.getDefault().savePluginPreferences();
		return true;
	}

	public static void initDefaults(IPreferenceStore store) {
		store.setDefault(FILTER_PATTERNS, "targets.xml");
		store.setDefault(COMPILE_JSP, true);
		store.setDefault(JAVAC, "");
	}

	public static String[] getFilterPatterns() {
		String[] patterns = getStore().getString(FILTER_PATTERNS).split(",");
		for (int i = 0; i < patterns.length; i++)
			patterns[i] = patterns[i].trim();
		return patterns;
	}

	public static boolean isCompileJspEnabled() {
		return getStore().getBoolean(COMPILE_JSP);
	}

	public static String getJavac() {
		return getStore().getString(JAVAC);
	}

	private static IPreferenceStore getStore() {
		return J2EEPlugin.getDefault().getPreferenceStore();
	}
}
