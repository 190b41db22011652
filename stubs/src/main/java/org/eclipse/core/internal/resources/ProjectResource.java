// Stand-in of the Eclipse IDE host.
package org.eclipse.core.internal.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/** A project: a folder holding a .project file whose natures it reports. */
public class ProjectResource extends Resource implements IProject {
	ProjectResource(Workspace workspace, IPath path) {
		super(workspace, path);
	}

	public int getType() {
		return PROJECT;
	}

	public IPath getLocation() {
		return workspace.projectLocation(getName());
	}

	public boolean exists() {
		return file().isDirectory() && getLocation().append(".project").toFile().isFile();
	}

	/**
	 * Open equals exists, so open() does nothing and a newly created project is open at once,
	 * whereas in Eclipse a project can exist yet be closed.
	 */
	public boolean isOpen() {
		return exists();
	}

	public void open(IProgressMonitor monitor) {
	}

	public IProjectDescription getDescription() throws CoreException {
		// Only the nature ids are filled in, whereas an Eclipse description also holds the
		// location, references and build spec.
		ProjectDescription description = new ProjectDescription(getName());
		try {
			String text = Files.readString(getLocation().append(".project").toFile().toPath());
			List natures = new ArrayList();
			Matcher m = Pattern.compile("<nature>\\s*([^<\\s]+)\\s*</nature>").matcher(text);
			while (m.find())
				natures.add(m.group(1));
			description.setNatureIds((String[]) natures.toArray(new String[natures.size()]));
		} catch (IOException e) {
			throw error("Cannot read the .project of " + getName(), e);
		}
		return description;
	}

	public boolean hasNature(String natureId) throws CoreException {
		// Gives false for a missing project, where Eclipse throws CoreException.
		return exists() && ((ProjectDescription) getDescription()).hasNature(natureId);
	}

	public IProjectNature getNature(String natureId) throws CoreException {
		if (!hasNature(natureId))
			return null;
		return new IProjectNature() {
			public IProject getProject() {
				return ProjectResource.this;
			}
		};
	}

	public void create(IProgressMonitor monitor) throws CoreException {
		create(null, monitor);
	}

	public void create(IProjectDescription description, IProgressMonitor monitor) throws CoreException {
		if (description != null && description.getLocation() != null)
			workspace.setProjectLocation(getName(), description.getLocation());
		StringBuffer natures = new StringBuffer();
		String[] ids = description == null ? new String[0] : description.getNatureIds();
		for (int i = 0; i < ids.length; i++)
			natures.append("\t\t<nature>").append(ids[i]).append("</nature>\n");
		String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>\n\t<name>" + getName()
				+ "</name>\n\t<comment></comment>\n\t<projects>\n\t</projects>\n\t<buildSpec>\n\t</buildSpec>\n\t<natures>\n"
				+ natures + "\t</natures>\n</projectDescription>\n";
		try {
			file().mkdirs();
			Files.writeString(getLocation().append(".project").toFile().toPath(), text);
		} catch (IOException e) {
			throw error("Cannot create project " + getName(), e);
		}
		workspace.run(m -> {
			workspace.changed(this, IResourceDelta.ADDED, 0);
			workspace.changed((Resource) getFile(".project"), IResourceDelta.ADDED, 0);
		}, monitor);
	}
}
