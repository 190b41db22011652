/*
 * Exercises the plug-in's tool support inside the workbench that TestHost starts. It checks that
 * the AXIS classpath variable resolves, that the WSDL emitter writes Java sources into a temporary
 * folder, and that the jspc log parser works both alone and against a project whose files it
 * marks. It also checks that the targets and beans descriptors are read into a project's modules.
 * Tests that need a project build it through the J2EE project wizard, each under its own name,
 * because all tests share one workspace. Hello.wsdl and the jspc log are read from the test class
 * path.
 */
package com.brarario.jdt.j2ee;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brarario.jdt.j2ee.core.Bean;
import com.brarario.jdt.j2ee.core.EJBModule;
import com.brarario.jdt.j2ee.core.JspProblem;
import com.brarario.jdt.j2ee.core.Module;
import com.brarario.jdt.j2ee.core.Problem;
import com.brarario.jdt.j2ee.core.Project;
import com.brarario.jdt.j2ee.core.axis.EmitterOption;
import com.brarario.jdt.j2ee.core.axis.WSDLEmitter;
import com.brarario.jdt.xml.TargetServer;
import com.brarario.jdt.xml.Targets;

/** The AXIS variable, WSDL to Java, WebLogic jspc logs and the targets/beans files. */
class ToolJobsTest {
	/**
	 * JUnit injects a new empty folder for each test and removes it afterwards, so one test's
	 * emitter output never shows up in another's checks.
	 */
	@TempDir
	Path temp;

	@Test
	void axisVariableResolvesToThePluginsAxisJars() throws Exception {
		// The workspace exists only after the shared host has started; start does nothing after
		// its first call, so whichever test runs first pays for the startup.
		TestHost.start();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("j10axis");
		project.create(null);
		// The .classpath is written as raw text, holding just a variable entry under AXIS and an
		// output folder.
		write(project.getFile(".classpath"), "<classpath><classpathentry kind=\"var\" path=\"AXIS/axis.jar\"/>"
				+ "<classpathentry kind=\"output\" path=\"bin\"/></classpath>");
		String[] path = JavaRuntime.computeDefaultRuntimeClassPath(JavaCore.create(project));
		// The expected jar lies under the plug-in's axis folder inside the install folder that
		// TestHost hands to the workbench, so the variable must point there.
		assertEquals(List.of(new File("target/install/plugins/com.brarario.jdt.j2ee/axis/axis.jar").getAbsolutePath()), List.of(path));
	}

	@Test
	void wsdlEmitterWritesTheClassesOfAWsdl() throws Exception {
		WSDLEmitter emitter = new WSDLEmitter();
		// Besides the WSDL location, the output folder and the package, the 't' option is set to
		// true; with it, the loop below also expects HelloServiceTestCase.
		emitter.configure(new EmitterOption[] { new EmitterOption('l', wsdl().getPath()),
				new EmitterOption('o', temp.toString()), new EmitterOption('p', "hello.client"), new EmitterOption('t', "true") });
		emitter.run();
		// Package hello.client becomes the folder hello/client under the output folder; each class
		// name is the assertion message, so a failure names the missing file.
		for (String name : new String[] { "HelloService", "HelloServiceLocator", "HelloBindingStub", "HelloServiceTestCase" })
			assertTrue(Files.isRegularFile(temp.resolve("hello/client/" + name + ".java")), name);
	}

	@Test
	void unreadableWsdlIsLoggedAndKeptForTheNextRun() throws Exception {
		// The location lies in the empty temporary folder and has no file yet, so the first run
		// has nothing to read.
		File location = temp.resolve("late.wsdl").toFile();
		WSDLEmitter emitter = new WSDLEmitter();
		emitter.configure(new EmitterOption[] { new EmitterOption('l', location.getPath()), new EmitterOption('o', temp.toString()) });
		// This run must not throw, because the same configured emitter is run again below.
		emitter.run();
		assertFalse(Files.exists(temp.resolve("hello")));
		// The second run reuses the emitter without configuring it again; with no 'p' option, the
		// sources land under hello rather than hello/client.
		Files.copy(wsdl().toPath(), location.toPath());
		emitter.run();
		assertTrue(Files.isRegularFile(temp.resolve("hello/HelloService.java")));
	}

	@Test
	void jspcLogGivesProblemsWithLineFileAndMessage() throws Exception {
		// The log lines are joined with newlines so the reader sees one text. Each expected
		// message keeps its leading space and has the tool's detail lines appended in brackets.
		List problems = JspProblem.parseWeblogic61JspcProblem(new LineNumberReader(new StringReader(String.join("\n", jspcLog()))));
		assertEquals(2, problems.size());
		assertProblem((Problem) problems.get(0), 5, "/index.jsp", " cannot resolve symbol[symbol  : variable count][location: class jsp_servlet.__index]");
		assertProblem((Problem) problems.get(1), 3, "/pages/detail.jsp", " incompatible types[found   : java.lang.String][required: int]");
	}

	@Test
	void jspcLogMarksTheProjectsFilesAndTheModuleListsThem() throws Exception {
		IProject project = TestHost.newJ2EEProject("j10jspc", "web1", "").getProject();
		project.getFolder("web1/pages").create(true, true, null);
		IFile detail = project.getFile("web1/pages/detail.jsp");
		detail.create(new ByteArrayInputStream("<html><body>\n\n<% int n = request.getParameter(\"n\"); %>\n</body></html>\n".getBytes()), true, null);
		// A copy of the log lines, ending with null, goes to the overload that also takes the
		// project; that overload resolves each path under the web module and sets a problem marker
		// on the file.
		ArrayList log = new ArrayList(jspcLog());
		log.add(null);
		List problems = JspProblem.parseWeblogic61JspcProblem(log, project);
		assertEquals(Arrays.asList(project.getFile("web1/index.jsp"), detail),
				Arrays.asList(((Problem) problems.get(0)).getFile(), ((Problem) problems.get(1)).getFile()));
		// Only the first problem marker on detail.jsp is read; its line and message must equal
		// those of the parsed problem.
		Map marker = detail.findMarkers(IMarker.PROBLEM, true, 0)[0].getAttributes();
		assertEquals(3, marker.get(IMarker.LINE_NUMBER));
		assertEquals(((Problem) problems.get(1)).getDetail(), marker.get(IMarker.MESSAGE));

		// The project model is loaded from the workspace before findProject looks up this project.
		Project.getWorkspaceProjects();
		Module module = (Module) Project.findProject(project).getWebContainers().get(0);
		JspProblem listed = (JspProblem) module.getProblems().stream().filter(p -> ((Problem) p).getFile().equals(detail)).findFirst().get();
		assertEquals(detail, listed.getIncludeFile());
		assertEquals(3, listed.getIncludeLineNo());
	}

	@Test
	void targetsAndBeansFilesAreReadIntoTheModules() throws Exception {
		// Only beans.xml is written here, so the server checked below comes from the targets.xml
		// the project wizard left in ejb1.
		IProject project = TestHost.newJ2EEProject("j10cfg", "", "ejb1").getProject();
		write(project.getFile("ejb1/META-INF/beans.xml"),
				"<beans>\n\t<bean type=\"Session\">shop.CartBean</bean>\n\t<bean type=\"Entity\">shop.ItemBean</bean>\n</beans>\n");
		Project.getWorkspaceProjects();
		EJBModule module = (EJBModule) Project.findProject(project).getEjbContainers().get(0);
		TargetServer server = (TargetServer) ((Targets) module.getTargetServers().get(0)).getTargetServers().get(0);
		assertEquals("Tomcat 4.0", server.getName());
		assertEquals(project.getFile("ejb1/META-INF/targets.xml"), server.getIFile());
		Bean cart = (Bean) module.getBeans().get(0), item = (Bean) module.getBeans().get(1);
		// Bean types read back as numbers in file order, Session as 0 and Entity as 1; joining
		// both beans into one string checks all four values in a single assertion.
		assertEquals("shop.CartBean 0 shop.ItemBean 1", cart.getClassName() + " " + cart.getType() + " " + item.getClassName() + " " + item.getType());
	}

	@Test
	void savedTargetsFileWithNoServerLeavesTheModulesTargetsEmpty() throws Exception {
		IProject project = TestHost.newJ2EEProject("j10none", "web1", "").getProject();
		IFile targets = project.getFile("web1/WEB-INF/targets.xml");
		// The wizard's own targets.xml is saved first so the finally block can restore it.
		String saved = new String(targets.getContents().readAllBytes());
		write(targets, "<targets>\n</targets>");
		Module module = (Module) Project.findProject(project).getWebContainers().get(0);
		try {
			assertEquals(1, module.getTargetServers().size());
			// An empty targets element still yields one Targets object, holding an empty server
			// list.
			assertEquals(List.of(), ((Targets) module.getTargetServers().get(0)).getTargetServers());
		} finally {
			write(targets, saved); // the J2EE view's targets tab takes every Targets to hold a server
		}
	}

	/**
	 * Writing goes through the workspace API: an existing file's contents are replaced even if out
	 * of sync, with no local history kept; otherwise the file is created.
	 */
	private static void write(IFile file, String text) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes());
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
	}

	private static File wsdl() throws Exception {
		// The resource is opened as a File, so it must lie in a folder on the class path, not
		// inside a jar.
		return new File(ToolJobsTest.class.getResource("/Hello.wsdl").toURI());
	}

	private static List<String> jspcLog() throws Exception {
		return Files.readAllLines(new File(ToolJobsTest.class.getResource("/weblogic61-jspc.log").toURI()).toPath());
	}

	private static void assertProblem(Problem problem, int line, String file, String message) {
		// Comparing one joined string shows all three fields together when the assertion fails.
		assertEquals(line + " " + file + " " + message, problem.getLineNo() + " " + problem.getFileLocation() + " " + problem.getDetail());
	}
}
