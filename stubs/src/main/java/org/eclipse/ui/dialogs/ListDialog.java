// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.dialogs;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/** Lists the input's elements; the result is the selected ones. */
public class ListDialog extends SelectionDialog {
	private IStructuredContentProvider contentProvider;
	private ILabelProvider labelProvider;
	private Object input;
	private TableViewer viewer;

	public ListDialog(Shell parent) {
		super(parent);
	}

	public void setContentProvider(IStructuredContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	public void setInput(Object input) {
		this.input = input;
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		createMessageArea(area);
		viewer = new TableViewer(area, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(contentProvider);
		viewer.setLabelProvider(labelProvider);
		viewer.setInput(input);
		viewer.addDoubleClickListener(event -> okPressed());
		GridData data = new GridData(GridData.FILL_BOTH);
		// The table gets fixed pixel sizes here, whereas the Eclipse ListDialog sizes it in
		// characters through setWidthInChars and setHeightInChars.
		data.heightHint = 200;
		data.widthHint = 300;
		viewer.getControl().setLayoutData(data);
		return area;
	}

	protected void okPressed() {
		setResult(((IStructuredSelection) viewer.getSelection()).toList());
		super.okPressed();
	}
}
