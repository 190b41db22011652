/*
 * Holds default colors as interface constants, which are implicitly public, static and final, with
 * red, green and blue each in 0 to 255; the first group serves the JSP editor, the second the XML
 * editor.
 */
package com.brarario.jdt.j2ee.ui.preferences;

import org.eclipse.swt.graphics.RGB;

/**
 * Default colors of the JSP editor, set as store defaults by EditorPreferencePage.initDefaults.
 */
public interface IJSPColorConstants {
	RGB JSP_BACKGROUND_COLOR = new RGB(255, 255, 225);
	RGB JSP_TAG_COLOR = new RGB(128, 0, 128);
	RGB JSP_BRACKETS_COLOR = new RGB(191, 0, 0);
	RGB JSP_STRING_COLOR = new RGB(42, 0, 255);
	RGB JSP_VARIABLES_COLOR = new RGB(0, 0, 192);
	RGB JSP_COMMENTS_COLOR = new RGB(63, 95, 191);
	RGB JSP_KEYWORDS_COLOR = new RGB(0, 102, 153);

	RGB XML_BACKGROUND_COLOR = new RGB(255, 255, 255);
	RGB XML_BRACKETS_COLOR = new RGB(0, 128, 128);
	RGB XML_PROCESSING_COLOR = new RGB(128, 128, 128);
	/**
	 * Same values as the JSP comment and string colors.
	 */
	RGB XML_COMMENT_COLOR = new RGB(63, 95, 191);
	RGB XML_TAG_COLOR = new RGB(63, 127, 127);
	RGB XML_STRING_COLOR = new RGB(42, 0, 255);
	RGB XML_ENTITY_COLOR = new RGB(128, 64, 0);
}
