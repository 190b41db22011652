// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The host's launcher: sets the workspace (-data) and install (-install) folders, reads
 * <install>/plugins/* /plugin.xml, creates and starts the plug-in classes, and opens one window.
 * Usage: Workbench -data DIR -install DIR [workspace paths of files to open, like /project/page.jsp].
 * From tests: start(data, install), then openWindow() if a window is wanted, and close().
 */
public class Workbench implements IWorkbench {
	private static Workbench instance;
	private final List<Element> pluginElements = new ArrayList<>();
	private final List<Plugin> plugins = new ArrayList<>();
	private WorkbenchWindow window;

	public static void main(String[] args) throws Exception {
		String data = "workspace";
		String install = ".";
		List<String> files = new ArrayList<>();
		for (int i = 0; i < args.length; i++)
			if (args[i].equals("-data") && i + 1 < args.length)
				data = args[++i];
			else if (args[i].equals("-install") && i + 1 < args.length)
				install = args[++i];
			else
				files.add(args[i]);
		Workbench workbench = start(data, install);
		WorkbenchWindow window = workbench.openWindow();
		for (String file : files)
			try {
				window.getActivePage().openEditor(ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(file).makeAbsolute()));
			} catch (PartInitException e) {
				log(e);
			}
		workbench.runEventLoop();
		workbench.close();
	}

	/** Starts the host without a window: workspace and install folders, then the plug-ins. */
	public static Workbench start(String dataFolder, String installFolder) throws Exception {
		System.setProperty("host.data", new File(dataFolder).getAbsolutePath());
		System.setProperty("host.install", new File(installFolder).getAbsolutePath());
		instance = new Workbench();
		File[] folders = new File(installFolder, "plugins").listFiles();
		for (File folder : folders == null ? new File[0] : folders) {
			File manifest = new File(folder, "plugin.xml");
			if (manifest.isFile())
				instance.pluginElements.add(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest).getDocumentElement());
		}
		for (Element plugin : instance.pluginElements)
			if (!plugin.getAttribute("class").isEmpty()) {
				Plugin created = (Plugin) createExtension(plugin, "class");
				instance.plugins.add(created);
				created.startup();
			}
		return instance;
	}

	public static Workbench getInstance() {
		return instance;
	}

	public WorkbenchWindow openWindow() {
		window = new WorkbenchWindow(this);
		window.open();
		return window;
	}

	/** Runs the display's events until the window is closed. */
	public void runEventLoop() {
		Shell shell = window.getShell();
		Display display = shell.getDisplay();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}

	/** Closes the window, shuts the plug-ins down and saves their preferences and dialog settings. */
	public void close() throws Exception {
		if (window != null && !window.getShell().isDisposed())
			window.getShell().dispose();
		window = null;
		for (Plugin plugin : plugins)
			plugin.shutdown();
		savePreferences();
		instance = null;
	}

	void savePreferences() throws Exception {
		for (Plugin plugin : plugins)
			if (plugin instanceof AbstractUIPlugin) {
				((AbstractUIPlugin) plugin).savePreferenceStore();
				((AbstractUIPlugin) plugin).saveDialogSettings();
			}
	}

	public IWorkbenchWindow getActiveWorkbenchWindow() {
		return window;
	}

	/** The elements named tag of every plugin.xml extension of the given point. */
	public List<Element> getExtensionElements(String point, String tag) {
		List<Element> elements = new ArrayList<>();
		for (Element plugin : pluginElements)
			for (Element extension : children(plugin, "extension"))
				if (extension.getAttribute("point").equals(point))
					elements.addAll(children(extension, tag));
		return elements;
	}

	/** The element of the given point and tag whose attribute has the value; null if none. */
	Element findExtensionElement(String point, String tag, String attribute, String value) {
		for (Element element : getExtensionElements(point, tag))
			if (element.getAttribute(attribute).equals(value))
				return element;
		return null;
	}

	static List<Element> children(Element parent, String tag) {
		List<Element> children = new ArrayList<>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element && ((Element) child).getTagName().equals(tag))
				children.add((Element) child);
		return children;
	}

	static Class<?> loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
	}

	/** A new instance of the class named by the element's attribute, made with its no-arg constructor. */
	static Object createExtension(Element element, String attribute) throws Exception {
		return loadClass(element.getAttribute(attribute)).getDeclaredConstructor().newInstance();
	}

	static void log(Throwable e) {
		e.printStackTrace();
	}
}
