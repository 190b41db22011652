// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.part;

import org.eclipse.jface.viewers.ISelection;

/** A part that can show and select given elements, like the resource tree. */
public interface ISetSelectionTarget {
	void selectReveal(ISelection selection);
}
