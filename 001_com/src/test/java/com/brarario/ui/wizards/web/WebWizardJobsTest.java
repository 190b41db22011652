/*
 * Drives the plug-in's web wizards through their dialogs, as a user would, and checks the files
 * written, the web.xml entries, the opened editor and the page messages. One J2EE project, with a
 * web module named site, is made once for the class. Two classes under src/beans serve the JSP
 * wizard's class and bean choosers. Every test shares this project, so each writes files of its
 * own name. Controls are found by type and creation order, which ties each index used here to its
 * page's layout. Each blocking dialog is answered by an action registered through TestHost.answer
 * before the button that opens it is pressed.
 */
package com.brarario.ui.wizards.web;

import static com.brarario.jdt.j2ee.TestHost.answer;
import static com.brarario.jdt.j2ee.TestHost.controls;
import static com.brarario.jdt.j2ee.TestHost.press;
import static com.brarario.jdt.j2ee.TestHost.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.internal.Workbench;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.brarario.jdt.j2ee.TestHost;
import com.ixvario.gantry.ui.jspeditor.JSPEditor;

/** The new HTML, JSP, servlet and filter wizards, run from File > New with the web module's folder selected. */
public class WebWizardJobsTest {
	private static IProject project;

	/**
	 * The web module's folder, given as the selection so each wizard starts inside it.
	 */
	private static IFolder site;

	@BeforeAll
	static void createProject() throws Exception {
		project = TestHost.newJ2EEProject("webwizards", "site", "").getProject();
		site = project.getFolder("site");
		// Counter is a plain class, while BasePage is abstract and implements
		// javax.servlet.Servlet; the JSP detail page accepts BasePage as a super class but refuses
		// Counter, as the cases of jspDetailPageWarningsAndErrors show.
		create("src/beans/Counter.java", "package beans;\npublic class Counter {\n}\n");
		create("src/beans/BasePage.java", "package beans;\npublic abstract class BasePage implements javax.servlet.Servlet {\n}\n");
	}

	@Test
	void newHtmlFile() throws Exception {
		WizardDialog dialog = TestHost.open(new NewHTMLWizard(), site);
		// Field 1 is the file name. Without an extension the wizard appends .html, so welcome
		// gives welcome.html, while old.htm below keeps its own extension.
		texts(dialog).get(1).setText("welcome");
		press(dialog.getShell(), "Finish");
		IFile file = site.getFile("welcome.html");
		assertTrue(read(file).contains("<body bgcolor=\"#FFFFFF\">"), read(file));
		// Finish also opens the new file in the active editor.
		assertEquals(file, ((IFileEditorInput) activeEditor().getEditorInput()).getFile());

		dialog = TestHost.open(new NewHTMLWizard(), site);
		texts(dialog).get(1).setText("old.htm");
		press(dialog.getShell(), "Finish");
		assertTrue(site.getFile("old.htm").exists());
	}

	@Test
	void newJspWithDetails() throws Exception {
		WizardDialog dialog = TestHost.open(new NewJSPWizard(), site);
		texts(dialog).get(1).setText("shop");
		press(dialog.getShell(), "Next >");
		// Registered before Browse.. because the Select Class dialog blocks; typing BasePage and
		// pressing OK gives extends="beans.BasePage" below.
		answer("Select Class", shell -> {
			controls(shell, Text.class).get(0).setText("BasePage");
			press(shell, "OK");
		});
		press(dialog.getShell(), "Browse..");
		// Choice 2 of the scope combo comes out as scope="session" in the useBean tag; Add.. below
		// is the button that opens this dialog.
		answer("Select Beans", shell -> {
			List<Text> fields = controls(shell, Text.class);
			fields.get(0).setText("Counter");
			fields.get(1).setText("hits");
			controls(shell, Combo.class).get(0).select(2);
			press(shell, "OK");
		});
		press(dialog.getShell(), "Add..");
		// On the details page, field 1 is the buffer size, and 16 becomes buffer="16kb".
		texts(dialog).get(1).setText("16");
		controls(dialog.getShell(), Combo.class).get(0).setText("text/xml");
		controls(dialog.getShell(), Combo.class).get(1).setText("UTF-8");
		// Each press flips a check box from its starting state, which yields session, isThreadSafe
		// and autoFlush false and isErrorPage true.
		for (String box : new String[] { "Session", "isThreadSafe", "AutoFlush", "isErrorPage" })
			press(dialog.getShell(), box);
		press(dialog.getShell(), "Finish");
		IFile file = site.getFile("shop.jsp");
		// The directive lists its attributes in an order of its own, not the order they were set
		// here, so this prefix check pins that order.
		assertTrue(read(file).startsWith("<%@ page language=\"java\" contentType=\"text/xml\" pageEncoding=\"UTF-8\""
				+ " buffer=\"16kb\" extends=\"beans.BasePage\" autoFlush=\"false\" isErrorPage=\"true\" session=\"false\""
				+ " isThreadSafe=\"false\" %>\n<jsp:useBean id=\"hits\" class=\"beans.Counter\" scope=\"session\" />\n<html>"),
				read(file));
		assertTrue(activeEditor() instanceof JSPEditor);
		assertEquals(file, ((IFileEditorInput) activeEditor().getEditorInput()).getFile());
	}

	@Test
	void newServlet() throws Exception {
		WizardDialog dialog = openTypeWizard(new ServletWizard(), "HelloServlet");
		press(dialog.getShell(), "Next >");
		fill(dialog, "site", "hello", "Hello", "says hello", "/hello");
		addParameter(dialog, "greeting", "hi");
		// With Load on Startup checked, the load order field is index 5 among the visible text
		// fields.
		press(dialog.getShell(), "Load on Startup");
		texts(dialog).get(5).setText("1");
		press(dialog.getShell(), "Finish");
		String source = read(project.getFile("src/web/HelloServlet.java"));
		assertTrue(source.startsWith("package web;") && source.contains("public class HelloServlet extends HttpServlet {")
				&& source.contains("protected void doGet(HttpServletRequest request, HttpServletResponse response)")
				&& source.contains("protected void doPost("), source);
		// entry flattens the servlet element in file order: name, display name, description,
		// class, the parameter's name and value, and load order 1.
		assertEquals("hello Hello says hello web.HelloServlet greeting hi 1", entry("servlet", "hello"));
		assertEquals("hello /hello", entry("servlet-mapping", "hello"));
	}

	@Test
	void newFilter() throws Exception {
		WizardDialog dialog = openTypeWizard(new FilterWizard(), "LogFilter");
		press(dialog.getShell(), "Next >");
		fill(dialog, "site", "log", "Log", "logs requests", "/*");
		addParameter(dialog, "level", "3");
		press(dialog.getShell(), "Finish");
		String source = read(project.getFile("src/web/LogFilter.java"));
		assertTrue(source.contains("public class LogFilter implements Filter"), source);
		assertEquals("log Log logs requests web.LogFilter level 3", entry("filter", "log"));
		assertEquals("log /*", entry("filter-mapping", "log"));
		String webXml = read(site.getFile("WEB-INF/web.xml"));
		// The filter-mapping must sit before welcome-file-list in web.xml, not be appended after
		// it.
		assertTrue(webXml.indexOf("</filter-mapping>") < webXml.indexOf("<welcome-file-list>"), webXml);
	}

	@Test
	void servletDescriptorRefusesBadValuesAndCanLeaveWebXmlAlone() throws Exception {
		WizardDialog dialog = openTypeWizard(new ServletWizard(), "QuietServlet");
		press(dialog.getShell(), "Next >");
		fill(dialog, "site", "", "", "", "/quiet");
		// An empty servlet name is reported even though the mapping is filled in.
		assertEquals("Servlet name can not be empty", error(dialog));
		fill(dialog, "site", "quiet", "", "", "");
		assertEquals("URL mapping can not be empty", error(dialog));
		// Checking Load on Startup and unchecking it again must leave the mapping error in place.
		press(dialog.getShell(), "Load on Startup");
		press(dialog.getShell(), "Load on Startup");
		assertEquals("URL mapping can not be empty", error(dialog));
		fill(dialog, "site", "quiet", "", "", "/quiet");
		press(dialog.getShell(), "Load on Startup");
		// A load order that is not a number is refused.
		texts(dialog).get(5).setText("first");
		assertEquals("Invalid load order value", error(dialog));
		// The order error is still shown after the box is toggled twice and another field is
		// edited.
		press(dialog.getShell(), "Load on Startup");
		press(dialog.getShell(), "Load on Startup");
		texts(dialog).get(1).setText("quiet servlet");
		assertEquals("Invalid load order value", error(dialog));
		texts(dialog).get(5).setText("1");
		// web.xml is read before Finish so the text can be compared exactly afterwards.
		String before = read(site.getFile("WEB-INF/web.xml"));
		press(dialog.getShell(), "Do NOT add deployment details to web.xml");
		press(dialog.getShell(), "Finish");
		assertTrue(project.getFile("src/web/QuietServlet.java").exists());
		assertEquals(before, read(site.getFile("WEB-INF/web.xml")));
	}

	@Test
	void filterClassPageErrors() throws Exception {
		create("src/web/BaseFilter.java", "package web;\npublic abstract class BaseFilter implements javax.servlet.Filter {\n}\n");
		WizardDialog dialog = openTypeWizard(new FilterWizard(), "AuditFilter");
		// Index 3 is the super class; ArrayList is accepted while Filter is still listed among the
		// interfaces.
		texts(dialog).get(3).setText("java.util.ArrayList");
		assertNull(error(dialog));
		Table interfaces = controls(dialog.getShell(), Table.class).get(0);
		// Selection is fired by hand because select alone sends no event; Remove then drops the
		// first interface row.
		interfaces.select(0);
		interfaces.notifyListeners(SWT.Selection, null);
		press(dialog.getShell(), "Remove");
		assertEquals("javax.servlet.Filter must be implemented", error(dialog));
		// BaseFilter, created at the start of this test, implements Filter, so naming it as the
		// super class clears the error.
		texts(dialog).get(3).setText("web.BaseFilter");
		assertNull(error(dialog));
		dialog.close();

		// A second project whose raw class path no longer has the servlet-api.jar entry; the
		// filter wizard refuses a class there.
		IJavaProject noApi = TestHost.newJ2EEProject("webwizards-noapi", "site", "");
		List<IClasspathEntry> entries = new ArrayList<>(List.of(noApi.getRawClasspath()));
		entries.removeIf(entry -> entry.getPath().lastSegment().equals("servlet-api.jar"));
		noApi.setRawClasspath(entries.toArray(new IClasspathEntry[0]), null);
		dialog = TestHost.open(new FilterWizard(), noApi.getProject().getFolder("site"));
		texts(dialog).get(2).setText("NoApiFilter");
		assertEquals("Servlet API is not on the build path add it to build path first", error(dialog));
		// Field 0 is the source folder; pointing it at the first project's src, where the API is
		// on the build path, clears the error.
		texts(dialog).get(0).setText("webwizards/src");
		assertNull(error(dialog));
		dialog.close();
	}

	@Test
	void jspDetailPageWarningsAndErrors() throws Exception {
		WizardDialog dialog = TestHost.open(new NewJSPWizard(), site);
		texts(dialog).get(1).setText("checked");
		press(dialog.getShell(), "Next >");
		// Each case gives a field index, the text to type and the expected message; warnings are
		// prefixed with W. Field 0 is the super class, 1 the buffer size and 2 the error page. The
		// last case shows that a valid super class leaves the buffer error showing once the buffer
		// is back at 8kb.
		String[][] cases = { { "1", "8kb", "Buffer size must be a numeric" }, { "1", "none", null },
				{ "0", "1x", "'1x' is not a valid Java identifier (type name)" }, { "0", "no.Such", "W Super Class does not exist" },
				{ "0", "beans.Counter", "invalid Type" }, { "0", "beans.BasePage", null }, { "0", "javax.servlet.http.HttpServlet", null },
				{ "2", "site/missing.jsp", "W Error page does not exist" }, { "2", "site/WEB-INF", "Error page must be a file" },
				{ "2", "site/error.jsp", null }, { "1", "8kb", "Buffer size must be a numeric" },
				{ "0", "beans.BasePage", "Buffer size must be a numeric" } };
		for (String[] check : cases) {
			texts(dialog).get(Integer.parseInt(check[0])).setText(check[1]);
			WizardPage page = (WizardPage) dialog.getCurrentPage();
			// The error message comes first; otherwise the page message, if there is one, is
			// marked with W so warnings and errors stay apart.
			String shown = page.getErrorMessage() != null ? page.getErrorMessage() : page.getMessage() == null ? null : "W " + page.getMessage();
			assertEquals(check[2], shown, check[1]);
		}
		dialog.close();
	}

	/** Opens the wizard with the web module's folder selected and names the class web.name. */
	private static WizardDialog openTypeWizard(INewWizard wizard, String name) throws Exception {
		WizardDialog dialog = TestHost.open(wizard, site);
		texts(dialog).get(1).setText("web");
		texts(dialog).get(2).setText(name);
		return dialog;
	}

	/** Fills the descriptor page: web module, name, display name, description, mapping. */
	private static void fill(WizardDialog dialog, String... values) {
		// The fields are fetched again for each value, because texts lists only the visible ones.
		for (int i = 0; i < values.length; i++)
			texts(dialog).get(i).setText(values[i]);
	}

	private static void addParameter(WizardDialog dialog, String name, String value) {
		// Registered before Add.. opens the blocking dialog; its field 0 takes the name and field
		// 1 the value.
		answer("Add initialization parameter", shell -> {
			controls(shell, Text.class).get(0).setText(name);
			controls(shell, Text.class).get(1).setText(value);
			press(shell, "OK");
		});
		press(dialog.getShell(), "Add..");
	}

	private static String error(WizardDialog dialog) {
		IWizardPage page = dialog.getCurrentPage();
		// A page that shows an error must never count as complete.
		assertFalse(page.getErrorMessage() != null && page.isPageComplete());
		return page.getErrorMessage();
	}

	/** The texts of the web.xml element of that kind whose first child holds name, joined by spaces. */
	private static String entry(String kind, String name) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Stops the parser from fetching an external DTD that web.xml's doctype may name.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element webApp = factory.newDocumentBuilder().parse(site.getFile("WEB-INF/web.xml").getLocation().toFile()).getDocumentElement();
		// Walks only the direct children of web-app. The first descendant element holds the name
		// to match, and runs of whitespace collapse to single spaces, so the expected strings need
		// not follow the file's indentation.
		for (Node node = webApp.getFirstChild(); node != null; node = node.getNextSibling())
			if (node.getNodeName().equals(kind) && ((Element) node).getElementsByTagName("*").item(0).getTextContent().equals(name))
				return node.getTextContent().trim().replaceAll("\\s+", " ");
		// null when no such element exists.
		return null;
	}

	private static IEditorPart activeEditor() {
		return Workbench.getInstance().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	private static void create(String path, String contents) throws Exception {
		IFile file = project.getFile(path);
		// Only one missing level is created, so the grandparent, src, must already exist.
		if (!file.getParent().exists())
			((IFolder) file.getParent()).create(true, true, null);
		file.create(new ByteArrayInputStream(contents.getBytes()), true, null);
	}

	private static String read(IFile file) throws Exception {
		return new String(file.getContents().readAllBytes());
	}
}
