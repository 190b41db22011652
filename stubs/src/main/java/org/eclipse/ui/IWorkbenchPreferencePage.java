// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

import org.eclipse.jface.preference.IPreferencePage;

/** A page of the preferencePages extension point; the host calls init before showing it. */
public interface IWorkbenchPreferencePage extends IPreferencePage {
	void init(IWorkbench workbench);
}
