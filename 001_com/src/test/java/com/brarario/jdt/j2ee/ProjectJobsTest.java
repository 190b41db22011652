/*
 * Runs the plugin's project, module, target-server, library and EJB jobs through the same wizards,
 * dialogs and context-menu entries a user would, then checks the files, class path and J2EE model
 * they leave behind. A dialog is answered by a callback registered with TestHost.answer before
 * popup chooses the menu entry that opens it. popup finds that entry through contextMenu, which
 * selects the resource in the resource navigator and shows the tree's menu. Several tests share
 * one lazily created project that has a web module and the EJB modules ejbA and ejbB, each test
 * working in a source folder of its own.
 */
package com.brarario.jdt.j2ee;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.internal.ResourceNavigator;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

import com.brarario.jdt.j2ee.core.Bean;
import com.brarario.jdt.j2ee.core.EJBModule;
import com.brarario.jdt.j2ee.core.Module;
import com.brarario.jdt.j2ee.core.Project;
import com.brarario.jdt.j2ee.ui.wizards.ModuleWizard;
import com.brarario.jdt.xml.ConfigBuilder;
import com.brarario.jdt.xml.ServerDefinition;
import com.brarario.jdt.xml.TargetServer;
import com.brarario.jdt.xml.Targets;

/** Issue 7: the J2EE project, module, target server, library and EJB jobs, run as their user runs them. */
public class ProjectJobsTest {
	/**
	 * The shared project is built once by ejbProject and survives between tests. Tests that use it
	 * must therefore create uniquely named folders and files in it.
	 */
	private static IJavaProject ejbProject;

	@Test
	void newJ2EEProjectHasBothModulesTheirFilesAndTheServerLibraries() throws Exception {
		// The project j7shop gets the web module "web" and the EJB module "ejb".
		IJavaProject jp = TestHost.newJ2EEProject("j7shop", "web", "ejb");
		IProject p = jp.getProject();
		for (String name : new String[] { "web/WEB-INF/build.xml", "web/WEB-INF/web.xml", "web/WEB-INF/weblogic.xml",
				"web/WEB-INF/classes", "web/WEB-INF/lib", "web/index.jsp", "web/error.jsp", "ejb/META-INF/build.xml",
				"ejb/META-INF/build.properties", "ejb/META-INF/beans.xml", "ejb/META-INF/ejbGenerate.xml",
				"ejb/META-INF/ejbs.xml", "ejb/META-INF/ejb-jar.xml" })
			assertTrue(p.findMember(name) != null && p.findMember(name).exists(), name);
		// build.properties must point the deploy and server-home entries at the default Tomcat 4.0
		// install under the test home. Comment lines are ignored, and the remaining lines must
		// match in order.
		String home = TestHost.home.getPath() + "/tomcat-4.0";
		assertEquals(List.of("war=web", "deploy.dir=" + home + "/webapps", "server.home=" + home, "project.output=../../bin"),
				read(p.getFile("web/WEB-INF/build.properties")).lines().filter(l -> !l.startsWith("#")).toList());
		// Both modules start with Tomcat 4.0 as their only target server.
		for (String module : new String[] { "web/WEB-INF", "ejb/META-INF" })
			assertEquals("<targets>\n\t<targetServer>Tomcat 4.0</targetServer>\n</targets>", read(p.getFile(module + "/targets.xml")));
		assertTrue(classPath(jp).containsAll(List.of("/j7shop/src", "/j7shop/j2src")));
		assertTrue(hasServerLibraries(jp));
		// Pumping lets the workbench update before the table items are read. Any table in the
		// window may list the modules, so all tables are searched.
		TestHost.pump();
		List<String> listed = new ArrayList<>();
		for (Table table : TestHost.controls(TestHost.start().getActiveWorkbenchWindow().getShell(), Table.class))
			for (TableItem item : table.getItems())
				listed.add(item.getText());
		assertTrue(listed.containsAll(List.of("j7shop: Web[web]", "j7shop: EJB[ejb]")), listed.toString());
	}

	/**
	 * The module wizard runs twice. The first time it has no selection: the project is picked on
	 * its first page, and pressing the server-library option leaves the libraries off. The second
	 * time the web folder is selected, so the wizard opens on the names page. There the second
	 * field takes the EJB module names, and the untouched option adds the libraries.
	 */
	@Test
	void newModuleOnAnExistingProjectThroughTheProjectPageOrTheSelection() throws Exception {
		IProject p = javaProject("j7plain");
		WizardDialog dialog = TestHost.open(new ModuleWizard(), null);
		org.eclipse.swt.widgets.List projects = TestHost.controls(dialog.getShell(), org.eclipse.swt.widgets.List.class).get(0);
		// Calling select on an SWT List fires no event, so the selection listener is notified by
		// hand for the wizard to see the project.
		projects.select(projects.indexOf("j7plain"));
		projects.notifyListeners(SWT.Selection, new Event());
		TestHost.press(dialog.getShell(), "Next >");
		TestHost.texts(dialog).get(0).setText("web");
		TestHost.press(dialog.getShell(), "Add the default server's libraries to the class path");
		TestHost.press(dialog.getShell(), "Finish");
		assertEquals(List.of("Web[web]"), modules(p));
		assertFalse(hasServerLibraries(JavaCore.create(p)));

		dialog = TestHost.open(new ModuleWizard(), p.getFolder("web"));
		TestHost.texts(dialog).get(1).setText("ejb");
		TestHost.press(dialog.getShell(), "Finish");
		assertEquals(List.of("EJB[ejb]", "Web[web]"), modules(p));
		assertTrue(p.getFile("ejb/META-INF/targets.xml").exists());
		assertTrue(hasServerLibraries(JavaCore.create(p)));
	}

	@Test
	void changeTargetServersRewritesTargetsAndWithTheOptionBuildPropertiesAndClassPath() throws Exception {
		TestHost.start();
		Path file = Files.createTempFile(TestHost.home.toPath(), "server", ".xml");
		// The definition's ${h} property is built from ${user.home}. The deploy.dir assertion
		// below expects it to expand to the test home.
		Files.writeString(file, "<serverDefinition name=\"Other\"><property name=\"h\" value=\"${user.home}/other\"/>"
				+ "<serverHome>${h}</serverHome><webModulesDeployDirectory>${h}/web</webModulesDeployDirectory>"
				+ "<ejbModulesDeployDirectory>${h}/ejb</ejbModulesDeployDirectory>"
				+ "<library>${eclipse.home}/plugins/org.eclipse.tomcat_4.0.4/jasper-compiler.jar</library></serverDefinition>");
		// The manager's list is changed in place so that the wizard offers Other. The finally
		// block removes it again, so later tests see only the usual servers.
		List definitions = J2EEPlugin.getDefault().getServerDefinitionManager().getServerDefinitions();
		ServerDefinition other = ConfigBuilder.getServerDefinition(file.toString());
		definitions.add(other);
		try {
			IJavaProject jp = TestHost.newJ2EEProject("j7target", "web", "");
			IProject p = jp.getProject();
			String properties = read(p.getFile("web/WEB-INF/build.properties"));
			List<String> classPath = classPath(jp);
			// With the update option turned off, only targets.xml may change; build.properties and
			// the raw class path must equal what they were before.
			changeTargets(p, false);
			assertEquals("<targets>\n\t<targetServer>Other</targetServer>\n\t<targetServer>Tomcat 4.0</targetServer>\n</targets>",
					read(p.getFile("web/WEB-INF/targets.xml")));
			assertEquals(properties, read(p.getFile("web/WEB-INF/build.properties")));
			assertEquals(classPath, classPath(jp));
			assertEquals(List.of("Other", "Tomcat 4.0"), servers(p));

			// With the option left on, Other's web deploy directory goes into build.properties.
			// Other's library then replaces the Tomcat server libraries on the class path.
			jp = TestHost.newJ2EEProject("j7targetfix", "web", "");
			p = jp.getProject();
			changeTargets(p, true);
			assertTrue(read(p.getFile("web/WEB-INF/build.properties")).contains("deploy.dir=" + TestHost.home + "/other/web\n"));
			assertFalse(hasServerLibraries(jp));
			assertTrue(classPath(jp).stream().anyMatch(entry -> entry.endsWith("/jasper-compiler.jar")));
			assertEquals(List.of("Other", "Tomcat 4.0"), servers(p));
		} finally {
			definitions.remove(other);
		}
	}

	/** The target servers the web module holds, as the J2EE view lists them; each knows its targets file. */
	private static List<String> servers(IProject p) {
		Module module = (Module) Project.findProject(p).getContainers().get(p.getFolder("web"));
		List<String> servers = new ArrayList<>();
		// Only the module's first Targets entry is read. A server whose IFile is null gets "
		// without its file" appended, so the expected plain names also prove that each server has
		// its file.
		for (Object server : ((Targets) module.getTargetServers().get(0)).getTargetServers())
			servers.add(((TargetServer) server).getName() + (((TargetServer) server).getIFile() == null ? " without its file" : ""));
		return servers;
	}

	/** Change Target Servers on the web module: Other as default, Tomcat 4.0 checked too. */
	private static void changeTargets(IProject p, boolean fixClassPath) throws Exception {
		// The answer is registered first because the dialog opens while popup runs the menu entry.
		// Combo.select sends no Modify event, so the listener is notified by hand. Row 0 of the
		// table is checked as the extra server. When the flag is false, pressing the update option
		// turns it off.
		TestHost.answer("Change Target Servers", shell -> {
			Combo defaultServer = TestHost.controls(shell, Combo.class).get(0);
			defaultServer.select(defaultServer.indexOf("Other"));
			defaultServer.notifyListeners(SWT.Modify, new Event());
			TestHost.controls(shell, Table.class).get(0).getItem(0).setChecked(true);
			if (!fixClassPath)
				TestHost.press(shell, "Update the build properties and the class path for the default server");
			TestHost.press(shell, "Finish");
		});
		popup(p.getFolder("web"), "Change Target Servers...");
	}

	/**
	 * The two runs must add only the .jar and the .zip, each once. notes.txt is skipped, and the
	 * second run adds no duplicates.
	 */
	@Test
	void libJarsBecomeLibraryEntriesOnce() throws Exception {
		IJavaProject jp = TestHost.newJ2EEProject("j7jars", "web", "");
		IFolder lib = jp.getProject().getFolder("web/WEB-INF/lib");
		for (String name : new String[] { "a.jar", "b.zip", "notes.txt" })
			lib.getFile(name).create(new ByteArrayInputStream(new byte[0]), true, null);
		popup(jp.getProject().getFolder("web"), "Add WEB-INF/lib Jars to Classpath");
		popup(jp.getProject().getFolder("web"), "Add WEB-INF/lib Jars to Classpath");
		List<String> libs = classPath(jp).stream().filter(entry -> entry.startsWith("/j7jars/web/")).sorted().toList();
		assertEquals(List.of("/j7jars/web/WEB-INF/lib/a.jar", "/j7jars/web/WEB-INF/lib/b.zip"), libs);
	}

	/**
	 * For each kind, the EJB wizard gets a name in its third visible text field and must write
	 * <Name>Bean.java with that kind's tag and class header, then open it in an editor. For the
	 * CMP kind it must also write the fields and the primary key chosen on its second page.
	 */
	@Test
	void newEJBOfEachKind() throws Exception {
		IFolder pkg = ejbFolder("kinds");
		String[][] kinds = { { "Stateless Session EJB", "Pay", "type=\"Stateless\"", "abstract class PayBean implements SessionBean" },
				{ "Statefull Session EJB", "Cart", "type=\"Stateful\"", "abstract class CartBean implements SessionBean" },
				{ "Bean Managed Entity EJB", "Order", "type=\"BMP\"", "abstract class OrderBean implements EntityBean" },
				{ "Container Managed Entity EJB", "Item", "type=\"CMP\"", "abstract class ItemBean implements EntityBean" },
				{ "Message Driven Bean (Queue)", "Mail", "javax.jms.Queue", "public class MailBean implements MessageDrivenBean, MessageListener" },
				{ "Message Driven Bean (Topic)", "News", "javax.jms.Topic", "public class NewsBean implements MessageDrivenBean, MessageListener" } };
		for (String[] kind : kinds) {
			TestHost.answer("Create a new EJB", shell -> {
				texts(shell).get(2).setText(kind[1]);
				// each radio button reports its change: the kind on, then the preselected one off
				if (!kind[1].equals("Pay")) {
					TestHost.press(shell, kind[0]);
					TestHost.press(shell, "Stateless Session EJB");
				}
				// For the CMP bean, the second page takes the schema and the table, then two
				// fields. id has an SQL type but no column, and price has a column but no SQL
				// type.
				if (kind[1].equals("Item")) {
					TestHost.press(shell, "Next >");
					List<Text> texts = texts(shell);
					texts.get(0).setText("shop");
					texts.get(1).setText("ITEM");
					addField(shell, texts, "id", "java.lang.Integer", "", "INTEGER");
					addField(shell, texts, "price", "double", "PRICE", "");
					Table fields = TestHost.controls(shell, Table.class).get(0);
					fields.getItem(0).setChecked(true);
					// setChecked fires no event, so a CHECK selection event on row 0 tells the
					// page that id is checked. That makes id the primary key field, which is why
					// primkey-field="id" and @ejb.pk-field are expected below.
					Event check = new Event();
					check.detail = SWT.CHECK;
					check.item = fields.getItem(0);
					fields.notifyListeners(SWT.Selection, check);
				}
				TestHost.press(shell, "Finish");
			});
			popup(pkg, "New EJB...");
			String source = read(pkg.getFile(kind[1] + "Bean.java"));
			assertTrue(source.contains("@ejb.bean name=\"" + kind[1] + "\""), source);
			assertTrue(source.contains(kind[2]) && source.contains(kind[3]), source);
			// the editor the wizard opened shows the file as written
			ITextEditor editor = (ITextEditor) TestHost.start().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			assertEquals(source, editor.getDocumentProvider().getDocument(editor.getEditorInput()).get());
		}
		// Only the CMP bean and the Queue message bean are checked member by member.
		String cmp = read(pkg.getFile("ItemBean.java"));
		for (String member : new String[] { "primkey-field=\"id\"", "schema=\"shop\"", "table-name=\"ITEM\"",
				"public java.lang.Integer ejbCreate() throws javax.ejb.CreateException", "public void ejbPostCreate()",
				"sql-type=\"INTEGER\"\n\t * @ejb.interface-method\n\t * @ejb.pk-field", "public abstract java.lang.Integer getId();",
				"public abstract void setId(java.lang.Integer id);", "column-name=\"PRICE\"", "public abstract double getPrice();",
				"public abstract void setPrice(double price);" })
			assertTrue(cmp.contains(member), member + " in " + cmp);
		String mdb = read(pkg.getFile("MailBean.java"));
		for (String member : new String[] { "public void setMessageDrivenContext(javax.ejb.MessageDrivenContext context)",
				"public void ejbCreate()", "public void ejbRemove()", "public void onMessage(javax.jms.Message message)",
				"private javax.ejb.MessageDrivenContext context;" })
			assertTrue(mdb.contains(member), member + " in " + mdb);
	}

	/**
	 * The values go into the visible text fields from index 2 on, after the schema and table
	 * fields, in the order name, type, column and SQL type. Add then puts them in the fields
	 * table.
	 */
	private static void addField(Shell shell, List<Text> texts, String... values) {
		for (int i = 0; i < values.length; i++)
			texts.get(2 + i).setText(values[i]);
		TestHost.press(shell, "Add");
	}

	/**
	 * Adding the bean to ejbA twice must leave one entry in ejbA's beans.xml and nothing in
	 * ejbB's. The model must agree: one bean, of class add.PayBean, with type 0, which is the type
	 * beans.xml writes as Session.
	 */
	@Test
	void addEJBToModulesListsTheBeanOnce() throws Exception {
		IFile bean = ejbClass(ejbFolder("add"), "PayBean");
		for (int i = 0; i < 2; i++) {
			TestHost.answer("Select EJB Module", shell -> {
				// Only the row labelled EJB[ejbA] is checked; every other row is explicitly
				// unchecked.
				for (TableItem item : TestHost.controls(shell, Table.class).get(0).getItems())
					item.setChecked(item.getText().equals("EJB[ejbA]"));
				TestHost.press(shell, "OK");
			});
			popup(bean, "Add EJB to Module...");
		}
		IProject p = bean.getProject();
		assertEquals("<beans>\n\t<bean type=\"Session\">add.PayBean</bean>\n</beans>", read(p.getFile("ejbA/META-INF/beans.xml")).trim());
		assertFalse(read(p.getFile("ejbB/META-INF/beans.xml")).contains("PayBean"));
		Project.getWorkspaceProjects();
		List beans = ((EJBModule) Project.findProject(p).getContainers().get(p.getFolder("ejbA"))).getBeans();
		assertEquals(1, beans.size());
		assertEquals("add.PayBean", ((Bean) beans.get(0)).getClassName());
		assertEquals(0, ((Bean) beans.get(0)).getType());
	}

	@Test
	void addBusinessMethodWritesTheMethodWithItsTag() throws Exception {
		IFile bean = ejbClass(ejbFolder("method"), "CountBean");
		TestHost.answer("Create a new EJB Method", shell -> {
			TestHost.controls(shell, Text.class).get(0).setText("public int count(String name)");
			TestHost.press(shell, "Home Method");
			TestHost.press(shell, "Local Interface");
			TestHost.press(shell, "Finish");
		});
		popup(bean, "Add EJB Method...");
		String source = read(bean);
		assertTrue(source.contains("@ejb.home-method view-type=\"local\"\n */\npublic int count(String name){ \n return 0; \n}"), source);
	}

	/**
	 * Three checks: module names on the module wizard, the EJB name on the EJB wizard, and the
	 * signature on the method wizard. Each refusal must show an error, keep the page incomplete
	 * and write nothing.
	 */
	@Test
	void wizardPagesRefuseBadNamesAndSignatures() throws Exception {
		IJavaProject jp = TestHost.newJ2EEProject("j7refuse", "web", "");
		WizardDialog dialog = TestHost.open(new ModuleWizard(), jp.getProject());
		// Module names are typed as a comma-separated list. An empty list, a name with a space,
		// and a repeated name are each refused with their own message.
		String[][] refused = { { "", "Name at least one module" }, { "a b", "Invalid module name: a b" },
				{ "w,w", "Each module needs its own name" } };
		for (String[] names : refused) {
			TestHost.texts(dialog).get(0).setText(names[0]);
			assertEquals(names[1], dialog.getCurrentPage().getErrorMessage());
			assertFalse(dialog.getCurrentPage().isPageComplete());
		}
		dialog.close();

		IFolder pkg = ejbFolder("refused");
		List<String> seen = new ArrayList<>();
		TestHost.answer("Create a new EJB", shell -> {
			// A JFace window stores itself as its shell's data, which gives the callback the
			// dialog and its current page.
			WizardDialog ejbDialog = (WizardDialog) shell.getData();
			for (String name : new String[] { "", "9Pay" }) {
				texts(shell).get(2).setText(name);
				seen.add(ejbDialog.getCurrentPage().getErrorMessage() + ", complete " + ejbDialog.getCurrentPage().isPageComplete());
			}
			TestHost.press(shell, "Cancel");
		});
		popup(pkg, "New EJB...");
		assertEquals(2, seen.size());
		assertTrue(seen.get(0).startsWith("Type name is empty.") && seen.get(1).startsWith("Type name is not valid."), seen.toString());
		assertTrue(seen.stream().allMatch(state -> state.endsWith("complete false")), seen.toString());
		// Cancel must leave the new package folder empty.
		assertEquals(0, pkg.members().length);

		IFile bean = ejbClass(pkg, "SignBean");
		String before = read(bean);
		TestHost.answer("Create a new EJB Method", shell -> {
			for (String signature : new String[] { "public int (", "" }) {
				TestHost.controls(shell, Text.class).get(0).setText(signature);
				TestHost.press(shell, "Finish");
				seen.add(((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage());
			}
			TestHost.press(shell, "Cancel");
		});
		popup(bean, "Add EJB Method...");
		// The first two entries of seen came from the EJB wizard, so only the later ones belong to
		// the method wizard. A broken signature and an empty one both give "Invalid Type" even
		// after Finish, and the bean's source stays unchanged.
		assertEquals(List.of("Invalid Type", "Invalid Type"), seen.subList(2, seen.size()));
		assertEquals(before, read(bean));
	}

	/**
	 * The enabled entries of each resource's context menu must be exactly those listed, in menu
	 * order. A web module gets both module actions and an EJB module only the target-server one. A
	 * package folder gets only New EJB, and a bean gets both EJB actions. The source folder and a
	 * plain class get none.
	 */
	@Test
	void popupActionsAreEnabledOnlyOnWhatTheyActOn() throws Exception {
		IProject p = ejbProject().getProject();
		IFolder pkg = ejbFolder("enabled");
		IFile plain = pkg.getFile("Plain.java");
		plain.create(new ByteArrayInputStream("package enabled;\npublic class Plain {\n}\n".getBytes()), true, null);
		IFile bean = ejbClass(pkg, "EnabledBean");
		assertEnabled(p.getFolder("web"), "Change Target Servers...", "Add WEB-INF/lib Jars to Classpath");
		assertEnabled(p.getFolder("ejbA"), "Change Target Servers...");
		assertEnabled(p.getFolder("src"));
		assertEnabled(pkg, "New EJB...");
		assertEnabled(plain);
		assertEnabled(bean, "Add EJB Method...", "Add EJB to Module...");
	}

	private static void assertEnabled(IResource resource, String... labels) throws Exception {
		// Every enabled item is collected in menu order, so callers must give the labels in that
		// same order.
		List<String> enabled = new ArrayList<>();
		for (MenuItem item : contextMenu(resource).getItems())
			if (item.getEnabled())
				enabled.add(item.getText());
		assertEquals(List.of(labels), enabled, resource.toString());
	}

	/** The resource tree's context menu, shown on the resource. */
	private static Menu contextMenu(IResource resource) throws Exception {
		// If several resource navigators are open, the last one among the page's views is used.
		ResourceNavigator navigator = null;
		for (IViewPart view : TestHost.start().getActiveWorkbenchWindow().getActivePage().getViews())
			if (view instanceof ResourceNavigator)
				navigator = (ResourceNavigator) view;
		navigator.selectReveal(new StructuredSelection(resource));
		// Pumping lets the selection reach the tree before it is inspected. The right tree is the
		// one whose single selected item holds the resource.
		TestHost.pump();
		for (Tree tree : TestHost.controls(TestHost.start().getActiveWorkbenchWindow().getShell(), Tree.class))
			if (tree.getSelectionCount() == 1 && resource.equals(tree.getSelection()[0].getData())) {
				// The Show event makes the menu fill in its entries and their enablement, as a
				// real right-click would.
				tree.getMenu().notifyListeners(SWT.Show, new Event());
				return tree.getMenu();
			}
		throw new IllegalStateException("not in the tree: " + resource);
	}

	/** Chooses the enabled entry labelled label of the resource's context menu. */
	private static void popup(IResource resource, String label) throws Exception {
		// Only an enabled entry with exactly this label is run. The pump afterwards lets the
		// workbench process what the action set off before the caller checks the results.
		for (MenuItem item : contextMenu(resource).getItems())
			if (item.getText().equals(label) && item.getEnabled()) {
				item.notifyListeners(SWT.Selection, new Event());
				TestHost.pump();
				return;
			}
		fail("no enabled " + label + " on " + resource);
	}

	/** A J2EE project with a web module and the EJB modules ejbA and ejbB, made once. */
	private static synchronized IJavaProject ejbProject() throws Exception {
		// The method is synchronized and checks for null, so the shared project is created only on
		// the first call.
		if (ejbProject == null)
			ejbProject = TestHost.newJ2EEProject("j7ejb", "web", "ejbA,ejbB");
		return ejbProject;
	}

	private static IFolder ejbFolder(String name) throws Exception {
		// The folder sits in src, so its name is also the package name that ejbClass writes.
		// Creating a folder that already exists fails, so each test passes a name of its own.
		IFolder folder = ejbProject().getProject().getFolder("src/" + name);
		folder.create(true, true, null);
		return folder;
	}

	private static IFile ejbClass(IFolder pkg, String name) throws Exception {
		IFile file = pkg.getFile(name + ".java");
		// The class is an abstract SessionBean implementation, and
		// popupActionsAreEnabledOnlyOnWhatTheyActOn shows that the EJB actions accept such a class
		// as a bean.
		String source = "package " + pkg.getName() + ";\nimport javax.ejb.SessionBean;\npublic abstract class " + name
				+ " implements SessionBean {\n}\n";
		file.create(new ByteArrayInputStream(source.getBytes()), true, null);
		return file;
	}

	/**
	 * Builds a plain Java project with only the Java nature, src as its single source entry and
	 * bin as its output folder, and no J2EE modules.
	 */
	private static IProject javaProject(String name) throws Exception {
		TestHost.start();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.create(description, null);
		project.open(null);
		project.getFolder("src").create(true, true, null);
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFolder("src").getFullPath()) },
				project.getFolder("bin").getFullPath(), null);
		return project;
	}

	private static List<String> modules(IProject p) {
		// Module names come from each container's toString and are sorted, so the map's own order
		// does not matter.
		return Project.findProject(p).getContainers().values().stream().map(Object::toString).sorted().toList();
	}

	private static List<String> classPath(IJavaProject jp) throws Exception {
		List<String> paths = new ArrayList<>();
		for (IClasspathEntry entry : jp.getRawClasspath())
			paths.add(entry.getPath().toString());
		return paths;
	}

	private static boolean hasServerLibraries(IJavaProject jp) throws Exception {
		// The server libraries count as present only when both Tomcat jars from the plugins folder
		// are on the raw class path.
		return classPath(jp).containsAll(List.of(new File(J2EEPlugin.getPluginsDir(), "org.eclipse.tomcat_4.0.4/servlet-api.jar").getPath(),
				new File(J2EEPlugin.getPluginsDir(), "org.eclipse.tomcat_4.0.4/jasper-runtime.jar").getPath()));
	}

	/**
	 * Fields of hidden wizard pages remain in the shell, so index positions count visible fields
	 * only.
	 */
	private static List<Text> texts(Shell shell) {
		List<Text> visible = new ArrayList<>();
		for (Text text : TestHost.controls(shell, Text.class))
			if (text.isVisible())
				visible.add(text);
		return visible;
	}

	private static String read(IResource resource) throws Exception {
		// The file is read from its location on disk as UTF-8, not through the workspace.
		return Files.readString(Path.of(resource.getLocation().toOSString()), StandardCharsets.UTF_8);
	}
}
