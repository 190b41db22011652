// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.wizards.dialogfields;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/** A label and a text; typing and setText tell the field listener. */
public class StringDialogField extends DialogField {
	private String fText= "";
	private Text fTextControl;

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		getLabelControl(parent);
		return layoutRow(nColumns, getTextControl(parent));
	}

	/** The text control, created under the parent on the first call. */
	public Text getTextControl(Composite parent) {
		if (fTextControl == null) {
			fTextControl= new Text(parent, SWT.SINGLE | SWT.BORDER);
			fTextControl.setText(fText);
			fTextControl.setEnabled(isEnabled());
			fTextControl.addModifyListener(e -> {
				fText= fTextControl.getText();
				dialogFieldChanged();
			});
		}
		return fTextControl;
	}

	public String getText() {
		return fText;
	}

	public void setText(String text) {
		fText= text;
		if (isOkToUse(fTextControl))
			fTextControl.setText(text);
		else
			dialogFieldChanged();
	}

	public boolean setFocus() {
		if (!isOkToUse(fTextControl))
			return false;
		fTextControl.setFocus();
		fTextControl.selectAll();
		return true;
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(fTextControl))
			fTextControl.setEnabled(isEnabled());
	}
}
