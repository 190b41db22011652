/*
 * Runs a two-page wizard that creates a JSP file. The workbench hands it a selection through init;
 * the first page picks the file's location and name, and the second page builds the JSP content.
 * On finish, that content is passed to the first page and the file is written. The part that was
 * active is then asked to reveal the new file, and an editor is opened on it.
 */
package com.brarario.ui.wizards.web;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.Util;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogSettings;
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

public class NewJSPWizard extends Wizard implements INewWizard
{
	private NewJSPWizardPage pageOne;
	private JSPDetailWizardPage pageTwo;
	private IStructuredSelection selection;
	private IWorkbench workbench;
	/**
	 * Name of the section under the plugin's dialog settings where this wizard's pages keep their
	 * values between runs.
	 */
	private static final String DIALOG_SETTING_SECTION="newJSPWizard";
	public NewJSPWizard()
	{
		setDefaultPageImageDescriptor(Util.createImageDescriptor("icons/newJSP.gif"));
		doSetDialogSettings();
	}
	
	private void doSetDialogSettings() {
		IDialogSettings settings=J2EEPlugin.getDefault()
					.getDialogSettings();
		// The section from an earlier run is reused if it exists, otherwise it is created, so
		// setDialogSettings always gets a non-null section.
		IDialogSettings section=settings.getSection(DIALOG_SETTING_SECTION);
		if(section==null)
			section=settings.addNewSection(DIALOG_SETTING_SECTION);
		setDialogSettings(section);
	}
	/**
	 * The workbench calls this before the pages are added; addPages and performFinish rely on both
	 * fields being set here.
	 */
	public void init(IWorkbench workbench,IStructuredSelection selection){
		this.selection=selection;
		this.workbench=workbench;
	}
	public void addPages(){
		super.addPages();
		pageOne=new NewJSPWizardPage(selection);
		pageTwo=new JSPDetailWizardPage("Second Page");
		addPage(pageOne);
		addPage(pageTwo);
	}
	public boolean performFinish(){
		// The first page's finish returns false while it has no JSPPage, so the content from the
		// second page must be handed over first.
		pageOne.setPage(pageTwo.prepareJSPPage());
		if(!pageOne.finish())
			return false;
		final IFile file=pageOne.createNewFile();
		// Returning false keeps the wizard open.
		if(file==null)
			return false;
		final IWorkbenchWindow window=workbench.getActiveWorkbenchWindow();
		final IWorkbenchPart focusPart;
		try{
            IWorkbenchPage page=window.getActivePage();
            if(page!=null) // it will be null if there is no perspective
            {
                // This is read before openEditor, so it is the part that was active before the
                // editor opened, not the editor itself.
                focusPart=page.getActivePart();
                if(focusPart instanceof ISetSelectionTarget)
                {
                    // asyncExec defers the reveal until after this event, by which time openEditor
                    // below has already run.
                    getShell().getDisplay().asyncExec(new Runnable(){
                        public void run()
                        {
                            ISelection selection=new StructuredSelection(file);
                            ((ISetSelectionTarget)focusPart).selectReveal(selection);
                        }
                    });
                }
                page.openEditor(file);
            }
        }
		catch(PartInitException e){
			// The file already exists here, so an editor failure is only reported and the method
			// still returns true, closing the wizard.
			DialogUtil.openError(window.getShell(),
			"Error opening editor",e.getMessage(),e);
		}
		return true;
	}
}
