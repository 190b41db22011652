// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.texteditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.source.IAnnotationModel;

/** Keeps one document per connected element, made by createDocument, shared by all connections. */
public abstract class AbstractDocumentProvider implements IDocumentProvider {
	/** The state of one connected element. */
	protected class ElementInfo implements IDocumentListener {
		public IDocument fDocument;
		public IAnnotationModel fModel;
		public int fCount;
		public boolean fCanBeSaved;

		public ElementInfo(IDocument document, IAnnotationModel model) {
			fDocument = document;
			fModel = model;
			if (document != null)
				document.addDocumentListener(this);
		}

		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		/**
		 * Eclipse's provider also tells its element state listeners here, and again on save, that
		 * the dirty state changed. This stub notifies no one, so an editor learns of changes only
		 * through its own document listener.
		 */
		public void documentChanged(DocumentEvent event) {
			fCanBeSaved = true;
		}
	}

	private final Map<Object, ElementInfo> elementInfos = new HashMap<>();

	protected abstract IDocument createDocument(Object element) throws CoreException;

	protected abstract void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
			throws CoreException;

	/** The annotations shown with the element's document; null for none. */
	protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {
		return null;
	}

	protected ElementInfo createElementInfo(Object element) throws CoreException {
		return new ElementInfo(createDocument(element), createAnnotationModel(element));
	}

	public void connect(Object element) throws CoreException {
		ElementInfo info = elementInfos.get(element);
		if (info == null) {
			info = createElementInfo(element);
			elementInfos.put(element, info);
		}
		info.fCount++;
	}

	public void disconnect(Object element) {
		ElementInfo info = elementInfos.get(element);
		if (info != null && --info.fCount == 0) {
			elementInfos.remove(element);
			if (info.fDocument != null)
				info.fDocument.removeDocumentListener(info);
			disposeElementInfo(element, info);
		}
	}

	/** Called when the element's last connection ends. */
	protected void disposeElementInfo(Object element, ElementInfo info) {
	}

	public IDocument getDocument(Object element) {
		ElementInfo info = elementInfos.get(element);
		return info == null ? null : info.fDocument;
	}

	public IAnnotationModel getAnnotationModel(Object element) {
		ElementInfo info = elementInfos.get(element);
		return info == null ? null : info.fModel;
	}

	public boolean canSaveDocument(Object element) {
		ElementInfo info = elementInfos.get(element);
		return info != null && info.fCanBeSaved;
	}

	public void saveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
			throws CoreException {
		doSaveDocument(monitor, element, document, overwrite);
		ElementInfo info = elementInfos.get(element);
		if (info != null)
			info.fCanBeSaved = false;
	}
}
