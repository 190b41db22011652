/*
 * Records one error at a line of a file and turns it into a problem marker or an editor selection.
 * The IFile comes from setFile or from the static getFile search, and createMarker and goToFile
 * both need it set first.
 */
package com.brarario.jdt.j2ee.core;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.Util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.ITextEditor;

public class Problem{
    /**
     * 1-based, as IMarker.LINE_NUMBER expects; goToFile subtracts one for the 0-based IDocument
     * lines.
     */
    int 	lineNo;	
    boolean marked = false;
    String 	fileLocation;
    String 	detail;
    IFile file;
    public Problem(int lineNo,String file,String detail){
    	this.lineNo = lineNo;
    	this.fileLocation = file;
    	this.detail = detail;
    	this.marked = false;
    }
    protected Problem(){
    	this.marked = false;
    }
    public boolean isMarked(){
    	return this.marked;
    }
    /**
     * Depth-first over res and its subfolders, matching a file whose OS location contains the text
     * after the first "./", e.g. "../web/a.jsp" keeps "web/a.jsp". The first hit wins; null on no
     * match or error.
     */
    public static IFile getFile(IResource [] res,String path){
    	
    	//根据相对路径 找到对应的工程IFile对象 
    	int i = path.indexOf("./");
    	String fn = path.substring(i+2);
		try{
			for(int j=0;j<res.length;j++){
				if (res[j].getType() == IResource.FILE) {
					if(res[j].exists() && ((IFile)res[j]).getLocation().toOSString().indexOf(fn)>=0){
						return ((IFile)res[j]);
					}
				}
				if (res[j].getType() == IResource.FOLDER) {
					IFile aFile = getFile(((IFolder)res[j]).members(),path);
					if(aFile!=null){
						return aFile;
					}
				}
			}
		}catch(Exception e){
			J2EEPlugin.log(e);
		}
		return null;
    }
	public int getLineNo() {
		return lineNo;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String toString(){
		return detail+"Jsp:["+fileLocation+"]"+" Line:["+lineNo+"]";
	}
	public IFile getFile() {
		return file;
	}
	public void setFile(IFile file) {
		this.file = file;
	}
	/**
	 * Adds an error-severity PROBLEM marker at the stored line; any failure, a missing file
	 * included, is logged rather than thrown.
	 */
	public void createMarker(){
		try{
			IMarker marker = getFile().createMarker(IMarker.PROBLEM);					
			Map markmap = new HashMap();
			markmap.put(IMarker.LINE_NUMBER,new Integer(getLineNo()));
			markmap.put(IMarker.SEVERITY,new Integer(IMarker.SEVERITY_ERROR));
			markmap.put(IMarker.MESSAGE,getDetail());
			markmap.put(IMarker.LOCATION,getFile().getFullPath().toString());		
			marker.setAttributes(markmap);	
		}catch(Exception e){
			J2EEPlugin.log(e);
		}
	}
    public void goToIncludedFile() throws Exception{
    	goToFile();			
    }
	public void goToFile() throws Exception{
    	ITextEditor textEditor = Util.openInEditor(getFile());
    	if (textEditor == null)
    		return;
    	
    	IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());  	
    	// Selects the whole line; getLineOffset throws when the line lies outside the document.
    	textEditor.selectAndReveal(document.getLineOffset(getLineNo()-1),document.getLineLength(getLineNo()-1)); 	
	}	
}
