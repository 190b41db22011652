package com.brarario.jdt.j2ee;

import com.brarario.jdt.j2ee.core.Project;
import com.brarario.jdt.j2ee.ui.preferences.EditorPreferencePage;
import com.brarario.jdt.j2ee.ui.preferences.J2EEPreferencePage;
import com.brarario.jdt.xml.ServerDefinitionManager;

import java.io.File;
import java.net.URL;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/** The plug-in class. Its folder is <install>/plugins/com.brarario.jdt.j2ee/. */
public class J2EEPlugin extends AbstractUIPlugin {
	private static final String PLUGIN_ID = "com.brarario.jdt.j2ee";
	private static J2EEPlugin plugin;
	private ServerDefinitionManager serverDefinitionManager;

	public J2EEPlugin() {
		plugin = this;
	}

	public static J2EEPlugin getDefault() {
		return plugin;
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}

	public static void log(Throwable e) {
		System.err.println(PLUGIN_ID + ": " + e);
		e.printStackTrace();
	}

	/** Null when no workbench window is open. */
	public static Shell getActiveShell() {
		IWorkbenchWindow window = getDefault().getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getShell();
	}

	/** The install folder, without a trailing separator. */
	public static String getEclipseDir() {
		URL url = BootLoader.getInstallURL();
		try {
			return new File(url.toURI()).getAbsolutePath();
		} catch (Exception e) {
			return new File(url.getFile()).getAbsolutePath();
		}
	}

	/** The plugins folder of the install, ending with a separator. */
	public static String getPluginsDir() {
		return getEclipseDir() + File.separator + "plugins" + File.separator;
	}

	/** Scanning the workspace's projects registers the resource listener that compiles JSPs. */
	public void startup() throws CoreException {
		super.startup();
		Project.getWorkspaceProjects();
	}

	protected void initializeDefaultPreferences(IPreferenceStore store) {
		EditorPreferencePage.initDefaults(store);
		J2EEPreferencePage.initDefaults(store);
	}

	/** The definitions shipped in the plug-in's servers folder. */
	public ServerDefinitionManager getServerDefinitionManager() {
		if (serverDefinitionManager == null)
			serverDefinitionManager = new ServerDefinitionManager(new File(getPluginsDir() + PLUGIN_ID, "servers"));
		return serverDefinitionManager;
	}
}
