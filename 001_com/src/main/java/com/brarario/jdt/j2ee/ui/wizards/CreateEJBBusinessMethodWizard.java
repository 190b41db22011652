/*
 * Adds a new method to an existing Java type from a one-page wizard and saves the changed source.
 * One of the two init methods parses the target type's compilation unit into a JDOM tree and finds
 * the type node inside it. performFinish then parses the signature from
 * CreateEJBBusinessMethodsPage into a method node and fills in a default body and a generated tag
 * comment. It appends that node to the type, writes the regenerated source into the compilation
 * unit's buffer and saves it. The wizard framework calls addPages before finishing, so methodPage
 * exists by then; any failure is shown on the page and keeps the wizard open.
 */
package com.brarario.jdt.j2ee.ui.wizards;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.jdom.DOMFactory;
import org.eclipse.jdt.core.jdom.IDOMCompilationUnit;
import org.eclipse.jdt.core.jdom.IDOMMethod;
import org.eclipse.jdt.core.jdom.IDOMType;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A Wizard to create a new EJB business method
 */

public class CreateEJBBusinessMethodWizard extends Wizard implements INewWizard {
    /**
     * Created in addPages; performFinish reads the signature and the chosen method and interface
     * types from it, and reports every failure back through its setStatus.
     */
    private CreateEJBBusinessMethodsPage methodPage;
    private IStructuredSelection selection;
    private IWorkbench workbench;
    /**
     * Set by one of the init methods; stays null when the selection held no type, in which case
     * finishing changes nothing.
     */
    private IType theClass;
    /**
     * Must be the node taken from theCompUnit, not a separately parsed copy, so that adding a
     * method here changes the source that performFinish writes back.
     */
    private IDOMType theType;
    private IDOMCompilationUnit theCompUnit;
    /**
     * Searched with Arrays.binarySearch, so this array and doubleTypes must stay in ascending
     * alphabetical order or lookups can miss entries.
     */
    private String[] integerTypes = {"byte", "char", "int", "long", "short"};
    private String[] doubleTypes = {"double", "float"};
    /**
     * Constructor for CreateEJBBusinessMethodWizard.
     */
    public CreateEJBBusinessMethodWizard() {
        super();
        setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWMETH);
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle("Create a new EJB Method");
    }

    /**
     * @see Wizard#performFinish()
     */
    public boolean performFinish() {
        // Returning false keeps the wizard open with the error status shown on the page.
        if (!methodPage.isPageValid()) {
            IStatus status = new Status(IStatus.ERROR,
                                        "com.brarario.wlserver.integration.controlcenter",
                                        IStatus.ERROR, "Invalid Type",
                                        new Exception());
            methodPage.setStatus(status);
            return false;
        }

        // With no target type there is nothing to edit, and the wizard closes without changes.
        if (theClass != null) {
            try {
                DOMFactory jdom = new DOMFactory();
                // The page's signature text gets an empty body so JDOM can parse it as a whole
                // method; for example "public int count()" becomes "public int count(){}". Text
                // that does not parse yields null.
                IDOMMethod theMethod =
                    jdom.createMethod(methodPage.getMethodName() + "{}");
                if (theMethod == null) {
                    IStatus status = new Status(IStatus.ERROR,
                                                J2EEPlugin.getPluginId(),
                                                IStatus.ERROR,
                                                "Invalid Type",
                                                new Exception());
                    methodPage.setStatus(status);
                    return false;
                }
                String returnType = theMethod.getReturnType();
                if (returnType == null) {
                    IStatus status = new Status(IStatus.ERROR,
                                                J2EEPlugin.getPluginId(),
                                                IStatus.ERROR,
                                                "Invalid return type",
                                                new Exception());
                    methodPage.setStatus(status);
                    return false;
                }
                // Every parameter type parsed from the signature is checked, and the first null
                // one stops the finish.
                if (theMethod.getParameterTypes() != null)
                    for (int i = 0; i < theMethod.getParameterTypes().length;
                         i++) {
                        String parameterType =
                            theMethod.getParameterTypes()[i];
                        if (parameterType
                            == null) {
                            IStatus status =
                                new Status(IStatus.ERROR,
                                           J2EEPlugin.getPluginId(),
                                           IStatus.ERROR,
                                           "Invalid parameter type",
                                           new Exception());
                            methodPage.setStatus(status);
                            return false;
                        }
                    }
                // The empty braces are replaced with a body that returns a default for the return
                // type; addChild then appends the method to the type node held inside theCompUnit.
                theMethod.setBody(generateBody(returnType));
                theMethod.setComment(generateComment(methodPage.getMethodType(),
                                                     methodPage.getInterfaceType()));
                theType.addChild(theMethod);

                // The whole compilation unit is regenerated from the JDOM tree, replaces the
                // buffer contents and is saved with a null progress monitor and force set to true.
                String newContents = theCompUnit.getContents();
                theClass.getCompilationUnit().getBuffer().setContents(newContents);
                theClass.getCompilationUnit().save(null, true);
            } catch (Exception e) {
                // A failure here is logged and shown on the page, and the wizard stays open.
                J2EEPlugin.log(e);
                methodPage.setStatus(new Status(IStatus.ERROR, J2EEPlugin.getPluginId(),
                                                IStatus.ERROR, e.toString(), e));
                return false;
            }
        }
        return true;
    }

    /**Builds the XDoclet tag comment for the new method.
    */
    private String generateComment(String type, String viewType) {
        // Loads the message template under "xdocletTag@ejb_method" and fills its "type"
        // placeholder with the method kind (for example "home"), then its "viewType" placeholder
        // with the interface kind (for example "local").
        String commentContent =
            Messages.getStringReplacingParameter("xdocletTag@ejb_method",
                                                 "type", type);
        commentContent =
                Messages.setParameterValue(commentContent, "viewType", viewType);
        return commentContent;
    }

    private String generateBody(String returnType) {
        // Picks a return statement that fits the declared type so the new method compiles. For
        // example, "long" is found in integerTypes and gives "return 0;", "float" gives "return
        // 0.0;", and "boolean" gives "return false;". "void" gets an empty body, and anything
        // else, such as "String" or "int[]", returns null.
        String body = null;
        if (Arrays.binarySearch(integerTypes, returnType) >= 0)
            body = "{ \n return 0; \n}\n";
        else if (Arrays.binarySearch(doubleTypes, returnType) >= 0)
            body = "{ \n return 0.0; \n}\n";
        else if ("boolean".equals(returnType))
            body = "{ \n return false;\n}\n";
        else if ("void".equals(returnType))
            body = "{ \n}\n";
        else
            body = "{ \n return null; \n}\n"; //else its internal type or external
        return body;
    }

    /**
     * The page is created here rather than in the constructor, so performFinish depends on the
     * framework having called this first.
     */
    public void addPages() {
        super.addPages();

        JavaPlugin.getWorkspace();
        methodPage =
                new CreateEJBBusinessMethodsPage("EJB Business Methods Page");
        addPage(methodPage);
    }

    /**
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;
        this.selection = selection;

        try {
            // Only a selection whose first element is an IType is used; any other selection leaves
            // the JDOM fields null.
            if ((selection != null) &&
                (selection.getFirstElement() != null) &&
                (selection.getFirstElement() instanceof IType)) {
                theClass = (IType)selection.getFirstElement();
                DOMFactory jdom = new DOMFactory();
                theCompUnit =
                        jdom.createCompilationUnit(theClass.getCompilationUnit().getSource(),
                                                   theClass.getCompilationUnit().getElementName());
                // The type's own source is parsed only to learn its name; the lookup by that name
                // then returns the matching node of theCompUnit, which replaces the detached copy.
                theType = jdom.createType(theClass.getSource());
                theType =
                        (IDOMType)(theCompUnit.getChild(theType.getName()));
            }
        } catch (Exception e) {
            // Failures are only logged, so the fields may be left partly set; an exception this
            // causes later is caught in performFinish and shown on the page.
            J2EEPlugin.log(e);
        }
    }

    /**
     * Sets up the same state as the selection variant for a caller that already holds the type. A
     * null ejb throws inside the try block, and that exception is only logged.
     */
    public void init(IWorkbench workbench, IType ejb) {
        this.workbench = workbench;
        theClass = ejb;
        try {
            DOMFactory jdom = new DOMFactory();
            theCompUnit =
                    jdom.createCompilationUnit(theClass.getCompilationUnit().getSource(),
                                               theClass.getCompilationUnit().getElementName());
            theType = jdom.createType(theClass.getSource());
            theType = (IDOMType)(theCompUnit.getChild(theType.getName()));
        } catch (Exception e) {
            J2EEPlugin.log(e);
        }
    }
}
