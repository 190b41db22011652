// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.wizards.dialogfields;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/** Changes the GridData of a control laid out by a dialog field. */
public class LayoutUtil {
	public static void setHorizontalGrabbing(Control control) {
		if (control.getLayoutData() instanceof GridData)
			((GridData) control.getLayoutData()).grabExcessHorizontalSpace= true;
	}

	public static void setWidthHint(Control control, int widthHint) {
		if (control.getLayoutData() instanceof GridData)
			((GridData) control.getLayoutData()).widthHint= widthHint;
	}
}
