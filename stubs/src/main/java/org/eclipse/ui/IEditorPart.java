// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IEditorPart extends IWorkbenchPart {
	int PROP_DIRTY = 0x101;

	void init(IEditorSite site, IEditorInput input) throws PartInitException;

	IEditorInput getEditorInput();

	boolean isDirty();

	void doSave(IProgressMonitor monitor);
}
