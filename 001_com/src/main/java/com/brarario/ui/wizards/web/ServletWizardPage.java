/*
 * Builds on the JDT new-class page. It fixes the superclass to HttpServlet, adds a check that the
 * servlet API is on the build path, and generates doGet and doPost. init must run before the page
 * shows, because it seeds the fields and the extra status. Every field change then merges all
 * statuses again.
 */
package com.brarario.ui.wizards.web;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * First page of the servlet wizard: the servlet class, a subclass of HttpServlet that gets doGet
 * and doPost stubs.
 */
public class ServletWizardPage extends NewTypeWizardPage {

	private static final String[] METHODS = { "doGet", "doPost" };

	/**
	 * Stays OK unless init finds that the project lacks the servlet API. It is set only there, not
	 * on later field changes.
	 */
	private IStatus fServletAPIonCPStatus = new StatusInfo();

	public ServletWizardPage(boolean isClass, String pageName) {
		super(isClass, pageName);
		setTitle("Create a new Servlet");
	}

	public void init(IStructuredSelection selection) {
		IJavaElement jelem = getInitialJavaElement(selection);
		initContainerPage(jelem);
		initTypePage(jelem);
		// true keeps the superclass field editable.
		setSuperClass("javax.servlet.http.HttpServlet", true);
		IPackageFragmentRoot root = getPackageFragmentRoot();
		// Without a root there is no project to check, so the status stays OK.
		if (root != null && !ServletWizardUtil.isServletAPIonBuildPath(root.getJavaProject()))
			fServletAPIonCPStatus = new StatusInfo(IStatus.ERROR,
					"Servlet API is not on the build path add it to build path first");
		doStatusUpdate();
	}

	private void doStatusUpdate() {
		// updateStatus shows the most severe of these statuses, so the API error blocks completion
		// like any field error.
		updateStatus(new IStatus[] { fContainerStatus, fPackageStatus, fTypeNameStatus, fModifierStatus,
				fSuperClassStatus, fSuperInterfacesStatus, fServletAPIonCPStatus });
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		// The inherited create methods lay out their rows over this many grid columns.
		int nColumns = 4;
		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		composite.setLayout(layout);

		createContainerControls(composite, nColumns);
		createPackageControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createTypeNameControls(composite, nColumns);
		createModifierControls(composite, nColumns);
		createSuperClassControls(composite, nColumns);
		createSuperInterfacesControls(composite, nColumns);

		setControl(composite);
	}

	protected void handleFieldChanged(String fieldName) {
		// The superclass updates the changed field's status first, and the merge must come after
		// so that it sees the new status.
		super.handleFieldChanged(fieldName);
		doStatusUpdate();
	}

	/** Adds the request handlers that HttpServlet dispatches to, with empty bodies. */
	protected void createTypeMembers(IType newType, ImportsManager imports, IProgressMonitor monitor)
			throws CoreException {
		// addImport registers the import and returns the name to write in the generated source.
		String request = imports.addImport("javax.servlet.http.HttpServletRequest");
		String response = imports.addImport("javax.servlet.http.HttpServletResponse");
		String servletException = imports.addImport("javax.servlet.ServletException");
		String ioException = imports.addImport("java.io.IOException");
		for (int i = 0; i < METHODS.length; i++) {
			// Each call appends a method such as protected void doGet(HttpServletRequest request,
			// HttpServletResponse response) throws ServletException, IOException with an empty
			// body. The null sibling places it last.
			newType.createMethod("protected void " + METHODS[i] + "(" + request + " request, " + response
					+ " response) throws " + servletException + ", " + ioException + " {\n}", null, false, monitor);
		}
	}
}
