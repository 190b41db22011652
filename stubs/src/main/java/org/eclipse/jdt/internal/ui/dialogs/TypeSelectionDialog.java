// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.dialogs;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.corext.refactoring.SearchResultCollector;
import org.eclipse.jdt.internal.corext.util.TypeInfo;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.dialogs.SelectionDialog;

/** Lists the scope's types matching the typed pattern; the validator sees TypeInfos, the result is ITypes. */
public class TypeSelectionDialog extends SelectionDialog {
	private final IRunnableContext fRunnableContext;
	private final int fElementKinds;
	private final IJavaSearchScope fScope;
	private String fUpperListLabel= "";
	private ISelectionStatusValidator fValidator;
	private final List<TypeInfo> fTypes= new ArrayList<>();
	private final List<TypeInfo> fShown= new ArrayList<>();
	private Text fFilterText;
	private Table fTypeList;
	private Label fStatusLabel;

	public TypeSelectionDialog(Shell parent, IRunnableContext context, int elementKinds, IJavaSearchScope scope) {
		super(parent);
		fRunnableContext= context;
		fElementKinds= elementKinds;
		fScope= scope;
	}

	public void setUpperListLabel(String label) {
		fUpperListLabel= label;
	}

	public void setValidator(ISelectionStatusValidator validator) {
		fValidator= validator;
	}

	/** The first chosen type; null after cancel. */
	public Object getFirstResult() {
		Object[] result= getResult();
		return result == null || result.length == 0 ? null : result[0];
	}

	/** Searches the types of the scope, showing progress in the runnable context, then opens. */
	public int open() {
		fTypes.clear();
		try {
			fRunnableContext.run(false, true, monitor -> {
				SearchResultCollector collector= new SearchResultCollector(monitor);
				try {
					new SearchEngine().search(JavaPlugin.getWorkspace(), "*", fElementKinds, IJavaSearchConstants.DECLARATIONS, fScope, collector);
				} catch (JavaModelException e) {
					throw new InvocationTargetException(e);
				}
				for (Object element : collector.getResults()) {
					if (element instanceof IType)
						fTypes.add(new TypeInfo((IType) element));
				}
			});
		} catch (InvocationTargetException e) {
			JavaPlugin.log(e.getTargetException());
		} catch (InterruptedException e) {
			return CANCEL;
		}
		fTypes.sort(Comparator.comparing(TypeInfo::getTypeName, String.CASE_INSENSITIVE_ORDER).thenComparing(TypeInfo::getPackageName));
		return super.open();
	}

	/**
	 * One table of "Type - package" rows stands in for the Eclipse dialog's two lists, one of type
	 * names and one of the packages for the selected name.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite area= (Composite) super.createDialogArea(parent);
		createMessageArea(area);
		fFilterText= new Text(area, SWT.SINGLE | SWT.BORDER);
		fFilterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(area, SWT.NONE).setText(fUpperListLabel);
		fTypeList= new Table(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData gd= new GridData(GridData.FILL_BOTH);
		gd.heightHint= convertHeightInCharsToPixels(15);
		gd.widthHint= convertWidthInCharsToPixels(60);
		fTypeList.setLayoutData(gd);
		fStatusLabel= new Label(area, SWT.WRAP);
		fStatusLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fFilterText.addModifyListener(e -> fillList());
		fTypeList.addListener(SWT.Selection, e -> validate());
		fTypeList.addListener(SWT.DefaultSelection, e -> {
			if (getButton(IDialogConstants.OK_ID).isEnabled())
				okPressed();
		});
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		fillList();
	}

	private void fillList() {
		String filter= fFilterText.getText().trim();
		Pattern pattern= Pattern.compile(Pattern.quote(filter).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + ".*", Pattern.CASE_INSENSITIVE);
		fShown.clear();
		fTypeList.removeAll();
		for (TypeInfo info : fTypes) {
			if (pattern.matcher(info.getTypeName()).matches()) {
				fShown.add(info);
				String packageName= info.getPackageName().isEmpty() ? "(default package)" : info.getPackageName();
				new TableItem(fTypeList, SWT.NONE).setText(info.getTypeName() + " - " + packageName);
			}
		}
		if (!fShown.isEmpty())
			fTypeList.select(0);
		validate();
	}

	/** OK is enabled when a type is selected and the validator reports no error for it. */
	private void validate() {
		IStatus status= new StatusInfo();
		TypeInfo selected= getSelectedType();
		if (selected == null)
			status= new StatusInfo(IStatus.ERROR, "");
		else if (fValidator != null)
			status= fValidator.validate(new Object[] { selected });
		fStatusLabel.setText(status.getMessage() == null ? "" : status.getMessage());
		getButton(IDialogConstants.OK_ID).setEnabled(!status.matches(IStatus.ERROR));
	}

	private TypeInfo getSelectedType() {
		int index= fTypeList.getSelectionIndex();
		return index < 0 ? null : fShown.get(index);
	}

	protected void okPressed() {
		try {
			IType type= getSelectedType().resolveType(fScope);
			setResult(type == null ? null : Collections.singletonList(type));
		} catch (JavaModelException e) {
			JavaPlugin.log(e);
			setResult(null);
		}
		super.okPressed();
	}
}
