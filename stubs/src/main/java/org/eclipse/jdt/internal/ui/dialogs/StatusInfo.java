// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.dialogs;

import org.eclipse.core.runtime.IStatus;

/** A changeable status of a dialog or wizard page; OK with no message when new. */
public class StatusInfo implements IStatus {
	private int fSeverity;
	private String fMessage;

	public StatusInfo() {
		this(OK, null);
	}

	public StatusInfo(int severity, String message) {
		fSeverity= severity;
		fMessage= message;
	}

	public void setError(String errorMessage) {
		fSeverity= ERROR;
		fMessage= errorMessage;
	}

	public IStatus[] getChildren() {
		return new IStatus[0];
	}

	public int getCode() {
		return fSeverity;
	}

	public Throwable getException() {
		return null;
	}

	public String getMessage() {
		return fMessage == null ? "" : fMessage;
	}

	public String getPlugin() {
		return "org.eclipse.jdt.ui";
	}

	public int getSeverity() {
		return fSeverity;
	}

	public boolean isMultiStatus() {
		return false;
	}

	public boolean isOK() {
		return fSeverity == OK;
	}

	public boolean matches(int severityMask) {
		return (fSeverity & severityMask) != 0;
	}
}
