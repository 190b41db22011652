// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.part;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public abstract class ViewPart extends WorkbenchPart implements IViewPart {
	public void init(IViewSite site) throws PartInitException {
		setSite(site);
	}
}
