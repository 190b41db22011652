// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.codeassist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.core.ICompletionRequestor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.compiler.CharOperation;
import org.eclipse.jdt.internal.compiler.ASTVisitor;
import org.eclipse.jdt.internal.compiler.ast.AbstractMethodDeclaration;
import org.eclipse.jdt.internal.compiler.ast.Argument;
import org.eclipse.jdt.internal.compiler.ast.CompilationUnitDeclaration;
import org.eclipse.jdt.internal.compiler.ast.LocalDeclaration;
import org.eclipse.jdt.internal.compiler.ast.MethodDeclaration;
import org.eclipse.jdt.internal.compiler.ast.TypeDeclaration;
import org.eclipse.jdt.internal.compiler.ast.TypeReference;
import org.eclipse.jdt.internal.compiler.classfmt.ClassFileConstants;
import org.eclipse.jdt.internal.compiler.env.IBinaryField;
import org.eclipse.jdt.internal.compiler.env.IBinaryMethod;
import org.eclipse.jdt.internal.compiler.env.IBinaryType;
import org.eclipse.jdt.internal.compiler.env.ICompilationUnit;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;
import org.eclipse.jdt.internal.compiler.lookup.BlockScope;
import org.eclipse.jdt.internal.core.CompilationUnit;
import org.eclipse.jdt.internal.core.JavaType;
import org.eclipse.jdt.internal.core.SearchableEnvironment;

/**
 * Plain Java completion. At the cursor, the identifier typed so far is the prefix. After
 * "receiver." the proposals are the fields and methods of the receiver's declared type and its
 * supertypes, found through the name environment (the receiver is a chain of variables, fields,
 * calls or a type name); otherwise they are the local variables and parameters declared before the
 * cursor and the members of the enclosing type and its supertypes. Only members visible from the
 * enclosing type are proposed.
 */
public class CompletionEngine {
	private final SearchableEnvironment environment;
	private final ICompletionRequestor requestor;
	private CompilationUnitDeclaration unit;
	private int start;
	private int cursor;
	private String prefix;
	/** The name of the call whose argument list the cursor starts, for its context information. */
	private String call;
	/** The qualified name of the type around the cursor, or null, and that type with its supertypes. */
	private String enclosingType;
	private Set enclosingSupertypes;
	private final Map shapes = new HashMap();

	/**
	 * Eclipse takes its code assist options from settings, including whether to filter proposals
	 * by visibility; this engine never reads settings and always filters by visibility.
	 */
	public CompletionEngine(SearchableEnvironment nameEnvironment, ICompletionRequestor requestor, Map settings, IJavaProject javaProject) {
		this.environment = nameEnvironment;
		this.requestor = requestor;
	}

	/**
	 * Unlike Eclipse's engine, this one never proposes types, keywords or packages, and it gives
	 * every proposal relevance 1 rather than ranking it.
	 */
	public void complete(ICompilationUnit sourceUnit, int completionPosition, int pos) {
		String source = new String(sourceUnit.getContents());
		cursor = Math.max(0, Math.min(completionPosition, source.length()));
		start = identifierStart(source, cursor);
		prefix = source.substring(start, cursor);
		int end = start;
		if (prefix.isEmpty() && start > 0 && source.charAt(start - 1) == '(') {
			end = identifierStart(source, start - 1);
			call = source.substring(end, start - 1);
		}
		unit = CompilationUnit.parse(source, new String(sourceUnit.getFileName()), true);
		TypeDeclaration type = enclosing(unit.types);
		if (type != null) {
			shapes.put(enclosingType = qualifiedName(type), shape(type, new Shape()));
			enclosingSupertypes = supertypes(enclosingType, new HashSet());
		}
		while (end > 0 && Character.isWhitespace(source.charAt(end - 1)))
			end--;
		List locals = locals(type);
		if (end > 0 && source.charAt(end - 1) == '.') {
			// The receiver's type comes only from the text and the declared types, so a string
			// literal, a cast or an array element before the dot gives no type and no proposals;
			// Eclipse resolves the expression itself.
			String receiver = receiverType(receiver(source, end - 1), type, locals);
			// After a type name such as String, instance members are proposed along with static
			// ones, whereas Eclipse offers only the static ones there.
			if (receiver != null)
				members(receiver, enclosingType != null && supertypes(receiver, new HashSet()).contains(enclosingType), new HashSet());
			return;
		}
		// Any local declared earlier in the method is offered, even one whose block has already
		// closed, as in for (int i = 0; ...) {} before the cursor; Eclipse proposes only locals
		// that are in scope.
		for (int i = 0; call == null && i < locals.size(); i++) {
			LocalDeclaration local = (LocalDeclaration) locals.get(i);
			if (CharOperation.prefixEquals(prefix.toCharArray(), local.name)) {
				String typeName = resolve(local.type);
				requestor.acceptLocalVariable(local.name, qualifier(typeName), simple(typeName), local.modifiers, start, cursor, 1);
			}
		}
		// Instance members are offered even when the cursor is in a static method, whereas Eclipse
		// leaves them out there.
		if (type != null)
			members(enclosingType, true, new HashSet());
	}

	/** The type and all its supertypes. */
	private Set supertypes(String typeName, Set found) {
		Shape shape = found.add(typeName) ? load(typeName) : null;
		for (int i = 0; shape != null && i < shape.supertypes.size(); i++)
			supertypes((String) shape.supertypes.get(i), found);
		return found;
	}

	/**
	 * Whether the enclosing type may use a member of the declaring type: public ones, private ones
	 * of itself, package ones of its package, protected ones of its package or, when the receiver
	 * is the enclosing type or a subtype of it, of its supertypes.
	 */
	private boolean visible(String declaringType, int modifiers, boolean subtypeReceiver) {
		if ((modifiers & 0x0001) != 0)
			return true;
		if (enclosingType == null || (modifiers & 0x0002) != 0)
			return declaringType.equals(enclosingType);
		if (CharOperation.equals(qualifier(declaringType), qualifier(enclosingType)))
			return true;
		return (modifiers & 0x0004) != 0 && subtypeReceiver && enclosingSupertypes.contains(declaringType);
	}

	private static int identifierStart(String source, int end) {
		while (end > 0 && Character.isJavaIdentifierPart(source.charAt(end - 1)))
			end--;
		return end;
	}

	/** The innermost type declaration around the cursor. */
	private TypeDeclaration enclosing(TypeDeclaration[] types) {
		for (int i = 0; types != null && i < types.length; i++) {
			if (types[i].declarationSourceStart <= cursor && cursor <= types[i].declarationSourceEnd) {
				TypeDeclaration inner = enclosing(types[i].memberTypes);
				return inner != null ? inner : types[i];
			}
		}
		return null;
	}

	/** Parameters and local variables of the type's method around the cursor, declared before it. */
	private List locals(TypeDeclaration type) {
		final List locals = new ArrayList();
		AbstractMethodDeclaration method = null;
		for (int i = 0; type != null && type.methods != null && i < type.methods.length; i++)
			if (type.methods[i].declarationSourceStart <= cursor && cursor <= type.methods[i].declarationSourceEnd)
				method = type.methods[i];
		if (method == null)
			return locals;
		for (int i = 0; method.arguments != null && i < method.arguments.length; i++)
			locals.add(method.arguments[i]);
		method.traverse(new ASTVisitor() {
			public boolean visit(LocalDeclaration local, BlockScope scope) {
				if (local.declarationSourceEnd < start)
					locals.add(local);
				return true;
			}

			public boolean visit(Argument argument, BlockScope scope) {
				if (argument.declarationSourceEnd < start && !locals.contains(argument))
					locals.add(argument);
				return true;
			}
		}, (org.eclipse.jdt.internal.compiler.lookup.ClassScope) null);
		return locals;
	}

	/** The parts of the expression that ends before the dot at the offset: names, calls as "name()". */
	private static List receiver(String source, int dot) {
		List parts = new ArrayList();
		int i = dot;
		while (true) {
			while (i > 0 && Character.isWhitespace(source.charAt(i - 1)))
				i--;
			boolean call = i > 0 && source.charAt(i - 1) == ')';
			if (call) {
				int depth = 0;
				do {
					char c = source.charAt(--i);
					depth += c == ')' ? 1 : c == '(' ? -1 : 0;
				} while (depth > 0 && i > 0);
				while (i > 0 && Character.isWhitespace(source.charAt(i - 1)))
					i--;
			}
			int end = i;
			while (i > 0 && Character.isJavaIdentifierPart(source.charAt(i - 1)))
				i--;
			if (i == end)
				return parts;
			parts.add(0, source.substring(i, end) + (call ? "()" : ""));
			while (i > 0 && Character.isWhitespace(source.charAt(i - 1)))
				i--;
			if (i == 0 || source.charAt(i - 1) != '.')
				return parts;
			i--;
		}
	}

	/** The qualified name of the receiver's type, or null. */
	private String receiverType(List parts, TypeDeclaration type, List locals) {
		if (parts.isEmpty())
			return null;
		String first = (String) parts.get(0);
		String current = null;
		int next = 1;
		if (first.equals("this") && type != null) {
			current = qualifiedName(type);
		} else {
			if (type != null)
				current = memberType(qualifiedName(type), first, new HashSet());
			for (int i = 0; i < locals.size(); i++)
				if (new String(((LocalDeclaration) locals.get(i)).name).equals(first))
					current = resolve(((LocalDeclaration) locals.get(i)).type);
			for (String name = first; current == null && (current = resolve(name)) == null; name += "." + parts.get(next++))
				if (next == parts.size())
					return null;
		}
		for (int i = next; current != null && i < parts.size(); i++)
			current = memberType(current, (String) parts.get(i), new HashSet());
		return current;
	}

	/** The type of a field, or the return type of a method ("name()"), of the type or its supertypes. */
	private String memberType(String typeName, String member, Set visited) {
		Shape shape = visited.add(typeName) ? load(typeName) : null;
		if (shape == null)
			return null;
		boolean call = member.endsWith("()");
		String name = call ? member.substring(0, member.length() - 2) : member;
		// A call is matched by its name alone, so with overloads the first method declared gives
		// the receiver type, whatever the arguments; Eclipse uses the overload that the arguments
		// select.
		for (int i = 0; i < (call ? shape.methods : shape.fields).size(); i++) {
			Object[] m = (Object[]) (call ? shape.methods : shape.fields).get(i);
			if (m[0].equals(name))
				return (String) m[1];
		}
		for (int i = 0; i < shape.supertypes.size(); i++) {
			String found = memberType((String) shape.supertypes.get(i), member, visited);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Reports the visible fields and methods of the type and its supertypes that start with the prefix. */
	private void members(String typeName, boolean subtypeReceiver, Set seen) {
		Shape shape = seen.add(typeName) ? load(typeName) : null;
		// An array type is looked up by its name with [] like any other type, so unless the
		// environment answers for it, an array receiver gets no proposals, not the length and
		// clone that Eclipse offers.
		if (shape == null)
			return;
		char[] declaringPackage = qualifier(typeName);
		char[] declaringType = simple(typeName);
		for (int i = 0; i < shape.fields.size(); i++) {
			Object[] f = (Object[]) shape.fields.get(i);
			int modifiers = ((Integer) f[2]).intValue();
			if (call == null && ((String) f[0]).startsWith(prefix) && visible(typeName, modifiers, subtypeReceiver) && seen.add(f[0]))
				requestor.acceptField(declaringPackage, declaringType, ((String) f[0]).toCharArray(), qualifier((String) f[1]),
						simple((String) f[1]), ((String) f[0]).toCharArray(), modifiers, start, cursor, 1);
		}
		for (int i = 0; i < shape.methods.size(); i++) {
			Object[] m = (Object[]) shape.methods.get(i);
			int modifiers = ((Integer) m[2]).intValue();
			String[] parameterTypes = (String[]) m[3];
			String signature = m[0] + "(" + String.join(",", parameterTypes) + ")";
			if (!(call == null ? ((String) m[0]).startsWith(prefix) : m[0].equals(call)) || !visible(typeName, modifiers, subtypeReceiver) || !seen.add(signature))
				continue;
			char[][] packages = new char[parameterTypes.length][];
			char[][] names = new char[parameterTypes.length][];
			for (int p = 0; p < parameterTypes.length; p++) {
				packages[p] = qualifier(parameterTypes[p]);
				names[p] = simple(parameterTypes[p]);
			}
			requestor.acceptMethod(declaringPackage, declaringType, ((String) m[0]).toCharArray(), packages, names, (char[][]) m[4],
					qualifier((String) m[1]), simple((String) m[1]), (call == null ? m[0] + "()" : "").toCharArray(), modifiers, start, cursor, 1);
		}
		for (int i = 0; i < shape.supertypes.size(); i++)
			members((String) shape.supertypes.get(i), subtypeReceiver, seen);
	}

	/** The fields (name, type, modifiers), methods (name, return type, modifiers, parameter types and names) and supertypes of a type. */
	private static class Shape {
		List fields = new ArrayList();
		List methods = new ArrayList();
		List supertypes = new ArrayList();
	}

	private Shape load(String typeName) {
		if (shapes.containsKey(typeName))
			return (Shape) shapes.get(typeName);
		Shape shape = new Shape();
		shapes.put(typeName, null);
		NameEnvironmentAnswer answer = environment.findType(CharOperation.splitOn('.', typeName.toCharArray()));
		if (answer == null)
			return null;
		if (answer.isBinaryType()) {
			IBinaryType binary = answer.getBinaryType();
			IBinaryField[] fields = binary.getFields();
			for (int i = 0; fields != null && i < fields.length; i++)
				shape.fields.add(new Object[] { new String(fields[i].getName()), descriptor(new String(fields[i].getTypeName())).get(0),
						Integer.valueOf(fields[i].getModifiers()) });
			IBinaryMethod[] methods = binary.getMethods();
			for (int i = 0; methods != null && i < methods.length; i++) {
				IBinaryMethod method = methods[i];
				if (method.isConstructor() || method.isClinit() || (method.getModifiers() & 0x1040) != 0)
					continue;
				List types = descriptor(new String(method.getMethodDescriptor()));
				String returnType = (String) types.remove(types.size() - 1);
				char[][] names = new char[types.size()][];
				for (int p = 0; p < names.length; p++)
					names[p] = method.getArgumentNames() != null && p < method.getArgumentNames().length ? method.getArgumentNames()[p]
							: ("arg" + p).toCharArray();
				shape.methods.add(new Object[] { new String(method.getSelector()), returnType, Integer.valueOf(method.getModifiers()),
						types.toArray(new String[types.size()]), names });
			}
			if (binary.getSuperclassName() != null)
				shape.supertypes.add(new String(binary.getSuperclassName()).replace('/', '.'));
			char[][] interfaces = binary.getInterfaceNames();
			for (int i = 0; interfaces != null && i < interfaces.length; i++)
				shape.supertypes.add(new String(interfaces[i]).replace('/', '.'));
			shapes.put(typeName, shape);
			return shape;
		}
		if (!answer.isCompilationUnit())
			return null;
		CompilationUnitDeclaration saved = unit;
		unit = CompilationUnit.parse(new String(answer.getCompilationUnit().getContents()), typeName, false);
		try {
			TypeDeclaration[] types = unit.types;
			for (int i = 0; types != null && i < types.length; i++)
				if (typeName.endsWith(new String(types[i].name)))
					shapes.put(typeName, shape(types[i], shape));
			return (Shape) shapes.get(typeName);
		} finally {
			unit = saved;
		}
	}

	private Shape shape(TypeDeclaration type, Shape shape) {
		// Members of interfaces are public without saying so.
		int implicit = (type.modifiers & ClassFileConstants.AccInterface) != 0 ? 0x0001 : 0;
		for (int i = 0; type.fields != null && i < type.fields.length; i++)
			if (type.fields[i].type != null)
				shape.fields.add(new Object[] { new String(type.fields[i].name), resolve(type.fields[i].type), Integer.valueOf(type.fields[i].modifiers | implicit) });
		for (int i = 0; type.methods != null && i < type.methods.length; i++) {
			if (!(type.methods[i] instanceof MethodDeclaration))
				continue;
			MethodDeclaration method = (MethodDeclaration) type.methods[i];
			int count = method.arguments == null ? 0 : method.arguments.length;
			String[] types = new String[count];
			char[][] names = new char[count][];
			for (int p = 0; p < count; p++) {
				types[p] = resolve(method.arguments[p].type);
				names[p] = method.arguments[p].name;
			}
			shape.methods.add(new Object[] { new String(method.selector), resolve(method.returnType), Integer.valueOf(method.modifiers | implicit), types, names });
		}
		if (type.superclass != null)
			shape.supertypes.add(resolve(type.superclass));
		else if (!qualifiedName(type).equals("java.lang.Object"))
			shape.supertypes.add("java.lang.Object");
		for (int i = 0; type.superInterfaces != null && i < type.superInterfaces.length; i++)
			shape.supertypes.add(resolve(type.superInterfaces[i]));
		return shape;
	}

	private String qualifiedName(TypeDeclaration type) {
		return unit.currentPackage == null ? new String(type.name) : CharOperation.toString(unit.currentPackage.tokens) + "." + new String(type.name);
	}

	/** The qualified name of a type reference of the current unit; primitive and unknown names as written. */
	private String resolve(TypeReference reference) {
		String written = CharOperation.toString(reference.getTypeName());
		String resolved = resolve(written);
		return (resolved != null ? resolved : written) + "[]".repeat(reference.dimensions());
	}

	private String resolve(String written) {
		List candidates = JavaType.candidates(unit, written);
		for (int i = 0; i < candidates.size(); i++)
			if (environment.findType(CharOperation.splitOn('.', ((String) candidates.get(i)).toCharArray())) != null)
				return (String) candidates.get(i);
		return null;
	}

	/** The types of a descriptor, in order (the return type last), with dots and [] for arrays. */
	private static List descriptor(String descriptor) {
		List types = new ArrayList();
		for (int i = 0; i < descriptor.length(); i++) {
			int dims = 0;
			while (descriptor.charAt(i) == '[') {
				dims++;
				i++;
			}
			char c = descriptor.charAt(i);
			String type;
			if (c == '(' || c == ')')
				continue;
			if (c == 'L') {
				int end = descriptor.indexOf(';', i);
				type = descriptor.substring(i + 1, end).replace('/', '.').replace('$', '.');
				i = end;
			} else {
				type = new String[] { "byte", "char", "double", "float", "int", "long", "short", "boolean", "void" }["BCDFIJSZV".indexOf(c)];
			}
			types.add(type + "[]".repeat(dims));
		}
		return types;
	}

	private static char[] qualifier(String typeName) {
		int dot = typeName.lastIndexOf('.');
		return dot < 0 ? CharOperation.NO_CHAR : typeName.substring(0, dot).toCharArray();
	}

	private static char[] simple(String typeName) {
		return typeName.substring(typeName.lastIndexOf('.') + 1).toCharArray();
	}
}
