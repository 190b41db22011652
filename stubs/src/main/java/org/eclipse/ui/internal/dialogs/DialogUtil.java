// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.internal.dialogs;

import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;

public class DialogUtil {
	private DialogUtil() {
	}

	/** Shows the exception's status under the given title and message. */
	public static void openError(Shell parent, String title, String message, PartInitException exception) {
		ErrorDialog.openError(parent, title, message, exception.getStatus());
	}
}
