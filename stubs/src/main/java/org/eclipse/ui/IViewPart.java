// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

public interface IViewPart extends IWorkbenchPart {
	void init(IViewSite site) throws PartInitException;
}
