// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.wizards.newresource;

import org.eclipse.core.runtime.IConfigurationElement;

public abstract class BasicNewProjectResourceWizard extends BasicNewResourceWizard {
	/** Would switch to the wizard's final perspective; this host has one window and no perspectives. */
	public static void updatePerspective(IConfigurationElement configElement) {
	}
}
