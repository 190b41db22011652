// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.wizards.dialogfields;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** A string field with a button after the text (label, text, button: at least 3 columns). */
public class StringButtonDialogField extends StringDialogField {
	private final IStringButtonAdapter fStringButtonAdapter;
	private String fBrowseButtonLabel= "Browse...";
	private Button fBrowseButton;

	public StringButtonDialogField(IStringButtonAdapter adapter) {
		fStringButtonAdapter= adapter;
	}

	public void setButtonLabel(String label) {
		fBrowseButtonLabel= label;
		if (isOkToUse(fBrowseButton))
			fBrowseButton.setText(label);
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		getLabelControl(parent);
		Control text= getTextControl(parent);
		return layoutRow(nColumns, text, getChangeControl(parent));
	}

	public Button getChangeControl(Composite parent) {
		if (fBrowseButton == null) {
			fBrowseButton= new Button(parent, SWT.PUSH);
			fBrowseButton.setText(fBrowseButtonLabel);
			fBrowseButton.setEnabled(isEnabled());
			fBrowseButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					fStringButtonAdapter.changeControlPressed(StringButtonDialogField.this);
				}
			});
		}
		return fBrowseButton;
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(fBrowseButton))
			fBrowseButton.setEnabled(isEnabled());
	}
}
