package com.brarario.jdt.j2ee.ui.editor;

import com.ixvario.gantry.ui.html.HTMLCompletionProcessor;

/**
 * Proposes the page, include and taglib directives and their attributes.
 */
public class JspDirectiveCompletionProcessor extends HTMLCompletionProcessor {
	/** Each a directive name followed by its attribute names. */
	static final String[] DIRECTIVES = {
			"page language extends import session buffer autoFlush isThreadSafe info errorPage isErrorPage contentType pageEncoding",
			"include file", "taglib uri prefix" };

	public JspDirectiveCompletionProcessor() {
		super("<%@", DIRECTIVES);
	}
}
