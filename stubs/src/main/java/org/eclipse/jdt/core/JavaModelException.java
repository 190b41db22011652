// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class JavaModelException extends CoreException {
	private static final long serialVersionUID = 1L;

	public JavaModelException(IStatus status) {
		super(status);
	}

	/**
	 * Keeps just the status, whereas Eclipse also keeps the exception itself.
	 */
	public JavaModelException(CoreException exception) {
		super(exception.getStatus());
	}

	public JavaModelException(Throwable exception, int code) {
		super(new Status(IStatus.ERROR, JavaCore.PLUGIN_ID, code, String.valueOf(exception.getMessage()), exception));
	}
}
