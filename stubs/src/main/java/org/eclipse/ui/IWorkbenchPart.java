// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Composite;

public interface IWorkbenchPart {
	int PROP_TITLE = 0x001;

	void createPartControl(Composite parent);

	void setFocus();

	void dispose();

	String getTitle();

	IWorkbenchPartSite getSite();

	void addPropertyListener(IPropertyListener listener);
}
