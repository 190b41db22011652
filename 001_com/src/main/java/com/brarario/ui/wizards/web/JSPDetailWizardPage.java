/*
 * Gathers the page directive options for a new JSP (superclass, buffer, error page, content type,
 * encoding, four boolean flags and a list of beans) and turns them into a JSPPage in
 * prepareJSPPage. Edits to the buffer, extends and error page fields reach FieldsAdapter. It
 * reruns that field's validator, stores the result in the field's status member and shows the most
 * severe of the three statuses. The project and search scope come from the wizard's page named
 * "jsp_wizard_first_page", so that page must sit in the same wizard. createControl must run before
 * prepareJSPPage, which reads the widgets and also writes content type and encoding into the
 * wizard's dialog settings, where the next run takes them as defaults.
 */
package com.brarario.ui.wizards.web;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.Util;
import com.brarario.jdt.j2ee.core.Bean;
import com.brarario.jdt.j2ee.core.Encoding;
import com.brarario.jdt.j2ee.core.JSPPage;
import com.brarario.jdt.j2ee.core.MimeTypes;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.jdt.internal.corext.util.TypeInfo;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IListAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IStringButtonAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.Separator;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jdt.ui.wizards.NewElementWizardPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 *	2.Second Page of New JSP Wizard. Here details are taken for
 *  <br>Extends, IsThreadSafe,<br> AutoFlush,<br>SetErrorPage<br>
 *  setBuffer Size<br>Session Usage,<br>ContentType,Encoding<br>
 *  Beans Usage.
 *  <br> Validations take place as soon as a field changes
 *  there by giving feedback as early as possible.
 *
 */
public class JSPDetailWizardPage extends NewElementWizardPage
 {
	
	/**
	 * This will take Extended class Scope and allow to search in that scope.
	 * The selected type must implement javax.servlet.Servlet
	 */
	private class ExtendedClassValidator implements ISelectionStatusValidator
	{
		
		/**
		 * Scope the validator was built with; it is used only to resolve TypeInfo selections into
		 * ITypes.
		 */
		private IJavaSearchScope extendedClassScope;
		
		public ExtendedClassValidator(IJavaSearchScope scope)
		 {
			extendedClassScope=scope;
		}
		/**
		 * Only the first selected entry is checked.
		 */
		public IStatus validate(Object[] selection)
		 {
			TypeInfo typeInfo=(TypeInfo)selection[0];
			try {
				IType type=typeInfo.resolveType(extendedClassScope);
				return validate(type);
			} catch (JavaModelException e) {
				// If the entry cannot be resolved, the selection gets OK status and is not blocked
				// by this check.
				return getOKStatus();
			}
		}

		/**
		 * All interfaces of the type's hierarchy are compared by their qualified name, so one that
		 * reaches javax.servlet.Servlet through a superclass or a sub-interface is found too.
		 */
		public IStatus validate(IType type) {		
			// Stays null if building the hierarchy fails; the loop then finds nothing and the type
			// is reported invalid.
			IType [] interfaces=null;
			try {
				interfaces=type.newSupertypeHierarchy(null).getAllSuperInterfaces(type);
			} catch (JavaModelException e) { J2EEPlugin.log(e);}
			boolean found=false;
			// Stops at the first match; a null array is treated like an empty one.
			for(int i=0;interfaces != null && i <interfaces.length && !found;i++)
			{
			    if(interfaces[i].getFullyQualifiedName().equals("javax.servlet.Servlet"))
			    {
			        found=true;
			    }
			}
			if(!found)
			{
				// validateExtends merges this status with its warnings, and since this is an error
				// it outranks them all.
				return new Status(IStatus.ERROR,J2EEPlugin.getPluginId(),IStatus.ERROR,
				"invalid Type",null);
			}
			return new Status(IStatus.OK,J2EEPlugin.getPluginId(),IStatus.OK,"",null);
		}
	}
	
	/**
	 * Label provider for the beans list; shows a bean icon
	 * for every element.
	 *
	 */
	private static class BeansListLabelProvider extends LabelProvider {
		private Image fClassImage;
		private Image fBeanImage;
		final JSPDetailWizardPage page;
			public BeansListLabelProvider(JSPDetailWizardPage page) {
				this.page = page;
				fClassImage=JavaPluginImages.get("org.eclipse.jdt.ui.class_obj.gif");
				// The bean image is created here, so this provider owns it and releases it in
				// dispose.
				fBeanImage=Util.createImageDescriptor("icons/full/ctool16/bean.jpg").createImage();
			}
			public Image getImage(Object element){			
				// one image for every bean, disposed with the list
				return fBeanImage;
			}
			public void dispose() {
				fBeanImage.dispose();
				super.dispose();
			}
	}
	
	/**
	 * One type serves as button adapter for the extends field, as listener for the text fields and
	 * as adapter for the beans list. Being an inner class, every instance, including the extra
	 * ones made per field, reads and writes the same page fields.
	 */
	private class FieldsAdapter implements IStringButtonAdapter,
	IDialogFieldListener,IListAdapter
	{
		FieldsAdapter()
			{
		    }
		    
		public void changeControlPressed(DialogField field) {
			// The Browse scope is built from the first page's container path: the workspace
			// resource there, then its package fragment root, then that root's Java project. Only
			// classes of that one project are offered.
			NewJSPWizardPage pageOne=(NewJSPWizardPage)getWizard().getPage("jsp_wizard_first_page");
			IPath path=pageOne.getContainerFullPath();
			IContainer container=ResourcesPlugin.getWorkspace().getRoot();
			IResource resource=container.findMember(path);
			IPackageFragmentRoot packageRoot=JavaCore.create(resource.getProject()).getPackageFragmentRoot(resource);
			IJavaElement [] projects=new IJavaElement[1];
			projects[0]=packageRoot.getJavaProject();
			IJavaSearchScope scope=SearchEngine.createJavaSearchScope(projects);
			TypeSelectionDialog dialog=new TypeSelectionDialog(getShell(),getWizard().getContainer(),
			IJavaSearchConstants.CLASS,scope);
			dialog.setTitle("Select Class");
			dialog.setMessage("Select extended class");
			dialog.setUpperListLabel("Class:");
			// Each selection in the dialog is checked for javax.servlet.Servlet in its hierarchy
			// before it can be chosen.
			dialog.setValidator(new ExtendedClassValidator(scope));
			if(dialog.open()==TypeSelectionDialog.OK)
			{
				IType type=(IType)dialog.getFirstResult();
				if(type != null )
				{
					extendsDialogField.setText(JavaModelUtil.getFullyQualifiedName(type));
				}
			}
		}
		public void customButtonPressed(ListDialogField field,int index) {
			// Remove is handled by the list itself through setRemoveButtonIndex(1), so for this
			// list a custom press comes from the Add button.
			if(field == useBeanDialogField)
		    {
			    NewJSPWizardPage pageOne=(NewJSPWizardPage)getWizard().getPage("jsp_wizard_first_page");
			    IJavaSearchScope scope=pageOne.getJavaSearchScope();
			    UseBeanSelectionDialog dialog=new UseBeanSelectionDialog(getShell(),getWizard().getContainer(),
			    IJavaSearchConstants.CLASS,scope);
			    dialog.setTitle("Select Beans");
			    dialog.setMessage("Select class");
			    dialog.setUpperListLabel("Class");
			    if(dialog.open()==TypeSelectionDialog.OK)
			    {
			       // The bean is added even when no type comes back; its class name is then left
			       // as the dialog set it.
			       Bean bean=dialog.getBean();
			       IType type=(IType)dialog.getFirstResult();
			       if(type != null )
			    	   	bean.setClassName(JavaModelUtil.getFullyQualifiedName(type));
			       useBeanDialogField.addElement(bean);
			    }
		    }
		}
		/* (Non-javadoc)
		 * @see IDialogFieldListener#dialogFieldChanged(DialogField)
		 */
		public void dialogFieldChanged(DialogField field) {
		    // Each validator keeps its own field's status, and the page shows the most severe of
		    // all fields together.
		    if(field== bufferField  )
		    {
		        validateBuffer();
		    }
		    if(field == extendsDialogField)
		    {
		        validateExtends();
		    }
		    if(field == errorPageField)
		    {
		        validateErrorPage();
		    }    
		    // All three statuses start as OK, so a field that was never edited does not block the
		    // page.
		    updateStatus(new IStatus[] { fBufferStatus, fExtendsStatus, fErrorPageStatus });
				
		}

		/* (non-Javadoc)
		 * @see IListAdapter#selectionChanged(ListDialogField)
		 */
		public void selectionChanged(ListDialogField field) {
					
		}

		/* (non-Javadoc)
		 * @see IListAdapter#doubleClicked(ListDialogField)
		 */
		public void doubleClicked(ListDialogField field) {
					
			
		}

	}
	/**
	 * Use For :<br><useBean id="" class="..">
	 */
	private ListDialogField useBeanDialogField=null;
	/**
	 * Extends the class
	 */
	private StringButtonDialogField extendsDialogField=null;
	/**
	 * Buffer Field for Out object
	 */
	private StringDialogField bufferField=null;
	/**
	 * The statuses of the buffer, extends and error page fields
	 */
	private IStatus fBufferStatus=getOKStatus(), fExtendsStatus=getOKStatus(), fErrorPageStatus=getOKStatus();
	/**
	 * For Error Field. primarily on this stuff eror page opens up
	 */
	private StringDialogField errorPageField=null;
	/**
	 * Content type for JSP file
	 */
	private ComboDialogField contentTypeField=null;
	/**
	 * JSP charset
	 */
	private ComboDialogField pageencodingField=null;
	/**
	 * Adapter For Listeners
	 */
	private FieldsAdapter adapter=new FieldsAdapter();
	/**
	 * Session Button. Wheter Session available or not
	 */
	private Button sessionButton=null;
	/**
	 * For thread Safe
	 */
	private Button threadsafeButton=null;
	/**
	 * For Autoflush
	 */
	private Button autoflushButton=null;
	/**
	 * For Is isErrorPage Button
	 */
	private Button iserrorpageButton=null;
	/**
	 * Dialog Constant to save Content type
	 */
	private static final String SETTING_CONTENT_TYPE="ContentType";
	/**
	 * Dialog Constants to save Encoding
	 */
	private static final String SETTING_ENCODING="Encoding";
	/**
	 *Constructor for JSPDetailWizardPage
	 */
	public JSPDetailWizardPage(String pageName) { 
		super(pageName);
		setTitle("Set JSP details");
		// Starts the page in a valid state so it can be finished without touching any field; the
		// other constructor leaves the status unset.
		updateStatus(getOKStatus());
	}
	/**
	 * Constructor for JSPDetailWizardPage
	 */
	public JSPDetailWizardPage(String pageName, String title,
		ImageDescriptor titleImage) {
		super(pageName);
		setTitle(title);
		setImageDescriptor(titleImage);
	}
	/**
	 * Here all the UI elements are created first. Grid Layout
	 * is used. And then GridData is picked up
	 */
	public void createControl(Composite parent) {
	    Composite composite = new Composite(parent, SWT.NULL);
	    // Every row fills four columns: the extends field and the bean list use all four. The
	    // buffer and error page fields take three plus one empty cell, and the two combos take two
	    // plus two empty cells.
	    int numOfCols=4;
		GridLayout layout = new GridLayout();
		layout.numColumns = numOfCols;
		composite.setLayout(layout);
		// The order of these calls is the top-to-bottom order of the rows in the grid.
		createExtendsDialogList(composite,numOfCols);
		createBufferField(composite,numOfCols);
		createErrorPageField(composite,numOfCols);
		createContentTypeField(composite,numOfCols);
		createPageEncodingField(composite,numOfCols);
		createSelectionControls(composite,numOfCols);
		createSeparator(composite,numOfCols);
		createUseBeanListDialog(composite,numOfCols);
		setControl(composite);
	}
	/**
	 * ListDialogField is used for making List and buttons
	 * in the UI
	 * 
	 * @param composite Composite
	 * @param numOfCols int
	 */
	
	private void createUseBeanListDialog(Composite composite,int numOfCols) {
		String [] buttons=new String[]
		{"Add..","Remove"};
		// Button 0 is "Add.." and button 1 is "Remove"; index 1 is declared as the remove button
		// just below.
		useBeanDialogField=new ListDialogField(adapter,buttons,new BeansListLabelProvider(this));
		useBeanDialogField.setLabelText("Beans:");
		useBeanDialogField.doFillIntoGrid(composite,numOfCols);
		useBeanDialogField.setRemoveButtonIndex(1);	
	}
	
	private void createExtendsDialogList(Composite composite,int numOfCols) {
		extendsDialogField=new StringButtonDialogField(adapter);
		extendsDialogField.setLabelText("Extends:");
		extendsDialogField.setButtonLabel("Browse..");
		extendsDialogField.doFillIntoGrid(composite,numOfCols);
		// The adapter passed above receives Browse presses; this separate instance receives text
		// changes.
		extendsDialogField.setDialogFieldListener(new FieldsAdapter());
	}
	private void createBufferField (Composite composite,int numOfCols)
	{
		bufferField=new StringDialogField();
		bufferField.setLabelText("Buffer size:");
		bufferField.doFillIntoGrid(composite,numOfCols - 1);
		bufferField.setDialogFieldListener(new FieldsAdapter());
		// Pads the row out to the fourth column.
		DialogField.createEmptySpace(composite,1);
	}
	private void createErrorPageField(Composite composite,int numOfCols ) {
		//3 for next cols
		errorPageField=new StringDialogField();
		errorPageField.setLabelText("Error page:");
		errorPageField.doFillIntoGrid(composite,numOfCols-1);
		DialogField.createEmptySpace(composite,1);
		errorPageField.setDialogFieldListener(new FieldsAdapter());
	}
	/**
	 * Content type shows the possiblities of the Content type
	 * 
	 */
	private void createContentTypeField(Composite composite,int numOfCols)
	{
		contentTypeField=new ComboDialogField(SWT.DROP_DOWN);
		contentTypeField.setLabelText("Content type:");
		String [] items=MimeTypes.getAllTypes();
		contentTypeField.doFillIntoGrid(composite,2);
		DialogField.createEmptySpace(composite,2);
		// Uses the default content type unless a previous finish stored one under
		// SETTING_CONTENT_TYPE. The stored value need not be among the items, since a DROP_DOWN
		// combo without READ_ONLY accepts any text.
		String selected=JSPPage.DEFAULT_CONTENT_TYPE;
		if(getWizard().getDialogSettings().get(SETTING_CONTENT_TYPE)!=null)
		{
			selected=getWizard().getDialogSettings().get(SETTING_CONTENT_TYPE);
		}
		contentTypeField.setItems(items);
		// Sets the text without notifying a field listener.
		contentTypeField.setTextWithoutUpdate(selected);
	
	}
	
	private void createPageEncodingField(Composite composite, int numOfCols)
	{
		pageencodingField=new ComboDialogField(SWT.DROP_DOWN);
		pageencodingField.setLabelText("Page encoding:");
		pageencodingField.doFillIntoGrid(composite,2);
		DialogField.createEmptySpace(composite,2);
		String [] items=Encoding.getEncodings();
		String selected=JSPPage.DEFAULT_ENCODING;
		// Same lookup as for the content type, under SETTING_ENCODING.
		if(getWizard().getDialogSettings().get(SETTING_ENCODING)!=null)
		{
			selected=getWizard().getDialogSettings().get(SETTING_ENCODING);
		}
		pageencodingField.setItems(items);
		pageencodingField.setTextWithoutUpdate(selected);
		
	}
	/**
	 * Session Thread Safe Auto Flus,and IsErrorPage Are grouped
	 * together
	 * 
	 */
	private void createSelectionControls(Composite composite,int numOfCols)
	{
	    Composite selectsComposite = new Composite(composite, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns=4;
		selectsComposite.setLayout(layout);
		// Spans all parent columns, so the four check boxes sit centred on a row of their own.
		GridData groupGridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER);
		groupGridData.horizontalAlignment=GridData.CENTER;		
		groupGridData.horizontalSpan=numOfCols;
		selectsComposite.setLayoutData(groupGridData);
		// A fresh JSPPage supplies the initial check box states, so the defaults live in JSPPage
		// alone.
		JSPPage jspPage=new JSPPage();
		sessionButton=new Button(selectsComposite,SWT.CHECK);
		sessionButton.setText("Session");
		sessionButton.setSelection(jspPage.isSession());
		threadsafeButton=new Button(selectsComposite,SWT.CHECK);
		threadsafeButton.setText("isThreadSafe");
		threadsafeButton.setSelection(jspPage.isThreadSafe());
		autoflushButton=new Button(selectsComposite,SWT.CHECK);
		autoflushButton.setText("AutoFlush");
		autoflushButton.setSelection(jspPage.isAutoFlush());
		iserrorpageButton=new Button(selectsComposite,SWT.CHECK);
		iserrorpageButton.setText("isErrorPage");
		iserrorpageButton.setSelection(jspPage.isErrorPage());
	}
	/**
	 * Just a separator
	 * 
	 */
	private void createSeparator(Composite composite, int nColumns) {
		(new Separator(SWT.SEPARATOR | SWT.HORIZONTAL)).doFillIntoGrid(composite, nColumns, convertHeightInCharsToPixels(1)) ;
	}
	
	/**
	 * Validates the Buffer Field
	 * Buffer field value can be none or numperic value
	 *  
	 */
	private void validateBuffer()
	{
		String bufferData=bufferField.getText();
		IStatus status=getOKStatus();
		// Empty text and the exact word "none" pass. Otherwise every character must be a digit:
		// "512" passes, while "12a" fails at 'a'. The loop keeps going after a failure, but the
		// status stays the error.
		if(bufferData.length()>0 && !(bufferData.equals("none")))
		{
			for(int i=0;i<bufferData.length();i++)
			{
				char cc=bufferData.charAt(i);
				if (!Character.isDigit(cc))
				{
					status=new Status(IStatus.ERROR,J2EEPlugin.getPluginId(),IStatus.ERROR,
					"Buffer size must be a numeric",null);
				}
			}
		}
		// Only this field's status is stored; dialogFieldChanged merges it with the other two.
		fBufferStatus=status;
	}
	/**
	 * Gets the OK Status Object
	 * 
	 * @return OK Status Object
	 */
	private IStatus getOKStatus()
	{
		IStatus status=new Status(IStatus.OK,J2EEPlugin.getPluginId(),IStatus.OK,"",null);
		return status;
	}
	/**
	 * Validates the Extends Field. First checks for valid type name
	 * Then it checks whether super class implements javax.servlet.Servlet
	 * and whether it is an interface or final
	 * 
	 *
	 */
	private void validateExtends()
	{
	    NewJSPWizardPage pageOne=getPageOne();
		ArrayList statusList=new ArrayList();
		// The seed OK status keeps the array non-empty for getMostSevere and is the result when
		// nothing else is added.
		statusList.add(getOKStatus());
		String superClassName=extendsDialogField.getText();
        // An empty field means no superclass and is valid.
        if(superClassName.length()==0)
        {
           fExtendsStatus=StatusUtil.getMostSevere((IStatus[])statusList.toArray(new IStatus[statusList.size()]));
        	return;
        }
        // The name syntax is checked, but the lookup below runs anyway, so a malformed name may
        // also add "Super Class does not exist".
        statusList.add(JavaConventions.validateJavaTypeName(superClassName));
        // The type is looked up in the first page's project.
        IJavaProject javaProject=JavaCore.create(pageOne.getProject());
		try {
			IType type=javaProject.findType(superClassName);
			if(type==null)
			{
			    statusList.add((new Status(IStatus.WARNING,J2EEPlugin.getPluginId(),IStatus.WARNING,
			    "Super Class does not exist",null)));
			}
			if(type != null )
			{
			    // The servlet check gives an error, which outranks the warnings below. A final
			    // class that is not a servlet shows "invalid Type", while a final servlet class
			    // shows "Super Class is Final".
			    ExtendedClassValidator myValidator=new ExtendedClassValidator(pageOne.getJavaSearchScope());
			    statusList.add(myValidator.validate(type));
				if(type.isInterface())
				{
				    statusList.add((new Status(IStatus.WARNING,J2EEPlugin.getPluginId(),IStatus.WARNING,
				    "Super is not a class",null)));
				}
				if(Flags.isFinal(type.getFlags()))
				{
				    statusList.add((new Status(IStatus.WARNING,J2EEPlugin.getPluginId(),IStatus.WARNING,
				    "Super Class is Final",null)));
				}
			}
		} catch (JavaModelException e) { J2EEPlugin.log(e);}
		fExtendsStatus=StatusUtil.getMostSevere((IStatus[])statusList.toArray(new IStatus[statusList.size()]));
	}
	/**
	 * Gets the instance of the <code>NewJSPWizardPage</code>
	 * from Wizard
	 * 
	 * @return instance of <code>NewJSPWizardPage</code>
	 */
	private NewJSPWizardPage getPageOne()
	{
	    NewJSPWizardPage pageOne=(NewJSPWizardPage)getWizard().getPage("jsp_wizard_first_page");
		return pageOne;
	}
	/**
	 * Validates the Error for jsp file. THe file must exists
	 * and should be a file
	 *
	 */
	private void validateErrorPage()
	{
	    NewJSPWizardPage pageOne=getPageOne();
		String errorPageName=errorPageField.getText();
		ArrayList statusList=new ArrayList();
		statusList.add(getOKStatus());
		// An empty field means no error page and is valid.
		if(errorPageName.length()==0) //not set
		{
		    fErrorPageStatus=StatusUtil.getMostSevere((IStatus[])statusList.toArray(new IStatus[statusList.size()]));
			return;
		}
		//now check existence
		IResource resource=pageOne.getProject().findMember(errorPageName);
		// A missing page is only a warning and leaves the page completable, while an existing
		// folder is an error.
		if(resource == null)
		{
		    statusList.add(new Status(IStatus.WARNING,J2EEPlugin.getPluginId(),IStatus.WARNING,
			"Error page does not exist",null));			
		}
		if(resource != null && resource.getType() !=IResource.FILE)
		{
		    statusList.add(new Status(IStatus.ERROR,J2EEPlugin.getPluginId(),IStatus.ERROR,
			"Error page must be a file",null));			
		}
		fErrorPageStatus=StatusUtil.getMostSevere((IStatus[])statusList.toArray(new IStatus[statusList.size()]));
	}
	/**
	 * Prepares the JSPPage details to be saved
	 * @return JSPPage 
	 */
	public JSPPage prepareJSPPage()
	{
		JSPPage page=new JSPPage();
		// Settings are written before the page is built, every time this method is called.
		saveDialogSettings();
		// Text values go onto the page only when non-empty or different from the JSPPage defaults;
		// a content type equal to DEFAULT_CONTENT_TYPE, for example, is left unset. The four flags
		// and the bean list are always copied.
		if(bufferField.getText().length()!=0)
		{
			page.setBufferSize(bufferField.getText());
		}
		if(!contentTypeField.getText().equals(JSPPage.DEFAULT_CONTENT_TYPE))
		{
			page.setContentType(contentTypeField.getText());
		}
		if(!pageencodingField.getText().equals(JSPPage.DEFAULT_ENCODING))
		{
			page.setEncoding(pageencodingField.getText());
		}
		if(errorPageField.getText().length()!=0)
		{
			page.setErrorPage(errorPageField.getText());
		}
		if(extendsDialogField.getText().length()!=0)
		{
			page.setSuperClass(extendsDialogField.getText());
		}
		page.setAutoFlush(autoflushButton.getSelection());
		page.setIsErrorPage(iserrorpageButton.getSelection());
		page.setSession(sessionButton.getSelection());
		page.setThreadSafe(threadsafeButton.getSelection());
		page.setUseBeans(useBeanDialogField.getElements());
		return page;
	}
	
	private void saveDialogSettings()
	{
		IDialogSettings section=getWizard().getDialogSettings();
		// Empty combo text is not stored, so the previously saved value stays in the settings.
		if(pageencodingField.getText().length() >0)
			section.put(SETTING_ENCODING,pageencodingField.getText());
		if(contentTypeField.getText().length() >0)
			section.put(SETTING_CONTENT_TYPE,contentTypeField.getText());
	}
}
