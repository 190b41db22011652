package com.brarario.jdt.j2ee.ui;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.ui.preferences.EditorPreferencePage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps one color per RGB until disposed, and makes the scanners' tokens.
 */
public class ColorManager {
	private Map colors = new HashMap();

	public Color getColor(RGB rgb) {
		Color color = (Color) colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	/**
	 * A token colored from colorKey, bold from colorKey + "_bold", on the backgroundKey color unless
	 * backgroundKey + "_default" is set. The plugin store is read each time, so the token follows
	 * preference changes.
	 */
	public IToken getToken(final String colorKey, final String backgroundKey) {
		return new Token(null) {
			public Object getData() {
				IPreferenceStore store = J2EEPlugin.getDefault().getPreferenceStore();
				Color background = null;
				if (!store.getBoolean(backgroundKey + "_default"))
					background = getColor(PreferenceConverter.getColor(store, backgroundKey));
				return new TextAttribute(getColor(PreferenceConverter.getColor(store, colorKey)), background,
						store.getBoolean(colorKey + EditorPreferencePage.BOLD) ? SWT.BOLD : SWT.NORMAL);
			}
		};
	}

	public void dispose() {
		for (Iterator i = colors.values().iterator(); i.hasNext();)
			((Color) i.next()).dispose();
		colors.clear();
	}
}
