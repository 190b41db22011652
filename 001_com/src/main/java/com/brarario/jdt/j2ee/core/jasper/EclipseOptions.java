/*
 * Fixed Jasper options for compiling inside the IDE: debug info on, generated sources kept, 8859_1
 * Java encoding, and no custom compiler or class path. The constructor creates the tempjsp scratch
 * directory under root right away. The TLD cache is built from a servlet context on the web app
 * root.
 */
package com.brarario.jdt.j2ee.core.jasper;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.io.File;
import java.io.PrintWriter;
import java.net.URL;

import org.apache.jasper.Options;
import org.apache.jasper.compiler.TldLocationsCache;
import org.apache.jasper.servlet.JspCServletContext;

public class EclipseOptions implements Options {
	File scratchDir = null;
	String root;
	String webAppRoot;

	public EclipseOptions(String root, String container) {
		this.root = root;
		this.webAppRoot = container;
		getScratchDir();
	}

	public boolean getClassDebugInfo() {
		return true;
	}

	public java.lang.String getClassPath() {
		return null;
	}

	public java.lang.String getIeClassId() {
		return null;
	}

	public java.lang.String getJavaEncoding() {
		// JasperNameEnvironment reads the generated sources with this same encoding name.
		return "8859_1";
	}

	public java.lang.String getJspCompilerPath() {
		return null;
	}

	public java.lang.Class getJspCompilerPlugin() {
		return null;
	}

	public boolean getKeepGenerated() {
		return true;
	}

	public boolean getLargeFile() {
		return false;
	}

	public boolean getMappedFile() {
		return false;
	}

	public java.io.File getScratchDir() {
		if (scratchDir == null) {
			// Built once and cached. If a plain file named tempjsp is found, it is deleted and
			// replaced by a directory.
			scratchDir = new File(root + File.separator + "tempjsp"); 
			if (scratchDir.exists() == false) {
				scratchDir.mkdir();
			} else if (scratchDir.isDirectory() == false) {
				scratchDir.delete(); 
				scratchDir.mkdir();
			}
		}
		return scratchDir;
	}

	public boolean getSendErrorToClient() {
		return true;
	}

	public TldLocationsCache getTldLocationsCache() {
		try {
			PrintWriter pw = new PrintWriter(System.out); 
				JspCServletContext context = new JspCServletContext(
					pw, new URL("file:" + webAppRoot.replace('\\','/') +'/'));
			TldLocationsCache tldLocationsCache = new TldLocationsCache(context);
			return tldLocationsCache;
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}
		// Returns null, after logging, when the context or the cache cannot be created.
		return null;
	}

}
