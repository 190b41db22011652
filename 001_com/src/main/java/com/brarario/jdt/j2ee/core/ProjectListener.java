package com.brarario.jdt.j2ee.core;

/** Told when a resource of a J2EE project changed (see Project.addListener). */
public interface ProjectListener {
	public void projectChanged(Project project);
}
