/*
 * Contributes Content Assist and Content Assist Tip entries to the workbench Edit menu and points
 * them at the matching actions of whichever text editor is active. The retarget actions take their
 * labels from the JSPEditorMessages bundle and are rebound on each editor switch.
 */
package com.ixvario.gantry.ui.jspeditor;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.RetargetTextEditorAction;

public class JSPEditorActionContributor extends BasicTextEditorActionContributor {

	protected RetargetTextEditorAction contentAssistProposal = new RetargetTextEditorAction(
			JSPEditorMessages.getResourceBundle(), "ContentAssistProposal."); //$NON-NLS-1$

	protected RetargetTextEditorAction contentAssistTip = new RetargetTextEditorAction(
			JSPEditorMessages.getResourceBundle(), "ContentAssistTip."); //$NON-NLS-1$

	public void contributeToMenu(IMenuManager menuManager) {
		IMenuManager editMenu = menuManager
				.findMenuUsingPath(IWorkbenchActionConstants.M_EDIT);
		// If no Edit menu exists, nothing is added.
		if (editMenu != null) {
			editMenu.add(new Separator());
			editMenu.add(contentAssistProposal);
			editMenu.add(contentAssistTip);
		}
	}

	/*
	 * @see IEditorActionBarContributor#setActiveEditor(IEditorPart)
	 */
	public void setActiveEditor(IEditorPart part) {
		super.setActiveEditor(part);
		// For a part that is not an ITextEditor, the editor stays null and getAction returns null,
		// which leaves both retarget actions without a handler. The IDs match those registered in
		// JSPEditor.createActions.
		ITextEditor textEditor = null;
		if (part instanceof ITextEditor)
			textEditor = (ITextEditor) part;
		// wrap actions
		contentAssistProposal.setAction(getAction(textEditor,
				"ContentAssistProposal")); //$NON-NLS-1$
		contentAssistTip.setAction(getAction(textEditor, "ContentAssistTip")); //$NON-NLS-1$
	}
}
