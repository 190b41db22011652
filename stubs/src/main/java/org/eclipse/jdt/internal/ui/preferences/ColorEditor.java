// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;

/** A colour button; its own listener (added first) opens a ColorDialog before the caller's listeners run. */
public class ColorEditor {
	private final Button fButton;
	private final Image fImage;
	private RGB fColorValue;

	public ColorEditor(Composite parent) {
		fButton= new Button(parent, SWT.PUSH);
		fImage= new Image(parent.getDisplay(), 24, 12);
		fButton.setImage(fImage);
		fButton.addListener(SWT.Selection, e -> {
			ColorDialog dialog= new ColorDialog(fButton.getShell());
			dialog.setRGB(fColorValue);
			RGB chosen= dialog.open();
			if (chosen != null)
				setColorValue(chosen);
		});
		fButton.addListener(SWT.Dispose, e -> fImage.dispose());
	}

	public Button getButton() {
		return fButton;
	}

	public RGB getColorValue() {
		return fColorValue;
	}

	public void setColorValue(RGB rgb) {
		fColorValue= rgb;
		GC gc= new GC(fImage);
		Color color= new Color(fButton.getDisplay(), rgb);
		gc.setBackground(color);
		gc.fillRectangle(fImage.getBounds());
		gc.dispose();
		color.dispose();
		fButton.setImage(fImage);
	}
}
