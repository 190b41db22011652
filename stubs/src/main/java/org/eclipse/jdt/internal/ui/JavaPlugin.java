// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.ui.IWorkingCopyManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/** The Java UI plug-in of the host, made on first use. */
public class JavaPlugin extends AbstractUIPlugin {
	private static JavaPlugin fgJavaPlugin;

	private final IWorkingCopyManager fWorkingCopyManager= new IWorkingCopyManager() {
	};

	public static synchronized JavaPlugin getDefault() {
		if (fgJavaPlugin == null)
			fgJavaPlugin= new JavaPlugin();
		return fgJavaPlugin;
	}

	public IWorkingCopyManager getWorkingCopyManager() {
		return fWorkingCopyManager;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/** The shell of the active workbench window; null while no window is open. */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window= getDefault().getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getShell();
	}

	/** This host has no log view: the error goes to the standard error stream. */
	public static void log(Throwable e) {
		e.printStackTrace();
	}
}
