package com.brarario.ui.wizards.web;

import com.brarario.jdt.j2ee.core.Bean;

import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Chooses the class of a jsp:useBean and asks for its id and scope. */
public class UseBeanSelectionDialog extends TypeSelectionDialog {

	private static final String[] SCOPES = { "page", "request", "session", "application" };

	private Text fIdText;

	private Combo fScopeCombo;

	private Bean fBean = new Bean();

	public UseBeanSelectionDialog(Shell parent, IRunnableContext context, int elementKinds, IJavaSearchScope scope) {
		super(parent, context, elementKinds, scope);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite fields = new Composite(area, SWT.NONE);
		fields.setLayout(new GridLayout(2, false));
		fields.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(fields, SWT.NONE).setText("Id:");
		fIdText = new Text(fields, SWT.BORDER);
		fIdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(fields, SWT.NONE).setText("Scope:");
		fScopeCombo = new Combo(fields, SWT.READ_ONLY);
		fScopeCombo.setItems(SCOPES);
		fScopeCombo.select(0);
		return area;
	}

	/** Without an id the page names the bean after its class. */
	protected void okPressed() {
		String id = fIdText.getText().trim();
		fBean.setId(id.length() > 0 ? id : null);
		fBean.setScope(fScopeCombo.getText());
		super.okPressed();
	}

	/** The bean with the id and scope given at OK. Its class name is left to the caller. */
	public Bean getBean() {
		return fBean;
	}
}
