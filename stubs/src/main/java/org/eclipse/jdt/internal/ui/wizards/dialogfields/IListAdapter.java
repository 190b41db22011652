// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.wizards.dialogfields;

/** Told about the buttons, the selection and double clicks of a ListDialogField. */
public interface IListAdapter {
	void customButtonPressed(ListDialogField field, int index);

	void selectionChanged(ListDialogField field);

	void doubleClicked(ListDialogField field);
}
