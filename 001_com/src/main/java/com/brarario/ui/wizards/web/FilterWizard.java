/*
 * Wizard that creates a servlet filter class over two pages: a type page for the class and a
 * descriptor page for its web.xml registration. On finish it creates the type, shows and opens its
 * source file, and then registers the filter.
 */
package com.brarario.ui.wizards.web;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.jdt.internal.ui.wizards.NewElementWizard;

public class FilterWizard extends NewElementWizard {

    private FilterWizardPage filterPage = null;

    private FilterWizardDescriptorPage descriptorPage = null;
    public FilterWizard() {
        super();
    }

    public void addPages() {
        // The descriptor page finds this page through getWizard().getPage using this same name, so
        // the two strings must stay equal.
        filterPage = new FilterWizardPage(true,
                "filterClassDetails");
        // Must follow construction so that the initial container, package and build-path status
        // come from the workbench selection.
        filterPage.init(getSelection());
        descriptorPage = new FilterWizardDescriptorPage("Filter Descriptor");
        addPage(filterPage);
        addPage(descriptorPage);
    }

    
    /** Creates the filter class, opens it, then adds the filter to web.xml as the descriptor page says. */
    protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
        filterPage.createType(monitor);
        IResource resource = JavaModelUtil.toOriginal(filterPage.getCreatedType().getCompilationUnit()).getResource();
        selectAndReveal(resource);
        openResource((IFile) resource);
        // Registration runs last because it reads the fully qualified name of the type created
        // above.
        descriptorPage.registerFilter(monitor);
    }

}
