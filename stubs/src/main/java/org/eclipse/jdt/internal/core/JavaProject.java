// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.core;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.compiler.CharOperation;
import org.eclipse.jdt.internal.compiler.classfmt.ClassFileReader;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A Java project over its .classpath file in Eclipse's format: src, lib, var, con and output
 * entries; paths inside the project are written relative to it.
 */
public class JavaProject extends JavaElement implements IJavaProject {
	private final IProject project;

	public JavaProject(IProject project) {
		super(null, project.getName());
		this.project = project;
	}

	public IJavaProject getJavaProject() {
		return this;
	}

	public IProject getProject() {
		return project;
	}

	public IResource getResource() {
		return project;
	}

	public boolean exists() {
		try {
			return project.hasNature(JavaCore.NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	private IFile classpathFile() {
		return project.getFile(".classpath");
	}

	/** The raw entries followed by the output location (as an entry of kind 0). */
	private List read() throws JavaModelException {
		List entries = new ArrayList();
		IPath projectPath = project.getFullPath();
		if (!classpathFile().exists()) {
			entries.add(JavaCore.newSourceEntry(projectPath));
			entries.add(new ClasspathEntry(0, projectPath.append("bin")));
			return entries;
		}
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(classpathFile().getLocation().toFile())
					.getElementsByTagName("classpathentry");
			for (int i = 0; i < list.getLength(); i++) {
				Element element = (Element) list.item(i);
				String kind = element.getAttribute("kind");
				IPath path = new Path(element.getAttribute("path"));
				IPath inProject = path.isAbsolute() ? path : projectPath.append(path);
				if (kind.equals("src"))
					entries.add(new ClasspathEntry(path.isAbsolute() ? IClasspathEntry.CPE_PROJECT : IClasspathEntry.CPE_SOURCE, inProject));
				else if (kind.equals("lib"))
					entries.add(new ClasspathEntry(IClasspathEntry.CPE_LIBRARY, inProject));
				else if (kind.equals("var"))
					entries.add(new ClasspathEntry(IClasspathEntry.CPE_VARIABLE, path));
				else if (kind.equals("con"))
					entries.add(new ClasspathEntry(IClasspathEntry.CPE_CONTAINER, path));
				else if (kind.equals("output"))
					entries.add(new ClasspathEntry(0, inProject));
			}
		} catch (Exception e) {
			throw new JavaModelException(e, 0);
		}
		return entries;
	}

	public IClasspathEntry[] getRawClasspath() throws JavaModelException {
		List entries = read();
		for (int i = entries.size() - 1; i >= 0; i--)
			if (((IClasspathEntry) entries.get(i)).getEntryKind() == 0)
				entries.remove(i);
		return (IClasspathEntry[]) entries.toArray(new IClasspathEntry[entries.size()]);
	}

	public IPath getOutputLocation() throws JavaModelException {
		List entries = read();
		for (int i = 0; i < entries.size(); i++)
			if (((IClasspathEntry) entries.get(i)).getEntryKind() == 0)
				return ((IClasspathEntry) entries.get(i)).getPath();
		return project.getFullPath();
	}

	public void setRawClasspath(IClasspathEntry[] entries, IProgressMonitor monitor) throws JavaModelException {
		setRawClasspath(entries, getOutputLocation(), monitor);
	}

	/**
	 * Only each entry's kind and path are written, with no exported flag or exclusion patterns.
	 * Unlike JDT, which validates the classpath before setting it, nothing is checked first.
	 */
	public void setRawClasspath(IClasspathEntry[] entries, IPath outputLocation, IProgressMonitor monitor) throws JavaModelException {
		StringBuffer text = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>\n");
		for (int i = 0; i < entries.length; i++) {
			IClasspathEntry entry = entries[i];
			String[] kinds = { null, "lib", "src", "src", "var", "con" };
			text.append("\t<classpathentry kind=\"").append(kinds[entry.getEntryKind()]).append("\" path=\"")
					.append(relative(entry.getPath())).append('"');
			text.append("/>\n");
		}
		text.append("\t<classpathentry kind=\"output\" path=\"").append(relative(outputLocation)).append("\"/>\n</classpath>\n");
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8));
			if (classpathFile().exists())
				classpathFile().setContents(in, true, false, monitor);
			else
				classpathFile().create(in, true, monitor);
		} catch (CoreException e) {
			throw new JavaModelException(e);
		}
	}

	/** A path inside this project relative to it ("" for the project itself); others as they are. */
	private String relative(IPath path) {
		if (!project.getFullPath().isPrefixOf(path))
			return path.toString();
		return path.removeFirstSegments(1).makeRelative().toString();
	}

	public IPackageFragmentRoot getPackageFragmentRoot(IResource resource) {
		// Every resource gives a source root here, while JDT makes an archive root for a file such
		// as a jar.
		return new PackageFragmentRoot(this, resource.getFullPath(), resource, IPackageFragmentRoot.K_SOURCE);
	}

	/**
	 * Only source and library entries give roots here. JDT also resolves variable and container
	 * entries into library roots.
	 */
	public IPackageFragmentRoot[] getPackageFragmentRoots() throws JavaModelException {
		List roots = new ArrayList();
		IClasspathEntry[] entries = getRawClasspath();
		for (int i = 0; i < entries.length; i++) {
			IPath path = entries[i].getPath();
			if (entries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE)
				roots.add(getPackageFragmentRoot(path.segmentCount() == 1 ? project : project.getWorkspace().getRoot().getFolder(path)));
			else if (entries[i].getEntryKind() == IClasspathEntry.CPE_LIBRARY)
				roots.add(new PackageFragmentRoot(this, path, project.getWorkspace().getRoot().findMember(path), IPackageFragmentRoot.K_BINARY));
		}
		return (IPackageFragmentRoot[]) roots.toArray(new IPackageFragmentRoot[roots.size()]);
	}

	/** The source folders, as package fragment roots. */
	List sourceRoots() throws JavaModelException {
		List roots = new ArrayList();
		IPackageFragmentRoot[] all = getPackageFragmentRoots();
		for (int i = 0; i < all.length; i++)
			if (all[i].getKind() == IPackageFragmentRoot.K_SOURCE)
				roots.add(all[i]);
		return roots;
	}

	/** The compilation unit (file) or the package fragment (root) at a workspace path in a source folder. */
	public IJavaElement elementAt(IPath path, boolean file) {
		try {
			PackageFragmentRoot best = null;
			for (Object root : sourceRoots())
				if (((PackageFragmentRoot) root).getPath().isPrefixOf(path)
						&& (best == null || best.getPath().segmentCount() < ((PackageFragmentRoot) root).getPath().segmentCount()))
					best = (PackageFragmentRoot) root;
			if (best == null)
				return null;
			IPath relative = path.removeFirstSegments(best.getPath().segmentCount());
			if (!file)
				return relative.segmentCount() == 0 ? best : best.getPackageFragment(String.join(".", relative.segments()));
			return best.getPackageFragment(String.join(".", relative.removeLastSegments(1).segments())).getCompilationUnit(relative.lastSegment());
		} catch (JavaModelException e) {
			return null;
		}
	}

	/** File-system paths of the libraries, resolved variables and required projects' output folders that exist. */
	public List resolvedLibraries() throws JavaModelException {
		List result = new ArrayList();
		IClasspathEntry[] entries = getRawClasspath();
		for (int i = 0; i < entries.length; i++) {
			IPath path = entries[i].getPath();
			switch (entries[i].getEntryKind()) {
			case IClasspathEntry.CPE_VARIABLE:
				IPath variable = JavaCore.getClasspathVariable(path.segment(0));
				if (variable != null)
					result.add(location(variable.append(path.removeFirstSegments(1))));
				break;
			case IClasspathEntry.CPE_LIBRARY:
				result.add(location(path));
				break;
			case IClasspathEntry.CPE_PROJECT:
				result.add(location(new JavaProject(project.getWorkspace().getRoot().getProject(path.segment(0))).getOutputLocation()));
				break;
			}
		}
		result.removeIf(path -> !new java.io.File((String) path).exists());
		return result;
	}

	/** The file-system location of a workspace path, or the path itself when it names no resource. */
	public String location(IPath path) {
		IProject owner = path.segmentCount() > 1 ? project.getWorkspace().getRoot().getProject(path.segment(0)) : null;
		if (owner != null && owner.exists())
			return owner.getLocation().append(path.removeFirstSegments(1)).toOSString();
		return path.toOSString();
	}

	/** A source type of the project, else a type of its libraries or the JDK; null when absent. */
	public IType findType(String fullyQualifiedName) throws JavaModelException {
		// The last dot splits the package from the type, so x.y.A.B is looked up as a top-level B
		// in package x.y.A, in a file B.java. JDT takes that form as member type B of A.
		int dot = fullyQualifiedName.lastIndexOf('.');
		String packageName = dot < 0 ? "" : fullyQualifiedName.substring(0, dot);
		String simpleName = fullyQualifiedName.substring(dot + 1);
		for (Object root : sourceRoots()) {
			CompilationUnit unit = (CompilationUnit) ((PackageFragmentRoot) root).getPackageFragment(packageName).getCompilationUnit(simpleName + ".java");
			if (unit.exists() && unit.getType(simpleName).exists())
				return unit.getType(simpleName);
		}
		SearchableEnvironment environment = getSearchableNameEnvironment();
		try {
			NameEnvironmentAnswer answer = environment.findBinary(CharOperation.splitOn('.', fullyQualifiedName.toCharArray()));
			return answer == null || answer.getBinaryType() == null ? null : new JavaType(this, answer.getBinaryType());
		} finally {
			environment.cleanup();
		}
	}

	/** The types declared in the source folders and the top-level classes of the library jars. */
	public List allTypes() throws JavaModelException {
		List types = new ArrayList();
		for (Object root : sourceRoots())
			if (((PackageFragmentRoot) root).exists())
				collectSources(((PackageFragmentRoot) root).getResource(), types);
		for (Object library : resolvedLibraries()) {
			try (ZipFile zip = new ZipFile((String) library)) {
				for (Enumeration e = zip.entries(); e.hasMoreElements();) {
					String entry = ((ZipEntry) e.nextElement()).getName();
					if (entry.endsWith(".class") && entry.indexOf('$') < 0 && !entry.startsWith("META-INF"))
						types.add(new JavaType(this, ClassFileReader.read(zip, entry)));
				}
			} catch (Exception e) {
				// an unreadable library adds no types
			}
		}
		return types;
	}

	private void collectSources(IResource folder, List types) throws JavaModelException {
		try {
			IResource[] members = ((IContainer) folder).members();
			for (int i = 0; i < members.length; i++) {
				if (members[i].getType() == IResource.FOLDER)
					collectSources(members[i], types);
				else if ("java".equals(members[i].getFileExtension()))
					types.addAll(Arrays.asList(((CompilationUnit) elementAt(members[i].getFullPath(), true)).getAllTypes()));
			}
		} catch (CoreException e) {
			throw new JavaModelException(e);
		}
	}

	public SearchableEnvironment getSearchableNameEnvironment() throws JavaModelException {
		return new SearchableEnvironment(this);
	}
}
