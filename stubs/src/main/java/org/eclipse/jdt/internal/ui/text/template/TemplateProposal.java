// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.text.template;

import org.eclipse.jdt.internal.ui.text.java.IJavaCompletionProposal;

/** A template proposal; this host has no templates, so none is made. */
public abstract class TemplateProposal implements IJavaCompletionProposal {
}
