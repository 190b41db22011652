// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.wizards.dialogfields;

/** Told when the button of a StringButtonDialogField is pressed. */
public interface IStringButtonAdapter {
	void changeControlPressed(DialogField field);
}
