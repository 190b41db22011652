// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;
import org.w3c.dom.Element;

/** The window's page: the resource tree on the left, the editor area and below it the views. */
public class WorkbenchPage implements IWorkbenchPage {
	private final WorkbenchWindow window;
	private final CTabFolder editorFolder;
	private final CTabFolder viewFolder;
	private final ResourceNavigator navigator = new ResourceNavigator();
	private final List<IViewPart> views = new ArrayList<>();
	private final List<IEditorPart> editors = new ArrayList<>();
	/** Action contributors by class name: one per editor kind, each contributed to the menu bar once. */
	private final Map<String, BasicTextEditorActionContributor> contributors = new HashMap<>();
	private final Map<IEditorPart, BasicTextEditorActionContributor> editorContributors = new HashMap<>();
	private IWorkbenchPart activePart;
	private IEditorPart activeEditor;

	WorkbenchPage(WorkbenchWindow window, Composite parent) {
		this.window = window;
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		CTabFolder navigatorFolder = new CTabFolder(sash, SWT.BORDER);
		SashForm right = new SashForm(sash, SWT.VERTICAL);
		editorFolder = new CTabFolder(right, SWT.BORDER | SWT.CLOSE);
		viewFolder = new CTabFolder(right, SWT.BORDER | SWT.CLOSE);
		sash.setWeights(1, 3);
		right.setWeights(3, 1);
		for (CTabFolder folder : new CTabFolder[] { editorFolder, viewFolder }) {
			folder.addListener(SWT.Selection, event -> activate((IWorkbenchPart) event.item.getData()));
			folder.addCTabFolder2Listener(new CTabFolder2Adapter() {
				public void close(CTabFolderEvent event) {
					event.doit = closePart((IWorkbenchPart) event.item.getData());
				}
			});
		}
		try {
			addView(navigatorFolder, navigator, ResourceNavigator.ID);
			// This stub opens every view registered under org.eclipse.ui.views as soon as the page
			// is built. In Eclipse, the perspective's layout decides which views start open.
			for (Element view : Workbench.getInstance().getExtensionElements("org.eclipse.ui.views", "view"))
				showView(view.getAttribute("id"));
		} catch (PartInitException e) {
			Workbench.log(e);
		}
		navigatorFolder.setSelection(0);
	}

	ResourceNavigator getNavigator() {
		return navigator;
	}

	public IEditorPart openEditor(IFile file) throws PartInitException {
		FileEditorInput input = new FileEditorInput(file);
		for (IEditorPart editor : editors)
			if (input.equals(editor.getEditorInput())) {
				activate(editor);
				return editor;
			}
		Element descriptor = null;
		// Only the extensions attribute is matched here, and when several editors match, the last
		// one wins. Eclipse also matches the filenames attribute and honours the default attribute
		// when it chooses an editor.
		for (Element element : Workbench.getInstance().getExtensionElements("org.eclipse.ui.editors", "editor"))
			for (String extension : element.getAttribute("extensions").split(","))
				if (extension.trim().equals(file.getFileExtension()))
					descriptor = element;
		IEditorPart editor;
		BasicTextEditorActionContributor contributor = null;
		try {
			editor = descriptor == null ? new TextEditor() : (IEditorPart) Workbench.createExtension(descriptor, "class");
			String contributorClass = descriptor == null ? "" : descriptor.getAttribute("contributorClass");
			if (!contributorClass.isEmpty()) {
				contributor = contributors.get(contributorClass);
				if (contributor == null) {
					contributor = (BasicTextEditorActionContributor) Workbench.createExtension(descriptor, "contributorClass");
					contributor.contributeToMenu(window.getMenuBar());
					window.getMenuBar().updateAll(true);
					contributors.put(contributorClass, contributor);
				}
			}
		} catch (Exception e) {
			throw new PartInitException("Cannot create the editor of " + file.getFullPath(), e);
		}
		editor.init(new PartSite(descriptor == null ? "org.eclipse.ui.DefaultTextEditor" : descriptor.getAttribute("id"), this), input);
		CTabItem item = new CTabItem(editorFolder, SWT.CLOSE);
		createControl(item, editor);
		editor.addPropertyListener((source, property) -> item.setText((editor.isDirty() ? "*" : "") + editor.getTitle()));
		editors.add(editor);
		editorContributors.put(editor, contributor);
		activate(editor);
		return editor;
	}

	public IViewPart showView(String viewId) throws PartInitException {
		for (IViewPart view : views)
			if (view.getSite().getId().equals(viewId)) {
				activate(view);
				return view;
			}
		Element descriptor = Workbench.getInstance().findExtensionElement("org.eclipse.ui.views", "view", "id", viewId);
		if (descriptor == null)
			throw new PartInitException("No view " + viewId);
		IViewPart view;
		try {
			view = (IViewPart) Workbench.createExtension(descriptor, "class");
		} catch (Exception e) {
			throw new PartInitException("Cannot create the view " + viewId, e);
		}
		addView(viewFolder, view, viewId);
		viewFolder.getItem(viewFolder.getItemCount() - 1).setText(descriptor.getAttribute("name"));
		activate(view);
		return view;
	}

	private void addView(CTabFolder folder, IViewPart view, String id) throws PartInitException {
		view.init(new PartSite(id, this));
		createControl(new CTabItem(folder, folder == viewFolder ? SWT.CLOSE : SWT.NONE), view);
		views.add(view);
	}

	/** The part's control in the tab; focus inside it makes the part active. */
	private void createControl(CTabItem item, IWorkbenchPart part) {
		Composite composite = new Composite(item.getParent(), SWT.NONE);
		composite.setLayout(new FillLayout());
		part.createPartControl(composite);
		item.setControl(composite);
		item.setData(part);
		item.setText(part.getTitle());
		composite.addListener(SWT.Activate, event -> setActivePart(part));
	}

	private void activate(IWorkbenchPart part) {
		for (CTabFolder folder : new CTabFolder[] { editorFolder, viewFolder })
			for (CTabItem item : folder.getItems())
				if (item.getData() == part)
					folder.setSelection(item);
		setActivePart(part);
		part.setFocus();
	}

	private void setActivePart(IWorkbenchPart part) {
		activePart = part;
		if (part instanceof IEditorPart && part != activeEditor)
			setActiveEditor((IEditorPart) part);
	}

	/** Points each contributor at the active editor if it is of its kind, at none otherwise. */
	private void setActiveEditor(IEditorPart editor) {
		activeEditor = editor;
		for (BasicTextEditorActionContributor contributor : contributors.values())
			contributor.setActiveEditor(editorContributors.get(editor) == contributor ? editor : null);
	}

	/** Closes a part, offering to save a changed editor; false if the user cancels. */
	private boolean closePart(IWorkbenchPart part) {
		if (part instanceof IEditorPart && ((IEditorPart) part).isDirty()) {
			int answer = new MessageDialog(window.getShell(), "Save", null, "Save changes to " + part.getTitle() + "?",
					MessageDialog.QUESTION, 0, "Yes", "No", "Cancel").open();
			if (answer == 2 || answer == -1)
				return false;
			if (answer == 0)
				((IEditorPart) part).doSave(null);
		}
		part.dispose();
		for (CTabFolder folder : new CTabFolder[] { editorFolder, viewFolder })
			for (CTabItem item : folder.getItems())
				if (item.getData() == part)
					item.getControl().dispose();
		views.remove(part);
		editors.remove(part);
		editorContributors.remove(part);
		if (part == activePart)
			activePart = null;
		if (part == activeEditor)
			setActiveEditor(editors.isEmpty() ? null : editors.get(editors.size() - 1));
		return true;
	}

	/** Disposes every part; the window calls this when it closes. */
	void dispose() {
		List<IWorkbenchPart> parts = new ArrayList<>(editors);
		parts.addAll(views);
		for (IWorkbenchPart part : parts)
			try {
				part.dispose();
			} catch (RuntimeException e) {
				Workbench.log(e);
			}
		editors.clear();
		views.clear();
	}

	public IEditorPart getActiveEditor() {
		return activeEditor;
	}

	public IWorkbenchPart getActivePart() {
		return activePart;
	}

	public IViewPart[] getViews() {
		return views.toArray(new IViewPart[0]);
	}

	public IWorkbenchWindow getWorkbenchWindow() {
		return window;
	}
}
