/*
 * Collects a schema name, a table name and a list of persistent fields typed row by row into four
 * text boxes. fFields and the table's rows are kept parallel by index: adding appends to both,
 * removing drops the same index from both, and setKey walks both together. Whether the page is
 * complete depends only on fNeeded and on the schema and table texts, never on the fields.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The persistence of a CMP entity bean: database schema, table and the persistent fields. The
 * checked field is the primary key. The page counts only after needed(true).
 */
public class CreateCMPWizardPage extends WizardPage {

	/**
	 * One entry per field attribute; its length sets the table columns, the label and text rows
	 * and, plus one, the grid's column count.
	 */
	private static final String[] COLUMNS = { "Field", "Type", "Column", "SQL type" };

	private boolean fNeeded = false;

	private String fSchemaName = "";

	private String fTableName = "";

	private ArrayList fFields = new ArrayList();

	private Table fFieldTable;

	/** name, type, column and SQL type of the field to add */
	private Text[] fFieldTexts = new Text[COLUMNS.length];

	public CreateCMPWizardPage() {
		super("CreateCMPWizardPage");
		setTitle("CMP Entity Bean");
		setDescription("Persistent fields of the bean; check the primary key field");
		// Complete from the start, as fNeeded starts false.
		setPageComplete(true);
	}

	public void needed(boolean needed) {
		fNeeded = needed;
		// Recomputed at once, so turning the page on with an empty schema or table blocks the
		// wizard until both are filled.
		updatePageComplete();
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(COLUMNS.length + 1, false));
		createText(composite, "Schema:").addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Trimmed, so a name of blanks counts as empty.
				fSchemaName = ((Text) e.widget).getText().trim();
				updatePageComplete();
			}
		});
		createText(composite, "Table:").addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fTableName = ((Text) e.widget).getText().trim();
				updatePageComplete();
			}
		});

		fFieldTable = new Table(composite, SWT.CHECK | SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		fFieldTable.setHeaderVisible(true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = COLUMNS.length + 1;
		fFieldTable.setLayoutData(gd);
		for (int i = 0; i < COLUMNS.length; i++) {
			TableColumn column = new TableColumn(fFieldTable, SWT.NONE);
			column.setText(COLUMNS[i]);
			column.setWidth(100);
		}
		fFieldTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only clicks on a row's check box change the key; plain row selection is what
				// Remove uses.
				if (e.detail == SWT.CHECK)
					setKey((TableItem) e.item);
			}
		});

		for (int i = 0; i < COLUMNS.length; i++) {
			new Label(composite, SWT.NONE).setText(COLUMNS[i]);
		}
		// Fills the fifth cell so the text boxes begin a new grid row.
		new Label(composite, SWT.NONE);
		for (int i = 0; i < COLUMNS.length; i++) {
			fFieldTexts[i] = new Text(composite, SWT.BORDER);
			fFieldTexts[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		// Takes the fifth cell of the text row.
		Composite buttons = new Composite(composite, SWT.NONE);
		buttons.setLayout(new GridLayout(2, true));
		Button add = new Button(buttons, SWT.PUSH);
		add.setText("Add");
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addField();
			}
		});
		Button remove = new Button(buttons, SWT.PUSH);
		remove.setText("Remove");
		remove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = fFieldTable.getSelectionIndex();
				if (index >= 0) {
					// Same index from both lists; removing the key row leaves no key, so
					// getPrimaryKeyField then returns null.
					fFields.remove(index);
					fFieldTable.remove(index);
				}
			}
		});
		setControl(composite);
	}

	private Text createText(Composite composite, String label) {
		new Label(composite, SWT.NONE).setText(label);
		Text text = new Text(composite, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning the remaining columns makes each label and its text fill one grid row.
		gd.horizontalSpan = COLUMNS.length;
		text.setLayoutData(gd);
		return text;
	}

	/** A field needs a name and a type. The column defaults to the field name. */
	private void addField() {
		String[] values = new String[COLUMNS.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = fFieldTexts[i].getText().trim();
		}
		if (values[0].length() == 0 || values[1].length() == 0) {
			setErrorMessage("A field needs a name and a type");
			return;
		}
		setErrorMessage(null);
		// Example: name "id", type "int" and a blank column give column "id"; the SQL type may
		// stay empty.
		if (values[2].length() == 0)
			values[2] = values[0];
		// Added as non-key, matching the new row's unchecked box.
		FieldDescriptor field = new FieldDescriptor(values[0], values[1], false);
		field.setDbColumn(values[2]);
		field.setDbType(values[3]);
		fFields.add(field);
		new TableItem(fFieldTable, SWT.NONE).setText(values);
		for (int i = 0; i < fFieldTexts.length; i++) {
			fFieldTexts[i].setText("");
		}
	}

	/** Only one field is the key: checking a row unchecks the others. */
	private void setKey(TableItem checked) {
		TableItem[] items = fFieldTable.getItems();
		for (int i = 0; i < items.length; i++) {
			// Example: with three rows, checking row 2 leaves only it checked and key; unchecking
			// it clears every key.
			boolean key = items[i] == checked && checked.getChecked();
			items[i].setChecked(key);
			((FieldDescriptor) fFields.get(i)).setKey(key);
		}
	}

	private void updatePageComplete() {
		setPageComplete(!fNeeded || (fSchemaName.length() > 0 && fTableName.length() > 0));
	}

	/** null when no field is the key */
	public FieldDescriptor getPrimaryKeyField() {
		for (Iterator it = fFields.iterator(); it.hasNext();) {
			FieldDescriptor field = (FieldDescriptor) it.next();
			if (field.isKey())
				return field;
		}
		return null;
	}

	public String getSchemaName() {
		return fSchemaName;
	}

	public String getTableName() {
		return fTableName;
	}

	/** the persistent fields, FieldDescriptor, in the order they were added */
	public ArrayList getFields() {
		// Returns the page's own list, not a copy.
		return fFields;
	}
}
