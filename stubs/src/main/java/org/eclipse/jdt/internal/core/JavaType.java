// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.compiler.CharOperation;
import org.eclipse.jdt.internal.compiler.ast.ASTNode;
import org.eclipse.jdt.internal.compiler.ast.CompilationUnitDeclaration;
import org.eclipse.jdt.internal.compiler.ast.ImportReference;
import org.eclipse.jdt.internal.compiler.ast.TypeDeclaration;
import org.eclipse.jdt.internal.compiler.ast.TypeReference;
import org.eclipse.jdt.internal.compiler.classfmt.ClassFileConstants;
import org.eclipse.jdt.internal.compiler.env.IBinaryType;

/**
 * A type: either declared in a compilation unit (a handle by its name, nested names joined with
 * '.'; its facts come from parsing the unit) or read from a class file of a library or the JDK.
 */
public class JavaType extends JavaElement implements IType {
	private final String typePath;
	private final JavaProject project;
	private final IBinaryType binary;

	JavaType(CompilationUnit unit, String typePath) {
		super(unit, typePath.substring(typePath.lastIndexOf('.') + 1));
		this.typePath = typePath;
		this.project = (JavaProject) unit.getJavaProject();
		this.binary = null;
	}

	JavaType(JavaProject project, IBinaryType binary) {
		super(project, new String(binary.getName()).replace('/', '.'));
		this.typePath = null;
		this.project = project;
		this.binary = binary;
	}

	public String getElementName() {
		if (binary == null)
			return name;
		return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
	}

	/**
	 * For a binary type the parent here is its package fragment, while in Eclipse a binary type's
	 * parent is its class file.
	 */
	public IJavaElement getParent() {
		return binary == null ? parent : getPackageFragment();
	}

	public IPackageFragment getPackageFragment() {
		if (binary == null)
			return (IPackageFragment) parent.getParent();
		int dot = name.lastIndexOf('.');
		return new PackageFragment(new PackageFragmentRoot(project, new org.eclipse.core.runtime.Path(new String(binary.getFileName())), null,
				org.eclipse.jdt.core.IPackageFragmentRoot.K_BINARY), dot < 0 ? "" : name.substring(0, dot));
	}

	public String getFullyQualifiedName() {
		if (binary != null)
			return name;
		String packageName = getPackageFragment().getElementName();
		return (packageName.length() == 0 ? "" : packageName + ".") + typePath.replace('.', '$');
	}

	public ICompilationUnit getCompilationUnit() {
		return binary == null ? (ICompilationUnit) parent : null;
	}

	public IResource getResource() {
		return binary == null ? parent.getResource() : null;
	}

	public boolean exists() {
		try {
			return binary != null || declaration() != null;
		} catch (JavaModelException e) {
			return false;
		}
	}

	TypeDeclaration declaration() throws JavaModelException {
		if (!parent.exists())
			return null;
		TypeDeclaration[] types = ((CompilationUnit) parent).parse().types;
		TypeDeclaration found = null;
		for (String part : typePath.split("\\.")) {
			found = null;
			for (int i = 0; types != null && i < types.length; i++)
				if (new String(types[i].name).equals(part))
					found = types[i];
			if (found == null)
				return null;
			types = found.memberTypes;
		}
		return found;
	}

	private TypeDeclaration existing() throws JavaModelException {
		TypeDeclaration declaration = declaration();
		if (declaration == null)
			throw new JavaModelException(new IllegalStateException(getFullyQualifiedName() + " does not exist"), 0);
		return declaration;
	}

	/**
	 * Only the low sixteen bits are kept, so JDT's flags above them, such as the deprecated bit,
	 * never appear here as they can in Eclipse.
	 */
	public int getFlags() throws JavaModelException {
		return (binary != null ? binary.getModifiers() : existing().modifiers) & 0xFFFF;
	}

	public boolean isInterface() throws JavaModelException {
		return (getFlags() & ClassFileConstants.AccInterface) != 0;
	}

	public String getSuperclassName() throws JavaModelException {
		if (isInterface())
			return null;
		if (binary != null)
			return binary.getSuperclassName() == null ? null : new String(binary.getSuperclassName()).replace('/', '.');
		TypeReference superclass = existing().superclass;
		return superclass == null ? null : CharOperation.toString(superclass.getTypeName());
	}

	/** The names as the source writes them; qualified for binary types. */
	public String[] getSuperInterfaceNames() throws JavaModelException {
		List names = new ArrayList();
		if (binary != null) {
			char[][] interfaces = binary.getInterfaceNames();
			for (int i = 0; interfaces != null && i < interfaces.length; i++)
				names.add(new String(interfaces[i]).replace('/', '.'));
		} else {
			TypeReference[] interfaces = existing().superInterfaces;
			for (int i = 0; interfaces != null && i < interfaces.length; i++)
				names.add(CharOperation.toString(interfaces[i].getTypeName()));
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * A binary type gives null here even when its library has source attached, which Eclipse would
	 * return.
	 */
	public String getSource() throws JavaModelException {
		if (binary != null)
			return null;
		TypeDeclaration declaration = existing();
		return ((CompilationUnit) parent).getSource().substring(declaration.declarationSourceStart, declaration.declarationSourceEnd + 1);
	}

	/** The type a name written in this type's unit stands for: through the imports, the package and java.lang. */
	IType resolve(String written) throws JavaModelException {
		if (binary != null)
			return project.findType(written);
		List candidates = candidates(((CompilationUnit) parent).parse(), written);
		for (int i = 0; i < candidates.size(); i++) {
			IType type = project.findType((String) candidates.get(i));
			if (type != null)
				return type;
		}
		return null;
	}

	/** The qualified names a name written in a unit may stand for, most likely first. */
	public static List candidates(CompilationUnitDeclaration unit, String written) {
		List candidates = new ArrayList();
		List onDemand = new ArrayList();
		if (written.indexOf('.') > 0)
			candidates.add(written);
		String first = written.split("\\.")[0];
		for (int i = 0; unit.imports != null && i < unit.imports.length; i++) {
			ImportReference reference = unit.imports[i];
			String imported = CharOperation.toString(reference.getImportName());
			if ((reference.bits & ASTNode.OnDemand) != 0)
				onDemand.add(imported + "." + written);
			else if (imported.endsWith("." + first))
				candidates.add(imported + written.substring(first.length()));
		}
		candidates.add((unit.currentPackage == null ? "" : CharOperation.toString(unit.currentPackage.tokens) + ".") + written);
		candidates.addAll(onDemand);
		candidates.add("java.lang." + written);
		return candidates;
	}

	/** The superclasses, or the interfaces, that this type extends or implements directly or through its supertypes. */
	IType[] supertypes(boolean interfaces) {
		Set result = new LinkedHashSet();
		collect(this, interfaces, result, new LinkedHashSet());
		return (IType[]) result.toArray(new IType[result.size()]);
	}

	private static void collect(JavaType type, boolean interfaces, Set result, Set visited) {
		if (!visited.add(type.getFullyQualifiedName()))
			return;
		try {
			List direct = new ArrayList();
			if (type.getSuperclassName() != null)
				direct.add(type.getSuperclassName());
			String[] names = type.getSuperInterfaceNames();
			for (int i = 0; i < names.length; i++)
				direct.add(names[i]);
			for (int i = 0; i < direct.size(); i++) {
				JavaType supertype = (JavaType) type.resolve((String) direct.get(i));
				if (supertype == null)
					continue;
				if (supertype.isInterface() == interfaces)
					result.add(supertype);
				collect(supertype, interfaces, result, visited);
			}
		} catch (JavaModelException e) {
			// an unreadable supertype ends that branch
		}
	}

	/**
	 * The monitor is ignored, and the hierarchy computes the supertypes afresh each time for
	 * whatever type it is given, instead of holding one computed for this type.
	 */
	public ITypeHierarchy newSupertypeHierarchy(IProgressMonitor monitor) throws JavaModelException {
		return new ITypeHierarchy() {
			public IType[] getAllSuperInterfaces(IType type) {
				return ((JavaType) type).supertypes(true);
			}
		};
	}

	/** Adds a member's source before the closing brace of the type and saves the unit. */
	public void createMethod(String contents, IJavaElement sibling, boolean force, IProgressMonitor monitor) throws JavaModelException {
		CompilationUnit unit = (CompilationUnit) parent;
		String source = unit.getSource();
		int end = existing().declarationSourceEnd;
		unit.getBuffer().setContents(source.substring(0, end) + "\n" + contents + "\n" + source.substring(end));
		unit.save(monitor, force);
	}

	public boolean equals(Object o) {
		return super.equals(o) && (binary != null || typePath.equals(((JavaType) o).typePath));
	}

	public String toString() {
		return getFullyQualifiedName();
	}
}
