/*
 * Turns JSP compiler output into Eclipse problem markers and back. The two static parsers scan log
 * lines for one holding "Line: ". From that line they take the JSP line number and file name. They
 * build the message from the nearest earlier line containing ".java:" plus the lines in between,
 * and the list-based parser also puts a marker on the matching project file. createMarker writes
 * the J2EE.INCLUDE* attributes that the marker constructor reads back, and goToIncludedFile uses
 * the rebuilt include file and line to select that line in an editor.
 */
package com.brarario.jdt.j2ee.core;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.Util;

import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * A class to represent all the jsp problems that the
 * application throws when an unsuccessful jspc.
 */


public class JspProblem extends Problem {

	/**
	 * File the error is reported against when it differs from the marker's file; null makes
	 * createMarker fall back to getFile().
	 */
	IFile includeFile	= null;
	/**
	 * One-based line in includeFile; goToIncludedFile subtracts one for the document's zero-based
	 * lines.
	 */
	int	includeLineNo	= 0;

	public JspProblem( int lineNo, String file, String detail ){
		super( lineNo, file, detail );

	}
	
	/**
	 * Rebuilds a problem from a marker written by createMarker or the list parser; any failure,
	 * such as a missing line number attribute, is logged and rethrown.
	 */
	public JspProblem( IMarker marker, IProject project ) throws Exception{  				
		try{					
			IResource res = marker.getResource();
			// createMarker likewise locks its file while creating a marker on it.
			synchronized( res ){
				Map markmap = marker.getAttributes();
				Integer lineN = ( Integer )markmap.get( IMarker.LINE_NUMBER );
				String message  = ( String ) markmap.get( IMarker.MESSAGE );
				String includePath  = ( String ) markmap.get( "J2EE.INCLUDEFILE" );
				String includeLine  = ( String ) markmap.get( "J2EE.INCLUDELINE" );
				setLineNo( lineN.intValue() );
				// Defaults the include line to the marker line; it is replaced below once the
				// include attributes are read.
				setIncludeLineNo( lineN.intValue() );
				setDetail( message );
				setFile( ( IFile ) res );

				String pPath = project.getFullPath().toOSString();
				pPath= pPath.replace( '\\','/' );	
				includePath= includePath.replace( '\\','/' );	
				// Makes the include path project-relative: with project path /web and include path
				// /web/jsp/a.jsp, i is 0 and the substring starts at 5, giving jsp/a.jsp.
				int i= includePath.indexOf( pPath );				
				includePath= includePath.substring( i+ pPath.length()+1, includePath.length() );								
				if( includePath.startsWith( "//" ) )
					includePath= includePath.substring(2, includePath.length() );
				setIncludeFile( ( IFile ) project.findMember(  new Path( includePath ) ) );
				// Both writers store INCLUDELINE as a string, so it is parsed here rather than
				// cast.
				setIncludeLineNo( Integer.parseInt( includeLine ) );

			}
		}catch( Exception e ){
			J2EEPlugin.log( e );
			throw e;
		}
	}
	
	/**
	 * Reads to the end of the reader and returns one JspProblem per line containing "Line: " after
	 * its first character, creating no markers. Every line read, including the final null, stays
	 * in list for the backward message search. On an exception it logs and returns the problems
	 * found so far.
	 */
	public static ArrayList parseWeblogic61JspcProblem( LineNumberReader reader ){
		
		String errorMsg ="";
		String str = null;
		int	ind =-1;
		ArrayList problems = new ArrayList();			
		ArrayList list = new ArrayList();
		try{
			do{
				str = reader.readLine();
				list.add( str );
				errorMsg ="";
				if( ( str!=null ) && ( ( ind = str.indexOf( "Line: " ) ) > 0 ) ){ 
					// The number runs from just after "Line: " to the next-to-last character, so a
					// line ending in "Line: 12]" yields 12.
					int lineNo = Integer.parseInt( str.substring( ind+ 6, str.length()-1 ) ); 
					
					ind= str.indexOf( "//[" );
					String tlocation = str.substring( ind+ 3, str.length()-1 );
					ind= tlocation.indexOf( ";" );
					// The file name skips the first character after "//[" and ends before the
					// first semicolon in the rest of the line.
					String jspFile = tlocation.substring( 1, ind );		
					
					// Walks back from the line before the current one to the nearest line
					// containing ".java:". The message is its text after the last colon, followed
					// by each line between it and the current line in brackets; with no such line
					// the message stays empty.
					for(int i= list.size() -2; i>=0; i-- ){
						String r = ( String ) list.get( i );
						if( r.indexOf( ".java:" ) > 0 ){
							ind= r.lastIndexOf( ":" );
							errorMsg = r.substring( ind+1, r.length() );
							for( int j= i+1; j< list.size()-1; j++ )
								errorMsg = errorMsg + "[" + list.get( j ) + "]";
							break;
						}
					}					
					JspProblem problem = new JspProblem( lineNo, jspFile, errorMsg  );
					problems.add( problem );
				}

			}while( str!=null );

		}catch( Exception e ){
			 J2EEPlugin.log( e );
		}
		return problems;
	}

	/*
	 * Parses the Weblogic JSPC log and creates problem markers on the matching files.
	 * The JSP file name and the corresponding line number are given
	 * in the last line of each exception.
	 */
	public static ArrayList parseWeblogic61JspcProblem( ArrayList log, IProject project ){

		String errorMsg ="";
		String str = null;
		int	ind =-1;
		ArrayList problems = new ArrayList();
		ArrayList list = new ArrayList();
		Iterator it = log.iterator();
		try
		{
			while( it.hasNext() )
			{
				str = (String)it.next();
				
				// Null entries are skipped, so unlike the reader version they never enter list.
				if( str == null) 
				{
					continue;							
				}
				
				list.add( str );
				errorMsg ="";
				if( ( str!=null ) && ( ( ind = str.indexOf( "Line: " ) ) > 0 ) ){ 
					int lineNo = Integer.parseInt( str.substring( ind+ 6, str.length()-1 ) ); 
					
					ind= str.indexOf( "//[" );
					String tlocation = str.substring( ind+ 3, str.length()-1 );
					ind= tlocation.indexOf( ";" );
					String jspFile = tlocation.substring( 1, ind );		
					
					for(int i= list.size() -2; i>=0; i-- ){
						String r = ( String ) list.get( i );
						if( r.indexOf( ".java:" ) > 0 ){
							ind= r.lastIndexOf( ":" );
							errorMsg = errorMsg + r.substring( ind+1, r.length() );
							for( int j= i+1; j< list.size()-1; j++ )
								errorMsg = errorMsg + "[" + list.get( j ) + "]";
							break;
						}
					}		
							
					JspProblem problem = new JspProblem( lineNo, jspFile, errorMsg  );		
					// getFile looks the JSP name up among the project's members; the marker uses
					// the JSP line as both its line and include line, with the file's own path as
					// include file.
					problem.setFile( getFile( project.members(), jspFile ) );
					IMarker marker = problem.getFile().createMarker(IMarker.PROBLEM);
					Map map = new HashMap();
		
					map.put(IMarker.LINE_NUMBER, new Integer( problem.getLineNo() ));
					map.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
					map.put(IMarker.MESSAGE, problem.getDetail() );
					map.put(IMarker.LOCATION, Integer.toString( problem.getLineNo() ) );
					map.put( "J2EE.INCLUDEFILE", problem.getFile().getFullPath().toOSString() );
					map.put( "J2EE.INCLUDELINE", problem.getLineNo() + "" );
		
					marker.setAttributes(map);
					problems.add( problem );
				}
			}
			return problems;
		}catch(Exception e)
		{
			// The first exception ends the whole scan, and only problems added before it are
			// returned.
			J2EEPlugin.log( e );
		}
		return problems;
	}
	
	public IFile getIncludeFile(){
		return includeFile;
	}

	public void setIncludeFile( IFile includeFile ){					
		this.includeFile = includeFile;
	}
	
	/**
	 * Creates the Problem Marker abstracting from the Problem Class instance
	 */
	public void createMarker(){
				
		try{
			Map markmap = new HashMap( );
			markmap.put( IMarker.LINE_NUMBER, new Integer( getLineNo() ));
			markmap.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
			markmap.put(IMarker.MESSAGE, getDetail() );

			// Both branches write both INCLUDE attributes, pointing at the include file and line
			// when set, else at the marker's own file and line.
			if( getIncludeFile() !=null ){
				// The location reads like /web/jsp/a.jsp-Line:[12].
				markmap.put(IMarker.LOCATION, getIncludeFile().getFullPath().toString() +"-Line:["+ getIncludeLineNo()+"]");
			    markmap.put( "J2EE.INCLUDEFILE", getIncludeFile().getFullPath().toOSString() );     	
				markmap.put( "J2EE.INCLUDELINE", new Integer( getIncludeLineNo() ) + "" );
			}else{
				markmap.put(IMarker.LOCATION, getFile().getFullPath().toString() +"-Line:["+ getLineNo()+"]");
				markmap.put( "J2EE.INCLUDEFILE", getFile().getFullPath().toOSString() );     	
				markmap.put( "J2EE.INCLUDELINE", getLineNo() + "" );
			}

			synchronized( getFile() ){
				// doRefresh is false only while the marker is created and filled, even when that fails.
				WebModule.doRefresh=false;				
				try {
					IMarker marker = getFile().createMarker(IMarker.PROBLEM);				
					marker.setAttributes(markmap);	
				} finally {
					WebModule.doRefresh=true;				
				}
			}
		}catch( Exception e )
		{
            // Failures are logged and not passed to the caller.
            J2EEPlugin.log( e );			
		}		
	}

	public void goToIncludedFile() throws Exception{
		ITextEditor textEditor = Util.openInEditor( getIncludeFile() );
		// A null editor from openInEditor ends the call without selecting anything.
		if( textEditor == null )return;        
		IDocument document = textEditor.getDocumentProvider().getDocument( textEditor.getEditorInput() );
		// Selects the whole include line; a line number beyond the document makes getLineOffset
		// throw, which this method passes on.
		textEditor.selectAndReveal( document.getLineOffset( getIncludeLineNo() -1 ), document.getLineLength( getIncludeLineNo() -1 ) );       
		
	}
	public int getIncludeLineNo(){
		return includeLineNo;
	}
	
	public void setIncludeLineNo( int i ){
		includeLineNo = i;
	}	
}
