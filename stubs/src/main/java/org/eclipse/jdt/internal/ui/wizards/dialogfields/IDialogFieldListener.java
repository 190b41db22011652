// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.wizards.dialogfields;

/** Told when the value of a dialog field changes. */
public interface IDialogFieldListener {
	void dialogFieldChanged(DialogField field);
}
