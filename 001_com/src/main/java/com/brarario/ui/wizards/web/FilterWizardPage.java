/*
 * Type page for the filter class. It lays out the standard new-type controls, lists
 * javax.servlet.Filter as a super interface, and keeps two extra statuses: whether the servlet API
 * is on the project build path, and whether the class will implement Filter, either directly or
 * through its superclass. The change hooks update these statuses, and doStatusUpdate merges them
 * with the inherited ones into the page status.
 */
package com.brarario.ui.wizards.web;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class FilterWizardPage extends NewTypeWizardPage {

    /**
     * The descriptor page looks this page up by this name, so the wizard must create the page with
     * the same string.
     */
    public final static String PAGE_NAME="filterClassDetails";
    
    private IStatus fServletAPIonCPStatus;

	/**
	 * Stays unset until superClassChanged or superInterfacesChanged assigns it.
	 */
	private IStatus fFilterImplementationStatus;
    
    public FilterWizardPage(boolean isClass, String pageName) {
        super(isClass, pageName);
        setTitle("Create a new Servlet Filter");
	}

    
    /**
     * The container and type pages read the selection first, so the build-path check below sees
     * the chosen source folder.
     */
    public void init(IStructuredSelection selection) {
        IJavaElement jelem = getInitialJavaElement(selection);
        initContainerPage(jelem);
        initTypePage(jelem);
		
		fServletAPIonCPStatus = validateServletAPIOnBuildPath();
		
		doStatusUpdate();
    }

	private void doStatusUpdate() {

		IStatus[] status= new IStatus[] {
			fContainerStatus,
			fPackageStatus,
			fTypeNameStatus,
			fModifierStatus,
			fSuperClassStatus,
			fSuperInterfacesStatus,
			fServletAPIonCPStatus,
			fFilterImplementationStatus
		};

		updateStatus(status);
	}
    
    public void createControl(Composite parent) {           
        initializeDialogUnits(parent);
        Composite composite = new Composite(parent, SWT.NONE);
        // Each inherited create*Controls call lays out its row across these four columns.
        int nColumns= 4;
        
        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;
        composite.setLayout(layout);
        
        
        createContainerControls(composite,nColumns);
        createPackageControls(composite,nColumns);

        createSeparator(composite,nColumns);

        createTypeNameControls(composite,nColumns);
		createModifierControls(composite,nColumns);

		createSuperClassControls(composite,nColumns);
		createSuperInterfacesControls(composite,nColumns);
		ArrayList interfaceNames= new ArrayList(1);
		interfaceNames.add("javax.servlet.Filter");
		// true leaves the entry editable, so the user may remove it; the implementation check then
		// reports an error unless the superclass implements Filter.
		setSuperInterfaces(interfaceNames, true);
        
        setControl(composite);
    }

	
	protected void handleFieldChanged(String fieldName) {
		super.handleFieldChanged(fieldName);
		// another source folder may be in a project with another build path
		if (CONTAINER.equals(fieldName))
			fServletAPIonCPStatus = validateServletAPIOnBuildPath();
		
		doStatusUpdate();
	}

	/**
	 * The superclass is resolved only when the base check passes and a source folder is set. If it
	 * cannot be resolved, the returned status becomes a warning; if it resolves, the Filter status
	 * is recomputed.
	 */
	protected IStatus superClassChanged() {
		IStatus status= super.superClassChanged();

		if (status.getSeverity() == IStatus.OK) {
			if (getPackageFragmentRoot() != null) {
				IType superClassType= null;
				try {
					superClassType= ServletWizardUtil.resolveClassNameToType(getPackageFragmentRoot().getJavaProject(),
															getPackageFragment(),
															getSuperClass());
					if (superClassType == null) {
						// Example: an unresolved superclass a.B gives the warning "a.B is not on
						// the build path", and the Filter status keeps its previous value.
						status= new StatusInfo(IStatus.WARNING, getSuperClass() + " is not on the build path");
					} else {
						if( !isFilterImplemented(superClassType)) {
							fFilterImplementationStatus = new StatusInfo(IStatus.ERROR,
							"javax.servlet.Filter must be implemented");
						} else {
							fFilterImplementationStatus = new StatusInfo();
						}
					}
						
					
				} catch (JavaModelException e) {
					JavaPlugin.log(e);
				}
			}
		}
		return status;
	}
	
	/**
	 * Unlike superClassChanged, this method recomputes the Filter status every time it is called.
	 * With no source folder the superclass is null, so only the listed interfaces count.
	 */
	protected IStatus superInterfacesChanged() {
		IStatus status = super.superInterfacesChanged();
		IType superClassType;
		try {
			IPackageFragmentRoot root = getPackageFragmentRoot();
			// without a source folder the superclass cannot be resolved
			superClassType= root == null ? null : ServletWizardUtil.resolveClassNameToType(root.getJavaProject(),
					getPackageFragment(), getSuperClass());
			if (!isFilterImplemented(superClassType)) {
				fFilterImplementationStatus = new StatusInfo(IStatus.ERROR,
						"javax.servlet.Filter must be implemented");
			} else {
				fFilterImplementationStatus = new StatusInfo();
			}
		} catch (JavaModelException e) {
			JavaPlugin.log(e);
		}
		return status;
	}

	/**
	 * Example: the interfaces ["javax.servlet.Filter"] return true at once. An empty list returns
	 * true only if the superclass inherits Filter. Names are compared exactly as typed, so the
	 * simple name "Filter" does not match.
	 */
	private boolean isFilterImplemented(IType type) {
		List l = getSuperInterfaces();
		for( int i = 0; i < l.size(); i++ ) {
			if (l.get(i).equals("javax.servlet.Filter")) {
				return true;
			}
		}
		if( type != null && isFilterSuperInterface(type)) {
			return true;
		}
		return false;
	}
	
	private boolean isFilterSuperInterface(IType type) {

		boolean found = false;
		try {
			// The hierarchy gives every interface the type inherits, including those reached
			// through superclasses and through other interfaces.
			IType[] superInterfaces = type.newSupertypeHierarchy(null).
				getAllSuperInterfaces(type);

			for (int i=0; i<superInterfaces.length && !found; i++) {
				// Compares the qualified name, so only the servlet Filter interface counts.
				if ("javax.servlet.Filter".equals(superInterfaces[i].getFullyQualifiedName()))
					found = true;
			}
		} catch (JavaModelException e) {
			JavaPlugin.log(e);
		}

		return found;
	}

	/**
	 * With no source folder there is no project to check, so the result is OK. Otherwise the
	 * result is an error when ServletWizardUtil finds no servlet API on the project's build path.
	 */
	private IStatus validateServletAPIOnBuildPath() {
		IPackageFragmentRoot root = getPackageFragmentRoot();
		if( root == null ) {
			return new StatusInfo();
		}
		IJavaProject jp = root.getJavaProject();
		if( ServletWizardUtil.isServletAPIonBuildPath(jp) ) {
			return new StatusInfo();
		}
		StatusInfo status = new StatusInfo();
		status.setError("Servlet API is not on the build path add it to build path first");
		return status;

	}
}
