// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.ui.wizards;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;

/** A wizard page that shows a status: complete unless it is an error, its message in the title area. */
public abstract class NewElementWizardPage extends WizardPage {
	public NewElementWizardPage(String name) {
		super(name);
	}

	protected void updateStatus(IStatus status) {
		setPageComplete(!status.matches(IStatus.ERROR));
		String message= status.getMessage() == null || status.getMessage().isEmpty() ? null : status.getMessage();
		if (status.matches(IStatus.ERROR)) {
			setMessage(null);
			setErrorMessage(message);
			return;
		}
		setErrorMessage(null);
		switch (status.getSeverity()) {
		case IStatus.WARNING:
			setMessage(message, IMessageProvider.WARNING);
			break;
		case IStatus.INFO:
			setMessage(message, IMessageProvider.INFORMATION);
			break;
		default:
			setMessage(message);
		}
	}

	/** Shows the most severe of the statuses; null entries count as OK. */
	protected void updateStatus(IStatus[] status) {
		updateStatus(StatusUtil.getMostSevere(status));
	}
}
