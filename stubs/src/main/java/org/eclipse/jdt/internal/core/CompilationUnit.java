// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.compiler.CompilationResult;
import org.eclipse.jdt.internal.compiler.DefaultErrorHandlingPolicies;
import org.eclipse.jdt.internal.compiler.ast.CompilationUnitDeclaration;
import org.eclipse.jdt.internal.compiler.ast.TypeDeclaration;
import org.eclipse.jdt.internal.compiler.classfmt.ClassFileConstants;
import org.eclipse.jdt.internal.compiler.impl.CompilerOptions;
import org.eclipse.jdt.internal.compiler.parser.Parser;
import org.eclipse.jdt.internal.compiler.problem.DefaultProblemFactory;
import org.eclipse.jdt.internal.compiler.problem.ProblemReporter;

/** A .java file of a package; its types come from parsing its text (the buffer once set) with ecj. */
public class CompilationUnit extends JavaElement implements ICompilationUnit {
	/** The unsaved texts, by compilation unit. */
	private static final Map buffers = new HashMap();

	CompilationUnit(PackageFragment fragment, String name) {
		super(fragment, name);
	}

	/** Parses Java source with ecj; with bodies, the statements of the methods too. */
	public static CompilationUnitDeclaration parse(String source, String fileName, boolean bodies) {
		CompilerOptions options = new CompilerOptions();
		options.sourceLevel = options.complianceLevel = ClassFileConstants.JDK17;
		Parser parser = new Parser(new ProblemReporter(DefaultErrorHandlingPolicies.proceedWithAllProblems(), options,
				new DefaultProblemFactory()), true);
		org.eclipse.jdt.internal.compiler.batch.CompilationUnit unit = new org.eclipse.jdt.internal.compiler.batch.CompilationUnit(
				source.toCharArray(), fileName, null);
		CompilationUnitDeclaration declaration = parser.dietParse(unit, new CompilationResult(unit, 0, 0, options.maxProblemsPerUnit));
		if (bodies)
			parser.getMethodBodies(declaration);
		return declaration;
	}

	public IResource getResource() {
		IContainer folder = (IContainer) parent.getResource();
		return folder == null ? null : folder.getFile(new Path(name));
	}

	public String getSource() throws JavaModelException {
		String buffer = buffer();
		if (buffer != null)
			return buffer;
		try (InputStream in = ((IFile) getResource()).getContents()) {
			// This decodes the bytes with the platform's default charset, whereas JDT reads a
			// compilation unit in the file's own encoding.
			return new String(in.readAllBytes());
		} catch (IOException e) {
			throw new JavaModelException(e, 0);
		} catch (CoreException e) {
			throw new JavaModelException(e);
		}
	}

	CompilationUnitDeclaration parse() throws JavaModelException {
		return parse(getSource(), name, false);
	}

	public IType getType(String typeName) {
		return new JavaType(this, typeName);
	}

	public IType[] getTypes() throws JavaModelException {
		List types = new ArrayList();
		collect(parse().types, "", types, false);
		return (IType[]) types.toArray(new IType[types.size()]);
	}

	public IType[] getAllTypes() throws JavaModelException {
		List types = new ArrayList();
		collect(parse().types, "", types, true);
		return (IType[]) types.toArray(new IType[types.size()]);
	}

	private void collect(TypeDeclaration[] declarations, String prefix, List types, boolean members) {
		for (int i = 0; declarations != null && i < declarations.length; i++) {
			String typePath = prefix + new String(declarations[i].name);
			types.add(new JavaType(this, typePath));
			if (members)
				collect(declarations[i].memberTypes, typePath + ".", types, true);
		}
	}

	public boolean isWorkingCopy() {
		return false;
	}

	public IJavaElement getOriginalElement() {
		// This returns the unit itself, while JDT's compilation unit answers null when it is not a
		// working copy, and this one never is.
		return this;
	}

	/**
	 * The returned buffer only accepts new contents and cannot be read back, unlike JDT's buffer.
	 * The text is kept in the shared map, where getSource finds it until save writes it out.
	 */
	public IBuffer getBuffer() throws JavaModelException {
		return new IBuffer() {
			public void setContents(String contents) {
				synchronized (buffers) {
					buffers.put(CompilationUnit.this, contents);
				}
			}
		};
	}

	/** Writes the buffer to the file, which fires the workspace's change events. */
	public void save(IProgressMonitor monitor, boolean force) throws JavaModelException {
		String buffer = buffer();
		if (buffer == null)
			return;
		IFile file = (IFile) getResource();
		try {
			if (file.exists())
				file.setContents(new ByteArrayInputStream(buffer.getBytes()), force, true, monitor);
			else
				file.create(new ByteArrayInputStream(buffer.getBytes()), force, monitor);
		} catch (CoreException e) {
			throw new JavaModelException(e);
		}
		synchronized (buffers) {
			buffers.remove(this);
		}
	}

	private String buffer() {
		synchronized (buffers) {
			return (String) buffers.get(this);
		}
	}
}
