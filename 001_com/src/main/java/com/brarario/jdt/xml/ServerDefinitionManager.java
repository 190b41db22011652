/*
 * Loads every .xml file of a folder as a ServerDefinition, once, at construction, and offers
 * lookup by name.
 */
package com.brarario.jdt.xml;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The server definitions of the *.xml files of a folder, in file name order.
 */
public class ServerDefinitionManager {
	private List serverDefinitions = new ArrayList();

	public ServerDefinitionManager(File folder) {
		File[] files = folder.listFiles();
		// listFiles gives null for a missing folder or a non-directory, and the list then stays
		// empty.
		if (files == null)
			return;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().endsWith(".xml")) {
				try {
					serverDefinitions.add(ConfigBuilder.getServerDefinition(files[i].getPath()));
				} catch (Exception e) {
					J2EEPlugin.log(e);
				}
			}
		}
	}

	public List getServerDefinitions() {
		return serverDefinitions;
	}

	public ServerDefinition getDefinitionNamed(String name) {
		for (Iterator iter = serverDefinitions.iterator(); iter.hasNext();) {
			ServerDefinition def = (ServerDefinition) iter.next();
			if (def.getName().equals(name))
				return def;
		}
		return null;
	}
}
