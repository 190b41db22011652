/*
 * Pre-fills the server page with the server names from the module's first Targets entry. On Finish
 * it passes the page's chosen servers and its class path choice to the module. setSelectedModule
 * must run before addPages, because addPages reads the module.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import com.brarario.jdt.j2ee.core.Module;
import com.brarario.jdt.xml.TargetServer;
import com.brarario.jdt.xml.Targets;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.wizard.Wizard;

/**
 * Changes the target servers of one module. The page opens with the module's current servers;
 * Finish rewrites its targets.xml, the first server being the default.
 */
public class WizardChangeTargetServer extends Wizard {

	private Module fModule;

	private WizardInsertModulePage fServerPage;

	public WizardChangeTargetServer() {
		setWindowTitle("Change Target Servers");
	}

	public void setSelectedModule(Module module) {
		fModule = module;
	}

	public void addPages() {
		fServerPage = new WizardInsertModulePage(false);
		fServerPage.setTitle("Target Servers");
		fServerPage.setDescription("Target servers of the module " + fModule.getName());
		ArrayList names = new ArrayList();
		// With no targets, names stays empty and the page selects its first listed server as the
		// default.
		if (!fModule.getTargetServers().isEmpty()) {
			Iterator servers = ((Targets) fModule.getTargetServers().get(0)).getTargetServers().iterator();
			while (servers.hasNext()) {
				names.add(((TargetServer) servers.next()).getName());
			}
		}
		fServerPage.setInitialServers(names);
		addPage(fServerPage);
	}

	public boolean performFinish() {
		fModule.changeTargetedServers(fServerPage.getServers(), fServerPage.isFixClasspath());
		// Returning true lets the wizard close.
		return true;
	}
}
