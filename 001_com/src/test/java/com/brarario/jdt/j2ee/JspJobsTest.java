/*
 * Drives the running workbench through TestHost as a user would: each test creates or reuses a
 * J2EE project, writes JSP files, opens them in the editor and checks coloring, content assist,
 * problem markers, the J2EE view and the preference pages by reading widget state. Helpers find
 * controls by type and text in the open shells, send SWT events to them directly and pump the
 * display so the UI settles before each assertion. Tests that change preferences reset those keys
 * to their defaults in finally blocks, so later tests start from the defaults.
 */
package com.brarario.jdt.j2ee;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRulerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

import com.brarario.jdt.j2ee.core.JspProblem;
import com.brarario.jdt.j2ee.core.Module;
import com.brarario.jdt.j2ee.core.Problem;
import com.brarario.jdt.j2ee.core.WebModule;
import com.brarario.jdt.j2ee.ui.editor.JSPEditorAnnotationHover;

/** Issue 9: the JSP editor, JSP problems on save, the J2EE view and the preference pages, run as their user runs them. */
public class JspJobsTest {
	@Test
	void openJspIsColouredFromThePreferencesWithRulerAndTabWidth() throws Exception {
		// The text holds one of each construct: directive, HTML comment, JSP comment, tag,
		// scriptlet, expression, declaration, action and a tab-indented line.
		String text = "<%@ page import=\"java.util.*\" %>\n<!-- note -->\n<%-- hidden --%>\n<html>\n<% int n = 1; %>\n<%= n %>\n"
				+ "<%! String s = \"q\"; %>\n<jsp:include page=\"a.jsp\"/>\n\tx\n";
		ITextEditor editor = open(write(project("j9colour"), "web/colours.jsp", text));
		StyledText widget = viewer(editor).getTextWidget();
		// Each probe is a substring paired with its preference key; colour reads the style at the
		// probe's first occurrence, so "<html" checks its '<' and "html>" checks its 'h'.
		String[][] expected = { { "page", "jsp_tag" }, { "import=", "jsp_keywords" }, { "note", "xml_comment" }, { "hidden", "jsp_comments" },
				{ "<html", "xml_brackets" }, { "html>", "xml_tag" }, { "int", "java_keyword" }, { "<%=", "jsp_brackets" },
				{ "\"q\"", "jsp_string" }, { "jsp:include", "jsp_tag" } };
		for (String[] probe : expected)
			assertEquals(PreferenceConverter.getColor(store(), probe[1]), colour(widget, text, probe[0]), probe[0]);
		// The ruler is read reflectively from AbstractTextEditor through call.
		CompositeRuler ruler = (CompositeRuler) call(editor, "getVerticalRuler");
		// The finally block resets every key changed here, so later tests see default colors, no
		// line numbers and the default tab width.
		try {
			// Changing the stored color must recolor the already open editor without reopening it.
			PreferenceConverter.setValue(store(), "xml_comment", new RGB(1, 2, 3));
			assertEquals(new RGB(1, 2, 3), colour(widget, text, "note"));
			// Turning line numbers on adds a second decorator column to the ruler, and turning
			// them off removes it again.
			store().setValue("gantry_line_number", true);
			assertEquals(2, decorators(ruler));
			store().setValue("gantry_line_number", false);
			assertEquals(1, decorators(ruler));
			// The default tab width gives 4; storing 8 must reach the open widget.
			assertEquals(4, widget.getTabs());
			store().setValue("gantry_tab_width", 8);
			assertEquals(8, widget.getTabs());
		} finally {
			for (String key : new String[] { "xml_comment", "gantry_line_number", "gantry_tab_width" })
				store().setToDefault(key);
		}
	}

	@Test
	void contentAssistProposesTagsActionsDirectivesAndJavaAndShowsTheContextTip() throws Exception {
		// Each line ends in an unfinished word where assist is triggered: an attribute, a
		// directive attribute, scriptlet and expression members, a declaration member, an argument
		// list and a String member.
		String text = "<html>\n<table bo>\n<%@ page im %>\n<% request.get %>\n<%= request.getPar %>\n"
				+ "<%! java.util.Date d; long f() { return d.getTi; } %>\n<% request.getParameter( %>\n<% String s = \"x\"; s.c %>\n</html>\n";
		ITextEditor editor = open(write(project("j9assist"), "web/assist.jsp", text));
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		// "<table bo" gives prefix "bo" after the tag name, so "border" is proposed with
		// replacement border="" in place of "bo", giving <table border="">.
		choose(editor, "<table bo", "border", "<table border=\"\">");
		// Inside the "<%@" opener the page directive's attributes are proposed the same way, and
		// the rest of the line " %>" is kept.
		choose(editor, "page im", "import", "page import=\"\" %>");
		List<String> methods = proposals(editor, "request.get");
		// Labels read "name(parameters)  return type - declaring type", so the inherited
		// ServletRequest and HttpServletRequest methods both appear.
		assertTrue(methods.contains("getParameter(String arg0)  String - ServletRequest"), methods.toString());
		assertTrue(methods.contains("getSession(boolean arg0)  HttpSession - HttpServletRequest"), methods.toString());
		// The typed prefix "get" filters the list, so every label must start with it.
		assertTrue(methods.stream().allMatch(m -> m.startsWith("get")), methods.toString());
		choose(editor, "request.get", "getQueryString()", "<% request.getQueryString() %>");
		choose(editor, "request.getPar", "getParameterNames()", "<%= request.getParameterNames() %>");
		// In a declaration the field's type java.util.Date is resolved, so getTime() is offered
		// after d.
		choose(editor, "d.getTi", "getTime()", "return d.getTime(); }");
		// only what the JSP may call: no package-private coder(), no protected clone() of Object
		List<String> strings = proposals(editor, "s.c");
		assertTrue(strings.stream().anyMatch(m -> m.startsWith("concat(")), strings.toString());
		assertTrue(strings.stream().noneMatch(m -> m.startsWith("coder(") || m.startsWith("clone(")), strings.toString());
		choose(editor, "s.c", "concat(", "s.concat() %>");

		// The first "getParameter( " is the scriptlet's, since the expression now reads
		// getParameterNames(); adding the 13 characters of "getParameter(" puts the caret just
		// inside the argument list.
		caret(editor, document.get().indexOf("getParameter( ") + 13);
		// The Content Tip popup must show the parameter "String arg0" of the method whose
		// arguments hold the caret.
		menu("Edit", "Content Tip");
		Shell tip = popup();
		assertTrue(texts(tip).contains("String arg0"), texts(tip).toString());
		tip.close();
		// Inserting "<jsp:" before "</html>" makes a tag opener at which the action names are
		// proposed.
		document.replace(document.get().indexOf("</html>"), 0, "<jsp:\n");
		choose(editor, "<jsp:", "jsp:useBean", "<jsp:useBean");

		// a page Jasper cannot parse has no proposals, not those of the request before
		editor = open(write(project("j9assist"), "web/tail.jsp", "<% String t = \"y\";\n t.l %>"));
		choose(editor, "t.l", "length()", "t.length()");
		document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		// An unknown page attribute makes the page fail to parse, so assist at the same place must
		// open no popup.
		document.replace(0, 0, "<%@ page bogus=\"1\" %>\n");
		// "t.length()" plus 3 puts the caret right after "t.l", where proposals were offered
		// before the edit.
		caret(editor, document.get().indexOf("t.length()") + 3);
		editor.getAction("ContentAssistProposal").run();
		TestHost.pump();
		assertNull(popup());

		// the scriptlet trigger character of the preferences opens the proposals as it is typed
		store().setValue("scriptletTriggerChars", "#");
		try {
			// With the trigger preference set to "#", the page ends "request" at offset 10: 3
			// characters of "<% " plus 7 of "request".
			editor = open(write(project("j9assist"), "web/trigger.jsp", "<% request %>\n"));
			StyledText widget = viewer(editor).getTextWidget();
			// The window is activated and the widget focused so the key events reach the editor.
			Workbench.getInstance().getActiveWorkbenchWindow().getShell().forceActive();
			widget.setFocus();
			caret(editor, 10);
			// With the trigger set to "#", typing '.' alone must open nothing.
			type(widget, '.');
			assertNull(popup());
			// Typing the configured '#' must open the proposal popup without Ctrl+Space.
			type(widget, '#');
			assertTrue(table(popup()).getItemCount() > 0);
			// Accepting the current proposal ends the popup's use before the trigger preference is
			// reset.
			table(popup()).notifyListeners(SWT.DefaultSelection, new Event());
		} finally {
			store().setToDefault("scriptletTriggerChars");
		}
	}

	@Test
	void jspProblemsOnSaveAreMarkedListedAndClearedWhenCorrected() throws Exception {
		IProject project = project("j9problems");
		// top.jsp calls an undefined method; it is included later to check problems reported
		// through an include.
		write(project, "web/top.jsp", "<p>\n<% missing(); %>\n");
		ITextEditor editor = open(project.getFile("web/index.jsp"));
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		save(editor, "<html>\n<% int x = 1;\n  y = x; %>\n</html>\n");
		assertEquals(List.of("3: y cannot be resolved to a variable"), markers(project.getFile("web/index.jsp")));
		Table problems = selectModule("j9problems: Web[web]");
		assertEquals("y cannot be resolved to a variable", problems.getItem(0).getText());
		assertEquals("y cannot be resolved to a variable", new JSPEditorAnnotationHover().getHoverInfo(viewer(editor), 2));
		assertEquals(List.of(2), rulerMarks(editor));

		// A problem inside an included file is reported at the include directive's own line with
		// an "Included file problem" prefix.
		save(editor, "<html>\n<%@ include file=\"top.jsp\" %>\n</html>\n");
		assertEquals(List.of("2: Included file problem: The method missing() is undefined for the type index"),
				markers(project.getFile("web/index.jsp")));
		save(editor, "<html>\n<body>\n<%@ page import=\"java.util.*\"\n</html>\n");
		assertEquals(List.of("4: Parse Error: Attribute < has no value"), markers(project.getFile("web/index.jsp")));
		// Double-clicking the problem row moves the editor selection to the problem's line.
		problems.setSelection(0);
		problems.notifyListeners(SWT.MouseDoubleClick, new Event());
		TestHost.pump();
		Point selection = viewer(editor).getSelectedRange();
		assertEquals(3, document.getLineOfOffset(selection.x));
		caret(editor, 0);
		((Problem) problems.getItem(0).getData()).goToIncludedFile();
		assertEquals(3, document.getLineOfOffset(viewer(editor).getSelectedRange().x));

		// a marker that cannot be made, on a file gone, leaves the problems refreshed as before
		JspProblem gone = new JspProblem(1, "gone.jsp", "d");
		// Pointing the problem at a file that does not exist makes marker creation fail on
		// purpose.
		gone.setFile(project.getFile("web/gone.jsp"));
		gone.createMarker();
		// The refresh flag must still be set after that failure.
		assertTrue(WebModule.doRefresh);

		save(editor, "<html>\n<% java.util.List l = new java.util.ArrayList(); %>\n</html>\n");
		assertEquals(List.of(), markers(project.getFile("web/index.jsp")));
		assertEquals(0, problems.getItemCount());
		assertNull(new JSPEditorAnnotationHover().getHoverInfo(viewer(editor), 1));
		assertEquals(List.of(), rulerMarks(editor));

		// With compileJsp off, saving code with an error must leave no markers; the finally block
		// restores the default.
		store().setValue("compileJsp", false);
		try {
			save(editor, "<html>\n<% y++; %>\n</html>\n");
			assertEquals(List.of(), markers(project.getFile("web/index.jsp")));
		} finally {
			store().setToDefault("compileJsp");
		}
	}

	@Test
	void j2eeViewListsModulesAndTargetsBuildsDeploysAndUndeploys() throws Exception {
		IProject project = project("j9view");
		write(project, "web/a.jsp", "<% a++; %>\n");
		write(project, "web/b.jsp", "<%\n b++; %>\n");
		Table problems = selectModule("j9view: Web[web]");
		// The Targets tree lists the project row, whose data is null, with the targets file under
		// it and the server target beneath that.
		TreeItem targets = target("j9view");
		assertEquals("/j9view/web/WEB-INF/targets.xml", targets.getItem(0).getText());
		assertEquals("Tomcat 4.0", targets.getItem(0).getItem(0).getText());

		// Build compiles every JSP of the module at once, filling the problem table with both
		// errors.
		TestHost.press(shell(), "Build");
		TestHost.pump();
		List<String> listed = new ArrayList<>();
		for (TableItem item : problems.getItems())
			listed.add(item.getText());
		// The table's row order is not asserted, so the labels are sorted before comparing.
		listed.sort(null);
		assertEquals(List.of("a cannot be resolved to a variable", "b cannot be resolved to a variable"), listed);
		assertEquals(List.of("2: b cannot be resolved to a variable"), markers(project.getFile("web/b.jsp")));

		// Deploy copies the module under the target's webapps folder in TestHost.home, and
		// Undeploy removes that folder.
		File deployed = new File(TestHost.home, "tomcat-4.0/webapps/web");
		TestHost.press(shell(), "Deploy");
		assertTrue(new File(deployed, "a.jsp").isFile() && new File(deployed, "WEB-INF/web.xml").isFile());
		TestHost.press(shell(), "Undeploy");
		assertFalse(deployed.exists());
	}

	@Test
	void preferencePagesStoreRestoreDefaultsAndTheOpenEditorFollows() throws Throwable {
		ITextEditor editor = open(write(project("j9prefs"), "web/p.jsp", "<!-- c -->\n"));
		CompositeRuler ruler = (CompositeRuler) call(editor, "getVerticalRuler");
		// The checkbox starts checked by default, so one press turns compileJsp off.
		preferences(dialog -> {
			page(dialog, "J2EE");
			TestHost.press(dialog, "Compile JSP files when saved");
			TestHost.press(dialog, "Apply and Close");
		});
		assertFalse(store().getBoolean("compileJsp"));
		preferences(dialog -> {
			page(dialog, "J2EE");
			// Restore Defaults brings compileJsp back to true once applied.
			TestHost.press(dialog, "Restore Defaults");
			TestHost.press(dialog, "Apply and Close");
		});
		assertTrue(store().getBoolean("compileJsp"));

		preferences(dialog -> {
			page(dialog, "JSP Editor");
			TestHost.press(dialog, "Show line numbers");
			// The page's first TabFolder must hold General, Color and Code Assist in that order.
			TabFolder tabs = TestHost.controls(dialog, TabFolder.class).get(0);
			assertEquals("General Color Code Assist", tabs.getItem(0).getText() + " " + tabs.getItem(1).getText() + " " + tabs.getItem(2).getText());
			tabs.setSelection(1);
			org.eclipse.swt.widgets.List colours = TestHost.controls(dialog, org.eclipse.swt.widgets.List.class).get(0);
			// Choosing "Comments" in the color list makes the Color tab's checkbox apply to the
			// comment style, stored as xml_comment_bold.
			colours.select(colours.indexOf("Comments"));
			colours.notifyListeners(SWT.Selection, new Event());
			// Every check button on the Color tab is set and notified, as a click would be.
			for (Button bold : TestHost.controls((Composite) tabs.getItem(1).getControl(), Button.class))
				if ((bold.getStyle() & SWT.CHECK) != 0) {
					bold.setSelection(true);
					bold.notifyListeners(SWT.Selection, new Event());
				}
			tabs.setSelection(2);
			// Auto-activation is on by default, so one press stores false.
			TestHost.press(dialog, "Enable auto-activation");
			TestHost.press(dialog, "Apply and Close");
		});
		assertTrue(store().getBoolean("gantry_line_number") && store().getBoolean("xml_comment_bold"));
		assertFalse(store().getBoolean("autoCompleteEnable"));
		assertEquals(2, decorators(ruler));
		// Offset 5 is the 'c' inside "<!-- c -->", so its style shows the comment font.
		assertEquals(SWT.BOLD, viewer(editor).getTextWidget().getStyleRangeAtOffset(5).fontStyle);
		preferences(dialog -> {
			page(dialog, "JSP Editor");
			// a tab width that is no number keeps the page open
			TabFolder tabs = TestHost.controls(dialog, TabFolder.class).get(0);
			// The first Text on the General tab is the tab width field.
			Text tabWidth = TestHost.controls((Composite) tabs.getItem(0).getControl(), Text.class).get(0);
			tabWidth.setText("x");
			// KeyUp triggers the page's validation of the typed value.
			tabWidth.notifyListeners(SWT.KeyUp, new Event());
			TestHost.press(dialog, "Apply and Close");
			// The page refused to apply, so the dialog must still be open; Restore Defaults then
			// lets it close.
			assertFalse(dialog.isDisposed());
			TestHost.press(dialog, "Restore Defaults");
			TestHost.press(dialog, "Apply and Close");
		});
		assertFalse(store().getBoolean("gantry_line_number") || store().getBoolean("xml_comment_bold"));
		assertTrue(store().getBoolean("autoCompleteEnable"));
		assertEquals(1, decorators(ruler));
		assertEquals(SWT.NORMAL, viewer(editor).getTextWidget().getStyleRangeAtOffset(5).fontStyle);
	}

	/**
	 * Starts the host first; a project left by an earlier test is reused, otherwise a J2EE project
	 * with a "web" module is created.
	 */
	static IProject project(String name) throws Exception {
		TestHost.start();
		IProject project = org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		return project.exists() ? project : TestHost.newJ2EEProject(name, "web", "").getProject();
	}

	static IFile write(IProject project, String path, String text) throws Exception {
		IFile file = project.getFile(path);
		// An existing file is overwritten with force true and no local history; a new file is
		// created with force true.
		if (file.exists())
			file.setContents(new ByteArrayInputStream(text.getBytes()), true, false, null);
		else
			file.create(new ByteArrayInputStream(text.getBytes()), true, null);
		return file;
	}

	/** Opens the file as a double-click in the resource tree does. */
	static ITextEditor open(IFile file) throws Exception {
		ITextEditor editor = (ITextEditor) Workbench.getInstance().getActiveWorkbenchWindow().getActivePage().openEditor(file);
		TestHost.pump();
		return editor;
	}

	static ISourceViewer viewer(ITextEditor editor) throws Exception {
		return (ISourceViewer) call(editor, "getSourceViewer");
	}

	private static Object call(ITextEditor editor, String method) throws Exception {
		// getDeclaredMethod finds only methods declared by AbstractTextEditor itself, and
		// setAccessible lets them be invoked from here.
		java.lang.reflect.Method getter = AbstractTextEditor.class.getDeclaredMethod(method);
		getter.setAccessible(true);
		return getter.invoke(editor);
	}

	/** Replaces the editor's text and saves it, as Ctrl+S does. */
	static void save(ITextEditor editor, String text) {
		editor.getDocumentProvider().getDocument(editor.getEditorInput()).set(text);
		// A null progress monitor is passed; pumping afterwards lets the work started by the save
		// finish before markers are read.
		editor.doSave(null);
		TestHost.pump();
	}

	/** "line: message" of each problem marker of the file. */
	static List<String> markers(IFile file) throws Exception {
		List<String> found = new ArrayList<>();
		// Problem markers of any subtype are included, depth 0 keeps them to this file, and a
		// marker without a line prints "null".
		for (IMarker marker : file.findMarkers(IMarker.PROBLEM, true, 0))
			found.add(marker.getAttributes().get(IMarker.LINE_NUMBER) + ": " + marker.getAttributes().get(IMarker.MESSAGE));
		return found;
	}

	private static RGB colour(StyledText widget, String text, String probe) {
		TestHost.pump();
		// Pumps first so pending restyling is applied, then reads the foreground at the probe's
		// first occurrence.
		return widget.getStyleRangeAtOffset(text.indexOf(probe)).foreground.getRGB();
	}

	/** The 0-based lines at which the editor's annotation column shows an error, read from its pixels. */
	private static List<Integer> rulerMarks(ITextEditor editor) throws Exception {
		TestHost.pump();
		// The first decorator of the ruler is taken as the annotation column and printed into an
		// image of its size.
		Control column = ((IVerticalRulerColumn) ((CompositeRuler) call(editor, "getVerticalRuler")).getDecoratorIterator().next()).getControl();
		Point size = column.getSize();
		Image image = new Image(column.getDisplay(), size.x, size.y);
		GC gc = new GC(image);
		column.print(gc);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		int height = viewer(editor).getTextWidget().getLineHeight();
		List<Integer> lines = new ArrayList<>();
		for (int y = 0; y < size.y; y++)
			for (int x = 0; x < size.x; x++)
				if (data.palette.getRGB(data.getPixel(x, y)).equals(new RGB(255, 0, 0)) && !lines.contains(y / height))
					lines.add(y / height);
		return lines;
	}

	private static int decorators(CompositeRuler ruler) {
		TestHost.pump();
		int count = 0;
		for (java.util.Iterator<?> i = ruler.getDecoratorIterator(); i.hasNext(); i.next())
			count++;
		return count;
	}

	private static void caret(ITextEditor editor, int offset) throws Exception {
		viewer(editor).setSelectedRange(offset, 0);
	}

	/** Ctrl+Space after the text, then the proposal labelled label; the line must then hold result. */
	private static void choose(ITextEditor editor, String after, String label, String result) throws Exception {
		// Proposals opens the popup with the caret after the first occurrence of after.
		proposals(editor, after);
		Table table = table(popup());
		// The loop does not stop, so the last item whose label starts with label is the one
		// selected.
		for (TableItem item : table.getItems())
			if (item.getText().startsWith(label))
				table.setSelection(item);
		table.notifyListeners(SWT.DefaultSelection, new Event());
		TestHost.pump();
		String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
		assertTrue(text.contains(result), text);
	}

	private static List<String> proposals(ITextEditor editor, String after) throws Exception {
		String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
		// The caret goes after the first occurrence of after, then the editor's content assist
		// action opens the popup.
		caret(editor, text.indexOf(after) + after.length());
		editor.getAction("ContentAssistProposal").run();
		TestHost.pump();
		List<String> labels = new ArrayList<>();
		for (TableItem item : table(popup()).getItems())
			labels.add(item.getText());
		return labels;
	}

	private static void type(StyledText widget, char c) throws InterruptedException {
		Event key = new Event();
		key.character = c;
		key.keyCode = c;
		widget.notifyListeners(SWT.KeyDown, key);
		// The key event is sent directly, then the display is pumped for about a second, sleeping
		// 20 ms between pumps, to allow for an auto-activation delay.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20))
			TestHost.pump();
	}

	private static Shell shell() {
		return Workbench.getInstance().getActiveWorkbenchWindow().getShell();
	}

	/** The visible shell other than the window's, or null. */
	private static Shell popup() {
		// Returns the first visible shell in the display's order that is not the workbench window.
		for (Shell shell : Display.getDefault().getShells())
			if (shell != shell() && shell.isVisible())
				return shell;
		return null;
	}

	private static Table table(Shell shell) {
		return TestHost.controls(shell, Table.class).get(0);
	}

	private static List<String> texts(Shell shell) {
		List<String> texts = new ArrayList<>();
		for (StyledText text : TestHost.controls(shell, StyledText.class))
			texts.add(text.getText());
		for (Label label : TestHost.controls(shell, Label.class))
			texts.add(label.getText());
		return texts;
	}

	private static void menu(String menu, String label) {
		// Mnemonic '&' signs are removed before comparing, and a Selection event is fired on each
		// matching entry.
		for (MenuItem item : shell().getMenuBar().getItems())
			if (item.getText().replace("&", "").equals(menu))
				for (MenuItem entry : item.getMenu().getItems())
					if (entry.getText().replace("&", "").equals(label))
						entry.notifyListeners(SWT.Selection, new Event());
		TestHost.pump();
	}

	/** Selects the module in the J2EE view; returns the view's problem table. */
	private static Table selectModule(String label) {
		TestHost.pump();
		List<Table> tables = TestHost.controls(shell(), Table.class);
		// The table following the one holding the module row is the view's problem table, hence
		// the index i + 1.
		for (int i = 0; i < tables.size(); i++)
			for (TableItem item : tables.get(i).getItems())
				if (item.getData() instanceof Module && item.getText().equals(label)) {
					tables.get(i).setSelection(item);
					tables.get(i).notifyListeners(SWT.Selection, new Event());
					return tables.get(i + 1);
				}
		throw new IllegalStateException("no module " + label);
	}

	/** The project's entry in the J2EE view's Targets tab. */
	private static TreeItem target(String project) {
		for (Tree tree : TestHost.controls(shell(), Tree.class))
			for (TreeItem item : tree.getItems())
				if (item.getText().equals(project) && item.getData() == null)
					return item;
		return null;
	}

	/** Window > Preferences; the dialog is handed to inDialog once it is open, and must be closed there. */
	private static void preferences(Consumer<Shell> inDialog) throws Throwable {
		Throwable[] failure = new Throwable[1];
		// The callback runs 100 ms later, inside the modal dialog's own event loop that menu
		// starts, so it finds the dialog as the popup.
		Display.getDefault().timerExec(100, () -> {
			Shell dialog = popup();
			try {
				inDialog.accept(dialog);
			} catch (Throwable e) {
				failure[0] = e;
				// A failure is kept in the array and the dialog closed, so menu returns and the
				// failure is rethrown on this thread.
				dialog.close();
			}
		});
		menu("Window", "Preferences");
		if (failure[0] != null)
			throw failure[0];
		// A shell still visible after the dialog closed means a message box appeared.
		assertNull(popup(), "a message after the dialog");
	}

	private static void page(Shell dialog, String name) {
		Tree tree = TestHost.controls(dialog, Tree.class).get(0);
		for (TreeItem root : tree.getItems()) {
			// Each root gets an Expand event before its children are read, so pages under it can
			// be searched.
			tree.notifyListeners(SWT.Expand, event(root));
			for (TreeItem item : concat(root, root.getItems()))
				if (item.getText().equals(name)) {
					tree.setSelection(item);
					tree.notifyListeners(SWT.Selection, event(item));
				}
		}
		TestHost.pump();
	}

	private static List<TreeItem> concat(TreeItem first, TreeItem[] rest) {
		// The root is put first, so a root page with the name is found as well as its children.
		List<TreeItem> all = new ArrayList<>(List.of(rest));
		all.add(0, first);
		return all;
	}

	private static Event event(Widget item) {
		// The item is set on the event because tree listeners read it from event.item.
		Event event = new Event();
		event.item = item;
		return event;
	}

	private static IPreferenceStore store() throws Exception {
		// The host is started first so the plugin and its store exist.
		TestHost.start();
		return J2EEPlugin.getDefault().getPreferenceStore();
	}
}
