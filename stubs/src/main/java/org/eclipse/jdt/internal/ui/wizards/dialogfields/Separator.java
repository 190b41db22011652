// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.wizards.dialogfields;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/** A separator line (or empty row) across all columns. */
public class Separator extends DialogField {
	private final int fStyle;

	public Separator(int style) {
		fStyle= style;
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns, int height) {
		Label separator= new Label(parent, fStyle);
		GridData gd= new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gd.horizontalSpan= nColumns;
		gd.heightHint= height;
		separator.setLayoutData(gd);
		return new Control[] { separator };
	}
}
