// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

import org.eclipse.core.resources.IFile;

/** The window's page: the editor area and the views. */
public interface IWorkbenchPage extends IPartService {
	/** Opens the editor registered for the file's extension, a plain text editor otherwise. */
	IEditorPart openEditor(IFile input) throws PartInitException;

	IEditorPart getActiveEditor();

	IViewPart showView(String viewId) throws PartInitException;

	IViewPart[] getViews();

	IWorkbenchWindow getWorkbenchWindow();
}
