/*
 * Wizard that creates an EJB bean class and then rewrites its source with generated javadoc tags
 * and members. addPages builds the type page and the CMP page, then initialises the type page from
 * the selection. performFinish lets the type page create the class, and generateEjbTagsAndMethods
 * then opens the file and parses its source with the JDOM. From the kind that getBeanType reads
 * out of fPage.EJBType, it sets the class comment and modifiers and adds members for CMP and
 * message-driven kinds. Finally it formats the text and saves it. The tag and method text comes
 * from Messages templates whose placeholders are filled by name, with key, schema, table and field
 * data taken from the CMP page.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.jdom.DOMFactory;
import org.eclipse.jdt.core.jdom.IDOMCompilationUnit;
import org.eclipse.jdt.core.jdom.IDOMField;
import org.eclipse.jdt.core.jdom.IDOMMethod;
import org.eclipse.jdt.core.jdom.IDOMType;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jdt.internal.ui.wizards.NewElementWizard;

public class CreateEJBWizard extends NewElementWizard
{
  /**
   * Codes returned by getBeanType, which gives -1 when EJBType matches none of them.
   */
  public static final int STATELESS = 0;
  public static final int STATEFUL = 1;
  public static final int BMPENTITY = 2;
  public static final int CMPENTITY = 3;
  public static final int MESSAGEQ = 4;
  public static final int MESSAGET = 5;

  CreateEJBTypePage fPage;
  /**
   * Package-visible because the type page's selection listener calls needed on it.
   */
  CreateCMPWizardPage fCMPPage;

  public CreateEJBWizard()
  {
    setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
    setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
    setWindowTitle("Create a new EJB");
  }
  public void addPages()
  {
    super.addPages();
    IWorkspace workspace = JavaPlugin.getWorkspace();
    fPage = new CreateEJBTypePage(workspace.getRoot());
    fCMPPage = new CreateCMPWizardPage();
    addPage(fPage);
    addPage(fCMPPage);
    // The type page is initialised from the selection that NewElementWizard holds, after both
    // pages are added.
    fPage.init(getSelection());
  }
  public boolean performFinish()
  {
    try
    {
      (fPage).createType(new NullProgressMonitor());
    } catch (CoreException e)
    {
      J2EEPlugin.log(e);
    } catch (InterruptedException e)
    {
    }
    IType theType = (fPage).getCreatedType();
    // With no created type, returning false keeps the wizard open.
    if (theType != null)
    {
      ICompilationUnit cu = theType.getCompilationUnit();
      // Edits are applied to the original compilation unit, not to a working copy.
      if (cu.isWorkingCopy())
        cu = (ICompilationUnit)cu.getOriginalElement();
      try
      {
        // A JavaModelException while generating is only logged, and finish still returns true.
        generateEjbTagsAndMethods(theType, cu);
      } catch (JavaModelException e1)
      {
        J2EEPlugin.log(e1);
      }
      return true;
    }
    return false;
  }

  private void generateEjbTagsAndMethods(IType theType, ICompilationUnit cu) throws JavaModelException
  {
    IResource resource = cu.getUnderlyingResource();
    // The file is revealed and opened in an editor before its contents are rewritten.
    selectAndReveal(resource);
    openResource((IFile)resource);
    DOMFactory jdom = new DOMFactory();
    // Parses the whole source. getChild then looks up the new type by its simple name and yields
    // null if no child has that name.
    IDOMCompilationUnit dCompUnit = jdom.createCompilationUnit(cu.getSource(), theType.getElementName());
    IDOMType dType = (IDOMType)dCompUnit.getChild(theType.getElementName());
    // The class comment and modifiers are set first, then the kind-specific members are added.
    generateBeanTag(theType, dType);
    addMethods(dType);
    String newContents = dCompUnit.getContents();
    // Formats the full text at indentation level 0 with a null line separator, so the formatter
    // falls back to its default.
    String formattedContents = ToolFactory.createCodeFormatter().format(newContents, 0, null, null);
    cu.getBuffer().setContents(formattedContents);
    // Replaces the buffer and saves with force set to true.
    cu.save(null, true);
  }
  /**
   * Maps the type page's string code to an int constant. Null or any unknown code gives -1.
   */
  public int getBeanType() {
      
      if ("SF".equals(fPage.EJBType))      
	  return STATEFUL;

      if ("SL".equals(fPage.EJBType))      
	  return STATELESS;

      if ("BMP".equals(fPage.EJBType))   
	  return BMPENTITY;

      if ("CMP".equals(fPage.EJBType)) 
	  return CMPENTITY;
      
      if ("JMSQUEUE".equals(fPage.EJBType)) 
	  return MESSAGEQ;

      if ("JMSTOPIC".equals(fPage.EJBType)) 
	  return MESSAGET;
      
      return -1;
  }


  /**
   * Builds the class comment from a per-kind template with ejbName set to the entered name. All
   * kinds except the two message-driven ones also get public abstract, and message-driven beans
   * stay public only.
   */
  private void generateBeanTag(IType theType, IDOMType dType) {
      
      String commentContent = null;
      int flags = Flags.AccPublic;
      
      switch (getBeanType()) {
      case STATELESS:	  
	  flags = flags|Flags.AccAbstract;
	  commentContent = 
	      Messages.getStringReplacingParameter("xdocletTag@sl_ejb_bean", "ejbName", fPage.getRealTypeName());
	  break;
      case STATEFUL:
	  flags = flags|Flags.AccAbstract;
	  commentContent = 
	      Messages.getStringReplacingParameter("xdocletTag@sf_ejb_bean", "ejbName", fPage.getRealTypeName()); 
	  break;
      case BMPENTITY:
	  flags = flags|Flags.AccAbstract;
	  commentContent = 
	      Messages.getStringReplacingParameter("xdocletTag@bmp_ejb_bean", "ejbName", fPage.getRealTypeName());
	  break;
      case CMPENTITY:
	  flags = flags|Flags.AccAbstract;
	  commentContent = 
	      Messages.getStringReplacingParameter("xdocletTag@cmp_ejb_bean", "ejbName", fPage.getRealTypeName());
	  FieldDescriptor desc = fCMPPage.getPrimaryKeyField();
	  // Placeholder text written into the tag when the CMP page reports no primary key field.
	  String key = "TODO: THIS CMP NEEDS A PRIMARY KEY";
	  if (desc != null) {
	      key = desc.getName();
	  }
	  commentContent = 
	      Messages.setParameterValue(commentContent, "primKeyName",key);
	  commentContent = 
	      Messages.setParameterValue(commentContent, "schema",fCMPPage.getSchemaName());
	  commentContent = 
	      Messages.setParameterValue(commentContent, "tableName",fCMPPage.getTableName());	  
	  break;
      case MESSAGEQ:
	  commentContent = 
		      Messages.getStringReplacingParameter("xdocletTag@jms_ejb_bean", "ejbName", fPage.getRealTypeName());
	  commentContent = Messages.setParameterValue(commentContent, "messageType", "Queue");
	  break;
      case MESSAGET:
	  commentContent = 
	      Messages.getStringReplacingParameter("xdocletTag@jms_ejb_bean", "ejbName", fPage.getRealTypeName());
	  commentContent = Messages.setParameterValue(commentContent, "messageType", "Topic");
	  break;
      // Reached for -1, for example when no radio was clicked; it is handled exactly like
      // stateless.
      default:
	  flags = flags|Flags.AccAbstract;
	  commentContent =
	      Messages.getStringReplacingParameter("xdocletTag@sl_ejb_bean", "ejbName", fPage.getRealTypeName());
	  break;
      }

      // Every kind gets its jndiName from the created type's simple name.
      commentContent = Messages.setParameterValue(commentContent, "jndiName", theType.getElementName());
      // Comment
      dType.setComment(commentContent);      
      // setFlags replaces the type's whole modifier set with the flags built above.
      dType.setFlags(flags);
  }

    private void addMethods(IDOMType dType) {
  	  int beanType = getBeanType();
  	  // Null when the parsed source had no child with the type's name; no members are added then.
  	  if (dType == null) {
  		  return;
  	  }
  	  switch (beanType) {
  	  case CMPENTITY:
  		  generateCMPMethods(dType);
  		  break;
	          case MESSAGEQ:
	          case MESSAGET:
	      	      generateMessageDrivenMethods(dType);
	                  break;
	  	  // Session and bean-managed entity kinds get only the tag, with no added members.
	  	  default:break;
  	}
  }

    private void generateCMPMethods(IDOMType dType) {

        FieldDescriptor keyDesc = fCMPPage.getPrimaryKeyField();
        // Placeholder return type used when no primary key field exists.
        String retType = "UNDETERMINEDPRIMARYKEYTYPE";
        if (keyDesc != null) {
            retType = keyDesc.getType();
        }
        String methodCode;
        IDOMMethod theMethod;

        DOMFactory jdom = new DOMFactory();          

        //create
        methodCode = Messages.getString("xdoclet.cmp_create_methods_1");
        methodCode = Messages.setParameterValue(methodCode, "returnType", retType);
        theMethod = jdom.createMethod(methodCode);
        dType.addChild(theMethod);
        methodCode = Messages.getString("xdoclet.cmp_create_methods_2");
        theMethod = jdom.createMethod(methodCode);              
        dType.addChild(theMethod);

        //setters and getters
        ArrayList fields = fCMPPage.getFields();
        Iterator iter = fields.iterator();
        while (iter.hasNext()) {
            FieldDescriptor desc = (FieldDescriptor)iter.next();
            if (desc.isKey()) {
                keyDesc = desc;
            }
            String methodName;
            methodName = desc.getName();
            // Capitalises the first letter, so price becomes Price. An empty field name would make
            // charAt(0) throw StringIndexOutOfBoundsException.
            methodName = 
                Character.toUpperCase(methodName.charAt(0)) + methodName.substring(1, methodName.length());

            methodCode = Messages.getString("xdocletTag@cmp_get_field");            
            methodCode = Messages.setParameterValue(methodCode, "name", desc.getName());
            methodCode = Messages.setParameterValue(methodCode, "columnName", desc.getDbColumn());
            methodCode = Messages.setParameterValue(methodCode, "sqlType", desc.getDbType());
            // Only the key field gets the pk-field marker; every other field gets an empty string.
            methodCode = Messages.setParameterValue(methodCode, "primaryKeyType", desc.isKey() ? "@ejb.pk-field" : "");
            methodCode = Messages.setParameterValue(methodCode, "returnType", desc.getType());
            methodCode = Messages.setParameterValue(methodCode, "methodName",methodName );
            theMethod = jdom.createMethod(methodCode);              
            dType.addChild(theMethod);

            methodCode = Messages.getString("xdocletTag@cmp_set_field");
            methodCode = Messages.setParameterValue(methodCode, "name", desc.getName());
            methodCode = Messages.setParameterValue(methodCode, "type", desc.getType());
            methodCode = Messages.setParameterValue(methodCode, "methodName",methodName );
            theMethod = jdom.createMethod(methodCode);              
            dType.addChild(theMethod);
        }	  
    }
    
    private void generateMessageDrivenMethods(IDOMType dType) {
  	  // Any exception is logged, and members added before the failure stay in the type.
  	  try {
	          String methodCode;
	          IDOMMethod theMethod;          
		  DOMFactory jdom = new DOMFactory();
		  methodCode = Messages.getString("xdoclet.message_driven_methods_1");          
		  theMethod = jdom.createMethod(methodCode);
		  dType.addChild(theMethod);
		  methodCode = Messages.getString("xdoclet.message_driven_methods_2");          
		  theMethod = jdom.createMethod(methodCode);              
		  dType.addChild(theMethod);
		  methodCode = Messages.getString("xdoclet.message_driven_methods_3");          
		  theMethod = jdom.createMethod(methodCode);              
		  dType.addChild(theMethod);
		  methodCode = Messages.getString("xdoclet.message_driven_methods_4");          
		  theMethod = jdom.createMethod(methodCode);              
		  dType.addChild(theMethod);
		  
		  // A field template, added after the four method templates.
		  methodCode = Messages.getString("xdoclet.message_driven_fields_1");
		  IDOMField theField = jdom.createField(methodCode);
		  dType.addChild(theField);
	  } catch (Exception e) {
		J2EEPlugin.log(e);
	  }
  }
}
