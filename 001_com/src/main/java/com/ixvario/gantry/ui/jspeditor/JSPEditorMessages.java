/*
 * Loads the JSPEditorMessages resource bundle once, when the class initializes, and looks up
 * localized strings in it.
 */
package com.ixvario.gantry.ui.jspeditor;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helper class to get NLSed messages.
 */
public class JSPEditorMessages {
	private static final String RESOURCE_BUNDLE= "com.ixvario.gantry.ui.jspeditor.JSPEditorMessages";//$NON-NLS-1$

	private static ResourceBundle fgResourceBundle= ResourceBundle.getBundle(RESOURCE_BUNDLE);

	private JSPEditorMessages() {
	}

	public static String getString(String key) {
		try {
			return fgResourceBundle.getString(key);
		} catch (MissingResourceException e) {
		    J2EEPlugin.log(e);			
			// A missing key is logged and returned wrapped in exclamation marks, so "Save" becomes
			// "!Save!".
			return '!' + key + '!';
		}
	}
	
	public static ResourceBundle getResourceBundle() {
		return fgResourceBundle;
	}
}
