// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.dialogs;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** A dialog whose result is the chosen elements: null until OK is pressed. */
public abstract class SelectionDialog extends Dialog {
	private Object[] result;
	private String title;
	private String message = "";

	protected SelectionDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	protected String getMessage() {
		return message;
	}

	public Object[] getResult() {
		return result;
	}

	protected void setResult(List<?> newResult) {
		result = newResult == null ? null : newResult.toArray();
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null)
			shell.setText(title);
	}

	protected Label createMessageArea(Composite composite) {
		Label label = new Label(composite, SWT.WRAP);
		label.setText(message == null ? "" : message);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return label;
	}
}
