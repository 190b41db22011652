// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** A part could not be created or initialised. */
public class PartInitException extends CoreException {
	private static final long serialVersionUID = 1L;

	public PartInitException(IStatus status) {
		super(status);
	}

	public PartInitException(String message) {
		this(new Status(IStatus.ERROR, "org.eclipse.ui", 0, message, null));
	}

	public PartInitException(String message, Throwable cause) {
		this(new Status(IStatus.ERROR, "org.eclipse.ui", 0, message, cause));
	}
}
