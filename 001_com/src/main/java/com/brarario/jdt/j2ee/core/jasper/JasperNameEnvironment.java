package com.brarario.jdt.j2ee.core.jasper;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.io.File;
import java.net.URL;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.compiler.batch.FileSystem;
import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;
import org.eclipse.jdt.internal.core.SearchableEnvironment;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.tomcat.internal.TomcatPlugin;

/**
 * Name environment for JSP compilation. Types are looked up in the owner environment, then in the
 * project's runtime class path plus the Tomcat plugin's jasper-runtime.jar, then in the project
 * itself.
 */
public class JasperNameEnvironment extends SearchableEnvironment {
	INameEnvironment internal = null;

	// to find the Tomcat tag lib classes
	FileSystem fileSystem = null;

	/**
	 * Creates a name environment that searches the given environment, the project's
	 * runtime class path plus the Jasper runtime jar, and the project.
	 * @param project org.eclipse.jdt.core.IJavaProject
	 */
	public JasperNameEnvironment(INameEnvironment ownernameenv, IJavaProject project, String jspFile) throws JavaModelException {
		super(project);
		try {
			URL installedIn = BootLoader.getInstallURL();
			String url = new File(installedIn.getPath()).getAbsolutePath();

			// Both slash kinds are turned into the platform separator so the later concatenation
			// builds one consistent path.
			url = url.replace('\\', File.separatorChar);
			url = url.replace('/', File.separatorChar);

			installedIn =  TomcatPlugin.getDefault().getDescriptor().getInstallURL();
			String turl = installedIn.getPath();
			turl = turl.replace('\\', File.separatorChar);
			turl = turl.replace('/', File.separatorChar);

			// Cuts the Tomcat install path so it starts at the plugin directory name. If
			// "org.eclipse" is absent, indexOf returns -1 and substring throws.
			int ti = turl.indexOf("org.eclipse");

			turl = turl.substring(ti, turl.length()); //remove the path before the plugin directory name

			// Becomes install dir/plugins/<Tomcat plugin dir>. Appending "jasper-runtime.jar"
			// below relies on turl ending with a separator.
			url = url + File.separatorChar + "plugins" + File.separatorChar + turl;
			String[] path = JavaRuntime.computeDefaultRuntimeClassPath(project);
			// One extra slot holds the Jasper jar, placed after the runtime class path entries.
			String[] newPath = new String[path.length + 1];
			for (int i = 0; i < path.length; i++)
				newPath[i] = path[i];

			//don't use path variables!
			newPath[path.length] = url + "jasper-runtime.jar";

			// need to specify in initial startup the encoding to use, else will use the default one:
			// the one the generated servlet source is written in (EclipseOptions.getJavaEncoding)
			fileSystem = new FileSystem(newPath, new String[] { jspFile }, "8859_1");
			// internal is set only when setup succeeds. After a CoreException it stays null, and
			// findType skips it.
			internal = ownernameenv;
		} catch (CoreException e) {
			J2EEPlugin.log(e);
		}
	}

	/**
	 * @see org.eclipse.jdt.internal.compiler.env.INameEnvironment#cleanup()
	 */
	public void cleanup() {
		if (internal != null) {
			internal.cleanup();
		}
		if (fileSystem != null) {
			this.fileSystem.cleanup();
		}

	}
	/**
	 * @see org.eclipse.jdt.internal.compiler.env.INameEnvironment#findType(char[], char[][])
	 */
	public NameEnvironmentAnswer findType(char[] typeName, char[][] packageName) {
		// The first non-null answer wins, in this order: the owner environment, then the file
		// system, then the project.
		NameEnvironmentAnswer res = null;
		if (internal != null) {
			res = this.internal.findType(typeName, packageName);
		}
		if (res != null)
			return res;
		if (fileSystem != null) {
			res = this.fileSystem.findType(typeName, packageName);
		}
		if (res != null)
			return res;
		res = super.findType(typeName, packageName);
		return res;
	}
	/**
	 * @see org.eclipse.jdt.internal.compiler.env.INameEnvironment#findType(char[][])
	 */
	public NameEnvironmentAnswer findType(char[][] compoundTypeName) {
		NameEnvironmentAnswer res = null;
		if (internal != null) {
			res = this.internal.findType(compoundTypeName);
		}
		if (res != null)
			return res;
		if (fileSystem != null) {
			res = this.fileSystem.findType(compoundTypeName);
		}
		if (res != null)
			return res;
		res = super.findType(compoundTypeName);
		return res;
	}
	/**
	 * @see org.eclipse.jdt.internal.compiler.env.INameEnvironment#isPackage(char[][], char[])
	 */
	public boolean isPackage(char[][] parentPackageName, char[] packageName) {
		// Unlike findType, the project is asked first here. The result is the same either way,
		// since any true answer is returned.
		boolean res = super.isPackage(parentPackageName, packageName);
		if (res)
			return res;
		if (internal != null) {
			res = this.internal.isPackage(parentPackageName, packageName);
		}
		if (res)
			return res;
		if (fileSystem != null) {
			res = this.fileSystem.isPackage(parentPackageName, packageName);
		}
		return res;
	}

	public INameEnvironment getInternal() {
		return internal;
	}

	public void setInternal(INameEnvironment internal) {
		this.internal = internal;
	}

}
