/*
 * Offers a file creation page for HTML that fills each new file with a fixed HTML 4.0 transitional
 * skeleton and makes sure the name ends in .html or .htm before validating.
 */
package com.brarario.ui.wizards.web;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * WizardPage for HTML File. Name,Location,Project can be established here
 * It is generated on basis of WizardNewFileCreationPage
 * 
 *
 */
public class NewHTMLWizardPage extends WizardNewFileCreationPage {

	/**
	 * Same name as the one NewHTMLWizard passes when creating this page.
	 */
	public static final String PAGE_NAME="html_wizard_page_one";
	private static final String DEFAULT_EXTENSION=".html";
	public NewHTMLWizardPage(String pageName,IStructuredSelection selection)
	{
		super(pageName,selection);
		setTitle("Create a new HTML file");
	}
	/**
	 * Builds initial HTML Content.
	 */
	protected InputStream getInitialContents() {
	
		StringBuffer buf=new StringBuffer();
		buf.append("<!DOCTYPE HTML PUBLIC \"-//w3c//dtd html 4.0 transitional//en\">");
		buf.append("\n<html>");
		buf.append("\n<head>");
		buf.append("\n<title>Gantry HTML</title>");
		buf.append("\n</head>");
		buf.append("\n<body bgcolor=\"#FFFFFF\">\n");
		buf.append("\nWrite your content here\n");
		buf.append("\n</body>");
		buf.append("\n</html>");
		// getBytes without a charset encodes with the platform default.
		return new ByteArrayInputStream(buf.toString().getBytes());
		
	}
	public boolean finish()
	{
		String fileName=getFileName();
		if(fileName != null )
		{
	
			// The check is case-sensitive: "index" becomes "index.html", "a.htm" stays as is, and
			// "a.HTML" becomes "a.HTML.html".
			if(!fileName.endsWith(DEFAULT_EXTENSION) &&
			   !fileName.endsWith(".htm"))
				{
					setFileName(fileName + DEFAULT_EXTENSION);  
			   }
		}
		// The page's own validation runs on the adjusted name, and performFinish proceeds only if
		// it returns true.
		return super.validatePage();
	
	}

}
