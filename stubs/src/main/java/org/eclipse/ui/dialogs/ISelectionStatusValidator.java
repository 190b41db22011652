// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.dialogs;

import org.eclipse.core.runtime.IStatus;

public interface ISelectionStatusValidator {
	IStatus validate(Object[] selection);
}
