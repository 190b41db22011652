// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.ui;

/** The working copies of the open Java editors; this host keeps none, the plug-in only stores it. */
public interface IWorkingCopyManager {
}
