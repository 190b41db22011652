// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.internal;

import java.util.Arrays;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;

/** The workspace's resources as a tree: projects, then folders before files, by name. */
public class WorkspaceContentProvider implements ITreeContentProvider {
	private final boolean containersOnly;

	private WorkspaceContentProvider(boolean containersOnly) {
		this.containersOnly = containersOnly;
	}

	/** Shows the workspace in the viewer, all resources or only the projects and folders. */
	public static void configure(TreeViewer viewer, boolean containersOnly) {
		viewer.setContentProvider(new WorkspaceContentProvider(containersOnly));
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((IResource) element).getName();
			}
		});
		viewer.setComparator(new ViewerComparator() {
			public int category(Object element) {
				return element instanceof IContainer ? 0 : 1;
			}
		});
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
	}

	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	public Object[] getChildren(Object parent) {
		if (!(parent instanceof IContainer) || parent instanceof IProject && !((IProject) parent).isOpen())
			return new Object[0];
		try {
			return Arrays.stream(((IContainer) parent).members())
					.filter(member -> !containersOnly || member instanceof IContainer).toArray();
		} catch (CoreException e) {
			return new Object[0];
		}
	}

	public Object getParent(Object element) {
		return ((IResource) element).getParent();
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
