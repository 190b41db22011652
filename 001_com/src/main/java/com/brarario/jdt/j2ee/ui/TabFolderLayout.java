package com.brarario.jdt.j2ee.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays out the pages of a tab folder: the folder is as large as its largest page, and every page
 * fills the client area.
 */
public class TabFolderLayout extends Layout {

	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Point size = new Point(0, 0);
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			Point childSize = children[i].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			size.x = Math.max(size.x, childSize.x);
			size.y = Math.max(size.y, childSize.y);
		}
		if (wHint != SWT.DEFAULT)
			size.x = wHint;
		if (hHint != SWT.DEFAULT)
			size.y = hHint;
		return size;
	}

	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++)
			children[i].setBounds(area);
	}
}
