// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.part;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

/** Base of editors and views: site, title and property listeners. */
public abstract class WorkbenchPart implements IWorkbenchPart {
	private final ListenerList<IPropertyListener> listeners = new ListenerList<>();
	private IWorkbenchPartSite site;
	private String title = "";

	public IWorkbenchPartSite getSite() {
		return site;
	}

	protected void setSite(IWorkbenchPartSite site) {
		this.site = site;
	}

	public String getTitle() {
		return title;
	}

	protected void setTitle(String title) {
		this.title = title;
		firePropertyChange(PROP_TITLE);
	}

	public void addPropertyListener(IPropertyListener listener) {
		listeners.add(listener);
	}

	protected void firePropertyChange(int propertyId) {
		for (IPropertyListener listener : listeners)
			listener.propertyChanged(this, propertyId);
	}

	public void dispose() {
		listeners.clear();
	}
}
