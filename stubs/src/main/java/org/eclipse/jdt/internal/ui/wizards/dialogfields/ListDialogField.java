// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.wizards.dialogfields;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/** A table of elements and buttons; the remove button removes the selection, the others go to the adapter. */
public class ListDialogField extends DialogField {
	/** The column headers of the table and whether it draws lines. */
	public static class ColumnsDescription {
		private final String[] fHeaders;
		private final boolean fDrawLines;

		public ColumnsDescription(String[] headers, boolean drawLines) {
			fHeaders= headers;
			fDrawLines= drawLines;
		}
	}

	private final IListAdapter fListAdapter;
	private final String[] fButtonLabels;
	private final ILabelProvider fLabelProvider;
	private final List<Object> fElements= new ArrayList<>();
	private int fRemoveButtonIndex= -1;
	private ColumnsDescription fTableColumns;
	private TableViewer fTable;
	private Button[] fButtons;

	public ListDialogField(IListAdapter adapter, String[] buttonLabels, ILabelProvider lprovider) {
		fListAdapter= adapter;
		fButtonLabels= buttonLabels;
		fLabelProvider= lprovider;
	}

	public void setRemoveButtonIndex(int removeButtonIndex) {
		fRemoveButtonIndex= removeButtonIndex;
		updateButtons();
	}

	/** Must be set before the controls are created. */
	public void setTableColumns(ColumnsDescription column) {
		fTableColumns= column;
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		getLabelControl(parent).setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		Control[] controls= layoutRow(nColumns, createTable(parent), createButtons(parent));
		GridData gd= (GridData) controls[1].getLayoutData();
		gd.verticalAlignment= GridData.FILL;
		gd.grabExcessHorizontalSpace= true;
		gd.heightHint= 6 * fTable.getTable().getItemHeight();
		controls[2].setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		return controls;
	}

	private Control createTable(Composite parent) {
		fTable= new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		Table table= fTable.getTable();
		if (fTableColumns != null) {
			TableLayout layout= new TableLayout();
			for (String header : fTableColumns.fHeaders) {
				new TableColumn(table, SWT.NONE).setText(header);
				layout.addColumnData(new ColumnWeightData(1));
			}
			table.setLayout(layout);
			table.setHeaderVisible(true);
			table.setLinesVisible(fTableColumns.fDrawLines);
		}
		fTable.setContentProvider(ArrayContentProvider.getInstance());
		fTable.setLabelProvider(fLabelProvider);
		fTable.setInput(fElements);
		fTable.addSelectionChangedListener(e -> {
			updateButtons();
			fListAdapter.selectionChanged(this);
		});
		fTable.addDoubleClickListener(e -> fListAdapter.doubleClicked(this));
		table.setEnabled(isEnabled());
		return table;
	}

	private Control createButtons(Composite parent) {
		Composite box= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
		layout.marginWidth= 0;
		layout.marginHeight= 0;
		box.setLayout(layout);
		fButtons= new Button[fButtonLabels.length];
		for (int i= 0; i < fButtonLabels.length; i++) {
			final int index= i;
			fButtons[i]= new Button(box, SWT.PUSH);
			fButtons[i].setText(fButtonLabels[i]);
			fButtons[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			fButtons[i].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					buttonPressed(index);
				}
			});
		}
		updateButtons();
		return box;
	}

	private void buttonPressed(int index) {
		if (index != fRemoveButtonIndex) {
			fListAdapter.customButtonPressed(this, index);
			return;
		}
		fElements.removeAll(((IStructuredSelection) fTable.getSelection()).toList());
		elementsChanged();
	}

	private void updateButtons() {
		if (fButtons == null || !isOkToUse(fTable.getTable()))
			return;
		for (int i= 0; i < fButtons.length; i++)
			fButtons[i].setEnabled(isEnabled() && (i != fRemoveButtonIndex || !fTable.getSelection().isEmpty()));
	}

	private void elementsChanged() {
		if (fTable != null && isOkToUse(fTable.getTable()))
			fTable.refresh();
		updateButtons();
		dialogFieldChanged();
	}

	/** Adds the element unless the list holds it already. */
	public boolean addElement(Object element) {
		if (fElements.contains(element))
			return false;
		fElements.add(element);
		elementsChanged();
		return true;
	}

	public void setElements(List<?> elements) {
		fElements.clear();
		fElements.addAll(elements);
		elementsChanged();
	}

	public List getElements() {
		return new ArrayList<>(fElements);
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (fTable != null && isOkToUse(fTable.getTable()))
			fTable.getTable().setEnabled(isEnabled());
		updateButtons();
	}
}
