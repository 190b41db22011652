// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.compiler.CharOperation;
import org.eclipse.jdt.internal.compiler.batch.CompilationUnit;
import org.eclipse.jdt.internal.compiler.batch.FileSystem;
import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;

/**
 * The names a Java project sees: the sources of its source folders, then its libraries and the
 * running JDK (ecj's FileSystem, the JDK through its jrt-fs.jar).
 */
public class SearchableEnvironment implements INameEnvironment {
	private final List sourceFolders = new ArrayList();
	private final FileSystem libraries;

	public SearchableEnvironment(IJavaProject project) throws JavaModelException {
		JavaProject javaProject = (JavaProject) project;
		for (Object root : javaProject.sourceRoots())
			sourceFolders.add(javaProject.location(((PackageFragmentRoot) root).getPath()));
		List paths = new ArrayList();
		String javaHome = System.getProperty("java.home");
		paths.add(new File(javaHome, "lib/jrt-fs.jar").isFile() ? javaHome + "/lib/jrt-fs.jar" : javaHome + "/lib/rt.jar");
		paths.addAll(javaProject.resolvedLibraries());
		libraries = new FileSystem((String[]) paths.toArray(new String[paths.size()]), null, null);
	}

	/**
	 * Source types come from the saved .java files on disk, so unsaved edits stay unseen, unlike
	 * Eclipse, whose environment looks types up through the Java model and its working copies; an
	 * unreadable file gives null without trying the libraries.
	 */
	public NameEnvironmentAnswer findType(char[][] compoundTypeName) {
		String relative = CharOperation.toString(compoundTypeName).replace('.', '/') + ".java";
		for (int i = 0; i < sourceFolders.size(); i++) {
			File file = new File((String) sourceFolders.get(i), relative);
			if (file.isFile()) {
				try {
					return new NameEnvironmentAnswer(new CompilationUnit(new String(Files.readAllBytes(file.toPath())).toCharArray(), file.getPath(), null), null);
				} catch (IOException e) {
					return null;
				}
			}
		}
		return findBinary(compoundTypeName);
	}

	public NameEnvironmentAnswer findType(char[] typeName, char[][] packageName) {
		return findType(CharOperation.arrayConcat(packageName == null ? CharOperation.NO_CHAR_CHAR : packageName, typeName));
	}

	/** A type of the libraries or the JDK. */
	NameEnvironmentAnswer findBinary(char[][] compoundTypeName) {
		return libraries.findType(compoundTypeName);
	}

	public boolean isPackage(char[][] parentPackageName, char[] packageName) {
		String relative = parentPackageName == null ? "" : CharOperation.toString(parentPackageName).replace('.', '/') + "/";
		for (int i = 0; i < sourceFolders.size(); i++)
			if (new File((String) sourceFolders.get(i), relative + new String(packageName)).isDirectory())
				return true;
		return libraries.isPackage(parentPackageName, packageName);
	}

	public void cleanup() {
		libraries.cleanup();
	}
}
