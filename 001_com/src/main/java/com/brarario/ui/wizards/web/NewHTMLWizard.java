/*
 * Creates a new HTML file through one NewHTMLWizardPage and opens it in an editor. The workbench
 * calls init, which stores the selection that addPages hands to the page, so init must come first.
 * On finish the page fixes the extension and validates, then creates the file. The active part is
 * asked to reveal the file, and an editor is opened on it.
 */
package com.brarario.ui.wizards.web;

import com.brarario.jdt.j2ee.Util;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.dialogs.DialogUtil;
import org.eclipse.ui.part.ISetSelectionTarget;

/**
 * Wizard for creating new HTML File.  In
 * this file basic HTML information is present.
 * HTML 4.0 referenece is taken
 * 
 */
public class NewHTMLWizard extends Wizard implements INewWizard
{

	private NewHTMLWizardPage pageOne=null;
	private IStructuredSelection selection=null;
	private IWorkbench workbench=null;
	/**
	 * Constructor for NewHTMLWizard.Here needsProgresMonitor is
	 * instructed. Default Image for wizard is set
	 */
	public NewHTMLWizard()
	{
		setNeedsProgressMonitor(true);
		setDefaultPageImageDescriptor(Util.createImageDescriptor("icons/newHTML.gif"));
	}
	/* (non-Javadoc)
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection=selection;
		this.workbench=workbench;
	}

	/**
	 * Finishes the Wizard
	 */
	public boolean performFinish()
	{
			
		//collect information from page
		if(!pageOne.finish())
		{
			// Returning false keeps the wizard open when the page is not valid.
			return false;
		}
		final IFile file=pageOne.createNewFile();
		if ( file == null )
  		{
			// File creation failed, so the wizard stays open.
			return false;
		}
			
		// Open editor on new file.
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		try {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) 
			{
					final IWorkbenchPart focusPart = page.getActivePart();
					if (focusPart instanceof ISetSelectionTarget) 
					{
						// The reveal is queued on the UI thread and runs after this method
						// returns, not during finish.
						getShell().getDisplay().asyncExec(new Runnable()
						{
							public void run()
							{
								ISelection toSelect = new StructuredSelection(file);
								ISetSelectionTarget target = (ISetSelectionTarget) focusPart;
								target.selectReveal(toSelect);
							}
						});
					}
					page.openEditor(file);
					return true;
			}
		} catch (PartInitException e) {
			// An editor failure is reported, but the file already exists, so the wizard still
			// closes.
			DialogUtil.openError(window.getShell(),"Error opening editor",e.getMessage(),e);
		}
		// Also reached when there is no active page; no editor is opened then.
		return true;
	}
	
	public void addPages()
	{
		super.addPages();
		pageOne=new NewHTMLWizardPage("html_wizard_page_one",selection);
		addPage(pageOne);
	}

}
