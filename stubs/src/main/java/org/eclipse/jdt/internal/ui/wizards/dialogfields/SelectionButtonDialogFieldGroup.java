// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.wizards.dialogfields;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** A label and a group of check or radio buttons laid out in the given number of columns. */
public class SelectionButtonDialogFieldGroup extends DialogField {
	private final int fButtonsStyle;
	private final String[] fButtonNames;
	private final boolean[] fSelections;
	private final int fGroupColumns;
	private Button[] fButtons;

	public SelectionButtonDialogFieldGroup(int buttonsStyle, String[] buttonNames, int nColumns) {
		fButtonsStyle= buttonsStyle;
		fButtonNames= buttonNames;
		fSelections= new boolean[buttonNames.length];
		fGroupColumns= nColumns;
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		getLabelControl(parent);
		Composite group= new Composite(parent, SWT.NONE);
		group.setLayout(new GridLayout(fGroupColumns, true));
		fButtons= new Button[fButtonNames.length];
		for (int i= 0; i < fButtons.length; i++) {
			final int index= i;
			fButtons[i]= new Button(group, fButtonsStyle);
			fButtons[i].setText(fButtonNames[i]);
			fButtons[i].setSelection(fSelections[i]);
			fButtons[i].setEnabled(isEnabled());
			fButtons[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			fButtons[i].addListener(SWT.Selection, e -> {
				fSelections[index]= fButtons[index].getSelection();
				dialogFieldChanged();
			});
		}
		return layoutRow(nColumns, group);
	}

	public boolean isSelected(int index) {
		return fSelections[index];
	}

	public void setSelection(int index, boolean selected) {
		fSelections[index]= selected;
		if (fButtons != null && isOkToUse(fButtons[index]))
			fButtons[index].setSelection(selected);
	}

	protected void updateEnableState() {
		super.updateEnableState();
		for (int i= 0; fButtons != null && i < fButtons.length; i++) {
			if (isOkToUse(fButtons[i]))
				fButtons[i].setEnabled(isEnabled());
		}
	}
}
