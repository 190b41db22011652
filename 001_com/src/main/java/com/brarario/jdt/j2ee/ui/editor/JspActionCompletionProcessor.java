package com.brarario.jdt.j2ee.ui.editor;

import com.ixvario.gantry.ui.html.HTMLCompletionProcessor;

/**
 * Proposes the standard "jsp:" actions and their attributes.
 */
public class JspActionCompletionProcessor extends HTMLCompletionProcessor {
	/** Each an action name followed by its attribute names. */
	static final String[] ACTIONS = { "jsp:useBean id scope class beanName type",
			"jsp:setProperty name property param value", "jsp:getProperty name property", "jsp:include page flush",
			"jsp:forward page", "jsp:param name value", "jsp:params",
			"jsp:plugin type code codebase align archive height hspace jreversion name vspace width nspluginurl iepluginurl",
			"jsp:fallback" };

	public JspActionCompletionProcessor() {
		super("<", ACTIONS);
	}
}
