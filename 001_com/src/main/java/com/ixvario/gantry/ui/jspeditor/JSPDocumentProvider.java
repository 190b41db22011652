/*
 * Builds documents for JSP files and attaches a partitioner that splits each document into HTML
 * and JSP regions. createDocument lets the file-based superclass load the content, then connects a
 * DefaultPartitioner driven by a JSPPartitionScanner. The scanner is held in a static field, so
 * every provider instance and every document reuses the same scanner object.
 */
package com.ixvario.gantry.ui.jspeditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.DefaultPartitioner;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

public class JSPDocumentProvider extends FileDocumentProvider {
    /**
     * Legal partition types handed to the partitioner. SKIP_TAG, the scanner's default token, is
     * absent, so the partitioner creates no partition for text scanned with it and that text stays
     * in the default content type.
     */
    private static final String[] TYPES = new String[] { JSPPartitionScanner.HTML_COMMENT_TAG,
            JSPPartitionScanner.HTML_TAG, JSPPartitionScanner.JSP_SCRIPTLET, JSPPartitionScanner.JSP_ACTION,
            JSPPartitionScanner.JSP_ACTION_TERM, JSPPartitionScanner.JSP_DIRECTIVE, JSPPartitionScanner.JSP_DECLARATION,
            JSPPartitionScanner.JSP_COMMENT_TAG, JSPPartitionScanner.JSP_EXPRESSION };

    private static JSPPartitionScanner scanner;

    /**
     * sets the document partitioner
     * @see org.eclipse.ui.editors.text.StorageDocumentProvider#createDocument(java.lang.Object)
     */
    @Override
    public IDocument createDocument(Object element) throws CoreException {
        IDocument document = super.createDocument(element);
        if (document != null) {
            // Created lazily on the first document and kept for all later ones.
            if (scanner == null)
                scanner = new JSPPartitionScanner();
            IDocumentPartitioner partitioner = new DefaultPartitioner(scanner, TYPES);
            if (partitioner != null) {
                // Connecting makes the partitioner compute its initial partitions from the
                // document's current content before the document starts using it.
                partitioner.connect(document);
                document.setDocumentPartitioner(partitioner);
            }
        }
        return document;
    }

    @Override
    protected AbstractDocumentProvider.ElementInfo createElementInfo(Object element) throws CoreException {
        if (element instanceof FileEditorInput) {
            FileEditorInput input = (FileEditorInput) element;
            if (input != null) {
                input.getFile();
            }
        }
        return super.createElementInfo(element);
    }
}
