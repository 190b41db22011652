// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.texteditor;

import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationAccess;
import org.eclipse.jface.text.source.IAnnotationAccessExtension;
import org.eclipse.jface.text.source.IAnnotationPresentation;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/** Annotation access for rulers: an annotation draws itself when it is an IAnnotationPresentation. */
public class DefaultMarkerAnnotationAccess implements IAnnotationAccess, IAnnotationAccessExtension {
	public Object getType(Annotation annotation) {
		return annotation.getType();
	}

	public boolean isMultiLine(Annotation annotation) {
		return true;
	}

	public boolean isTemporary(Annotation annotation) {
		return !annotation.isPersistent();
	}

	public String getTypeLabel(Annotation annotation) {
		return null;
	}

	public int getLayer(Annotation annotation) {
		return annotation instanceof IAnnotationPresentation ? ((IAnnotationPresentation) annotation).getLayer() : DEFAULT_LAYER;
	}

	public void paint(Annotation annotation, GC gc, Canvas canvas, Rectangle bounds) {
		if (annotation instanceof IAnnotationPresentation)
			((IAnnotationPresentation) annotation).paint(gc, canvas, bounds);
	}

	public boolean isPaintable(Annotation annotation) {
		return annotation instanceof IAnnotationPresentation;
	}

	/**
	 * Only equal types count here, whereas Eclipse's class also accepts a type declared as a
	 * supertype in its annotation type hierarchy.
	 */
	public boolean isSubtype(Object annotationType, Object potentialSupertype) {
		return annotationType.equals(potentialSupertype);
	}

	public Object[] getSupertypes(Object annotationType) {
		return new Object[] { annotationType };
	}
}
