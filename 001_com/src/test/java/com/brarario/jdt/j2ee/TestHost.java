package com.brarario.jdt.j2ee;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.internal.Workbench;

import com.brarario.jdt.j2ee.ui.wizards.J2EEProjectWizard;

/**
 * The host as the launcher starts it, shared by the tests of one run: a workspace in a temporary
 * folder, the install folder the build lays out, the plug-in started and the window open. user.home
 * points into the temporary folder too, so the server definition's deploy folders are local.
 */
public final class TestHost {
	private static Workbench workbench;
	public static File home;

	public static synchronized Workbench start() throws Exception {
		if (workbench == null) {
			home = Files.createTempDirectory("j2ee-test").toFile();
			System.setProperty("user.home", home.getPath());
			workbench = Workbench.start(new File(home, "workspace").getPath(), new File("target/install").getAbsolutePath());
			workbench.openWindow();
			pump();
		}
		return workbench;
	}

	/** Runs the display's pending events. */
	public static void pump() {
		Display display = Display.getDefault();
		while (display.readAndDispatch())
			;
	}

	/** The controls of the given type under root, in creation order. */
	public static <T extends Control> List<T> controls(Composite root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(controls((Composite) child, type));
		}
		return found;
	}

	/** Presses the enabled button labelled label (mnemonics left out) under root. */
	public static void press(Composite root, String label) {
		for (Button button : controls(root, Button.class))
			if (button.getText().replace("&", "").equals(label) && button.isVisible() && button.isEnabled()) {
				if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
					button.setSelection(!button.getSelection());
				button.notifyListeners(SWT.Selection, null);
				pump();
				return;
			}
		throw new IllegalStateException("no enabled button " + label);
	}

	/** Opens the wizard as File > New does: given the workbench and the selection, in a dialog that does not block. */
	public static WizardDialog open(INewWizard wizard, Object selected) throws Exception {
		IStructuredSelection selection = selected == null ? StructuredSelection.EMPTY : new StructuredSelection(selected);
		wizard.init(start(), selection);
		WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		pump();
		return dialog;
	}

	/**
	 * Runs action on the dialog titled title once it is open, for a dialog that blocks (call this
	 * before what opens it). An action that fails closes the dialog, so the test does not hang.
	 */
	public static void answer(String title, Consumer<Shell> action) {
		Display display = Display.getDefault();
		display.timerExec(50, new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : display.getShells())
					if (title.equals(shell.getText()) && shell.isVisible()) {
						try {
							action.accept(shell);
						} catch (RuntimeException | Error e) {
							shell.close();
							throw e;
						}
						return;
					}
				if (++tries < 100)
					display.timerExec(50, this);
			}
		});
	}

	/** The visible text fields of the dialog's current page. */
	public static List<Text> texts(WizardDialog dialog) {
		List<Text> visible = new ArrayList<>();
		for (Text text : controls((Composite) dialog.getCurrentPage().getControl(), Text.class))
			if (text.isVisible())
				visible.add(text);
		return visible;
	}

	/** A Java project with the named web and EJB modules (comma separated), made by File > New > J2EE project. */
	public static IJavaProject newJ2EEProject(String name, String webModules, String ejbModules) throws Exception {
		start();
		WizardDialog dialog = open(new J2EEProjectWizard(), null);
		texts(dialog).get(0).setText(name);
		press(dialog.getShell(), "Next >");
		press(dialog.getShell(), "Next >");
		texts(dialog).get(0).setText(webModules);
		texts(dialog).get(1).setText(ejbModules);
		press(dialog.getShell(), "Finish");
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		return JavaCore.create(project);
	}
}
