package com.brarario.jdt.j2ee.ui.editor;

import com.ixvario.gantry.ui.jspeditor.JSPEditor;

/**
 * Java code assist inside a JSP expression ("<%= ... %>"), whose code Jasper puts into an
 * "out.print(...)" call of the servlet.
 */
public class JspExpressionCompletionProcessor extends JspScriptCompletionProcessor {

	public JspExpressionCompletionProcessor(JSPEditor editor) {
		super(editor);
	}
}
