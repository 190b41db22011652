// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.texteditor;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.IAnnotationPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/** One annotation per problem marker of the resource, rebuilt whenever the workspace changes. */
public class ResourceMarkerAnnotationModel extends AnnotationModel implements IResourceChangeListener {
	/** A marker's annotation, drawn in the ruler as a dot coloured by severity. */
	private static class MarkerAnnotation extends Annotation implements IAnnotationPresentation {
		private final int severity;

		MarkerAnnotation(String text, int severity) {
			super(severity == IMarker.SEVERITY_ERROR ? "org.eclipse.ui.workbench.texteditor.error" : "org.eclipse.ui.workbench.texteditor.warning", false, text);
			this.severity = severity;
		}

		public int getLayer() {
			return 0;
		}

		public void paint(GC gc, Canvas canvas, Rectangle bounds) {
			int size = Math.min(bounds.width, bounds.height) - 2;
			gc.setBackground(canvas.getDisplay().getSystemColor(severity == IMarker.SEVERITY_ERROR ? SWT.COLOR_RED : SWT.COLOR_DARK_YELLOW));
			gc.fillOval(bounds.x + 1, bounds.y + 1, size, size);
		}
	}

	private final IResource resource;

	public ResourceMarkerAnnotationModel(IResource resource) {
		this.resource = resource;
	}

	protected void connected() {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
		update();
	}

	protected void disconnected() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	/**
	 * Every workspace change rebuilds all annotations here, whatever resource it touched, whereas
	 * Eclipse's class updates only from marker deltas of its own resource.
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		update();
	}

	private void update() {
		removeAllAnnotations(false);
		try {
			if (resource.exists())
				for (IMarker marker : resource.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO))
					add(marker.getAttributes());
		} catch (CoreException | BadLocationException e) {
			e.printStackTrace();
		}
		fireModelChanged();
	}

	private void add(Map<?, ?> attributes) throws BadLocationException {
		Object line = attributes.get(IMarker.LINE_NUMBER);
		if (!(line instanceof Integer) || (Integer) line < 1 || (Integer) line > fDocument.getNumberOfLines())
			return;
		// The annotation always spans the whole marker line, taken from the line number attribute
		// alone, whereas Eclipse's class uses the marker's char start and end when they are set.
		Position position = new Position(fDocument.getLineOffset((Integer) line - 1), fDocument.getLineLength((Integer) line - 1));
		Object severity = attributes.get(IMarker.SEVERITY);
		addAnnotation(new MarkerAnnotation(String.valueOf(attributes.get(IMarker.MESSAGE)),
				severity instanceof Integer ? (Integer) severity : IMarker.SEVERITY_ERROR), position, false);
	}
}
