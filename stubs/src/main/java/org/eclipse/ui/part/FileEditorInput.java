// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.part;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IFileEditorInput;

/** Editor input of a workspace file; equal inputs mean the same file. */
public class FileEditorInput implements IFileEditorInput {
	private final IFile file;

	public FileEditorInput(IFile file) {
		this.file = file;
	}

	public IFile getFile() {
		return file;
	}

	public String getName() {
		return file.getName();
	}

	public boolean equals(Object other) {
		return other instanceof FileEditorInput && file.equals(((FileEditorInput) other).file);
	}

	public int hashCode() {
		return file.hashCode();
	}
}
