// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.plugin;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.Workbench;

/**
 * A UI plug-in with its own preference store and dialog settings, kept in files under
 * <workspace>/.metadata/.plugins/<package of the plug-in class>/ (the real Plugin needs OSGi for this).
 */
public abstract class AbstractUIPlugin extends Plugin {
	private PreferenceStore preferenceStore;
	private DialogSettings dialogSettings;

	public IWorkbench getWorkbench() {
		return Workbench.getInstance();
	}

	public IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			preferenceStore = new PreferenceStore(stateFile("pref_store.ini").getPath());
			// the preference dialog saves the store itself when OK is pressed
			stateFile("").mkdirs();
			try {
				if (stateFile("pref_store.ini").exists())
					preferenceStore.load();
			} catch (IOException e) {
				e.printStackTrace();
			}
			initializeDefaultPreferences(preferenceStore);
		}
		return preferenceStore;
	}

	/** Hook for a plug-in to set the defaults of its store, called once when the store is made. */
	protected void initializeDefaultPreferences(IPreferenceStore store) {
	}

	public IDialogSettings getDialogSettings() {
		if (dialogSettings == null) {
			dialogSettings = new DialogSettings("Workbench");
			File file = stateFile("dialog_settings.xml");
			try {
				if (file.exists())
					dialogSettings.load(file.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dialogSettings;
	}

	/** Writes the preference store to its file if it changed; the host calls this on close. */
	public void savePreferenceStore() throws IOException {
		if (preferenceStore != null && preferenceStore.needsSaving()) {
			stateFile("").mkdirs();
			preferenceStore.save();
		}
	}

	/** Writes the dialog settings to their file; the host calls this on close. */
	public void saveDialogSettings() throws IOException {
		if (dialogSettings != null) {
			stateFile("").mkdirs();
			dialogSettings.save(stateFile("dialog_settings.xml").getPath());
		}
	}

	private File stateFile(String name) {
		File folder = new File(System.getProperty("host.data", "workspace"), ".metadata/.plugins/" + getClass().getPackageName());
		return new File(folder, name);
	}
}
