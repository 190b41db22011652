// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.dialogs;

import org.eclipse.core.runtime.IStatus;

public class StatusUtil {
	/** The first of the most severe statuses; null entries are skipped, none at all gives OK. */
	public static IStatus getMostSevere(IStatus[] status) {
		IStatus max= null;
		for (IStatus current : status) {
			if (current != null && (max == null || current.getSeverity() > max.getSeverity()))
				max= current;
		}
		return max == null ? new StatusInfo() : max;
	}
}
