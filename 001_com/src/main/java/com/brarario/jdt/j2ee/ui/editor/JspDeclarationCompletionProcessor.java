package com.brarario.jdt.j2ee.ui.editor;

import com.ixvario.gantry.ui.jspeditor.JSPEditor;

/**
 * Java code assist inside a JSP declaration ("<%! ... %>"), whose code Jasper puts into the body
 * of the servlet class.
 */
public class JspDeclarationCompletionProcessor extends JspScriptCompletionProcessor {

	public JspDeclarationCompletionProcessor(JSPEditor editor) {
		super(editor);
	}
}
