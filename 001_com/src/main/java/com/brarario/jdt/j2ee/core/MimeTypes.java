package com.brarario.jdt.j2ee.core;

/**
 * Content types offered for a new JSP.
 */
public class MimeTypes {
	private static final String[] TYPES = {"text/html", "text/plain", "text/xml", "application/xml",
		"application/xhtml+xml", "text/css", "text/javascript", "text/vnd.wap.wml", "application/pdf"};

	public static String[] getAllTypes() {
		return TYPES.clone();
	}
}
