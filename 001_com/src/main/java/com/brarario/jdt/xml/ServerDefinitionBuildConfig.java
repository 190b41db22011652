/*
 * Fills one ServerDefinition. Attributes of serverDefinition and property are read at the start
 * tag, and text elements at the end tag as trimmed content. A repeated text element overwrites the
 * earlier value, except library, which appends each path in file order.
 */
package com.brarario.jdt.xml;

import org.xml.sax.Attributes;

/**
 * Reads a server definition file (see servers/tomcat40.xml of the plug-in).
 */
public class ServerDefinitionBuildConfig implements BuildConfigInterface {
	private ServerDefinition definition = new ServerDefinition();

	public void assesTagStart(String tagName, Attributes attributes) {
		if (tagName.equals("serverDefinition"))
			definition.setName(attributes.getValue("name"));
		if (tagName.equals("property"))
			definition.getProperties().put(attributes.getValue("name"), attributes.getValue("value"));
	}

	public void assesTagEnd(String tagName, String content) {
		if (tagName.equals("serverHome"))
			definition.setServerHome(content);
		if (tagName.equals("webModulesDeployDirectory"))
			definition.setWebModulesDeployDirectory(content);
		if (tagName.equals("ejbModulesDeployDirectory"))
			definition.setEjbModulesDeployDirectory(content);
		if (tagName.equals("library"))
			definition.getLibraries().add(content);
	}

	public Object getConfigObject() {
		return definition;
	}
}
