// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core.jdom;

import org.eclipse.jdt.internal.core.DOMNode;

/** Builds document nodes from Java source parsed with ecj; null when the source does not parse. */
public class DOMFactory {
	public IDOMCompilationUnit createCompilationUnit(String sourceCode, String name) {
		return DOMNode.parse(sourceCode, name);
	}

	public IDOMType createType(String sourceCode) {
		DOMNode unit = DOMNode.parse(sourceCode, "Type.java");
		return unit == null ? null : (IDOMType) unit.first(DOMNode.TYPE);
	}

	public IDOMMethod createMethod(String sourceCode) {
		return (IDOMMethod) DOMNode.member(sourceCode, DOMNode.METHOD);
	}

	public IDOMMethod createMethod() {
		return createMethod("public void newMethod() {\n}\n");
	}

	public IDOMField createField(String sourceCode) {
		return (IDOMField) DOMNode.member(sourceCode, DOMNode.FIELD);
	}
}
