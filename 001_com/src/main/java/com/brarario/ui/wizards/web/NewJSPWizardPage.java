/*
 * Wizard page that names and places the new JSP file. Its contents come from a JSPPage that must
 * be set through setPage before finish is called. Its Java search scope is the Java project that
 * holds the chosen folder.
 */
package com.brarario.ui.wizards.web;

import com.brarario.jdt.j2ee.core.JSPPage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jface.viewers.IStructuredSelection;

public class NewJSPWizardPage extends NewHTMLWizardPage {
	public static final String PAGE_NAME = "jsp_wizard_first_page";

	private static final String DEFAULT_EXTENSION = ".jsp";

	private JSPPage page = null;

	public NewJSPWizardPage(IStructuredSelection selection) {
		super(PAGE_NAME, selection);
		setTitle("Create a new JSP file ");
	}

	/**
	 * Returns false until setPage has supplied content. Otherwise it adds the suffix when missing,
	 * so "index" becomes "index.jsp", and then defers to the parent's validation; the suffix check
	 * is case sensitive.
	 */
	public boolean finish() {
				if(page==null)
					return false;
				String fileName=getFileName();
				if(fileName!=null && !fileName.endsWith(DEFAULT_EXTENSION))
					setFileName(fileName+DEFAULT_EXTENSION);
		return super.validatePage();
	}

	protected InputStream getInitialContents() {
		// The string is turned into bytes with the platform default charset.
		return new ByteArrayInputStream(page.getContent().getBytes());
	}

	public void setPage(JSPPage page) {
		this.page = page;
	}

	/**
	 * Search is limited to the one Java project found by getProject, so type lookups do not reach
	 * other projects.
	 */
	protected IJavaSearchScope getJavaSearchScope(){
		IProject project=getProject();
	    IJavaSearchScope scope=SearchEngine.createJavaSearchScope(new IJavaElement[]{JavaCore.create(project)});
	    return scope;
	}
	/**
	 * Resolves the container path chosen on this page to a workspace resource and returns the
	 * project that holds it.
	 */
	protected IProject getProject(){
		IPath path=getContainerFullPath();
		IContainer root=ResourcesPlugin.getWorkspace().getRoot();
		IResource res=root.findMember(path);
		IProject project=res.getProject();
		return project;
	}
	
	
}
