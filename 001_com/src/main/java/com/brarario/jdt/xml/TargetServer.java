/*
 * Holds one target server entry: a name plus the workspace project and file it belongs to, and
 * renders itself as an XML-like start tag. The project and file are transient, so Java
 * serialization keeps only the name.
 */
package com.brarario.jdt.xml;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class TargetServer {
    private transient IProject project;
	private transient IFile file;
	private String name;
	
    public String toString() {
        // Example: with name "a" this yields <targetServer name="a">, and with a null name it
        // yields <targetServer>.
        StringBuffer sb = new StringBuffer("<targetServer");
        if (name != null) sb.append( " name=\"" ).append(name.toString()).append("\"");
        sb.append(">");
        return sb.toString();
    }
    public IFile getIFile() {
        return file;
    }

    public void setIFile(IFile ifile) {
        this.file = ifile;
    }

    public IProject getProject() {
        return project;
    }

    public void setProject(IProject project) {
        this.project = project;
    }
	public void setTargets(String serverStr) {
		
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}    
}
