/*
 * Each public getter pairs a file with the config class for its format. build parses the file once
 * and returns the object that config assembled.
 */
package com.brarario.jdt.xml;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the plug-in's XML files with SAX, driving a BuildConfigInterface.
 */
public class ConfigBuilder {

	public static Targets getTargets(String osPath) throws IOException {
		return (Targets) build(osPath, new TargetsBuildConfig());
	}

	public static BeanGroup getBeanGroup(String osPath) throws IOException {
		return (BeanGroup) build(osPath, new BeansBuildConfig());
	}

	public static ServerDefinition getServerDefinition(String osPath) throws IOException {
		return (ServerDefinition) build(osPath, new ServerDefinitionBuildConfig());
	}

	private static Object build(String osPath, final BuildConfigInterface config) throws IOException {
		// Holds one buffer per open element, and characters go to the innermost one, so content
		// excludes child text. For example, with <a>x<b>y</b>z</a>, b gets y and a gets xz.
		final Stack texts = new Stack();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new File(osPath), new DefaultHandler() {
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					texts.push(new StringBuffer());
					config.assesTagStart(qName, attributes);
				}
				public void characters(char[] ch, int start, int length) {
					((StringBuffer) texts.peek()).append(ch, start, length);
				}
				public void endElement(String uri, String localName, String qName) {
					config.assesTagEnd(qName, texts.pop().toString().trim());
				}
			});
		} catch (SAXException e) {
			// Parse errors are rethrown as IOException with the file path prefixed, so callers
			// handle a single exception type.
			throw new IOException(osPath + ": " + e.getMessage(), e);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e.getMessage(), e);
		}
		// Reached only after a complete parse.
		return config.getConfigObject();
	}
}
