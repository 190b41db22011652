/*
 * Second servlet wizard page, which gathers the deployment descriptor entry for the new servlet:
 * name, display name, description, mapping URL, optional load-on-startup order and initialization
 * parameters. Each edit re-runs one check, and doStatusUpdate publishes all four status fields
 * together, the web module status coming from the parent page class. On finish, registerServlet
 * turns the inputs into a WebModuleDDHandler.ServletDescription, adds the servlet and its mapping
 * to the chosen module's descriptor file, writes it and refreshes the file. The fields are created
 * in createControl, so handlers, toggleEditDD and registerServlet depend on it having run.
 */
package com.brarario.ui.wizards.web;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.core.WebModule;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusDialog;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IListAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField.ColumnsDescription;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.Separator;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 *  Second page of servlet creation wizard
 */
public class ServletWizardDescriptorPage extends WizardDescriptorPage {

	/**
	 * The next three constants are keys passed to handleFieldChanged to select which status to
	 * recompute.
	 */
	private final static String SERVLET_MAPPING = "Servlet Mapping";

	private final static String SERVLET_NAME = "Servlet_name";

	private final static String LOAD_ORDER = "load_order";

	private ListDialogField paramsField; //init params

	private Button startLoadButton;

	private StringDialogField orderField; //load order

	private StringDialogField servletNameField;

	private StringDialogField displayNameField;

	private StringDialogField descriptionField;

	private StringDialogField mappingField;

	/**
	 * Each status holds the last result of its check and is published only through doStatusUpdate.
	 */
	private IStatus fServletNameStatus;

	private IStatus fMappingURLStatus;

	private IStatus fLoadOrderStatus;

	/**
	 * Helper class for Servlet initial parameter name-value pair
	 */
	private class InitParameter {
		public String name;

		public String value;

		public InitParameter(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	/**
	 * table label provider for init params
	 */
	private static class InitParameterLabelProvider extends LabelProvider implements ITableLabelProvider {
		final ServletWizardDescriptorPage page;

		InitParameterLabelProvider(ServletWizardDescriptorPage page) {
			this.page = page;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 shows the name and any other column shows the value; elements must be
		 * InitParameter rows added by the list adapter.
		 */
		public String getColumnText(Object element, int columnIndex) {
			InitParameter currentParameter = (InitParameter) element;
			if (columnIndex == 0)
				return currentParameter.name;
			return currentParameter.value;
		}
	}

	/**
	 * Dialog for input of initial parameter name-value pair ..
	 */
	private static class InitParameterInputDialog extends StatusDialog implements IDialogFieldListener {

		private StringDialogField fNameField;

		private StringDialogField fValueField;

		private DialogField fMessageField;

		final ServletWizardDescriptorPage page;

		public InitParameterInputDialog(ServletWizardDescriptorPage page, Shell parent) {
			super(parent);
			this.page = page;
			setTitle("Add initialization parameter");
			fMessageField = new DialogField();
			fMessageField.setLabelText("Enter the name value pair for initialization parameter");
			fNameField = new StringDialogField();
			fNameField.setLabelText("Name:");
			fNameField.setDialogFieldListener(this);
			fValueField = new StringDialogField();
			fValueField.setLabelText("Value:");
			fValueField.setDialogFieldListener(this);
		}

		/**
		 * Read after open returns OK; empty name or value text is taken as is.
		 */
		public InitParameter getResult() {
			return page.new InitParameter(fNameField.getText(), fValueField.getText());
		}

		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);
			Composite inner = new Composite(composite, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			// Each field fills both columns of this two-column grid; both text boxes are sized to
			// about 45 characters.
			layout.numColumns = 2;
			inner.setLayout(layout);
			fMessageField.doFillIntoGrid(inner, 2);
			fNameField.doFillIntoGrid(inner, 2);
			fValueField.doFillIntoGrid(inner, 2);
			LayoutUtil.setHorizontalGrabbing(fNameField.getTextControl(null));
			LayoutUtil.setWidthHint(fNameField.getTextControl(null), convertWidthInCharsToPixels(45));
			LayoutUtil.setWidthHint(fValueField.getTextControl(null), convertWidthInCharsToPixels(45));
			fNameField.postSetFocusOnDialogField(parent.getDisplay());
			return composite;
		}

		/**
		 * Left empty, so the dialog's status does not change while the user types.
		 */
		public void dialogFieldChanged(DialogField field) {
		}

		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
		}
	}

	/**
	 * adapter to table for handling (remove) and adding of init parameters 
	 */
	private class InitParameterListAdapter implements IListAdapter {

		InitParameterListAdapter() {
		}

		/**
		 * The index is not examined: the dialog opens for this button, and a row is added only if
		 * the user presses OK.
		 */
		public void customButtonPressed(ListDialogField field, int index) {
			InitParameterInputDialog dialog = new InitParameterInputDialog(ServletWizardDescriptorPage.this, getShell());
			if (dialog.open() == Window.OK) {
				Object object = dialog.getResult();
				field.addElement(object);
			}
		}

		public void doubleClicked(ListDialogField list) {
		}

		public void selectionChanged(ListDialogField field) {
		}
	}

	public ServletWizardDescriptorPage(String name) {
		super(name);

		setTitle("Create a new Servlet");
		fWebModuleNameStatus = new StatusInfo();
		fServletNameStatus = new StatusInfo();
		fMappingURLStatus = new StatusInfo();
		fLoadOrderStatus = new StatusInfo();
	}

	/**
	 * Order of the array: web module, servlet name, mapping URL, load order.
	 */
	private void doStatusUpdate() {
		IStatus[] status = new IStatus[] { fWebModuleNameStatus, fServletNameStatus, fMappingURLStatus, fLoadOrderStatus };

		updateStatus(status);
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns: the checkbox takes one and the order field's composite the other two.
		int nColumns = 3;
		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		composite.setLayout(layout);
		// Creation order is the on-screen order, top to bottom.
		createAddToDDescriptorControls(composite, nColumns);
		createChooseWebModuleControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createServletNameMappingControls(composite, nColumns);
		createLoadOnStartControls(composite, nColumns);
		createInitParamControls(composite, nColumns);

		setControl(composite);
		// Runs only after every field exists, because the checks read their text; with empty name
		// and mapping fields the page opens with errors. Load order is not checked here, as the
		// checkbox starts unchecked and its status starts OK.
		checkAllStatus();
		doStatusUpdate();
	}

	/**
	 * create controls for change initial parameters
	 * @param composite
	 * @param nColumns
	 */
	private void createInitParamControls(Composite composite, int nColumns) {
		String[] labels = new String[] { "Add..", "Remove" };
		String[] columnHeads = new String[] { "name", "value" };
		paramsField = new ListDialogField(new InitParameterListAdapter(), labels, new InitParameterLabelProvider(this));
		paramsField.setLabelText("Initialization parameters:");
		// The second label, Remove, is the list's built-in remove button; only Add.. reaches
		// customButtonPressed.
		paramsField.setRemoveButtonIndex(1);
		paramsField.setTableColumns(new ColumnsDescription(columnHeads, true));
		paramsField.doFillIntoGrid(composite, nColumns);
	}

	/**
	 * create controls for servlet load order..
	 * @param composite
	 * @param nColumns
	 */
	private void createLoadOnStartControls(Composite composite, int nColumns) {
		startLoadButton = new Button(composite, SWT.CHECK);
		startLoadButton.setText("Load on Startup");
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		startLoadButton.setLayoutData(gd);
		startLoadButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.getSource()).getSelection()) {
					orderField.setEnabled(true);
					// Checking the box re-validates whatever order text is already there, e.g.
					// "abc" gives an error at once.
					fLoadOrderStatus = ServletWizardDescriptorPage.this.checkLoadOrderStatus();
					doStatusUpdate();
				} else {
					orderField.setEnabled(false);
					// Unchecking resets the status to OK so an error left by the disabled order
					// field no longer counts.
					fLoadOrderStatus = new StatusInfo();
					doStatusUpdate();
				}

			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Composite orderComposite = new Composite(composite, SWT.NONE);
		GridData orderData = new GridData(GridData.FILL_HORIZONTAL);
		orderData.horizontalSpan = 2;
		orderComposite.setLayoutData(orderData);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		orderComposite.setLayout(layout);
		orderField = new StringDialogField();
		orderField.setLabelText("Order:");
		orderField.doFillIntoGrid(orderComposite, 2);
		// Disabled until Load on Startup is checked.
		orderField.setEnabled(false);
		orderField.setDialogFieldListener(new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				ServletWizardDescriptorPage.this.handleFieldChanged(LOAD_ORDER);
			}
		});
	}

	private void createServletNameMappingControls(Composite composite, int nColumns) {
		servletNameField = new StringDialogField();
		servletNameField.setLabelText("Servlet name:");
		servletNameField.doFillIntoGrid(composite, nColumns);
		servletNameField.setDialogFieldListener(new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				ServletWizardDescriptorPage.this.handleFieldChanged(SERVLET_NAME);
			}
		});
	
		displayNameField = new StringDialogField();
		displayNameField.setLabelText("Display name:");
		displayNameField.doFillIntoGrid(composite, nColumns);
	
		descriptionField = new StringDialogField();
		descriptionField.setLabelText("Description:");
		descriptionField.doFillIntoGrid(composite, nColumns);

		mappingField = new StringDialogField();
		mappingField.setLabelText("Mapping URL:");
		mappingField.doFillIntoGrid(composite, nColumns);
		mappingField.setDialogFieldListener(new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				ServletWizardDescriptorPage.this.handleFieldChanged(SERVLET_MAPPING);
			}
		});

	}

	/**
	 * The parent handles its own keys first; then only the status matching the key is recomputed,
	 * and all four are published. A key matched by none of the constants here only republishes.
	 */
	protected void handleFieldChanged(String field) {
		super.handleFieldChanged(field);

		if (field.equals(SERVLET_NAME))
			fServletNameStatus = checkServletNameStatus();
		if (field.equals(SERVLET_MAPPING))
			fMappingURLStatus = checkMappingURLStatus();
		if (field.equals(LOAD_ORDER))
			fLoadOrderStatus = checkLoadOrderStatus();
		doStatusUpdate();
	}

	/**
	 * The order is checked only while the box is checked; parseInt accepts "5" and "-1" but
	 * rejects "", " 5" and values beyond the int range such as "99999999999".
	 */
	private IStatus checkLoadOrderStatus() {
		if (startLoadButton.getSelection()) {
			try {
				Integer.parseInt(orderField.getText());
			} catch (java.lang.NumberFormatException e) {
				return new StatusInfo(IStatus.ERROR, "Invalid load order value");
			}
		}
		return new StatusInfo();
	}

	protected void toggleEditDD(boolean addToDD) {
		super.webModuleField.setEnabled(addToDD);
		paramsField.setEnabled(addToDD);
		// the order only counts while Load on Startup is checked
		orderField.setEnabled(addToDD && startLoadButton.getSelection());
		startLoadButton.setEnabled(addToDD);
		servletNameField.setEnabled(addToDD);
		displayNameField.setEnabled(addToDD);
		
		super.webModuleField.setEnabled(addToDD);
		mappingField.setEnabled(addToDD);
		descriptionField.setEnabled(addToDD);
		// Switching back on recomputes the web module, name and mapping statuses; the load order
		// status keeps its last value.
		if (addToDD) {
			checkAllStatus();
			doStatusUpdate();
		} else
			updateStatus(new StatusInfo(IStatus.INFO, "Deployment details wil not be added to deployment descriptor"));
	}

	protected void createSeparator(Composite composite, int nColumns) {
		new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(composite, nColumns, convertHeightInCharsToPixels(1));
	}

	private void checkAllStatus() {
		fWebModuleNameStatus = checkWebModuleStatus();
		fServletNameStatus = checkServletNameStatus();
		fMappingURLStatus = checkMappingURLStatus();
	}

	/**
	 * Only emptiness is checked, so any non-empty text such as "/" passes.
	 */
	private IStatus checkMappingURLStatus() {
		StatusInfo status = new StatusInfo();
		if (mappingField.getText() == null || mappingField.getText().length() < 1)
			status.setError("URL mapping can not be empty");
		return status;
	}

	private IStatus checkServletNameStatus() {
		StatusInfo status = new StatusInfo();
		// Null is tested before length so a missing text does not throw.
		if (servletNameField.getText() == null || servletNameField.getText().length() < 1)
			status.setError("Servlet name can not be empty");
		return status;
	}

	public void registerServlet(IProgressMonitor monitor) throws CoreException {
		if (super.fAddToDDButton.getSelection())
			return;
		// The module is looked up by the text of the parent's web module field, and its descriptor
		// file is the one edited and written.
		WebModule selectedModule = findWebModule(super.webModuleField.getText());
		IFile webxml = selectedModule.getDeploymentDescriptorFile();
		WebModuleDDHandler handler = new WebModuleDDHandler(webxml);
		String servletClass = null;
		NewTypeWizardPage servletPage = getTypeCreatePage();
		// With package "com.x" and type "MyServlet" the class is "com.x.MyServlet"; an empty
		// package gives just "MyServlet".
		if (servletPage.getPackageText() != null && servletPage.getPackageText().length() > 0)
			servletClass = servletPage.getPackageText() + "." + servletPage.getTypeName();
		else
			servletClass = servletPage.getTypeName();

		WebModuleDDHandler.ServletDescription servlet = handler.new ServletDescription(servletNameField.getText(),
				servletClass, mappingField.getText());

		
		servlet.description = descriptionField.getText();
		servlet.displayName = displayNameField.getText();
		if (startLoadButton.getSelection())
			servlet.loadOnStartUpOrder = Integer.parseInt(orderField.getText());

		servlet.mappingURL = mappingField.getText();
		List paramList = paramsField.getElements();
		// Names are map keys, so if two rows share a name the later row's value is kept.
		Map paramMap = new HashMap();
		for (int i = 0; i < paramList.size(); i++) {
			InitParameter parameter = (InitParameter) paramList.get(i);
			paramMap.put(parameter.name, parameter.value);
		}
		servlet.initParams = paramMap;

		// Both the servlet entry and its mapping entry are added before the single write.
		handler.addServlet(servlet);
		handler.addServletMapping(servlet);
		try {
			handler.write();
			// Refreshing only the descriptor file lets the workspace see its new contents.
			webxml.refreshLocal(IResource.DEPTH_ZERO, monitor);
		} catch (IOException e) {
			// Failures are logged and handed on, so the wizard's finish reports them.
			J2EEPlugin.log(e);
			// The IOException is wrapped so callers see only CoreException, the type finishPage
			// already declares.
			throw new CoreException(new StatusInfo(IStatus.ERROR, e.toString()));
		} catch (CoreException e) {
			J2EEPlugin.log(e);
			throw e;
		}
	}

	/**
	 * Looked up by the page name given in ServletWizard.addPages; the cast holds because
	 * ServletWizardPage is registered under that name.
	 */
	protected NewTypeWizardPage getTypeCreatePage() {
		return (NewTypeWizardPage) getWizard().getPage("servletDetailsPage");
	}
}
