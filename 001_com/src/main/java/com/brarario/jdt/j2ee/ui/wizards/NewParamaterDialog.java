/*
 * Collects one parameter as typed text and adds it to a table the caller owns. The dialog keeps no
 * result of its own, so the table row is its only output. The type combo is editable, so any type
 * name is accepted, and one listener watches both fields to decide whether OK is enabled.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the type and name of one method parameter and, on OK, appends the row "type name" to
 * the parameter table. OK is enabled only when both are given.
 */
public class NewParamaterDialog extends Dialog {

	/** The Java primitive type names. */
	public static List primitivesList = Arrays.asList(new String[] { "boolean", "byte", "char", "short", "int",
			"long", "float", "double" });

	/**
	 * The caller's parameter table. okPressed appends one row to it, so cancelling leaves it
	 * unchanged.
	 */
	private Table fParameters;

	private Combo fType;

	private Text fName;

	public NewParamaterDialog(Shell parentShell, Table parameters) {
		super(parentShell);
		fParameters = parameters;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("New Parameter");
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("Type:");
		fType = new Combo(composite, SWT.BORDER);
		// The items become String followed by the eight primitives: setItems loads the primitives,
		// then add at index 0 puts String first.
		fType.setItems((String[]) primitivesList.toArray(new String[0]));
		fType.add("String", 0);
		fType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(composite, SWT.NONE).setText("Name:");
		fName = new Text(composite, SWT.BORDER);
		fName.setLayoutData(new GridData(200, SWT.DEFAULT));
		ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Runs on every edit of either field. Whitespace-only text counts as empty, so a
				// single space keeps OK disabled.
				getButton(IDialogConstants.OK_ID).setEnabled(
						fType.getText().trim().length() > 0 && fName.getText().trim().length() > 0);
			}
		};
		fType.addModifyListener(listener);
		fName.addModifyListener(listener);
		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The listener fires only on edits, so OK has to start disabled here or an empty dialog
		// could be confirmed.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	protected void okPressed() {
		new TableItem(fParameters, SWT.NONE).setText(fType.getText().trim() + " " + fName.getText().trim());
		super.okPressed();
	}
}
