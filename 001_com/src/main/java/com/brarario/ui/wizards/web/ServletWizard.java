/*
 * Two-page wizard that first generates a servlet class with the details page. It then records that
 * class in a web module's deployment descriptor with the descriptor page.
 */
package com.brarario.ui.wizards.web;

import com.brarario.jdt.j2ee.Util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.jdt.internal.ui.wizards.NewElementWizard;

public class ServletWizard extends NewElementWizard {

	private ServletWizardPage servletPage = null;

	private ServletWizardDescriptorPage descriptorPage = null;

	public ServletWizard() {
		setDefaultPageImageDescriptor(Util.createImageDescriptor("icons/full/ctool16/servlet_wizbanner.jpg"));
	}

	public void addPages() {
		super.addPages();
		// The name "servletDetailsPage" is how the descriptor page looks this page up again in its
		// getTypeCreatePage.
		servletPage = new ServletWizardPage(true, "servletDetailsPage");
		descriptorPage = new ServletWizardDescriptorPage("servletDescriptorPage");
		addPage(servletPage);
		addPage(descriptorPage);
		servletPage.init(getSelection());
	}

	protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
		servletPage.createType(monitor);
		// toOriginal maps the created unit to its primary unit, so the resource revealed and
		// opened is the workspace file.
		ICompilationUnit cu = JavaModelUtil.toOriginal(servletPage.getCreatedType()
				.getCompilationUnit());
		if (cu != null) {
			IResource resource = cu.getResource();
			selectAndReveal(resource);
			openResource((IFile) resource);
		}
		// Runs after the class has been written; the descriptor entry uses the package and type
		// name typed on the details page.
		descriptorPage.registerServlet(monitor);
	}

}
