// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.internal;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/** The site of an editor or a view in the window's page. */
public class PartSite implements IEditorSite, IViewSite {
	private final String id;
	private final IWorkbenchPage page;

	public PartSite(String id, IWorkbenchPage page) {
		this.id = id;
		this.page = page;
	}

	public String getId() {
		return id;
	}

	public IWorkbenchPage getPage() {
		return page;
	}

	public IWorkbenchWindow getWorkbenchWindow() {
		return page.getWorkbenchWindow();
	}

	public Shell getShell() {
		return getWorkbenchWindow().getShell();
	}
}
