package com.brarario.jdt.j2ee.core;

/**
 * Page encodings offered for a new JSP.
 */
public class Encoding {
	private static final String[] ENCODINGS = {"ISO-8859-1", "UTF-8", "UTF-16", "US-ASCII", "ISO-8859-2",
		"ISO-8859-15", "windows-1252", "Shift_JIS", "EUC-JP", "GB2312", "Big5", "EUC-KR", "KOI8-R"};

	public static String[] getEncodings() {
		return ENCODINGS.clone();
	}
}
