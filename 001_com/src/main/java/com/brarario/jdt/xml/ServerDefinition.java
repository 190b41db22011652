/*
 * Holds one server's settings as parsed from its XML file and expands ${...} placeholders in them
 * on demand.
 */
package com.brarario.jdt.xml;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jdt.core.IJavaProject;

/**
 * A target server, read from a file of the plug-in's servers folder.
 */
public class ServerDefinition {
	private String name;
	private String serverHome;
	private String webModulesDeployDirectory;
	private String ejbModulesDeployDirectory;
	/**
	 * Values of the property elements, by name. resolveProperties looks keys up here first.
	 */
	private HashMap properties = new HashMap();
	private List libraries = new ArrayList();

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getServerHome() {
		return serverHome;
	}
	public void setServerHome(String serverHome) {
		this.serverHome = serverHome;
	}
	public String getWebModulesDeployDirectory() {
		return webModulesDeployDirectory;
	}
	public void setWebModulesDeployDirectory(String directory) {
		this.webModulesDeployDirectory = directory;
	}
	public String getEjbModulesDeployDirectory() {
		return ejbModulesDeployDirectory;
	}
	public void setEjbModulesDeployDirectory(String directory) {
		this.ejbModulesDeployDirectory = directory;
	}
	public HashMap getProperties() {
		return properties;
	}
	public List getLibraries() {
		return libraries;
	}

	/**
	 * Expands each ${name}: own properties (expanded in turn), eclipse.home, system properties.
	 */
	public String resolveProperties(String value, IJavaProject project) {
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		int start;
		// Scans left to right. pos marks the end of the text already copied into sb.
		while ((start = value.indexOf("${", pos)) >= 0) {
			int end = value.indexOf('}', start);
			// An unclosed ${ ends the scan, and the rest of the value is copied unchanged.
			if (end < 0)
				break;
			String key = value.substring(start + 2, end);
			String resolved = (String) properties.get(key);
			if (resolved != null)
				resolved = resolveProperties(resolved, project);
			else if (key.equals("eclipse.home"))
				resolved = J2EEPlugin.getEclipseDir();
			else
				resolved = System.getProperty(key, value.substring(start, end + 1));
			sb.append(value.substring(pos, start)).append(resolved);
			pos = end + 1;
		}
		return sb.append(value.substring(pos)).toString();
	}
}
