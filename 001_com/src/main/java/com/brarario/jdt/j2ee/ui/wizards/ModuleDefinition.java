package com.brarario.jdt.j2ee.ui.wizards;

import com.brarario.jdt.j2ee.core.EJBModule;
import com.brarario.jdt.j2ee.core.Module;

/** A module to create or change: folder name and type (1 EJB module, 2 web module). */
public class ModuleDefinition {
	private String name;
	private int type;

	public ModuleDefinition(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public ModuleDefinition(Module module) {
		this(module.getName(), module instanceof EJBModule ? 1 : 2);
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
