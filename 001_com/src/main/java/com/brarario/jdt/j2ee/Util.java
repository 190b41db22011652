/*
 * Static helpers shared by the plug-in: keeping a project's raw class path in step with the
 * libraries of a target server's definition, matching and walking files by name pattern,
 * recognizing EJB classes in Java sources, opening editors, loading images, and filling text
 * templates. Every class path change copies the raw class path into a mutable list, finds entries
 * by path through indexOfEntry and writes the whole array back. Templates go through getTemplate,
 * then replaceTemplateVar once per variable, then saveBuffer. Failures are mostly logged through
 * J2EEPlugin.log and answered with a fallback value instead of being thrown.
 */
package com.brarario.jdt.j2ee;

import com.brarario.jdt.xml.ServerDefinition;
import com.brarario.jdt.xml.TargetServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Static helpers of the plug-in.
 */
public class Util {
	/** Where getTemplate finds its templates, beside this class. */
	private static final String TEMPLATES = "templates/";

	/** Puts the libraries of the target's server definition on the project's class path once. */
	public static void fixClassPath(TargetServer target, IJavaProject project) {
		try {
			// Arrays.asList is fixed-size, so it is copied into an ArrayList before entries are
			// added.
			List entries = new ArrayList(Arrays.asList(project.getRawClasspath()));
			List libraries = getServerLibraries(target, project);
			for (Iterator iter = libraries.iterator(); iter.hasNext();) {
				IPath library = (IPath) iter.next();
				// A library already on the class path is skipped, whatever the kind of the entry
				// with that path, so calling this again adds no duplicates.
				if (indexOfEntry(entries, library) < 0)
					entries.add(JavaCore.newLibraryEntry(library, null, null));
			}
			// The class path is written back even when nothing was added; with no definition for
			// the target the list is the unchanged original.
			project.setRawClasspath((IClasspathEntry[]) entries.toArray(new IClasspathEntry[entries.size()]), null);
		} catch (JavaModelException e) {
			// Class path failures are logged, not passed to the caller.
			J2EEPlugin.log(e);
		}
	}

	/** Takes the libraries of the target's server definition off the project's class path. */
	public static void cleanClassPath(TargetServer target, IJavaProject project) {
		try {
			List entries = new ArrayList(Arrays.asList(project.getRawClasspath()));
			List libraries = getServerLibraries(target, project);
			for (Iterator iter = libraries.iterator(); iter.hasNext();) {
				// For each library only the first entry with its path is removed, and an entry of
				// another kind that shares the path counts as well.
				int i = indexOfEntry(entries, (IPath) iter.next());
				if (i >= 0)
					entries.remove(i);
			}
			project.setRawClasspath((IClasspathEntry[]) entries.toArray(new IClasspathEntry[entries.size()]), null);
		} catch (JavaModelException e) {
			J2EEPlugin.log(e);
		}
	}

	private static List getServerLibraries(TargetServer target, IJavaProject project) {
		List libraries = new ArrayList();
		// Definitions are looked up by the target's name; an unknown name gives an empty list,
		// which leaves both callers' class paths as they were.
		ServerDefinition def = J2EEPlugin.getDefault().getServerDefinitionManager().getDefinitionNamed(target.getName());
		if (def != null) {
			// Each library string is expanded by resolveProperties against the project before it
			// becomes a Path, so fixing and cleaning compare the same resolved paths.
			for (Iterator iter = def.getLibraries().iterator(); iter.hasNext();)
				libraries.add(new Path(def.resolveProperties((String) iter.next(), project)));
		}
		return libraries;
	}

	private static int indexOfEntry(List entries, IPath path) {
		for (int i = 0; i < entries.size(); i++) {
			// Paths are compared with equals, so the entry kind plays no part in the match.
			if (((IClasspathEntry) entries.get(i)).getPath().equals(path))
				return i;
		}
		return -1;
	}

	/** Name patterns: '*' any text, '?' one character ("*.jsp", "targets.xml"). */
	public static boolean fileNameMatches(String name, String fileExtension, String[] patterns) {
		// A null pattern array matches nothing; blanks around each pattern are trimmed.
		for (int i = 0; patterns != null && i < patterns.length; i++) {
			// Each pattern is quoted whole, then every '*' or '?' closes the quote, inserts ".*"
			// or ".", and reopens it: "*.jsp" becomes \Q\E.*\Q.jsp\E. String.matches needs the
			// whole name to match, so "a.jsp" matches but "a.jspx" does not.
			String regex = Pattern.quote(patterns[i].trim()).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
			if (name.matches(regex))
				return true;
		}
		return false;
	}

	/** Splits a class path joined with ';' or the platform's path separator. */
	public static String[] parseCP(String classPath) {
		List list = new ArrayList();
		// Both ';' and File.pathSeparator act as delimiters and empty tokens are dropped, so
		// "a.jar;;b.jar" gives two elements.
		StringTokenizer st = new StringTokenizer(classPath, ";" + File.pathSeparator);
		while (st.hasMoreTokens())
			list.add(st.nextToken());
		return (String[]) list.toArray(new String[list.size()]);
	}

	/** visitParent for each folder of the tree, visit for each file matching the patterns. */
	public static void visitFiles(Visitor visitor, IFolder root, String[] patterns) throws CoreException {
		// The folder is reported before its contents, so a visitor sees each parent before the
		// files under it.
		visitor.visitParent(root);
		IResource[] members = root.members();
		for (int i = 0; i < members.length; i++) {
			// Subfolders are walked recursively, depth first; resources that are neither folders
			// nor files are passed over.
			if (members[i].getType() == IResource.FOLDER)
				visitFiles(visitor, (IFolder) members[i], patterns);
			else if (members[i].getType() == IResource.FILE
					&& fileNameMatches(members[i].getName(), members[i].getFileExtension(), patterns))
				visitor.visit(members[i]);
		}
	}

	/** The project's runtime class path, joined with the platform's path separator. */
	public static String asClassPath(IProject project) throws CoreException {
		String[] cp = JavaRuntime.computeDefaultRuntimeClassPath(JavaCore.create(project));
		return String.join(File.pathSeparator, cp);
	}

	/** Opens the file in the active page; null when that fails or gives no text editor. */
	public static ITextEditor openInEditor(IFile file) {
		try {
			// Any exception on the way, including one from a missing active window or page in this
			// chain of calls, is logged and the method returns null.
			IEditorPart part = J2EEPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(file);
			if (part instanceof ITextEditor)
				return (ITextEditor) part;
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}
		return null;
	}

	/** An image from a resource beside the class; an empty 1x1 image when it cannot be read. */
	public static Image createImage(String path, Class base) {
		// The stream is closed by try-with-resources; a missing resource or unreadable image data
		// lands in the catch.
		try (InputStream in = base.getResourceAsStream(path)) {
			return new Image(Display.getDefault(), in);
		} catch (Exception e) {
			J2EEPlugin.log(e);
			// The 1x1 fallback lets callers use the result without a null check; like any SWT
			// image it still has to be disposed.
			return new Image(Display.getDefault(), 1, 1);
		}
	}

	/** An image of the plug-in's folder, e.g. "icons/newJSP.gif". */
	public static ImageDescriptor createImageDescriptor(String path) {
		try {
			// The path is resolved against the install URL as plugins/<plug-in id>/<path>, the
			// same folder that J2EEPlugin.getPluginsDir names.
			return ImageDescriptor.createFromURL(new URL(BootLoader.getInstallURL(), "plugins/" + J2EEPlugin.getPluginId() + "/" + path));
		} catch (Exception e) {
			J2EEPlugin.log(e);
			// The missing-image descriptor stands in so that callers always receive a descriptor
			// from this catch.
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	/** A .java file whose first type implements SessionBean, EntityBean or MessageDrivenBean. */
	public static boolean isEJBClass(IResource resource) throws JavaModelException {
		// Only the first type of the compilation unit is examined.
		IType type = getPrimaryType(resource);
		return type != null && (implementsInterface(type, "SessionBean") || implementsInterface(type, "EntityBean")
				|| implementsInterface(type, "MessageDrivenBean"));
	}

	public static boolean isSessionEJB(IType type) throws JavaModelException {
		return implementsInterface(type, "SessionBean");
	}

	private static boolean implementsInterface(IType type, String simpleName) throws JavaModelException {
		String[] names = type.getSuperInterfaceNames();
		for (int i = 0; names != null && i < names.length; i++) {
			// Super-interface names come as written in the source, so both the simple name and the
			// javax.ejb-qualified name are accepted; only interfaces the type names itself are
			// checked, not those reached through a superclass.
			if (names[i].equals(simpleName) || names[i].equals("javax.ejb." + simpleName))
				return true;
		}
		return false;
	}

	private static IType getPrimaryType(IResource resource) throws JavaModelException {
		// Anything but a .java file gives null before JavaCore is asked.
		if (resource.getType() != IResource.FILE || !"java".equals(resource.getFileExtension()))
			return null;
		IJavaElement element = JavaCore.create((IFile) resource);
		if (!(element instanceof ICompilationUnit))
			return null;
		IType[] types = ((ICompilationUnit) element).getTypes();
		// A compilation unit that declares no types gives null.
		return types.length == 0 ? null : types[0];
	}

	public static boolean isJavaPackage(IResource resource) {
		return JavaCore.create(resource) instanceof IPackageFragment;
	}

	/** Creates the folder and makes it a source folder of the project. */
	public static void createSourceFolder(IJavaProject project, String folderName) {
		try {
			IFolder folder = project.getProject().getFolder(folderName);
			// The folder is created, with force set and marked local, only if it does not exist
			// yet.
			if (!folder.exists())
				folder.create(true, true, null);
			List entries = new ArrayList(Arrays.asList(project.getRawClasspath()));
			// The source entry is added, and the class path written, only when no entry already
			// has the folder's path, so repeated calls change nothing.
			if (indexOfEntry(entries, folder.getFullPath()) < 0) {
				entries.add(JavaCore.newSourceEntry(folder.getFullPath()));
				project.setRawClasspath((IClasspathEntry[]) entries.toArray(new IClasspathEntry[entries.size()]), null);
			}
		} catch (CoreException e) {
			// CoreException also covers the JavaModelException of the class path calls.
			J2EEPlugin.log(e);
		}
	}

	/** The text of a template of the plug-in; empty when it is missing. */
	public static StringBuffer getTemplate(String name) {
		// Templates are read from the class path relative to this class's package, under
		// templates/.
		try (InputStream in = Util.class.getResourceAsStream(TEMPLATES + name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A missing template gives a null stream, so this call throws and the catch logs the
			// template's name and returns an empty buffer.
			in.transferTo(out);
			// Template bytes are decoded as UTF-8, the encoding saveBuffer writes with.
			return new StringBuffer(out.toString(StandardCharsets.UTF_8));
		} catch (Exception e) {
			J2EEPlugin.log(new Exception("Template " + name + " could not be read", e));
			return new StringBuffer();
		}
	}

	/** Replaces every $var$ in the buffer with the value. */
	public static void replaceTemplateVar(StringBuffer buffer, String var, String value) {
		String marker = "$" + var + "$";
		// The next search starts after the inserted value, so a value that itself contains the
		// marker is not replaced again; "Hi $name$, $name$" with name set to "Bo" becomes "Hi Bo,
		// Bo" after two replacements.
		for (int i = buffer.indexOf(marker); i >= 0; i = buffer.indexOf(marker, i + value.length()))
			buffer.replace(i, i + marker.length(), value);
	}

	public static void saveBuffer(File file, StringBuffer buffer) {
		// FileOutputStream replaces any existing content of the file; write errors are only
		// logged.
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}
	}
}
