// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Element;

/**
 * The workspace's resource tree. Double-click opens a file's editor; the context menu holds the
 * popupMenus object contributions that apply to the selection.
 */
public class ResourceNavigator extends ViewPart implements ISetSelectionTarget, IResourceChangeListener {
	public static final String ID = "org.eclipse.ui.views.ResourceNavigator";
	private final Map<Element, ContributedAction> actions = new HashMap<>();
	private TreeViewer viewer;

	public ResourceNavigator() {
		setTitle("Navigator");
	}

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		WorkspaceContentProvider.configure(viewer, false);
		viewer.addDoubleClickListener(event -> {
			Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (element instanceof IFile)
				try {
					getSite().getPage().openEditor((IFile) element);
				} catch (PartInitException e) {
					Workbench.log(e);
				}
			else if (element != null)
				viewer.setExpandedState(element, !viewer.getExpandedState(element));
		});
		MenuManager menu = new MenuManager();
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(this::fillContextMenu);
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	public IStructuredSelection getSelection() {
		return viewer == null ? StructuredSelection.EMPTY : viewer.getStructuredSelection();
	}

	public void resourceChanged(IResourceChangeEvent event) {
		viewer.getControl().getDisplay().asyncExec(() -> {
			if (!viewer.getControl().isDisposed())
				viewer.refresh();
		});
	}

	public void selectReveal(ISelection selection) {
		viewer.refresh();
		viewer.setSelection(selection, true);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}

	private void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection = getSelection();
		if (selection.isEmpty())
			return;
		for (Element contribution : Workbench.getInstance().getExtensionElements("org.eclipse.ui.popupMenus", "objectContribution"))
			if (appliesTo(contribution, selection))
				for (Element element : Workbench.children(contribution, "action")) {
					ContributedAction action = actions.computeIfAbsent(element, ContributedAction::new);
					action.selectionChanged(selection);
					menu.add(action);
				}
	}

	/**
	 * Only objectClass and nameFilter are checked. Eclipse also honours the adaptable attribute
	 * and the visibility, filter and enablement elements, and it places each action by its
	 * menubarPath rather than appending it.
	 */
	private static boolean appliesTo(Element contribution, IStructuredSelection selection) {
		Class<?> type;
		try {
			type = Workbench.loadClass(contribution.getAttribute("objectClass"));
		} catch (ClassNotFoundException e) {
			return false;
		}
		String filter = contribution.getAttribute("nameFilter");
		Pattern name = Pattern.compile(("\\Q" + filter + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
		for (Object element : selection)
			if (!type.isInstance(element) || !filter.isEmpty() && !name.matcher(((IResource) element).getName()).matches())
				return false;
		return true;
	}

	/** The menu entry of a contributed action, made once; run and enablement come from its delegate. */
	private class ContributedAction extends Action {
		private final String enablesFor;
		private IActionDelegate delegate;

		ContributedAction(Element element) {
			super(element.getAttribute("label"));
			setId(element.getAttribute("id"));
			enablesFor = element.getAttribute("enablesFor");
			try {
				delegate = (IActionDelegate) Workbench.createExtension(element, "class");
			} catch (Exception e) {
				Workbench.log(e);
				return;
			}
			if (delegate instanceof IObjectActionDelegate)
				((IObjectActionDelegate) delegate).setActivePart(this, ResourceNavigator.this);
		}

		void selectionChanged(IStructuredSelection selection) {
			setEnabled(delegate != null && countFits(enablesFor, selection.size()));
			if (isEnabled())
				delegate.selectionChanged(this, selection);
		}

		public void run() {
			delegate.run(this);
		}
	}

	private static boolean countFits(String enablesFor, int count) {
		switch (enablesFor) {
		case "":
		case "*":
			return true;
		case "+":
			return count >= 1;
		case "2+":
			return count >= 2;
		case "multiple":
			return count > 1;
		// The enablesFor forms ! and ? reach this default and never match, whereas Eclipse reads
		// them as an empty selection and as at most one element.
		default:
			return String.valueOf(count).equals(enablesFor);
		}
	}
}
