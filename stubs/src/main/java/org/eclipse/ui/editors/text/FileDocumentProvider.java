// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.editors.text;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;

/**
 * Documents of workspace files: read from the IFile, saved by setting its contents. A document
 * without unsaved changes takes the file's new text when the file changes.
 */
public class FileDocumentProvider extends AbstractDocumentProvider {
	/** The state of a connected file, following the file's changes. */
	protected class FileInfo extends ElementInfo implements IResourceChangeListener {
		private final IFile file;
		private boolean updating;

		public FileInfo(IFile file, IDocument document, IAnnotationModel model) {
			super(document, model);
			this.file = file;
			ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
		}

		public void documentChanged(DocumentEvent event) {
			if (!updating)
				super.documentChanged(event);
		}

		public void resourceChanged(IResourceChangeEvent event) {
			boolean[] changed = { false };
			try {
				event.getDelta().accept(delta -> {
					changed[0] |= delta.getResource().equals(file) && (delta.getFlags() & IResourceDelta.CONTENT) != 0;
					return true;
				});
			} catch (CoreException e) {
				return;
			}
			if (changed[0] && !fCanBeSaved && file.exists())
				Display.getDefault().syncExec(() -> {
					try {
						String text = read(file);
						if (!text.equals(fDocument.get())) {
							updating = true;
							fDocument.set(text);
						}
					} catch (CoreException e) {
						e.printStackTrace();
					} finally {
						updating = false;
					}
				});
		}
	}

	/** A document with the file's text; null when the element is not a file input. */
	protected IDocument createDocument(Object element) throws CoreException {
		return element instanceof IFileEditorInput ? new Document(read(((IFileEditorInput) element).getFile())) : null;
	}

	private static String read(IFile file) throws CoreException {
		try (InputStream in = file.getContents()) {
			// The text is decoded with the platform's default charset, whereas the Eclipse
			// provider uses the file's charset from IFile.getCharset.
			return new String(in.readAllBytes());
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.ui", 0, "Cannot read " + file.getFullPath(), e));
		}
	}

	protected ElementInfo createElementInfo(Object element) throws CoreException {
		if (!(element instanceof IFileEditorInput))
			return super.createElementInfo(element);
		return new FileInfo(((IFileEditorInput) element).getFile(), createDocument(element), createAnnotationModel(element));
	}

	protected void disposeElementInfo(Object element, ElementInfo info) {
		if (info instanceof FileInfo)
			ResourcesPlugin.getWorkspace().removeResourceChangeListener((FileInfo) info);
	}

	/** The problem markers of the file. */
	protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {
		return element instanceof IFileEditorInput ? new ResourceMarkerAnnotationModel(((IFileEditorInput) element).getFile()) : null;
	}

	protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
			throws CoreException {
		// The text is also encoded with the default charset, and only setContents is called, so
		// saving fails for a file deleted since it was opened. The Eclipse provider creates the
		// file again in that case.
		if (element instanceof IFileEditorInput)
			((IFileEditorInput) element).getFile().setContents(new ByteArrayInputStream(document.get().getBytes()), overwrite, true, monitor);
	}
}
