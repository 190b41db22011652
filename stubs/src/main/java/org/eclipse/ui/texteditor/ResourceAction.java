// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.texteditor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.action.Action;

/** An action whose label and tool tip are read from a bundle, under the keys prefix+"label" and prefix+"tooltip". */
public abstract class ResourceAction extends Action {
	protected ResourceAction(ResourceBundle bundle, String prefix) {
		setText(read(bundle, prefix + "label", prefix));
		setToolTipText(read(bundle, prefix + "tooltip", null));
		setDescription(read(bundle, prefix + "description", null));
	}

	private static String read(ResourceBundle bundle, String key, String fallback) {
		try {
			return bundle == null ? fallback : bundle.getString(key);
		} catch (MissingResourceException e) {
			return fallback;
		}
	}
}
