/*
 * Jasper command-line compilation context that builds its own class loader and looks up resources
 * in several file locations before asking that loader. After the superclass constructor, it builds
 * a URLClassLoader from the web app's WEB-INF/classes, the entries in WEB-INF/lib, the given class
 * path and the web app root. That loader's parent is the Tomcat plugin's loader. The URI base is
 * kept as containerRoot for the fallback lookups in getResourceAsStream and getResource.
 */
package com.brarario.jdt.j2ee.core.jasper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.jasper.CommandLineContext;
import org.apache.jasper.JasperException;
import org.apache.jasper.Options;

public class EclipseJspCompilationContext extends CommandLineContext {
	String containerRoot;
	/**
	 * Loaded once and shared by all instances; its class loader is the parent of every loader
	 * built here.
	 */
	static Class tomcatPluginClass;
	
	public EclipseJspCompilationContext(String newClassPath,
										String newJspFile,
										String newUriBase,
										String newUriRoot,
										boolean newErrPage,
										Options newOptions)
		throws JasperException
	{
		super(newClassPath,newJspFile,newUriBase,newUriRoot,newErrPage,newOptions);
		initClassLoader(newClassPath);
		containerRoot = newUriBase;
	}

	// Initializes the classloader for the given class path; failures are ignored.
	private void initClassLoader(String cp) {
		// automatically include web-app specific classes
		try {
			ArrayList urls = new ArrayList();
			File dir = new File(getRealPath("/"));
			if (dir.exists()) {
					dir = new File (getRealPath("/WEB-INF/classes"));
					try {
						if (dir.exists())
							urls.add(dir.getCanonicalFile().toURL());
					} catch (IOException ioe) {
						// A RuntimeException thrown here is swallowed by the outer handler, so
						// setClassLoader is never reached and no loader from this method is
						// installed.
						throw new RuntimeException(ioe.toString());
					}
						
					dir = new File (getRealPath("/WEB-INF/lib"));
					if (dir.exists()&&dir.isDirectory()) {
						String[] jars = dir.list();
						// Every name in lib is added, not only jars. URLs are searched in list
						// order after the parent: classes, lib, class path, then the root.
						for(int i=0; i<jars.length; i++) {
							try {
								File jartmp = new File(dir.toString()
										+ File.separator
										+ jars[i]);
								urls.add(jartmp.getCanonicalFile().toURL());
							} catch (IOException ioe) {
								throw new RuntimeException(ioe.toString());
							}
								
						}
					}
			}

			StringTokenizer tokenizer = new StringTokenizer(cp, File.pathSeparator);
			while (tokenizer.hasMoreTokens()) {
				String path = tokenizer.nextToken();
				try {
					File libJarFile = new File(path);
					// Class path entries are added as given, without the canonical form used for
					// the web app entries.
					urls.add(libJarFile.toURL());
				} catch (IOException ioe) {
					throw new RuntimeException(ioe.toString());
				}
			}

			File classesDirFile = new File(getRealPath("/"));
			urls.add(classesDirFile.getCanonicalFile().toURL());

			URL[] urlArray = (URL[])urls.toArray(new URL[urls.size()]);
			
			if (tomcatPluginClass==null) {
				try {
					tomcatPluginClass = Class.forName("org.eclipse.tomcat.internal.TomcatPlugin");
				} catch (java.lang.ClassNotFoundException e) {
					// An Error is not caught by the handlers below, so a missing Tomcat plugin
					// class escapes the constructor.
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			URLClassLoader loader = new URLClassLoader(urlArray, tomcatPluginClass.getClassLoader());
			setClassLoader(loader);
		} catch (RuntimeException rte) {
		} catch (java.io.IOException ioe) {
		}
		
	}

	/**
	 * Tries four sources in turn: the real path, the raw name, containerRoot plus the name, then
	 * the class loader. The first stream that opens wins, and null is returned if all fail.
	 */
	public InputStream getResourceAsStream(String res) {
		InputStream in = null;
		try {
			in = new FileInputStream(getRealPath(res));
		} catch (IOException ioe) {
		}

		if (in == null) {
			try {
				in = new FileInputStream(res);
			} catch (IOException ioe) {
			}
		}

		if (in == null) {
			try {
				in = new FileInputStream(containerRoot + res);
			} catch (IOException ioe) {
			}
		}
		if (in == null) {
			in=getClassLoader().getResourceAsStream(res);
		}
		return in;
	}

	public String getServletPackageName() {
		return null;
	}

	public URL getResource(String res) throws MalformedURLException {
		URL url = getClassLoader().getResource(res);
		// The fallback URL is built without checking that the file exists, so a missing resource
		// still yields a file: URL.
		if (url == null) {
			String filename = "file:" + containerRoot + "/" + res;
			url = new URL(filename);
		}
		return url;
	}

}
