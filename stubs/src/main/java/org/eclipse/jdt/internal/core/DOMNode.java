// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.core;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.core.jdom.IDOMCompilationUnit;
import org.eclipse.jdt.core.jdom.IDOMField;
import org.eclipse.jdt.core.jdom.IDOMMethod;
import org.eclipse.jdt.core.jdom.IDOMNode;
import org.eclipse.jdt.core.jdom.IDOMType;
import org.eclipse.jdt.internal.compiler.ast.ASTNode;
import org.eclipse.jdt.internal.compiler.ast.AbstractMethodDeclaration;
import org.eclipse.jdt.internal.compiler.ast.CompilationUnitDeclaration;
import org.eclipse.jdt.internal.compiler.ast.FieldDeclaration;
import org.eclipse.jdt.internal.compiler.ast.Initializer;
import org.eclipse.jdt.internal.compiler.ast.MethodDeclaration;
import org.eclipse.jdt.internal.compiler.ast.TypeDeclaration;

/**
 * A node of a Java document: a compilation unit, type, method, field or initializer cut from
 * source that ecj parsed. The node keeps its text in parts (comment, modifiers, header, body,
 * members, closing text), so that getContents gives the source back with the changed parts and
 * added members.
 */
public class DOMNode implements IDOMCompilationUnit, IDOMType, IDOMMethod, IDOMField {
	public static final int UNIT = 0, TYPE = 1, METHOD = 2, FIELD = 3, INITIALIZER = 4;
	private static final Pattern MODIFIER = Pattern.compile(
			"(public|protected|private|static|final|abstract|native|synchronized|transient|volatile|strictfp)\\b\\s*");
	private final int kind;
	private final String name;
	private String leading = "";
	private String comment = "";
	private String modifiers = "";
	private String header = "";
	private String body = "";
	private String tail = "";
	private String returnType;
	private String[] parameterTypes;
	private final List children = new ArrayList();

	private DOMNode(int kind, String name) {
		this.kind = kind;
		this.name = name;
	}

	/** A compilation unit node, or null when the source has syntax errors. */
	public static DOMNode parse(String source, String name) {
		CompilationUnitDeclaration unit = CompilationUnit.parse(source, name, false);
		if (unit.compilationResult.hasSyntaxError)
			return null;
		DOMNode node = new DOMNode(UNIT, name);
		node.tail = source.substring(node.addMembers(source, unit.types, 0));
		return node;
	}

	/** The one member of the kind that the source declares, or null. */
	public static DOMNode member(String source, int kind) {
		String wrapped = "class DOM {\n" + source + "\n}";
		CompilationUnitDeclaration unit = CompilationUnit.parse(wrapped, "DOM.java", true);
		if (unit.compilationResult.hasErrors() || unit.types == null)
			return null;
		DOMNode type = new DOMNode(UNIT, "").addMember(wrapped, unit.types[0]);
		if (type.children.size() != 1 || ((DOMNode) type.children.get(0)).kind != kind)
			return null;
		DOMNode member = (DOMNode) type.children.get(0);
		member.leading = "\n";
		return member;
	}

	/** Adds nodes for the declarations in source order from the offset; returns the offset after the last. */
	private int addMembers(String source, ASTNode[] declarations, int from) {
		List sorted = new ArrayList();
		for (int i = 0; declarations != null && i < declarations.length; i++)
			sorted.add(declarations[i]);
		sorted.sort(Comparator.comparingInt(DOMNode::start));
		for (int i = 0; i < sorted.size(); i++) {
			ASTNode declaration = (ASTNode) sorted.get(i);
			if (start(declaration) < from || declaration instanceof AbstractMethodDeclaration
					&& (((AbstractMethodDeclaration) declaration).isDefaultConstructor() || ((AbstractMethodDeclaration) declaration).isClinit()))
				continue;
			addMember(source, declaration).leading = source.substring(from, start(declaration));
			from = end(declaration) + 1;
		}
		return from;
	}

	private DOMNode addMember(String source, ASTNode declaration) {
		int start = start(declaration);
		int end = end(declaration) + 1;
		DOMNode node;
		int headerEnd = end;
		if (declaration instanceof TypeDeclaration) {
			TypeDeclaration type = (TypeDeclaration) declaration;
			node = new DOMNode(TYPE, new String(type.name));
			headerEnd = type.bodyStart;
			List members = new ArrayList();
			for (ASTNode[] group : new ASTNode[][] { type.fields, type.methods, type.memberTypes })
				for (int i = 0; group != null && i < group.length; i++)
					members.add(group[i]);
			node.tail = source.substring(node.addMembers(source, (ASTNode[]) members.toArray(new ASTNode[members.size()]), headerEnd), end);
		} else if (declaration instanceof AbstractMethodDeclaration) {
			AbstractMethodDeclaration method = (AbstractMethodDeclaration) declaration;
			node = new DOMNode(METHOD, new String(method.selector));
			int brace = source.indexOf('{', method.sourceEnd);
			headerEnd = brace >= 0 && brace < end ? brace : end - 1;
			node.body = source.substring(headerEnd, end);
			if (method instanceof MethodDeclaration && ((MethodDeclaration) method).returnType != null)
				node.returnType = text(source, ((MethodDeclaration) method).returnType);
			if (method.arguments != null) {
				node.parameterTypes = new String[method.arguments.length];
				for (int i = 0; i < method.arguments.length; i++)
					node.parameterTypes[i] = text(source, method.arguments[i].type);
			}
		} else if (declaration instanceof Initializer) {
			node = new DOMNode(INITIALIZER, "");
		} else {
			node = new DOMNode(FIELD, new String(((FieldDeclaration) declaration).name));
		}
		String text = source.substring(start, headerEnd);
		int i = 0;
		while (true) {
			while (i < text.length() && Character.isWhitespace(text.charAt(i)))
				i++;
			if (text.startsWith("/*", i))
				i = text.indexOf("*/", i) + 2;
			else if (text.startsWith("//", i))
				i = text.indexOf('\n', i) + 1;
			else
				break;
		}
		node.comment = text.substring(0, i);
		Matcher m = MODIFIER.matcher(text);
		int modifiersEnd = i;
		while (m.find(modifiersEnd) && m.start() == modifiersEnd)
			modifiersEnd = m.end();
		node.modifiers = text.substring(i, modifiersEnd);
		node.header = text.substring(modifiersEnd);
		children.add(node);
		return node;
	}

	private static String text(String source, ASTNode node) {
		return source.substring(node.sourceStart, node.sourceEnd + 1);
	}

	private static int start(ASTNode node) {
		if (node instanceof TypeDeclaration)
			return ((TypeDeclaration) node).declarationSourceStart;
		if (node instanceof AbstractMethodDeclaration)
			return ((AbstractMethodDeclaration) node).declarationSourceStart;
		return ((FieldDeclaration) node).declarationSourceStart;
	}

	private static int end(ASTNode node) {
		if (node instanceof TypeDeclaration)
			return ((TypeDeclaration) node).declarationSourceEnd;
		if (node instanceof AbstractMethodDeclaration)
			return ((AbstractMethodDeclaration) node).declarationSourceEnd;
		return ((FieldDeclaration) node).declarationSourceEnd;
	}

	public DOMNode first(int childKind) {
		for (int i = 0; i < children.size(); i++)
			if (((DOMNode) children.get(i)).kind == childKind)
				return (DOMNode) children.get(i);
		return null;
	}

	public String getName() {
		return name;
	}

	public IDOMNode getChild(String childName) {
		for (int i = 0; i < children.size(); i++)
			if (((DOMNode) children.get(i)).name.equals(childName))
				return (IDOMNode) children.get(i);
		return null;
	}

	/**
	 * The child is added without JDT's checks. A node that already has a parent, or is of a kind
	 * this node cannot hold, is taken as is, where JDT throws a DOMException.
	 */
	public void addChild(IDOMNode child) {
		if (((DOMNode) child).leading.length() == 0)
			((DOMNode) child).leading = "\n";
		children.add(child);
	}

	public String getContents() {
		StringBuffer contents = new StringBuffer(comment).append(modifiers).append(header).append(body);
		for (int i = 0; i < children.size(); i++)
			contents.append(((DOMNode) children.get(i)).leading).append(((DOMNode) children.get(i)).getContents());
		return contents.append(tail).toString();
	}

	public void setComment(String newComment) {
		comment = newComment == null ? "" : newComment + "\n";
	}

	public void setFlags(int flags) {
		String text = Modifier.toString(flags & ~Modifier.INTERFACE);
		modifiers = text.length() == 0 ? "" : text + " ";
	}

	public String getReturnType() {
		return returnType;
	}

	public String[] getParameterTypes() {
		return parameterTypes;
	}

	public void setBody(String newBody) {
		body = newBody;
	}

	public String toString() {
		return getContents();
	}
}
