/*
 * Wizard page that collects a source folder, package and type name, plus a radio choice of EJB
 * kind, and turns that choice into the bean's interfaces and class name. Each radio button has its
 * own TypeSelectionListener. When a button becomes selected, the listener stores its kind code in
 * EJBType and sets nextPage. It also tells the owning CreateEJBWizard's CMP page whether it is
 * needed, then re-runs validation. Because the listener casts getWizard() to CreateEJBWizard and
 * reads its fCMPPage, the page must belong to that wizard, with both pages created, before any
 * radio is clicked.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import java.util.List;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class CreateEJBTypePage extends NewTypeWizardPage {
	/**
	 * True only while the container managed entity kind is selected. getNextPage reads it to
	 * decide whether the CMP page follows.
	 */
	boolean nextPage = false;

	private static final String PAGE_NAME= "CreateEJBTypePage"; 

	private SelectionButtonDialogFieldGroup fMethodStubsButtons;

	/**
	 * Holds one of the codes SL, SF, BMP, CMP, JMSQUEUE or JMSTOPIC. It stays null until the user
	 * clicks a radio. It is read here by getSuperInterfaces and by CreateEJBWizard.getBeanType.
	 */
	public String EJBType;


	/**
	 * One instance per radio button, each carrying the kind code that button stands for.
	 */
	private class TypeSelectionListener implements SelectionListener {
		private String type;
		public TypeSelectionListener(String newType) {
			type = newType;
		}
		public void widgetSelected(SelectionEvent e) {
			// Plain and default selection are handled the same way.
			widgetDefaultSelected(e);
		}
		public void widgetDefaultSelected(SelectionEvent e) {
			// the button that lost the selection reports too: only the selected one sets the type
			if (!((Button) e.getSource()).getSelection())
				return;
			// only container managed entities need the CMP page
			if ("CMP".equals(type)) {
				nextPage = true;
			} else {
				nextPage = false;
			}

			((CreateEJBWizard) getWizard()).fCMPPage.needed(nextPage);

			// The kind is stored before handleFieldChanged, so the revalidation that follows sees
			// the new value.
			EJBType = type;
			handleFieldChanged("beanType"); //$NON-NLS-1$
		}    
	}

	public CreateEJBTypePage(IWorkspaceRoot root) {
		// The true argument asks NewTypeWizardPage to create a class rather than an interface.
		super(true, PAGE_NAME); 

		setTitle("Create EJB "); 
		setDescription("Create a new EJB"); 

		String[] buttonNames= new String[] {
			/* 0 */ "CreateEJBTypePage.methods.main", //$NON-NLS-1$
			/* 1 */ "CreateEJBTypePage.methods.constructors", //$NON-NLS-1$
			/* 2 */ "CreateEJBTypePage.methods.inherited" //$NON-NLS-1$
		};
		// Three check boxes in one column. Their indices 0 to 2 follow buttonNames, and the label
		// strings are used exactly as written.
		fMethodStubsButtons= new SelectionButtonDialogFieldGroup(SWT.CHECK, buttonNames, 1);
		fMethodStubsButtons.setLabelText("CreateEJBTypePage.methods.label"); //$NON-NLS-1$
	}

	public IWizardPage getNextPage() {
		// Returning null leaves no next page, so JFace disables Next for every kind except CMP.
		if (nextPage)
			return super.getNextPage();
		else
			return null;
	}

	public void init(IStructuredSelection selection) {
		// Container and package defaults come from the workbench selection, and status is computed
		// before any controls exist.
		IJavaElement jelem= getInitialJavaElement(selection);
		initContainerPage(jelem);
		initTypePage(jelem);
		updateStatus(findMostSevereStatus());

		// Indices follow buttonNames: main, constructors, inherited. Only inherited method stubs
		// start checked.
		fMethodStubsButtons.setSelection(0, false);
		fMethodStubsButtons.setSelection(1, false);
		fMethodStubsButtons.setSelection(2, true);
	}

	/**
	 * Keeps only the most severe status. The enclosing-type status replaces the package status
	 * whenever an enclosing type is selected.
	 */
	private IStatus findMostSevereStatus() {
		return StatusUtil.getMostSevere(new IStatus[] {
			fContainerStatus,
				isEnclosingTypeSelected() ? super.fEnclosingTypeStatus : super.fPackageStatus,
				super.fTypeNameStatus,
				super.fModifierStatus,
				super.fSuperClassStatus,
				super.fSuperInterfacesStatus
		});
	}

	/*
	 * @see NewTypeWizardPage#handleFieldChanged
	 */	
	protected void handleFieldChanged(String fieldName) {
		super.handleFieldChanged(fieldName);

		// The superclass has already refreshed the per-field status for fieldName, so the combined
		// result reflects the change.
		updateStatus(findMostSevereStatus());
	}

	/*
	 * @see WizardPage#createControl
	 */	
	public void createControl(Composite parent) {
		initializeDialogUnits(parent); 
		Composite composite= new Composite(parent, SWT.NONE);

		// Four columns, the column count passed to each of the inherited create*Controls calls.
		int nColumns= 4;

		GridLayout layout= new GridLayout();
		layout.numColumns= nColumns;
		composite.setLayout(layout);

		// pick & choose the wanted UI components

		createContainerControls(composite, nColumns);
		createPackageControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createTypeNameControls(composite, nColumns);

		createSeparator(composite, nColumns);

		createEJBTypeSelectionControls(composite, nColumns);

		setControl(composite);

		setFocus();
	}

	/**
	 * Creates the controls for the EJB type selection.
	 *
	 * @param composite the parent composite
	 * @param nColumns number of columns to span
	 */
	protected void createEJBTypeSelectionControls(Composite composite, int nColumns){	

		Group ejbType = new Group(composite, SWT.NONE);
		ejbType.setLayout(new GridLayout());
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// The group spans the whole row of the four-column grid.
		gd.horizontalSpan = nColumns;
		ejbType.setLayoutData(gd);
		ejbType.setText("Select EJB Type");

		Button slsEJBButton = new Button(ejbType, SWT.RADIO);
		slsEJBButton.setText("Stateless Session EJB");      
		slsEJBButton.addSelectionListener(new TypeSelectionListener("SL"));

		Button sfsEJBButton = new Button(ejbType, SWT.RADIO);
		sfsEJBButton.setText("Statefull Session EJB");
		sfsEJBButton.addSelectionListener(new TypeSelectionListener("SF"));

		Button bmeEJBButton = new Button(ejbType, SWT.RADIO);
		bmeEJBButton.setText("Bean Managed Entity EJB"); 
		bmeEJBButton.addSelectionListener(new TypeSelectionListener("BMP"));

		Button cmeEJBButton = new Button(ejbType, SWT.RADIO);
		cmeEJBButton.setText("Container Managed Entity EJB"); 
		cmeEJBButton.addSelectionListener(new TypeSelectionListener("CMP"));

		Button jmsqEJBButton = new Button(ejbType, SWT.RADIO);
		jmsqEJBButton.setText("Message Driven Bean (Queue)");  
		jmsqEJBButton.addSelectionListener(new TypeSelectionListener("JMSQUEUE"));

		Button jmstEJBButton = new Button(ejbType, SWT.RADIO);
		jmstEJBButton.setText("Message Driven Bean (Topic)");  
		jmstEJBButton.addSelectionListener(new TypeSelectionListener("JMSTOPIC"));

		// Stateless is the default choice. SWT's setSelection fires no selection event, so EJBType
		// stays null until the user clicks.
		slsEJBButton.setSelection(true);	    
	}

	/**
	 * Adds EJB interfaces to the superclass's list according to EJBType. For example, JMSTOPIC
	 * adds MessageDrivenBean and MessageListener. SL, SF, null or any other value falls to the
	 * SessionBean branch.
	 */
	public List getSuperInterfaces() {

		List returnList = super.getSuperInterfaces();

		if ("BMP".equals(EJBType) ||
				"CMP".equals(EJBType)) {

			returnList.add("javax.ejb.EntityBean"); 
		} 
		else if ("JMSQUEUE".equals(EJBType) ||
				"JMSTOPIC".equals(EJBType)) {

			returnList.add("javax.ejb.MessageDrivenBean");
			returnList.add("javax.jms.MessageListener");
		}
		else {

			// stateless / stateful
			returnList.add("javax.ejb.SessionBean");
		}

		return returnList;
	}

	public String getTypeName() {
		// An entered name Order gives OrderBean.
		return super.getTypeName() + "Bean";
	}

	public String getRealTypeName() { 
		// Returns the name as entered, without the Bean suffix. CreateEJBWizard uses it for the
		// ejbName tag parameter.
		return super.getTypeName();
	}
}
