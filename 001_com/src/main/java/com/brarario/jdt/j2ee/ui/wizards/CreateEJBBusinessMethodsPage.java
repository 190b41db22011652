/*
 * Builds the wizard page where the user enters a method signature and picks the method kind
 * (business, home or create) and the interface view (remote or local). The wizard reads these
 * choices through the getters when it finishes. createControl lays out a four-column grid holding
 * the signature field and two radio groups; each radio button writes a fixed string into
 * methodType or interfaceType through a Selector callback. Further builders create a return-type
 * combo with a workspace type browser, a parameter table and a methods table, and the return-type
 * and parameter getters read the widgets those builders create. setStatus maps an IStatus onto the
 * page's completion flag and its error or information message.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.util.Iterator;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.jdom.DOMFactory;
import org.eclipse.jdt.core.jdom.IDOMMethod;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.corext.refactoring.SearchResultCollector;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * A Wizard page to create EJB Business Methods.
 */

public class CreateEJBBusinessMethodsPage extends WizardPage {
    /**Receives the value chosen by a selection button.
     */
    private interface Selector {
        /**
         * Each radio group supplies an anonymous Selector that stores the chosen string in one
         * field of the page.
         */
        public void setSelection(Object newSelection);
    }

    /**Passes a fixed value to a selector when its button is selected.
    */

    private class TypeSelectionListener implements SelectionListener {
        /**
         * Fixed at construction, so each button always reports the same string whatever the event.
         */
        private Object selection;
        private Selector selector;

        public TypeSelectionListener(Object newSelection,
                                     Selector newSelector) {
            selection = newSelection;
            selector = newSelector;
        }

        public void widgetSelected(SelectionEvent event) {
            selector.setSelection(selection);
        }

        /**
         * Default selection, such as pressing Enter, is treated like a click.
         */
        public void widgetDefaultSelected(SelectionEvent event) {
            selector.setSelection(selection);
        }
    }
    private Text name = null;
    private Combo returnType = null;
    private Table parameters = null;
    private IDOMMethod method = null;
    /**
     * These defaults must match the buttons checked in the builders, because setSelection(true)
     * there fires no selection event; the values stay until the user clicks.
     */
    private String methodType = "interface";
    private String interfaceType = "remote";
    /**
     * The engine, workspace and workspace-wide scope are used together by isReturnTypeValid.
     */
    private SearchEngine engine = new SearchEngine();
    private IWorkspace workSpace =
        ResourcesPlugin.getWorkspace();
    private IJavaSearchScope scope =
        SearchEngine.createWorkspaceScope();

    public CreateEJBBusinessMethodsPage(String pageName) {
        super(pageName);
        setTitle("Add Business Methods ");
        setDescription("Add New Business Methods");
        method =
                new DOMFactory().createMethod();

    }

    /**
    * @see IDialogPage#createControl(Composite)
    */
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);

        // Each group spans all nColumns, so each one fills a full row of the grid.
        int nColumns = 4;

        //Layout
        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;
        composite.setLayout(layout);

        // The order of these calls sets the top-to-bottom order on the page.
        createMethodNameControls(composite, nColumns);
        createMethodTypeSelectionControls(composite, nColumns);
        createInterfaceTypeSelectionControls(composite, nColumns);
        // The wizard shows the page only through the control registered here.
        setControl(composite);
    }

    protected void createMethodTypeSelectionControls(Composite composite,
                                                     int nColumns) {
        Selector methodTypeSelector = new Selector() {
                public void setSelection(Object newSelection) {
                    methodType = (String)newSelection;
                }
            };
        Group methodTypeGroup = new Group(composite, SWT.NONE);
        methodTypeGroup.setLayout(new GridLayout());

        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = nColumns;
        methodTypeGroup.setLayoutData(gd);
        methodTypeGroup.setText("Method Type");

        Button intButton = new Button(methodTypeGroup, SWT.RADIO);
        intButton.setText("Business Method");
        intButton.addSelectionListener(new TypeSelectionListener("interface",
                                                                 methodTypeSelector));

        Button homeButton = new Button(methodTypeGroup, SWT.RADIO);
        homeButton.setText("Home Method");
        homeButton.addSelectionListener(new TypeSelectionListener("home",
                                                                  methodTypeSelector));
        Button createButton = new Button(methodTypeGroup, SWT.RADIO);
        createButton.setText("Create Method");
        createButton.addSelectionListener(new TypeSelectionListener("create",
                                                                    methodTypeSelector));
        // Selecting the button in code fires no event, so the initial value comes from
        // methodType's default "interface".
        intButton.setSelection(true);
    }

    protected void createInterfaceTypeSelectionControls(Composite composite,
                                                        int nColumns) {
        Selector interfaceTypeSelector = new Selector() {
                public void setSelection(Object newSelection) {
                    interfaceType = (String)newSelection;
                }
            };
        Group interfaceTypeGroup = new Group(composite, SWT.NONE);
        interfaceTypeGroup.setLayout(new GridLayout());

        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = nColumns;
        interfaceTypeGroup.setLayoutData(gd);
        interfaceTypeGroup.setText("Interface Type");

        Button remoteButton = new Button(interfaceTypeGroup, SWT.RADIO);
        remoteButton.setText("Remote Interface");
        remoteButton.addSelectionListener(new TypeSelectionListener("remote",
                                                                    interfaceTypeSelector));

        Button localButton = new Button(interfaceTypeGroup, SWT.RADIO);
        localButton.setText("Local Interface");
        localButton.addSelectionListener(new TypeSelectionListener("local",
                                                                   interfaceTypeSelector));
        // As above, interfaceType's default "remote" carries the initial value.
        remoteButton.setSelection(true);
    }

    /**
     * Every button gets the same size hint of 60 by 20 pixels.
     */
    private GridData buttonLayout(Button button) {
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.heightHint = 20;
        data.widthHint = 60;
        return data;
    }

    /**
     * Contains two buttons: "Add"/"Remove"
     */

    protected void createMethodsTableControls(Composite composite,
                                              int nColumns) {

        //Layout
        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;

        Group methodsGroup = new Group(composite, SWT.NONE);
        methodsGroup.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = nColumns;
        methodsGroup.setLayoutData(gd);
        methodsGroup.setText("Business Methods");

        // SINGLE allows at most one selected row; the table starts with one sample row.
        final Table methods = new Table(methodsGroup, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = nColumns;
        methods.setLayoutData(gd);
        TableItem item = new TableItem(methods, SWT.BORDER);
        item.setText("public void setName(String s)");
        Button removeButton = new Button(methodsGroup, SWT.NONE);
        removeButton.setText("Remove");
        removeButton.setLayoutData(buttonLayout(removeButton));
        removeButton.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e) {
                    // getSelectionIndex returns -1 when no row is selected, so Remove then does
                    // nothing.
                    if (methods.getSelectionIndex() != -1) {
                        methods.remove(methods.getSelectionIndex());
                    }
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                    if (methods.getSelectionIndex() != -1) {
                        methods.remove(methods.getSelectionIndex());
                    }
                }
            });
        Button addButton = new Button(methodsGroup, SWT.NONE);
        addButton.setText("Add");
        addButton.setLayoutData(buttonLayout(addButton));
        addButton.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e) {
                    // The dialog receives only the shell, not the methods table.
                    NewMethodDialog dialog =
                        new NewMethodDialog(getShell());
                    dialog.open();
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                    NewMethodDialog dialog =
                        new NewMethodDialog(getShell());
                    dialog.open();
                }
            });
    }

    protected void createMethodNameControls(Composite composite, int nColumns) {
        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;

        Composite methodNameGroup = new Composite(composite, SWT.NONE);
        methodNameGroup.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = nColumns;
        methodNameGroup.setLayoutData(gd);

        Label nameLabel = new Label(methodNameGroup, SWT.NONE);
        nameLabel.setText("Method Signature");

        name = new Text(methodNameGroup, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // The label takes one column and the text field takes nColumns - 2, that is two of the
        // four columns.
        gd.horizontalSpan = nColumns - 2;
        name.setLayoutData(gd);
        // Any edit resets the status to OK with a prompt message. This clears an error left by a
        // failed finish and marks the page complete again.
        name.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    setStatus(new Status(IStatus.OK, J2EEPlugin.getPluginId(),
                                         IStatus.OK, "Add New Business Methods",
                                         null));
                }
            });
    }

    protected void createReturnTypeControls(Composite composite, int nColumns) {
        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;

        Composite returnTypeGroup = new Composite(composite, SWT.NONE);
        returnTypeGroup.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = nColumns;
        returnTypeGroup.setLayoutData(gd);

        Label returnTypeLabel = new Label(returnTypeGroup, SWT.NONE);
        returnTypeLabel.setText("Return Type");

        returnType = new Combo(returnTypeGroup, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = nColumns - 2;
        returnType.setLayoutData(gd);
        // The choices are "void" followed by each entry of primitivesList in iteration order; the
        // combo is not read-only, so any other text can also be typed.
        returnType.add("void");
        for (Iterator iter = NewParamaterDialog.primitivesList.iterator();
             iter.hasNext(); ) {
            returnType.add((String)iter.next());
        }
        // Typing or choosing a value clears any error and marks the page complete, without
        // validating the text.
        returnType.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    setErrorMessage(null);
                    setPageComplete(true);
                }
            });
        Button selectType = new Button(returnTypeGroup, SWT.NONE);
        selectType.setText("Browse");
        selectType.setLayoutData(buttonLayout(selectType));
        selectType.addSelectionListener(new SelectionListener() {
                private void doEvent(SelectionEvent e) {
                    Shell parent = getShell();
                    // The browse dialog lists classes and interfaces across the whole workspace.
                    SelectionDialog dialog =
                        new TypeSelectionDialog(parent,
                                                new ProgressMonitorDialog(parent),
                                                IJavaSearchConstants.TYPE,
                                                SearchEngine.createWorkspaceScope());
                    dialog.setTitle("Select Type");
                    dialog.setMessage("Select Type");
                    // Cancelling leaves the combo unchanged.
                    if (dialog.open() != Window.OK)
                        return;
                    // Only the first chosen type is used; setText fires the modify listener above,
                    // which clears any error.
                    IType type = (IType)dialog.getResult()[0];
                    returnType.setText(type.getFullyQualifiedName());
                }

                public void widgetSelected(SelectionEvent e) {
                    doEvent(e);
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                    doEvent(e);
                }
            });
    }

    protected void createParameterControls(Composite composite, int nColumns) {
        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;

        Group parametersGroup = new Group(composite, SWT.NONE);
        parametersGroup.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = nColumns;
        parametersGroup.setLayoutData(gd);
        parametersGroup.setText("Method Parameters");

        parameters = new Table(parametersGroup, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // The table spans three of the four columns and two rows, so Remove and Add stack in the
        // last column.
        gd.horizontalSpan = nColumns - 1;
        gd.verticalSpan = 2;
        parameters.setLayoutData(gd);
        TableItem item = new TableItem(parameters, SWT.BORDER);
        item.setText("String param1");
        Button removeButton = new Button(parametersGroup, SWT.NONE);
        removeButton.setText("Remove");
        removeButton.setLayoutData(buttonLayout(removeButton));
        removeButton.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e) {
                    if (parameters.getSelectionIndex() != -1) {
                        parameters.remove(parameters.getSelectionIndex());
                    }
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                    if (parameters.getSelectionIndex() != -1) {
                        parameters.remove(parameters.getSelectionIndex());
                    }
                }
            });
        Button addButton = new Button(parametersGroup, SWT.NONE);
        addButton.setText("Add");
        addButton.setLayoutData(buttonLayout(addButton));
        addButton.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e) {
                    // The dialog receives the parameter table itself.
                    NewParamaterDialog dialog =
                        new NewParamaterDialog(getShell(), parameters);
                    dialog.open();
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                    NewParamaterDialog dialog =
                        new NewParamaterDialog(getShell(), parameters);
                    dialog.open();
                }
            });
    }

    public IStatus getMethodNameStatus() {

        String methodName = name.getText();
        // The whole text of the field is checked as a method name.
        return JavaConventions.validateMethodName(methodName);
    }

    public boolean isReturnTypeValid() {
        try {
            String typeName = returnType.getText();
            // Searches the workspace for type declarations matching the text, with the results
            // gathered in the collector. A name with no declaration passes only if primitivesList
            // contains it, and any exception is logged and reported as invalid.
            SearchResultCollector collector = new SearchResultCollector(null);
            engine.search(workSpace, typeName, IJavaSearchConstants.TYPE,
                          IJavaSearchConstants.DECLARATIONS, scope, collector);
            if (collector.getResults().isEmpty() == true) {
                if (!NewParamaterDialog.primitivesList.contains(typeName)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            J2EEPlugin.log(e);
            return false;
        }
    }
    public boolean isPageValid() {

        // Returns true unconditionally, so performFinish's first check always passes.
        return true;
    }

    protected void setStatus(IStatus status) {
        // Completion follows isOK, so a WARNING status leaves the page incomplete without an error
        // message. A non-error status also clears the error and shows its message as information,
        // unless that message is literally "OK"; for example, the signature listener's status
        // shows "Add New Business Methods".
        setPageComplete(status.isOK());
        if (status.getSeverity() == IStatus.ERROR)
            setErrorMessage(status.getMessage());
        else {
            setErrorMessage(null);
            setMessage("OK".equals(status.getMessage()) ?
                       null : status.getMessage());
        }
    }

    public String getMethodName() {
        return name.getText();
    }

    public String getReturnType() {
        return returnType.getText();
    }

    /**
     * Each row is read as "type name" and split at the first space, so "String param1" gives
     * "String". A row without a space gives an index of -1, and substring(0, -1) then throws
     * StringIndexOutOfBoundsException.
     */
    public String[] getParameterTypes() {
        TableItem[] items = parameters.getItems();
        String[] types = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            TableItem tableItem = items[i];
            String parameterDef = tableItem.getText();
            int index = parameterDef.indexOf(' ');
            types[i] = parameterDef.substring(0, index);
        }
        return types;
    }

    /**
     * Uses the same split and keeps the text after the first space, so "String param1" gives
     * "param1"; a row without a space yields its whole text, because substring(0) returns all of
     * it.
     */
    public String[] getParameterNames() {
        TableItem[] items = parameters.getItems();
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            TableItem tableItem = items[i];
            String parameterDef = tableItem.getText();
            int index = parameterDef.indexOf(' ');
            names[i] = parameterDef.substring(index + 1);
        }
        return names;
    }

    public String getInterfaceType() {
        return this.interfaceType;
    }

    /**
     * Changes only the stored value; the radio buttons are not updated to match.
     */
    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public String getMethodType() {
        return this.methodType;
    }

    public void setMethodType(String type) {
        this.methodType = type;
    }
}
