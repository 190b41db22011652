// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

/** What an editor is opened on. */
public interface IEditorInput {
	String getName();
}
