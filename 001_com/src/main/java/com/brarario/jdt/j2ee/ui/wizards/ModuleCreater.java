/*
 * Lays out J2EE module folders on disk inside a Java project and fills them from templates.
 * createModules adds a source folder, then makes the module, WEB-INF, classes and lib directories
 * for each web module and writes a build file with its properties, a targets list and web
 * descriptors. For each EJB module it makes META-INF and writes the build, beans, generate, ejbs,
 * targets and ejb-jar files. Files are written through java.io, so the project is refreshed at the
 * end before it is wrapped as a Project, optionally has its classpath checked, and is added to the
 * workspace list. The public helpers later rewrite one module's targets or build properties file,
 * choosing the folder from the module type.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.Util;
import com.brarario.jdt.j2ee.core.Project;
import com.brarario.jdt.xml.ServerDefinition;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class ModuleCreater
{
	public static final String BUILD_FILE_NAME = "build";
	public static final String SERVERS_FILE_NAME = "targets.xml";
	public static final String WEB_XML = "web.xml";
	public static final String EJB_JAR_XML = "ejb-jar.xml";
	public static final String WEBLOGIC_XML = "weblogic.xml";
	public static final String BEANS_FILE = "beans.xml";
	public static final String EJBS_FILE = "ejbs.xml";
	public static final String EJB_GENERATE_FILE = "ejbGenerate.xml";
	public static final String ERROR_JSP = "error.jsp";
	public static final String INDEX_JSP = "index.jsp";

	public static void createModules(
		IJavaProject project,
		ServerDefinition def,
		ArrayList servers,
		ArrayList webModules,
		ArrayList ejbModules,
		boolean fixClasspath)
	{
		// The project's directory in the file system; every module path below is built from it as
		// an OS string.
		IPath path = project.getProject().getLocation();
		Util.createSourceFolder(project, "j2src");
		Iterator iter = webModules.iterator();
		while (iter.hasNext())
		{
			// Each module has its own try, so a failure is logged and the loop goes on with the
			// next module.
			try
			{
				ModuleDefinition element = (ModuleDefinition) iter.next();
				String cpath = path.toOSString() + File.separator + element.getName();
				String webinf = cpath + File.separator + "WEB-INF";
				File f = new File(cpath);
				// mkdir creates one level and its result is ignored, so existing folders are left
				// alone; the module folder is made first so WEB-INF can be created inside it.
				f.mkdir();
				f = new File(webinf);
				f.mkdir();
				f = new File(webinf + File.separator + "classes");
				f.mkdir();
				f = new File(webinf + File.separator + "lib");
				f.mkdir();
				// The base name is passed without an extension because the helpers append .xml and
				// .properties, giving build.xml and build.properties under WEB-INF.
				ModuleCreater.addModuleBuildFile(
					project,
					element,
					def,
					webinf
						+ File.separator
						+ BUILD_FILE_NAME);
				ModuleCreater.addModuleTargetsFile(
					servers,
					element,
					webinf
						+ File.separator
						+ SERVERS_FILE_NAME);
				ModuleCreater.addWEBXMLFile(
					webinf
						+ File.separator
						+ WEB_XML,
					cpath
						+ File.separator,
					path.toOSString());
			} catch (Exception e)
			{
				J2EEPlugin.log(e);
			}
		}
		iter = ejbModules.iterator();
		while (iter.hasNext())
		{
			try
			{
				ModuleDefinition element = (ModuleDefinition) iter.next();
				String cpath = path.toOSString() + File.separator + element.getName();
				String ejbinf = cpath + File.separator + "META-INF";
				File f = new File(cpath);
				f.mkdir();
				f = new File(ejbinf);
				f.mkdir();
				ModuleCreater.addEjbBuildFile(
					element,
					def,
					ejbinf
						+ File.separator
						+ BUILD_FILE_NAME,
					ejbinf
						+ File.separator
						+ BEANS_FILE,
					project);
				ModuleCreater.addEjbGenerateFile(
					element,
					def,
					ejbinf
						+ File.separator
						+ EJB_GENERATE_FILE);
				// ejbs.xml is created empty; createNewFile leaves an existing file untouched.
				f =
					new File(
						ejbinf
							+ File.separator
							+ EJBS_FILE);
				f.createNewFile();
				ModuleCreater.addModuleTargetsFile(
					servers,
					element,
					ejbinf
						+ File.separator
						+ SERVERS_FILE_NAME);
				// ejb-jar.xml is created only when missing, so a descriptor already in place is
				// kept.
				f = new File(ejbinf + File.separator + EJB_JAR_XML);
				if (!f.exists())
				{
					f.createNewFile();
				}
			} catch (Exception e)
			{
				J2EEPlugin.log(e);
			}
		}
		try
		{
			// Refreshes so the workspace sees files written through java.io; a failure is logged
			// and the project is still registered below.
			project.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e)
		{
			J2EEPlugin.log(e);
		}
		Project j2eep = new Project(project.getProject());
		// Callers pass false to skip the classpath check while the project is still added to the
		// workspace list.
		if (fixClasspath)
			j2eep.checkClasspath();
		Project.addToWorkspace(j2eep);
	}

	private static void addWEBXMLFile(String fName, String jspRoot, String pRoot) throws Exception
	{
		File f = new File(fName);
		StringBuffer b = null;
		// Each template is written only if its target file is absent, so running again keeps
		// descriptors already there.
		if (!f.exists())
		{
			b = Util.getTemplate(WEB_XML);
			Util.saveBuffer(f, b);
		}
		f = new File(jspRoot + File.separator + INDEX_JSP);
		if (!f.exists())
		{
			b = Util.getTemplate(INDEX_JSP);
			Util.saveBuffer(f, b);
		}
		f = new File(jspRoot + File.separator + ERROR_JSP);
		if (!f.exists())
		{
			b = Util.getTemplate(ERROR_JSP);
			Util.saveBuffer(f, b);
		}
		f = new File(jspRoot + File.separator + "WEB-INF" + File.separator + WEBLOGIC_XML);
		if (!f.exists())
		{
			b = Util.getTemplate("weblogic.web");
			// WORKINGDIR is the j2src folder under the project root, e.g. a project at /ws/p gives
			// /ws/p/j2src.
			Util.replaceTemplateVar(b, "WORKINGDIR", pRoot + File.separator + "j2src");
			Util.saveBuffer(f, b);
		}
	}

	/**
	 * Rewrites one module's targets file; type 1 uses META-INF and every other type uses WEB-INF.
	 */
	public static void addModuleTargetsFile(IProject project,ArrayList servers,ModuleDefinition module)
	throws Exception
	{
		IPath path = project.getLocation();
		String cpath = path.toOSString() + File.separator + module.getName();
		String inf = cpath;
		// type 1 is an EJB module
		if (module.getType() == 1)
		{
			inf = inf + File.separator + "META-INF";
		} else
		{
			inf = inf + File.separator + "WEB-INF";
		}
		ModuleCreater.addModuleTargetsFile(
									servers,
									module,
									inf
										+ File.separator
										+ SERVERS_FILE_NAME);
}

	private static void addModuleTargetsFile(
		ArrayList servers,
		ModuleDefinition module,
		String fName)
		throws Exception
	{
		File f = new File(fName);
		Iterator iter = servers.iterator();
		// FileOutputStream replaces any existing content, so the list is rebuilt from servers each
		// time; an empty list gives only the opening and closing targets tags, encoded in the
		// platform default charset.
		FileOutputStream out = new FileOutputStream(f);
		out.write("<targets>".getBytes());
		while (iter.hasNext())
		{
			ServerDefinition s = (ServerDefinition) iter.next();
			out.write(
				("\n\t<targetServer>" + s.getName() + "</targetServer>").getBytes());
		}
		out.write("\n</targets>".getBytes());
		out.close();
	}

	private static void addModuleBuildFile(
		IJavaProject proj,
		ModuleDefinition moduleDef,
		ServerDefinition serverDef,
		String fName)
		throws Exception
	{
		// container.xml is copied from its template with no substitutions, then the matching
		// properties file is written.
		File f = new File(fName + ".xml");
		StringBuffer b = Util.getTemplate("container.xml");
		Util.saveBuffer(f, b);
		addWebBuildPropertyFile(proj, moduleDef, serverDef, fName);
	}

	/**
	 * Type 1 writes the EJB properties under META-INF and type 2 the web properties under WEB-INF;
	 * any other type writes nothing.
	 */
	public static void createBuildPropertyFile(
		IProject proj,
		ModuleDefinition moduleDef,
		ServerDefinition serverDef)
		throws JavaModelException
	{
		IPath path = proj.getLocation();
		String cpath = path.toOSString() + File.separator + moduleDef.getName();
		String inf = cpath;
		// type 1 is an EJB module, type 2 a web module
		if (moduleDef.getType() == 1)
		{
			inf = inf + File.separator + "META-INF";
			ModuleCreater.addEjbBuildPropertyFile(
				JavaCore.create(proj),
				moduleDef,
				serverDef,
				inf + File.separator + "build");
		} else if (moduleDef.getType() == 2)
		{
			inf = inf + File.separator + "WEB-INF";
			ModuleCreater.addWebBuildPropertyFile(
				JavaCore.create(proj),
				moduleDef,
				serverDef,
				inf + File.separator + "build");
		}
	}

	private static void addWebBuildPropertyFile(
		IJavaProject proj,
		ModuleDefinition moduleDef,
		ServerDefinition serverDef,
		String fileName)
		throws JavaModelException
	{
		File f = new File(fileName + ".properties");
		StringBuffer b = Util.getTemplate("container.properties");
		Util.replaceTemplateVar(b, "WAR", moduleDef.getName());
		Util.replaceTemplateVar(
			b,
			"DOMAIN",
			serverDef.resolveProperties(serverDef.getWebModulesDeployDirectory(), proj));
		// The server home has backslashes turned into forward slashes before its properties are
		// resolved.
		Util.replaceTemplateVar(
			b,
			"APPSHOME",
			serverDef.resolveProperties(serverDef.getServerHome().replace('\\', '/'), proj));
		// PROJOUTPUT is the output folder relative to WEB-INF: ../.. climbs to the project root,
		// then each segment after the first, which is the project name, is appended. E.g. /p/bin
		// gives ../../bin and /p/build/classes gives ../../build/classes.
		IPath output = proj.getOutputLocation();
		String[] segs = output.segments();
		String out = "../..";
		for (int i = 1; i < segs.length; i++)
		{
			out += "/" + segs[i];
		}
		Util.replaceTemplateVar(b, "PROJOUTPUT", out);
		Util.saveBuffer(f, b);
	}

	private static void addEjbBuildFile(
		ModuleDefinition moduleDef,
		ServerDefinition serverDef,
		String fName,
		String beansFileName,
		IJavaProject project)
		throws Exception
	{
		File f = new File(fName + ".xml");
		StringBuffer b = Util.getTemplate("ejbBuild.xml");
		Util.saveBuffer(f, b);
		// The properties file shares the base name, so build.properties lands beside build.xml in
		// META-INF.
		addEjbBuildPropertyFile(project, moduleDef, serverDef, fName);
		f = new File(beansFileName);
		b = Util.getTemplate("beans.xml");
		Util.saveBuffer(f, b);
	}

	private static void addEjbBuildPropertyFile(
		IJavaProject project,
		ModuleDefinition moduleDef,
		ServerDefinition serverDef,
		String fileName)
	{
		File f = new File(fileName + ".properties");
		StringBuffer b = Util.getTemplate("ejbBuild.properties");
		Util.replaceTemplateVar(b, "CONTAINER", moduleDef.getName());
		String eclipseHome = J2EEPlugin.getEclipseDir();
		// Backslashes become forward slashes because a backslash starts an escape in a properties
		// file.
		Util.replaceTemplateVar(b, "ECLIPSE_HOME", eclipseHome.replace('\\', '/'));
		Util.replaceTemplateVar(
			b,
			"DEPLOYDIR",
			serverDef.resolveProperties(serverDef.getEjbModulesDeployDirectory(), project).replace('\\', '/'));
		Util.saveBuffer(f, b);
	}

	private static void addEjbGenerateFile(ModuleDefinition moduleDef, ServerDefinition serverDef, String fName)
		throws Exception
	{
		File f = new File(fName);
		// ejbGenerate.xml is copied from its template without substitutions.
		StringBuffer b = Util.getTemplate("ejbGenerate.xml");
		Util.saveBuffer(f, b);
	}
}
