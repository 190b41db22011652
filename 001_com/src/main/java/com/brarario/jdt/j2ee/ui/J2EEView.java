/*
 * Shows the workspace's J2EE modules and target servers and runs actions on a module.
 * createPartControl builds the Modules tab and calls refresh, which rebuilds the module list and
 * replaces the Targets tab. Change notices from projects and from the workspace listener both go
 * through scheduleRefresh, which keeps at most one refresh queued on the UI thread; the workspace
 * listener is added once the controls exist and removed in dispose. The action buttons are enabled
 * only while a module is selected.
 */
package com.brarario.jdt.j2ee.ui;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.core.Module;
import com.brarario.jdt.j2ee.core.Problem;
import com.brarario.jdt.j2ee.core.Project;
import com.brarario.jdt.j2ee.core.ProjectListener;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

/**
 * The J2EE view. The "Modules" tab lists the modules of the workspace's projects, the problems of
 * the selected module (double-click goes to the line) and builds, deploys or undeploys it. The
 * "Targets" tab shows each project's target servers.
 */
public class J2EEView extends ViewPart implements ProjectListener {

	/**
	 * Button order is the action index runOnSelectedModule switches on: 0 builds, 1 deploys, any
	 * other undeploys.
	 */
	private static final String[] ACTIONS = { "Build", "Deploy", "Undeploy" };

	/**
	 * Set in createPartControl; until then scheduleRefresh ignores changes.
	 */
	private Display fDisplay;

	private CTabFolder fTabFolder;

	private Table fModuleTable;

	private ProblemDetailView fProblemView;

	private Button[] fActionButtons = new Button[ACTIONS.length];

	private ServerDefinitionsTab fTargetsTab;

	/**
	 * Read and written under this object's lock; true from queuing a refresh until that refresh
	 * starts.
	 */
	private boolean fRefreshPending = false;

	/**
	 * Project listeners sit on the Project objects, which are replaced when the projects are
	 * scanned again, and a new project has none yet; so any workspace change refreshes the view
	 * as well.
	 */
	private IResourceChangeListener fWorkspaceListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			scheduleRefresh();
		}
	};

	public void createPartControl(Composite parent) {
		fDisplay = parent.getDisplay();
		fTabFolder = new CTabFolder(parent, SWT.TOP | SWT.BORDER);
		CTabItem modulesTab = new CTabItem(fTabFolder, SWT.NONE);
		modulesTab.setText("Modules");
		Composite composite = new Composite(fTabFolder, SWT.NONE);
		// Two columns: the module table and the problem view share the first row, and the button
		// row wraps into the first column of the next.
		composite.setLayout(new GridLayout(2, false));

		fModuleTable = new Table(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_VERTICAL);
		gd.widthHint = 200;
		fModuleTable.setLayoutData(gd);
		fModuleTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showSelectedModule();
			}
		});
		fProblemView = new ProblemDetailView(composite, this, null);
		fProblemView.getComposite().setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite buttons = new Composite(composite, SWT.NONE);
		buttons.setLayout(new RowLayout());
		for (int i = 0; i < ACTIONS.length; i++) {
			final int action = i;
			fActionButtons[i] = new Button(buttons, SWT.PUSH);
			fActionButtons[i].setText(ACTIONS[i]);
			fActionButtons[i].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					runOnSelectedModule(action);
				}
			});
		}
		modulesTab.setControl(composite);
		fTabFolder.setSelection(modulesTab);
		// The first refresh runs before the listener is added, so the view is filled at once.
		refresh();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(fWorkspaceListener, IResourceChangeEvent.POST_CHANGE);
	}

	public void setFocus() {
		fTabFolder.setFocus();
	}

	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(fWorkspaceListener);
		super.dispose();
	}

	public void projectChanged(Project project) {
		scheduleRefresh();
	}

	/** Changes may be reported from any thread; the refresh runs once, later, in the UI thread. */
	private synchronized void scheduleRefresh() {
		// A refresh already queued covers this change too; with no display, or a disposed one,
		// nothing can run.
		if (fRefreshPending || fDisplay == null || fDisplay.isDisposed())
			return;
		fRefreshPending = true;
		fDisplay.asyncExec(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	/** Lists the modules again, keeping the selected one, and rebuilds the Targets tab. */
	private void refresh() {
		synchronized (this) {
			// Cleared before the work, so changes arriving during this refresh queue another one.
			fRefreshPending = false;
		}
		// A queued refresh may run after the view has been closed.
		if (fTabFolder.isDisposed())
			return;
		// The selection is read before the table is cleared and is restored by equals against the
		// new module objects.
		Module selected = getSelectedModule();
		fModuleTable.removeAll();
		HashMap targets = new HashMap();
		Project[] projects = Project.allProjects();
		for (int i = 0; i < projects.length; i++) {
			projects[i].addListener(this);
			// Targets of all projects go into one map; a key present in two projects keeps the
			// later project's value.
			targets.putAll(projects[i].getTargetServers());
			for (Iterator it = projects[i].getContainers().values().iterator(); it.hasNext();) {
				Module module = (Module) it.next();
				TableItem item = new TableItem(fModuleTable, SWT.NONE);
				item.setText(projects[i].getProject().getName() + ": " + module);
				item.setData(module);
				if (module.equals(selected))
					fModuleTable.setSelection(item);
			}
		}
		showSelectedModule();

		int tab = fTabFolder.getSelectionIndex();
		if (fTargetsTab != null) {
			// The Targets tab is item 1, after Modules at item 0; its old control and item are
			// disposed before a new tab is made, and the tab selected before is selected again.
			fTargetsTab.getTree().getParent().dispose();
			fTabFolder.getItem(1).dispose();
		}
		fTargetsTab = new ServerDefinitionsTab(this, targets, fTabFolder);
		fTabFolder.setSelection(tab);
	}

	private Module getSelectedModule() {
		TableItem[] selection = fModuleTable.getSelection();
		return selection.length == 0 ? null : (Module) selection[0].getData();
	}

	private void showSelectedModule() {
		Module module = getSelectedModule();
		fProblemView.showProblems(module == null ? null : module.getProblems());
		for (int i = 0; i < fActionButtons.length; i++) {
			fActionButtons[i].setEnabled(module != null);
		}
	}

	/** Runs Build, Deploy or Undeploy (index into ACTIONS) on the selected module. */
	private void runOnSelectedModule(final int action) {
		final Module module = getSelectedModule();
		if (module == null)
			return;
		// The action runs in the UI thread behind a busy cursor, so the view does not respond
		// until Ant finishes.
		BusyIndicator.showWhile(fDisplay, new Runnable() {
			public void run() {
				if (action == 0)
					module.build();
				else if (action == 1)
					module.deploy();
				else
					module.undeploy();
			}
		});
	}

	public void goToProblem(Problem problem) {
		try {
			problem.goToFile();
		} catch (Exception e) {
			// Failures to open the problem's file are logged, not shown to the user.
			J2EEPlugin.log(e);
		}
	}

	public void goToIncludedProblem(Problem problem) {
		try {
			problem.goToIncludedFile();
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}
	}
}
