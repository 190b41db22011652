/*
 * Second page of the filter wizard; it collects the filter name, display name, description,
 * mapping URL and init parameters. It checks that the name and mapping are filled in, and it
 * merges those results with the inherited web module status into the page status. On finish,
 * registerFilter builds a FilterDescription from these fields and from the type created on the
 * class page, then writes it to the chosen module's deployment descriptor. createControl must run
 * before toggleEditDD, handleFieldChanged or registerFilter, because these use the fields without
 * null checks.
 */
package com.brarario.ui.wizards.web;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusDialog;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IListAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class FilterWizardDescriptorPage extends WizardDescriptorPage {

    /**
     * Table of InitParameter rows edited with the Add.. and Remove buttons; its elements become
     * the filter's init params.
     */
    private ListDialogField paramsField;

    private StringDialogField mappingField;
    
    private StringDialogField descriptionField;
    
    private StringDialogField displayNameField;
    
	private StringDialogField filterNameField;

	/**
	 * Keys passed to handleFieldChanged that tell which field changed, so only that field's status
	 * is recomputed.
	 */
	private static final String FILTER_NAME = "filter_name";

	private static final String FILTER_MAPPING = "filter_mapping";

	/**
	 * Each field's last status is stored here so that doStatusUpdate can merge all of them on
	 * every change.
	 */
	private IStatus fFilterNameStatus;

	private IStatus fFilterMappingStatus;

	/**
	 * Modal dialog for one name/value pair. Because the class is static, it reaches the page
	 * through the page field in order to build an InitParameter.
	 */
	private static class InitParameterInputDialog extends StatusDialog implements IDialogFieldListener {

		private StringDialogField fNameField;

		private StringDialogField fValueField;

		private DialogField fMessageField;
		
		final FilterWizardDescriptorPage page;
		
		public InitParameterInputDialog(FilterWizardDescriptorPage page,Shell parent) {
			super(parent);
			this.page = page;
			setTitle("Add initialization parameter");
			fMessageField = new DialogField();
			fMessageField
					.setLabelText("Enter the name value pair for initialization parameter");
			fNameField = new StringDialogField();
			fNameField.setLabelText("Name:");
			fNameField.setDialogFieldListener(this);
			fValueField = new StringDialogField();
			fValueField.setLabelText("Value:");
			fValueField.setDialogFieldListener(this);
		}
		
		
		
		/**
		 * Reads the text fields once the dialog has closed; empty or repeated names are not
		 * checked here.
		 */
		public InitParameter getResult() {
			// InitParameter is a non-static inner class, so it needs an enclosing page instance,
			// hence page.new.
			return page.new InitParameter(fNameField.getText(),fValueField.getText());
		}

		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);

			Composite inner = new Composite(composite, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			// Each field below fills both grid columns, so every field takes a full row.
			layout.numColumns = 2;
			inner.setLayout(layout);

			fMessageField.doFillIntoGrid(inner, 2);

			fNameField.doFillIntoGrid(inner, 2);

			fValueField.doFillIntoGrid(inner, 2);
			LayoutUtil.setHorizontalGrabbing(fNameField
					.getTextControl(null));
			LayoutUtil.setWidthHint(fNameField.getTextControl(null),
					convertWidthInCharsToPixels(45));
			LayoutUtil.setWidthHint(fValueField.getTextControl(null),
					convertWidthInCharsToPixels(45));

			// Focus is requested after layout so the name box is active when the dialog opens.
			fNameField.postSetFocusOnDialogField(parent.getDisplay());
			return composite;
		}

		/**
		 * The listener body is empty, so typing does not change the dialog's status or its OK
		 * button.
		 */
		public void dialogFieldChanged(DialogField field) {
		}
		
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
		}

	}
	private class InitParameterListAdapter implements IListAdapter {

		InitParameterListAdapter() {
		}

		/**
		 * Any custom button press opens the dialog, in practice Add..; Remove is handled by the
		 * list field itself because of setRemoveButtonIndex(1). A row is added only when the
		 * dialog closes with OK, and that row is the InitParameter from getResult.
		 */
		public void customButtonPressed(ListDialogField field, int index) {

			InitParameterInputDialog dialog = new InitParameterInputDialog(FilterWizardDescriptorPage.this,getShell());
			if (dialog.open() == Window.OK) {
				Object object = dialog.getResult();
				field.addElement(object);
			}
		}

		public void doubleClicked(ListDialogField field) {
		}

		public void selectionChanged(ListDialogField field) {
		}

	}


    /**
     * Row object for the parameters table; its public fields are read directly by the label
     * provider and by registerFilter.
     */
    private class InitParameter {
    	public InitParameter(String name, String value) {
			this.name = name;
			this.value = value;
		}
		public String name = null;
        public String value = null;
        
    }
    private static class InitParameterLabelProvider extends LabelProvider implements ITableLabelProvider {
		final FilterWizardDescriptorPage page;
		
        InitParameterLabelProvider(FilterWizardDescriptorPage page) {
            this.page = page;
		}

        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        /**
         * Column 0 shows the name, and every other column shows the value.
         */
        public String getColumnText(Object element, int columnIndex) {
            InitParameter currentParameter = (InitParameter) element;
            if (columnIndex == 0) {
                return currentParameter.name;
            } 
            return currentParameter.value;
        }
    }

    /**
     * Both statuses start as OK StatusInfo objects so they can be merged before any field has been
     * checked.
     */
    public FilterWizardDescriptorPage(String name) {
        super(name);
        setTitle("Create a new Servlet Filter");
        fFilterNameStatus = new StatusInfo();
		fFilterMappingStatus = new StatusInfo();

    }


    public void createControl(Composite parent) {
        initializeDialogUnits(parent);
        Composite composite = new Composite(parent, SWT.NONE);
        // The same column count goes to each control group so that their rows line up in one grid.
        int nColumns= 3;
        
        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;
        composite.setLayout(layout);
        
        createAddToDDescriptorControls(composite,nColumns);
        
        createChooseWebModuleControls(composite,nColumns);
        
        createFilterNameMappingControls(composite, nColumns);
        
        createInitParamControls(composite,nColumns);
        
        setControl(composite);
        // Checks every field once, so the page opens with errors for empty fields instead of the
        // initial OK statuses.
        checkStatus();
		doStatusUpdate();
    }

    /**
     * Enables or disables all descriptor fields together. When they are enabled the page
     * revalidates; when they are disabled a single info message replaces the merged statuses.
     */
    protected void toggleEditDD(boolean addToDD) {
        paramsField.setEnabled(addToDD);
        mappingField.setEnabled(addToDD);
        descriptionField.setEnabled(addToDD);
        displayNameField.setEnabled(addToDD);
        filterNameField.setEnabled(addToDD);
        // webModuleField is inherited from WizardDescriptorPage.
        webModuleField.setEnabled(addToDD);
        if( addToDD ) {
			checkStatus();
			doStatusUpdate();
        } else {
    		updateStatus(new StatusInfo(IStatus.INFO,
    		"Deployment details wil not be added to deployment descriptor"));
		}
    }
    
    private void createFilterNameMappingControls(Composite composite, int nColumns) {
    	// Only the name and mapping fields get listeners; the display name and description are
    	// free text with no validation.
    	filterNameField= new StringDialogField();
    	filterNameField.setLabelText("Filter name:");
		filterNameField.doFillIntoGrid(composite, nColumns);
		filterNameField
		.setDialogFieldListener(new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				handleFieldChanged(FILTER_NAME);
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
		mappingField
		.setDialogFieldListener(new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				handleFieldChanged(FILTER_MAPPING);
			}
		});

    }
    
    protected NewTypeWizardPage getTypeCreatePage() {
        return (NewTypeWizardPage) getWizard().getPage("filterClassDetails");
    }

	/**
	 * The superclass handles its own keys first, and then the page status is rebuilt from all
	 * three stored statuses.
	 */
	protected void handleFieldChanged(String field) {
		super.handleFieldChanged(field);
		
		if (field.equals(FILTER_NAME)) {
			fFilterNameStatus = checkFilterNameStatus();
		}
		if (field.equals(FILTER_MAPPING)) {
			fFilterMappingStatus = checkFilterMappingStatus();
		}
		doStatusUpdate();
	}

	/**
	 * Only emptiness is checked: "/x" and "abc" both pass, while "" gives the error "Mapping URL
	 * is empty".
	 */
	private IStatus checkFilterMappingStatus() {
		String mapping = mappingField.getText();
		if( mapping == null || mapping.length() < 1) {
			return new StatusInfo(IStatus.ERROR,
					"Mapping URL is empty");
		}
		return new StatusInfo();
	}
	
	private IStatus checkFilterNameStatus() {
		String name = filterNameField.getText();
		if( name == null || name.length() < 1) {
			return new StatusInfo(IStatus.ERROR,
					"Filter name is empty");
		}
		return new StatusInfo();
	}
	/**
	 * Button index 0 (Add..) goes to the adapter, and index 1 is made the remove button.
	 */
	private void createInitParamControls(Composite composite, int nColumns)
    {
    	String[] labels = new String[] { "Add..", "Remove" };
		String[] columnHeads = new String[] { "name", "value" };
        paramsField = new ListDialogField(new InitParameterListAdapter(),labels,
                new InitParameterLabelProvider(this));
        paramsField.setLabelText("Initialization parameters:");
		paramsField.setRemoveButtonIndex(1);
		paramsField.setTableColumns(new ListDialogField.ColumnsDescription(columnHeads, true));      
        paramsField.doFillIntoGrid(composite, nColumns);
   }
	
	
	/**
	 * Recomputes every status, including the inherited web module one, without showing it;
	 * doStatusUpdate must follow.
	 */
	private void checkStatus()
	{
		fWebModuleNameStatus = checkWebModuleStatus();
		fFilterMappingStatus = checkFilterMappingStatus();
		fFilterNameStatus = checkFilterNameStatus();
	}
	
	/**
	 * Merges the web module, name and mapping statuses, in this order, into one page status.
	 */
	private void doStatusUpdate() {
		IStatus[] status = new IStatus[] {
				fWebModuleNameStatus,
				fFilterNameStatus,
				fFilterMappingStatus				
		};
		updateStatus(status);
	}

	/**
	 * Adds the filter created by the class page and its mapping to web.xml of the chosen web
	 * module, unless the box says not to. Write failures are only logged.
	 */
	public void registerFilter(IProgressMonitor monitor) {
		if (fAddToDDButton.getSelection())
			return;
		// The module is looked up by the name typed in webModuleField, and its deployment
		// descriptor file is the one rewritten.
		IFile webxml = findWebModule(webModuleField.getText()).getDeploymentDescriptorFile();
		WebModuleDDHandler handler = new WebModuleDDHandler(webxml);
		// FilterDescription is an inner class of WebModuleDDHandler, so it is bound to this
		// handler. It takes the filter name, the created type's fully qualified name as the class,
		// and the mapping URL.
		WebModuleDDHandler.FilterDescription filter = handler.new FilterDescription(filterNameField.getText(),
				getTypeCreatePage().getCreatedType().getFullyQualifiedName(), mappingField.getText());
		filter.description = descriptionField.getText();
		filter.displayName = displayNameField.getText();
		// Each table row becomes one map entry, and a repeated name keeps the later value: rows
		// (a,1) and (a,2) give {a=2}.
		filter.initParams = new HashMap();
		for (Iterator it = paramsField.getElements().iterator(); it.hasNext();) {
			InitParameter parameter = (InitParameter) it.next();
			filter.initParams.put(parameter.name, parameter.value);
		}
		// The filter and its mapping are added in memory only; nothing reaches the file until
		// write.
		handler.addFilter(filter);
		handler.addFilterMapping(filter);
		try {
			handler.write();
			// Refreshing the file resource at depth zero brings the workspace up to date with the
			// newly written content.
			webxml.refreshLocal(IResource.DEPTH_ZERO, monitor);
		} catch (Exception e) {
			// A failed refresh after a successful write also ends up here.
			J2EEPlugin.log(e);
		}
	}
}
