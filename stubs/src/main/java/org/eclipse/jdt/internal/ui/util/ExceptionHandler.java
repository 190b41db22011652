// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.util;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/** Logs an exception and tells the user about it. */
public class ExceptionHandler {
	public static void handle(CoreException e, Shell parent, String title, String message) {
		JavaPlugin.log(e);
		ErrorDialog.openError(parent, title, message, e.getStatus());
	}

	public static void handle(InvocationTargetException e, Shell parent, String title, String message) {
		Throwable target= e.getTargetException();
		if (target instanceof CoreException) {
			handle((CoreException) target, parent, title, message);
			return;
		}
		JavaPlugin.log(target);
		MessageDialog.openError(parent, title, target.getMessage() == null ? message : message + "\n" + target.getMessage());
	}
}
