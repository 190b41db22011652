/*
 * Checks the editor and marker rules the JSP jobs depend on by driving the real workbench. It
 * covers how a JSP document is partitioned, which colours two scanners give their tokens, and
 * which problem markers a save leaves for Java and Jasper errors. Files are written, opened and
 * saved through the JspJobsTest helpers, and markers are read back as "line: message" strings.
 * Before scanning, the scanner check gives every colour preference a distinct value, so each
 * token's colour names its preference; the defaults are restored afterwards.
 */
package com.brarario.jdt.j2ee;

import static com.brarario.jdt.j2ee.JspJobsTest.markers;
import static com.brarario.jdt.j2ee.JspJobsTest.open;
import static com.brarario.jdt.j2ee.JspJobsTest.save;
import static com.brarario.jdt.j2ee.JspJobsTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

import com.brarario.jdt.j2ee.ui.ColorManager;
import com.brarario.jdt.j2ee.ui.editor.JSPCodeScanner;
import com.ixvario.gantry.ui.html.HTMLScanner;

/** The rules the JSP jobs rest on: partitions, scanners, the JSP-servlet line map, Jasper's messages. */
public class JspRulesTest {

	/**
	 * The "gantry_" prefix is dropped from each partition type before comparing. The expected list
	 * shows the rules being checked: a JSP expression inside an HTML comment stays part of that
	 * comment, plain text falls in the default partition, and an unclosed "<a " still ends as a
	 * tag of its own where "<b>" begins.
	 */
	@Test
	void partitionsOfAJspDocument() throws Exception {
		IProject project = project();
		String text = "<%-- c --%><!-- <%= no %> --><%= e %><%@ page %><%! int d; %><% s(); %>"
				+ "<jsp:param name=\"a\"/></jsp:params><p class=\"x\">text<a <b>";
		ITextEditor editor = open(write(project, "web/parts.jsp", text));
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		List<String> parts = new ArrayList<>();
		for (ITypedRegion region : document.computePartitioning(0, document.getLength()))
			parts.add(region.getType().replace("gantry_", "") + " " + document.get(region.getOffset(), region.getLength()));
		assertEquals(List.of("jsp_comment_tag <%-- c --%>", "html_comment_tag <!-- <%= no %> -->", "jsp_expression <%= e %>",
				"jsp_directive <%@ page %>", "jsp_declaration <%! int d; %>", "jsp_scriptlet <% s(); %>",
				"jsp_action <jsp:param name=\"a\"/>", "jsp_action_term </jsp:params>",
				"html_tag <p class=\"x\">", "__dftl_partition_content_type text", "html_tag <a ", "html_tag <b>"), parts);
	}

	/**
	 * Whitespace between tokens is not listed, so "int" and "interest" come out as separate
	 * entries. Adjacent tokens of one colour are joined, so ".getParameter(" appears as one entry
	 * however the scanner split it.
	 */
	@Test
	void scannersColourJspCodeAndHtmlTagsFromThePreferences() throws Exception {
		TestHost.start();
		ColorManager colours = new ColorManager();
		assertEquals(List.of("<% jsp_brackets", "int java_keyword", "interest AbstractTextEditor.Color.Foreground",
				"= AbstractTextEditor.Color.Foreground", "request jsp_variables", ".getParameter( AbstractTextEditor.Color.Foreground",
				"\"a b\" jsp_string", ") AbstractTextEditor.Color.Foreground", "'c' java_string", "/* x */ java_multi_line_comment",
				"// y java_single_line_comment"),
				tokens(new JSPCodeScanner(colours), "<% int interest = request.getParameter(\"a b\") 'c' /* x */ // y"));
		assertEquals(List.of("< jsp_brackets", "jsp:useBean jsp_tag", "id= jsp_keywords", "\"b\" jsp_string", "/> jsp_brackets"),
				tokens(new JSPCodeScanner(colours), "<jsp:useBean id=\"b\"/>"));
		assertEquals(List.of("< xml_brackets", "a xml_tag", "href= xml_tag", "\"x\" xml_string", "title= xml_tag", "'y' xml_string",
				"> xml_brackets", "&amp; xml_entity", "<? p ?> xml_processing"),
				tokens(new HTMLScanner(colours), "<a href=\"x\" title='y'>&amp;<? p ?>"));
		colours.dispose();
	}

	@Test
	void javaErrorsAreMappedBackToTheirJspLines() throws Exception {
		IProject project = project();
		write(project, "web/part.jsp", "<p>\n<%\n int a = 1;\n zz = a; %>\n");
		ITextEditor editor = open(project.getFile("web/index.jsp"));
		String[][] cases = {
				{ "<html>\n<%= 1 +\n 2 +\n 3 %>\n<% x++; %>\n", "5: x cannot be resolved to a variable" },
				{ "<%= 1 +\n y %>\n", "2: y cannot be resolved to a variable" },
				{ "<% int a = 1;\n int b = a;\n c = b; %>\n", "3: c cannot be resolved to a variable" },
				{ "<%! int f() {\n return d; } %>\n", "2: d cannot be resolved to a variable" },
				{ "<html>\n<body>\n<%@ include file=\"part.jsp\" %>\n", "3: Included file problem: zz cannot be resolved to a variable" } };
		for (String[] jspAndMarker : cases) {
			save(editor, jspAndMarker[0]);
			// The JSP text is passed as the failure message, so a failing case names itself.
			assertEquals(List.of(jspAndMarker[1]), markers(project.getFile("web/index.jsp")), jspAndMarker[0]);
		}
		// index.jsp still holds the last case, so its only problem marker is the include one,
		// which also carries the included file's workspace path and line.
		IMarker marker = project.getFile("web/index.jsp").findMarkers(IMarker.PROBLEM, true, 0)[0];
		assertEquals("/" + project.getName() + "/web/part.jsp 4", marker.getAttributes().get("J2EE.INCLUDEFILE") + " "
				+ marker.getAttributes().get("J2EE.INCLUDELINE"));
	}

	@Test
	void jasperMessagesBecomeMarkersAtTheirLines() throws Exception {
		IProject project = project();
		write(project, "web/broken.jsp", "<p>\n<%@ page buffer=\"x\" %>\n");
		ITextEditor editor = open(project.getFile("web/index.jsp"));
		String[][] cases = { { "<html>\n<% int x;\n", "3: Parse Error: Unterminated <% tag" },
				{ "<html>\n<body>\n<jsp:useBean id=\"a\"", "3: Parse Error: Unterminated tag at the end of the page" },
				{ "<html>\n<%@ page language=\"perl\" %>\n", "2: JSP/HTML Error: Page directive: No mapping for language: perl" },
				{ "<%@ taglib uri=\"/none\" prefix=\"n\" %>\n<n:a/>\n", "1: JSP/HTML Error:File \"/none\" not found" },
				{ "<html>\n<%@ include file=\"broken.jsp\" %>\n", "2: JSP/HTML Error: //" + project.getLocation()
						+ "/web/broken.jsp(1,0) Page directive: invalid value for buffer" } };
		for (String[] jspAndMarker : cases) {
			save(editor, jspAndMarker[0]);
			assertEquals(List.of(jspAndMarker[1]), markers(project.getFile("web/index.jsp")));
		}
	}

	/** A web module's project named as the workspace's folder, whose name then comes earlier in its JSPs' paths too. */
	private static IProject project() throws Exception {
		TestHost.start();
		return JspJobsTest.project(TestHost.home.getName());
	}

	/** Each token's text and the preference its colour comes from (each key gets a colour of its own meanwhile). */
	private static List<String> tokens(RuleBasedScanner scanner, String text) throws Exception {
		IPreferenceStore store = J2EEPlugin.getDefault().getPreferenceStore();
		String[] keys = { "jsp_brackets", "java_keyword", "AbstractTextEditor.Color.Foreground", "jsp_variables", "jsp_string",
				"java_string", "java_multi_line_comment", "java_single_line_comment", "jsp_tag", "jsp_keywords", "xml_brackets",
				"xml_tag", "xml_string", "xml_entity", "xml_processing" };
		List<String> found = new ArrayList<>();
		try {
			// Key i gets RGB(i, 1, 2), so the red channel of a token's foreground is that key's
			// index; for example, java_keyword is red 1. With 15 keys, every red value is distinct
			// and below 256.
			for (int i = 0; i < keys.length; i++)
				PreferenceConverter.setValue(store, keys[i], new RGB(i, 1, 2));
			Document document = new Document(text);
			// The scanner reads the whole text, starting from offset 0.
			scanner.setRange(document, 0, text.length());
			// last holds the entry just added, with its key suffix. It is cleared on a blank
			// token, so a gap always starts a new entry.
			String last = "";
			// Every token before EOF, whitespace included, must carry a TextAttribute with a
			// foreground, because its colour is read before the blank check.
			for (IToken token = scanner.nextToken(); !token.isEOF(); token = scanner.nextToken()) {
				String part = document.get(scanner.getTokenOffset(), scanner.getTokenLength());
				String key = " " + keys[((TextAttribute) token.getData()).getForeground().getRGB().red];
				// next to a part of the same colour, the token joins it
				if (last.endsWith(key) && !part.isBlank())
					found.set(found.size() - 1, last = last.substring(0, last.length() - key.length()) + part + key);
				else if (!part.isBlank())
					found.add(last = part + key);
				else
					last = "";
			}
		} finally {
			// The defaults are restored in a finally block, so the test colours never reach other
			// tests, even when scanning throws.
			for (String key : keys)
				store.setToDefault(key);
		}
		return found;
	}
}
