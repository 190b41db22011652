// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.internal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Element;

/** The one window: menus File, Edit and Window over the page (resource tree, editors, views). */
public class WorkbenchWindow implements IWorkbenchWindow {
	private final Workbench workbench;
	private Shell shell;
	private MenuManager menuBar;
	private WorkbenchPage page;

	WorkbenchWindow(Workbench workbench) {
		this.workbench = workbench;
	}

	void open() {
		shell = new Shell(Display.getDefault());
		shell.setText("Workbench - " + System.getProperty("host.data"));
		shell.setLayout(new FillLayout());
		menuBar = new MenuManager();
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		MenuManager newMenu = new MenuManager("&New");
		// Every wizard registered under org.eclipse.ui.newWizards goes straight into File > New in
		// this stub. Eclipse lists only the perspective's wizard shortcuts there and reaches the
		// rest through an Other... entry.
		for (Element wizard : workbench.getExtensionElements("org.eclipse.ui.newWizards", "wizard"))
			newMenu.add(action(wizard.getAttribute("name"), () -> openWizard(wizard)));
		fileMenu.add(newMenu);
		Action save = action("&Save", () -> {
			IEditorPart editor = page.getActiveEditor();
			if (editor != null && editor.isDirty())
				editor.doSave(null);
		});
		save.setAccelerator(SWT.MOD1 | 'S');
		fileMenu.add(save);
		fileMenu.add(new Separator());
		fileMenu.add(action("E&xit", () -> shell.close()));
		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
		MenuManager viewMenu = new MenuManager("Show &View");
		for (Element view : workbench.getExtensionElements("org.eclipse.ui.views", "view"))
			viewMenu.add(action(view.getAttribute("name"), () -> showView(view.getAttribute("id"))));
		windowMenu.add(viewMenu);
		windowMenu.add(action("&Preferences", this::openPreferences));
		menuBar.add(fileMenu);
		menuBar.add(new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT));
		menuBar.add(windowMenu);
		shell.setMenuBar(menuBar.createMenuBar(shell));
		page = new WorkbenchPage(this, shell);
		menuBar.updateAll(true);
		shell.addListener(SWT.Dispose, event -> page.dispose());
		shell.setSize(1000, 700);
		shell.open();
	}

	private static Action action(String text, Runnable run) {
		return new Action(text) {
			public void run() {
				run.run();
			}
		};
	}

	/** The menu bar, for the editors' action contributors. */
	MenuManager getMenuBar() {
		return menuBar;
	}

	private void openWizard(Element element) {
		try {
			INewWizard wizard = (INewWizard) Workbench.createExtension(element, "class");
			// The wizard gets the resource tree's selection here. Eclipse's New wizard action
			// takes the window's current selection from its selection service instead.
			wizard.init(workbench, page.getNavigator().getSelection());
			new WizardDialog(shell, wizard).open();
		} catch (Exception e) {
			Workbench.log(e);
		}
	}

	private void showView(String id) {
		try {
			page.showView(id);
		} catch (PartInitException e) {
			Workbench.log(e);
		}
	}

	/** The preferencePages in one dialog; a page with a category goes under the page of that id. */
	private void openPreferences() {
		PreferenceManager manager = new PreferenceManager('/');
		for (boolean categorized : new boolean[] { false, true })
			for (Element element : workbench.getExtensionElements("org.eclipse.ui.preferencePages", "page")) {
				String category = element.getAttribute("category");
				if (category.isEmpty() == categorized)
					continue;
				try {
					IPreferencePage preferencePage = (IPreferencePage) Workbench.createExtension(element, "class");
					if (preferencePage instanceof IWorkbenchPreferencePage)
						((IWorkbenchPreferencePage) preferencePage).init(workbench);
					preferencePage.setTitle(element.getAttribute("name"));
					PreferenceNode node = new PreferenceNode(element.getAttribute("id"), preferencePage);
					if (!categorized || !manager.addTo(category, node))
						manager.addToRoot(node);
				} catch (Exception e) {
					Workbench.log(e);
				}
			}
		if (new PreferenceDialog(shell, manager).open() == Window.OK)
			try {
				workbench.savePreferences();
			} catch (Exception e) {
				Workbench.log(e);
			}
	}

	public IWorkbenchPage getActivePage() {
		return page;
	}

	public Shell getShell() {
		return shell;
	}

	public IWorkbench getWorkbench() {
		return workbench;
	}
}
