/*
 * Declares a bare JFace dialog whose constructor only passes the parent shell on.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public class NewMethodDialog extends Dialog
{
	protected NewMethodDialog(Shell parentShell)
	{
		super(parentShell);
	}
}
