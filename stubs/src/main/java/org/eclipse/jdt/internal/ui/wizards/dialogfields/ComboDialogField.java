// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.wizards.dialogfields;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** A label and a combo; typing or choosing an item tells the field listener. */
public class ComboDialogField extends DialogField {
	private final int fFlags;
	private String fText= "";
	private String[] fItems= new String[0];
	private Combo fComboControl;
	private boolean fUpdating;

	public ComboDialogField(int flags) {
		fFlags= flags;
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		getLabelControl(parent);
		return layoutRow(nColumns, getComboControl(parent));
	}

	public Combo getComboControl(Composite parent) {
		if (fComboControl == null) {
			fComboControl= new Combo(parent, fFlags);
			fComboControl.setEnabled(isEnabled());
			showValue();
			fComboControl.addModifyListener(e -> {
				if (!fUpdating) {
					fText= fComboControl.getText();
					dialogFieldChanged();
				}
			});
		}
		return fComboControl;
	}

	public void setItems(String[] items) {
		fItems= items;
		showValue();
	}

	/** Sets the text without telling the field listener. */
	public void setTextWithoutUpdate(String text) {
		fText= text;
		showValue();
	}

	public String getText() {
		return fText;
	}

	private void showValue() {
		if (!isOkToUse(fComboControl))
			return;
		fUpdating= true;
		fComboControl.setItems(fItems);
		fComboControl.setText(fText);
		fUpdating= false;
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(fComboControl))
			fComboControl.setEnabled(isEnabled());
	}
}
