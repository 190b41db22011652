// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.dialogs;

import java.util.Arrays;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/** Lists the input's elements with check boxes; the result is the checked ones. */
public class ListSelectionDialog extends SelectionDialog {
	private final Object input;
	private final IStructuredContentProvider contentProvider;
	private final ILabelProvider labelProvider;
	private CheckboxTableViewer viewer;

	public ListSelectionDialog(Shell parentShell, Object input, IStructuredContentProvider contentProvider,
			ILabelProvider labelProvider, String message) {
		super(parentShell);
		this.input = input;
		this.contentProvider = contentProvider;
		this.labelProvider = labelProvider;
		setMessage(message);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		createMessageArea(area);
		// Unlike the Eclipse ListSelectionDialog, this one adds no Select All or Deselect All
		// buttons and checks no initial selections.
		viewer = CheckboxTableViewer.newCheckList(area, SWT.BORDER | SWT.V_SCROLL);
		viewer.setContentProvider(contentProvider);
		viewer.setLabelProvider(labelProvider);
		viewer.setInput(input);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 200;
		data.widthHint = 300;
		viewer.getControl().setLayoutData(data);
		return area;
	}

	protected void okPressed() {
		setResult(Arrays.asList(viewer.getCheckedElements()));
		super.okPressed();
	}
}
