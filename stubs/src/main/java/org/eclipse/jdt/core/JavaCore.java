// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.internal.compiler.impl.CompilerOptions;
import org.eclipse.jdt.internal.core.ClasspathEntry;
import org.eclipse.jdt.internal.core.JavaProject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Entry to the Java model. Classpath variables are set by setClasspathVariable; one that is not set
 * yet is first handed to the initializer that a plug-in registers for it in its plugin.xml under
 * the install folder (org.eclipse.jdt.core.classpathVariableInitializer).
 */
public final class JavaCore {
	public static final String PLUGIN_ID = "org.eclipse.jdt.core";
	public static final String NATURE_ID = PLUGIN_ID + ".javanature";
	private static final Map variables = new HashMap();
	private static final Set initialized = new HashSet();

	private JavaCore() {
	}

	public static IJavaProject create(IProject project) {
		return project == null ? null : new JavaProject(project);
	}

	/** The package fragment root or package fragment of a folder, null outside the source folders. */
	public static IJavaElement create(IFolder folder) {
		return folder == null ? null : ((JavaProject) create(folder.getProject())).elementAt(folder.getFullPath(), false);
	}

	/** The compilation unit of a .java file in a source folder, else null. */
	public static IJavaElement create(IFile file) {
		// Only .java files map to an element here; Eclipse also maps .class files and .jar
		// archives.
		if (file == null || !"java".equals(file.getFileExtension()))
			return null;
		return ((JavaProject) create(file.getProject())).elementAt(file.getFullPath(), true);
	}

	public static IJavaElement create(IResource resource) {
		if (resource instanceof IFile)
			return create((IFile) resource);
		if (resource instanceof IFolder)
			return create((IFolder) resource);
		// The workspace root gives null here, where Eclipse gives the Java model.
		return resource instanceof IProject ? create((IProject) resource) : null;
	}

	public static IClasspathEntry newLibraryEntry(IPath path, IPath sourceAttachmentPath, IPath sourceAttachmentRootPath) {
		// The source attachment paths are dropped, whereas Eclipse keeps them on the entry.
		return new ClasspathEntry(IClasspathEntry.CPE_LIBRARY, path);
	}

	public static IClasspathEntry newSourceEntry(IPath path) {
		return new ClasspathEntry(IClasspathEntry.CPE_SOURCE, path);
	}

	/** The compiler's options (ecj's defaults). */
	public static Hashtable getOptions() {
		// Only ecj's default compiler options; Eclipse also includes core and formatter options,
		// at their current values.
		return new Hashtable(new CompilerOptions().getMap());
	}

	/**
	 * The value is kept only in memory, whereas Eclipse persists it and updates the projects that
	 * use it.
	 */
	public static void setClasspathVariable(String variableName, IPath path, IProgressMonitor monitor) throws JavaModelException {
		synchronized (variables) {
			variables.put(variableName, path);
		}
	}

	public static IPath getClasspathVariable(String variableName) {
		boolean initialize;
		synchronized (variables) {
			initialize = !variables.containsKey(variableName) && initialized.add(variableName);
		}
		if (initialize) {
			ClasspathVariableInitializer initializer = findInitializer(variableName);
			if (initializer != null)
				initializer.initialize(variableName);
		}
		synchronized (variables) {
			return (IPath) variables.get(variableName);
		}
	}

	private static ClasspathVariableInitializer findInitializer(String variableName) {
		File[] plugins = new File(BootLoader.getInstallURL().getPath(), "plugins").listFiles();
		for (int i = 0; plugins != null && i < plugins.length; i++) {
			File xml = new File(plugins[i], "plugin.xml");
			if (!xml.isFile())
				continue;
			try {
				NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
						.getElementsByTagName("classpathVariableInitializer");
				for (int j = 0; j < list.getLength(); j++) {
					Element element = (Element) list.item(j);
					if (variableName.equals(element.getAttribute("variable")))
						return (ClasspathVariableInitializer) Class.forName(element.getAttribute("class")).getDeclaredConstructor().newInstance();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
