// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.editors.text;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;

/** Documents of workspace files: read from the IFile, saved by setting its contents. */
public class FileDocumentProvider extends AbstractDocumentProvider {
	/** A document with the file's text; null when the element is not a file input. */
	protected IDocument createDocument(Object element) throws CoreException {
		if (!(element instanceof IFileEditorInput))
			return null;
		IFile file = ((IFileEditorInput) element).getFile();
		try (InputStream in = file.getContents()) {
			return new Document(new String(in.readAllBytes()));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.ui", 0, "Cannot read " + file.getFullPath(), e));
		}
	}

	/** The problem markers of the file. */
	protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {
		return element instanceof IFileEditorInput ? new ResourceMarkerAnnotationModel(((IFileEditorInput) element).getFile()) : null;
	}

	protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
			throws CoreException {
		if (element instanceof IFileEditorInput)
			((IFileEditorInput) element).getFile().setContents(new ByteArrayInputStream(document.get().getBytes()), overwrite, true, monitor);
	}
}
