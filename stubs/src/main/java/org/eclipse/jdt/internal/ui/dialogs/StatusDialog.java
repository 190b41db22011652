// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/** A JFace dialog with a title. */
public abstract class StatusDialog extends Dialog {
	private String fTitle;

	public StatusDialog(Shell parent) {
		super(parent);
	}

	public void setTitle(String title) {
		fTitle= title;
		if (getShell() != null && !getShell().isDisposed())
			getShell().setText(title);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (fTitle != null)
			shell.setText(fTitle);
	}
}
