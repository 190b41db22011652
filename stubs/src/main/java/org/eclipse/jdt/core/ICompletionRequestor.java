// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

import org.eclipse.jdt.core.compiler.IProblem;

/** Receives the proposals of the completion engine; start and end are the range of the typed prefix. */
public interface ICompletionRequestor {
	/**
	 * Eclipse's requestor also declares acceptLabel, acceptModifier, acceptType and
	 * acceptVariableName, which this stub leaves out.
	 */
	void acceptClass(char[] packageName, char[] className, char[] completionName, int modifiers, int completionStart, int completionEnd, int relevance);

	void acceptInterface(char[] packageName, char[] interfaceName, char[] completionName, int modifiers, int completionStart, int completionEnd, int relevance);

	void acceptField(char[] declaringTypePackageName, char[] declaringTypeName, char[] name, char[] typePackageName, char[] typeName, char[] completionName, int modifiers, int completionStart, int completionEnd, int relevance);

	void acceptLocalVariable(char[] name, char[] typePackageName, char[] typeName, int modifiers, int completionStart, int completionEnd, int relevance);

	void acceptMethod(char[] declaringTypePackageName, char[] declaringTypeName, char[] selector, char[][] parameterPackageNames, char[][] parameterTypeNames, char[][] parameterNames, char[] returnTypePackageName, char[] returnTypeName, char[] completionName, int modifiers, int completionStart, int completionEnd, int relevance);

	void acceptKeyword(char[] keywordName, int completionStart, int completionEnd, int relevance);

	void acceptPackage(char[] packageName, char[] completionName, int completionStart, int completionEnd, int relevance);

	void acceptError(IProblem error);
}
