// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.ui.wizards;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IListAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.Separator;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/** A page that creates a Java type; each field's status is checked when it changes, then handleFieldChanged runs. */
public abstract class NewTypeWizardPage extends NewElementWizardPage {
	/** Collects the imports of the type being created. */
	public static class ImportsManager {
		private final String fPackageName;
		private final Map<String, String> fImports= new TreeMap<>();

		ImportsManager(String packageName) {
			fPackageName= packageName;
		}

		/** Imports the type if no other type of that simple name is; returns the name to write. */
		public String addImport(String qualifiedTypeName) {
			int dot= qualifiedTypeName.lastIndexOf('.');
			String simpleName= qualifiedTypeName.substring(dot + 1);
			String imported= fImports.get(simpleName);
			if (imported != null)
				return imported.equals(qualifiedTypeName) ? simpleName : qualifiedTypeName;
			String packageName= dot < 0 ? "" : qualifiedTypeName.substring(0, dot);
			if (!packageName.equals("java.lang") && !packageName.equals(fPackageName) && !packageName.isEmpty())
				fImports.put(simpleName, qualifiedTypeName);
			return simpleName;
		}

		String getImportDeclarations() {
			StringBuilder declarations= new StringBuilder();
			for (String qualifiedTypeName : new TreeSet<>(fImports.values()))
				declarations.append("import ").append(qualifiedTypeName).append(";\n");
			return declarations.toString();
		}
	}

	protected static final String CONTAINER= "NewTypeWizardPage.container";
	protected static final String PACKAGE= "NewTypeWizardPage.package";
	protected static final String TYPENAME= "NewTypeWizardPage.typename";
	protected static final String MODIFIERS= "NewTypeWizardPage.modifiers";
	protected static final String SUPER= "NewTypeWizardPage.superclass";
	protected static final String INTERFACES= "NewTypeWizardPage.interfaces";

	private static final int PUBLIC_INDEX= 0, ABSTRACT_INDEX= 1, FINAL_INDEX= 2;

	protected IStatus fContainerStatus= new StatusInfo();
	protected IStatus fPackageStatus= new StatusInfo();
	/** This page has no enclosing type field: the status stays OK. */
	protected IStatus fEnclosingTypeStatus= new StatusInfo();
	protected IStatus fTypeNameStatus= new StatusInfo();
	protected IStatus fModifierStatus= new StatusInfo();
	protected IStatus fSuperClassStatus= new StatusInfo();
	protected IStatus fSuperInterfacesStatus= new StatusInfo();

	private final boolean fIsClass;
	private final StringDialogField fContainerDialogField= new StringDialogField();
	private final StringDialogField fPackageDialogField= new StringDialogField();
	private final StringDialogField fTypeNameDialogField= new StringDialogField();
	private final SelectionButtonDialogFieldGroup fModifierButtons;
	private final StringButtonDialogField fSuperClassDialogField;
	private final ListDialogField fSuperInterfacesDialogField;

	private IPackageFragmentRoot fCurrRoot;
	private IPackageFragment fCurrPackage;
	private IType fCreatedType;

	public NewTypeWizardPage(boolean isClass, String pageName) {
		super(pageName);
		fIsClass= isClass;
		fContainerDialogField.setLabelText("Source folder:");
		fPackageDialogField.setLabelText("Package:");
		fTypeNameDialogField.setLabelText("Name:");
		// Three check boxes here: public, abstract and final. JDT's page instead has radio buttons
		// for public, default, private and protected access, plus a static check box. So a type
		// made by this stub is only ever public or package-private, and never static.
		fModifierButtons= new SelectionButtonDialogFieldGroup(SWT.CHECK, new String[] { "public", "abstract", "final" }, 3);
		fModifierButtons.setLabelText("Modifiers:");
		fModifierButtons.setSelection(PUBLIC_INDEX, true);
		fSuperClassDialogField= new StringButtonDialogField(field -> {
			IType type= chooseType(IJavaSearchConstants.CLASS, "Superclass Selection");
			if (type != null)
				((StringDialogField) field).setText(type.getFullyQualifiedName());
		});
		fSuperClassDialogField.setLabelText("Superclass:");
		fSuperInterfacesDialogField= new ListDialogField(new IListAdapter() {
			public void customButtonPressed(ListDialogField field, int index) {
				IType type= chooseType(IJavaSearchConstants.INTERFACE, "Extended Interfaces Selection");
				if (type != null)
					field.addElement(type.getFullyQualifiedName());
			}

			public void selectionChanged(ListDialogField field) {
			}

			public void doubleClicked(ListDialogField field) {
			}
		}, new String[] { "Add...", "Remove" }, new LabelProvider());
		fSuperInterfacesDialogField.setLabelText(isClass ? "Interfaces:" : "Extended interfaces:");
		fSuperInterfacesDialogField.setRemoveButtonIndex(1);

		fContainerDialogField.setDialogFieldListener(field -> {
			fContainerStatus= containerChanged();
			handleFieldChanged(CONTAINER);
		});
		fPackageDialogField.setDialogFieldListener(field -> {
			fPackageStatus= packageChanged();
			handleFieldChanged(PACKAGE);
		});
		fTypeNameDialogField.setDialogFieldListener(field -> {
			fTypeNameStatus= typeNameChanged();
			handleFieldChanged(TYPENAME);
		});
		fModifierButtons.setDialogFieldListener(field -> {
			fModifierStatus= modifiersChanged();
			handleFieldChanged(MODIFIERS);
		});
		fSuperClassDialogField.setDialogFieldListener(field -> {
			fSuperClassStatus= superClassChanged();
			handleFieldChanged(SUPER);
		});
		fSuperInterfacesDialogField.setDialogFieldListener(field -> {
			fSuperInterfacesStatus= superInterfacesChanged();
			handleFieldChanged(INTERFACES);
		});
	}

	/** The Java element of the first selected element: itself, or the Java element of its resource or project. */
	protected IJavaElement getInitialJavaElement(IStructuredSelection selection) {
		Object element= selection == null ? null : selection.getFirstElement();
		if (element instanceof IJavaElement)
			return (IJavaElement) element;
		if (!(element instanceof IResource))
			return null;
		IResource resource= (IResource) element;
		IJavaProject project= JavaCore.create(resource.getProject());
		if (project == null)
			return null;
		try {
			for (IPackageFragmentRoot root : project.getPackageFragmentRoots()) {
				if (root.getKind() != IPackageFragmentRoot.K_SOURCE || !root.getPath().isPrefixOf(resource.getFullPath()))
					continue;
				IContainer folder= resource.getType() == IResource.FILE ? resource.getParent() : (IContainer) resource;
				String packageName= folder.getFullPath().removeFirstSegments(root.getPath().segmentCount()).toString().replace('/', '.');
				return root.getPackageFragment(packageName);
			}
		} catch (JavaModelException e) {
			JavaPlugin.log(e);
		}
		return project;
	}

	/** Takes the source folder of the element, or the first source folder of its project. */
	protected void initContainerPage(IJavaElement elem) {
		IPackageFragmentRoot root= null;
		for (IJavaElement e= elem; e != null && root == null; e= e.getParent()) {
			if (e instanceof IPackageFragmentRoot)
				root= (IPackageFragmentRoot) e;
		}
		try {
			if (root == null && elem != null) {
				for (IPackageFragmentRoot candidate : elem.getJavaProject().getPackageFragmentRoots()) {
					if (root == null && candidate.getKind() == IPackageFragmentRoot.K_SOURCE)
						root= candidate;
				}
			}
		} catch (JavaModelException e) {
			JavaPlugin.log(e);
		}
		fContainerDialogField.setText(root == null ? "" : root.getPath().makeRelative().toString());
	}

	/** Takes the package of the element; the name empty, superclass java.lang.Object, no interfaces. */
	protected void initTypePage(IJavaElement elem) {
		String packageName= "";
		for (IJavaElement e= elem; e != null; e= e.getParent()) {
			if (e instanceof IPackageFragment) {
				packageName= e.getElementName();
				break;
			}
		}
		fPackageDialogField.setText(packageName);
		fTypeNameDialogField.setText("");
		fSuperClassDialogField.setText(fIsClass ? "java.lang.Object" : "");
		fSuperInterfacesDialogField.setElements(new ArrayList<>());
		fModifierStatus= modifiersChanged();
	}

	/** Called after the named field's status was checked; the fields that depend on it are checked again. */
	protected void handleFieldChanged(String fieldName) {
		if (CONTAINER.equals(fieldName)) {
			fPackageStatus= packageChanged();
			fSuperClassStatus= superClassChanged();
			fSuperInterfacesStatus= superInterfacesChanged();
		}
		if (CONTAINER.equals(fieldName) || PACKAGE.equals(fieldName))
			fTypeNameStatus= typeNameChanged();
	}

	protected IStatus containerChanged() {
		StatusInfo status= new StatusInfo();
		fCurrRoot= null;
		String text= fContainerDialogField.getText().trim();
		if (text.isEmpty()) {
			status.setError("Folder name is empty.");
			return status;
		}
		IResource resource= JavaPlugin.getWorkspace().getRoot().findMember(new Path(text));
		if (resource == null) {
			status.setError("Folder '" + text + "' does not exist.");
			return status;
		}
		try {
			for (IPackageFragmentRoot root : JavaCore.create(resource.getProject()).getPackageFragmentRoots()) {
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE && root.getPath().equals(resource.getFullPath()))
					fCurrRoot= root;
			}
		} catch (JavaModelException e) {
			JavaPlugin.log(e);
		}
		if (fCurrRoot == null)
			status.setError("'" + text + "' is not a source folder of a Java project.");
		return status;
	}

	protected IStatus packageChanged() {
		String packageName= getPackageText();
		fCurrPackage= fCurrRoot == null ? null : fCurrRoot.getPackageFragment(packageName);
		if (packageName.isEmpty())
			return new StatusInfo(IStatus.WARNING, "The use of the default package is discouraged.");
		IStatus status= JavaConventions.validatePackageName(packageName);
		if (status.matches(IStatus.ERROR))
			return new StatusInfo(IStatus.ERROR, "Package name is not valid. " + status.getMessage());
		return status.matches(IStatus.WARNING) ? new StatusInfo(IStatus.WARNING, status.getMessage()) : new StatusInfo();
	}

	protected IStatus typeNameChanged() {
		if (fTypeNameDialogField.getText().isEmpty())
			return new StatusInfo(IStatus.ERROR, "Type name is empty.");
		String typeName= getTypeName();
		if (typeName.indexOf('.') >= 0)
			return new StatusInfo(IStatus.ERROR, "Type name must not be qualified.");
		IStatus status= JavaConventions.validateJavaTypeName(typeName);
		if (status.matches(IStatus.ERROR))
			return new StatusInfo(IStatus.ERROR, "Type name is not valid. " + status.getMessage());
		if (fCurrPackage != null && fCurrPackage.getCompilationUnit(typeName + ".java").exists())
			return new StatusInfo(IStatus.ERROR, "Type already exists.");
		return status.matches(IStatus.WARNING) ? new StatusInfo(IStatus.WARNING, status.getMessage()) : new StatusInfo();
	}

	protected IStatus modifiersChanged() {
		if (fModifierButtons.isSelected(ABSTRACT_INDEX) && fModifierButtons.isSelected(FINAL_INDEX))
			return new StatusInfo(IStatus.ERROR, "The modifiers 'abstract' and 'final' cannot be combined.");
		return new StatusInfo();
	}

	protected IStatus superClassChanged() {
		String name= getSuperClass();
		if (!name.isEmpty() && JavaConventions.validateJavaTypeName(name).matches(IStatus.ERROR))
			return new StatusInfo(IStatus.ERROR, "Superclass type name is not valid.");
		return new StatusInfo();
	}

	protected IStatus superInterfacesChanged() {
		for (Object name : fSuperInterfacesDialogField.getElements()) {
			if (JavaConventions.validateJavaTypeName((String) name).matches(IStatus.ERROR))
				return new StatusInfo(IStatus.ERROR, "Interface name '" + name + "' is not valid.");
		}
		return new StatusInfo();
	}

	protected void createContainerControls(Composite composite, int nColumns) {
		fillIntoGrid(fContainerDialogField, composite, nColumns);
	}

	protected void createPackageControls(Composite composite, int nColumns) {
		fillIntoGrid(fPackageDialogField, composite, nColumns);
	}

	/** The field's label and controls, then an empty last column, where other fields have a button. */
	private static void fillIntoGrid(DialogField field, Composite composite, int nColumns) {
		field.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite, 1);
	}

	protected void createSeparator(Composite composite, int nColumns) {
		new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(composite, nColumns, convertHeightInCharsToPixels(1));
	}

	protected void createTypeNameControls(Composite composite, int nColumns) {
		fillIntoGrid(fTypeNameDialogField, composite, nColumns);
	}

	protected void createModifierControls(Composite composite, int nColumns) {
		fillIntoGrid(fModifierButtons, composite, nColumns);
	}

	protected void createSuperClassControls(Composite composite, int nColumns) {
		if (fIsClass)
			fSuperClassDialogField.doFillIntoGrid(composite, nColumns);
	}

	protected void createSuperInterfacesControls(Composite composite, int nColumns) {
		fSuperInterfacesDialogField.doFillIntoGrid(composite, nColumns);
	}

	protected void setFocus() {
		fTypeNameDialogField.setFocus();
	}

	public void setSuperClass(String name, boolean canBeModified) {
		fSuperClassDialogField.setText(name);
		fSuperClassDialogField.setEnabled(canBeModified);
	}

	public void setSuperInterfaces(List interfacesNames, boolean canBeModified) {
		fSuperInterfacesDialogField.setElements(interfacesNames);
		fSuperInterfacesDialogField.setEnabled(canBeModified);
	}

	/** The chosen source folder; null when the field names none. */
	public IPackageFragmentRoot getPackageFragmentRoot() {
		return fCurrRoot;
	}

	public IPackageFragment getPackageFragment() {
		return fCurrPackage;
	}

	public String getPackageText() {
		return fPackageDialogField.getText().trim();
	}

	public String getTypeName() {
		return fTypeNameDialogField.getText().trim();
	}

	public String getSuperClass() {
		return fSuperClassDialogField.getText().trim();
	}

	/** A new list of the interface names. */
	public List getSuperInterfaces() {
		return new ArrayList<>(fSuperInterfacesDialogField.getElements());
	}

	public boolean isEnclosingTypeSelected() {
		// Always false here, because this page has no enclosing type field; in JDT this is the
		// state of the enclosing type check box.
		return false;
	}

	/** The flags of java.lang.reflect.Modifier, which the Java model shares. */
	public int getModifiers() {
		return (fModifierButtons.isSelected(PUBLIC_INDEX) ? Modifier.PUBLIC : 0)
			| (fModifierButtons.isSelected(ABSTRACT_INDEX) ? Modifier.ABSTRACT : 0)
			| (fModifierButtons.isSelected(FINAL_INDEX) ? Modifier.FINAL : 0);
	}

	/** The type created by the last createType; null before or when it failed. */
	public IType getCreatedType() {
		return fCreatedType;
	}

	/** Adds members to the new type; this page adds none. */
	protected void createTypeMembers(IType newType, ImportsManager imports, IProgressMonitor monitor) throws CoreException {
	}

	/** Writes the new type's file (and package folders), lets createTypeMembers add to it, then adds the imports. */
	public void createType(IProgressMonitor monitor) throws CoreException, InterruptedException {
		if (monitor == null)
			monitor= new NullProgressMonitor();
		fCreatedType= null;
		String packageName= getPackageText();
		String typeName= getTypeName();
		ImportsManager imports= new ImportsManager(packageName);
		StringBuilder header= new StringBuilder(Modifier.toString(getModifiers()));
		header.append(header.length() > 0 ? " " : "").append(fIsClass ? "class " : "interface ").append(typeName);
		String superClass= getSuperClass();
		if (fIsClass && !superClass.isEmpty() && !superClass.equals("java.lang.Object"))
			header.append(" extends ").append(imports.addImport(superClass));
		List interfaces= getSuperInterfaces();
		for (int i= 0; i < interfaces.size(); i++)
			header.append(i == 0 ? (fIsClass ? " implements " : " extends ") : ", ").append(imports.addImport((String) interfaces.get(i)));
		String packageDeclaration= packageName.isEmpty() ? "" : "package " + packageName + ";\n\n";
		String importDeclarations= imports.getImportDeclarations();

		IContainer folder= (IContainer) fCurrRoot.getResource();
		for (String segment : packageName.isEmpty() ? new String[0] : packageName.split("\\.")) {
			folder= folder.getFolder(new Path(segment));
			if (!folder.exists())
				((IFolder) folder).create(true, true, monitor);
		}
		IFile file= folder.getFile(new Path(typeName + ".java"));
		String source= packageDeclaration + (importDeclarations.isEmpty() ? "" : importDeclarations + "\n") + header + " {\n}\n";
		file.create(new ByteArrayInputStream(source.getBytes()), true, monitor);
		ICompilationUnit unit= (ICompilationUnit) JavaCore.create(file);
		IType type= null;
		for (IType candidate : unit.getAllTypes()) {
			if (type == null && candidate.getElementName().equals(typeName))
				type= candidate;
		}
		createTypeMembers(type, imports, monitor);
		String moreImports= imports.getImportDeclarations();
		if (!moreImports.equals(importDeclarations)) {
			String current= unit.getSource();
			int start= current.indexOf(importDeclarations.isEmpty() ? header.toString() : importDeclarations);
			unit.getBuffer().setContents(current.substring(0, start) + moreImports + (importDeclarations.isEmpty() ? "\n" : "")
				+ current.substring(start + importDeclarations.length()));
			unit.save(monitor, true);
		}
		fCreatedType= type;
	}

	/** Lets the user choose a type of the kind from the project of the source folder. */
	private IType chooseType(int kind, String title) {
		if (fCurrRoot == null)
			return null;
		TypeSelectionDialog dialog= new TypeSelectionDialog(getShell(), getContainer(), kind,
			SearchEngine.createJavaSearchScope(new IJavaElement[] { fCurrRoot.getJavaProject() }));
		dialog.setTitle(title);
		dialog.setMessage("Choose a type:");
		dialog.setUpperListLabel("Matching types:");
		return dialog.open() == Window.OK ? (IType) dialog.getFirstResult() : null;
	}
}
