// Stand-in of the Eclipse IDE host.
package org.eclipse.ant.core;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** Runs targets of an Ant build file with Apache Ant, logging to the console at the given level. */
public class AntRunner {
	private String buildFile;
	private String[] targets;
	private int messageLevel = Project.MSG_INFO;

	public void setBuildFileLocation(String location) {
		buildFile = location;
	}

	public void setExecutionTargets(String[] executionTargets) {
		targets = executionTargets;
	}

	public void setMessageOutputLevel(int level) {
		messageLevel = level;
	}

	public void run() throws CoreException {
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(System.out);
		logger.setErrorPrintStream(System.err);
		logger.setMessageOutputLevel(messageLevel);
		project.addBuildListener(logger);
		File file = new File(buildFile);
		try {
			project.fireBuildStarted();
			project.init();
			project.setUserProperty("ant.file", file.getAbsolutePath());
			// the build file's folder, even where the JVM has a "basedir" system property (as under Maven)
			project.setUserProperty("basedir", file.getAbsoluteFile().getParent());
			ProjectHelper.configureProject(project, file);
			if (targets == null || targets.length == 0)
				project.executeTarget(project.getDefaultTarget());
			else
				project.executeTargets(new java.util.Vector(java.util.Arrays.asList(targets)));
			project.fireBuildFinished(null);
		} catch (BuildException e) {
			project.fireBuildFinished(e);
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.ant.core", 0, e.getMessage(), e));
		}
	}
}
