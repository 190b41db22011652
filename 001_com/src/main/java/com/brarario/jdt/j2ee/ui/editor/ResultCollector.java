package com.brarario.jdt.j2ee.ui.editor;

import java.util.ArrayList;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.ICompletionRequestor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.internal.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Collects the completion engine's proposals, which it reports at positions in the servlet source
 * generated from the JSP, and turns them into proposals at the JSP document's offsets.
 */
public class ResultCollector implements ICompletionRequestor {
	private ArrayList fProposals = new ArrayList();

	private IJavaProject fJavaProject;

	/** The completion offset in the JSP document and the matching one in the servlet source. */
	private int fJspOffset;

	private int fServletOffset;

	/** The length a proposal replaces, when set; -1 for the length the engine reports. */
	private int fReplacementLength = -1;

	public void reset(int jspOffset, int contextOffset, int servletOffset, IJavaProject project, ICompilationUnit unit) {
		fJspOffset = jspOffset;
		fServletOffset = servletOffset;
		fJavaProject = project;
		fReplacementLength = -1;
		fProposals.clear();
	}

	public void setReplacementLength(int length) {
		fReplacementLength = length;
	}

	public void setJavaProject(IJavaProject project) {
		fJavaProject = project;
	}

	public IJavaProject getJavaProject() {
		return fJavaProject;
	}

	public IJavaCompletionProposal[] getResults() {
		return (IJavaCompletionProposal[]) fProposals.toArray(new IJavaCompletionProposal[fProposals.size()]);
	}

	public void acceptClass(char[] packageName, char[] className, char[] completionName, int modifiers,
			int completionStart, int completionEnd, int relevance) {
		addType(packageName, className, completionName, completionStart, completionEnd, relevance);
	}

	public void acceptInterface(char[] packageName, char[] interfaceName, char[] completionName, int modifiers,
			int completionStart, int completionEnd, int relevance) {
		addType(packageName, interfaceName, completionName, completionStart, completionEnd, relevance);
	}

	private void addType(char[] packageName, char[] typeName, char[] completionName, int start, int end,
			int relevance) {
		String display = new String(typeName);
		if (packageName.length > 0)
			display += " - " + new String(packageName);
		add(new String(completionName), display, null, start, end, relevance);
	}

	public void acceptField(char[] declaringTypePackageName, char[] declaringTypeName, char[] name,
			char[] typePackageName, char[] typeName, char[] completionName, int modifiers, int completionStart,
			int completionEnd, int relevance) {
		add(new String(completionName), new String(name) + "  " + new String(typeName) + " - "
				+ new String(declaringTypeName), null, completionStart, completionEnd, relevance);
	}

	public void acceptLocalVariable(char[] name, char[] typePackageName, char[] typeName, int modifiers,
			int completionStart, int completionEnd, int relevance) {
		add(new String(name), new String(name) + "  " + new String(typeName), null, completionStart, completionEnd,
				relevance);
	}

	/**
	 * A method with parameters also carries its parameter list as context information, shown
	 * while the arguments are typed; an empty completion name gives that information alone.
	 */
	public void acceptMethod(char[] declaringTypePackageName, char[] declaringTypeName, char[] selector,
			char[][] parameterPackageNames, char[][] parameterTypeNames, char[][] parameterNames,
			char[] returnTypePackageName, char[] returnTypeName, char[] completionName, int modifiers,
			int completionStart, int completionEnd, int relevance) {
		StringBuffer parameters = new StringBuffer();
		for (int i = 0; i < parameterTypeNames.length; i++) {
			if (i > 0)
				parameters.append(", ");
			parameters.append(parameterTypeNames[i]).append(' ').append(parameterNames[i]);
		}
		String signature = new String(selector) + "(" + parameters + ")";
		IContextInformation information = null;
		if (parameterTypeNames.length > 0)
			information = new ContextInformation(signature, parameters.toString());
		add(new String(completionName), signature + "  " + new String(returnTypeName) + " - "
				+ new String(declaringTypeName), information, completionStart, completionEnd, relevance);
	}

	public void acceptKeyword(char[] keywordName, int completionStart, int completionEnd, int relevance) {
		String keyword = new String(keywordName);
		add(keyword, keyword, null, completionStart, completionEnd, relevance);
	}

	public void acceptPackage(char[] packageName, char[] completionName, int completionStart, int completionEnd,
			int relevance) {
		add(new String(completionName), new String(packageName), null, completionStart, completionEnd, relevance);
	}

	public void acceptError(IProblem error) {
		// errors in the generated servlet are reported when the JSP is saved, not during completion
	}

	/**
	 * Maps the servlet range start..end onto the JSP document: the range ends where the completion
	 * offset is in both texts. The cursor goes inside the parentheses of a call with context
	 * information.
	 */
	private void add(String replacement, String display, IContextInformation information, int start, int end,
			int relevance) {
		int length = fReplacementLength >= 0 ? fReplacementLength : end - start;
		int cursor = replacement.length();
		if (information != null && replacement.endsWith(")"))
			cursor--;
		fProposals.add(new JspCompletionProposal(new CompletionProposal(replacement,
				fJspOffset - (fServletOffset - start), length, cursor, null, display, information, null), relevance));
	}

	/** A JFace proposal with the relevance the engine gave it. */
	private static class JspCompletionProposal implements IJavaCompletionProposal {
		private CompletionProposal fProposal;

		private int fRelevance;

		JspCompletionProposal(CompletionProposal proposal, int relevance) {
			fProposal = proposal;
			fRelevance = relevance;
		}

		public int getRelevance() {
			return fRelevance;
		}

		public void apply(IDocument document) {
			fProposal.apply(document);
		}

		public Point getSelection(IDocument document) {
			return fProposal.getSelection(document);
		}

		public String getAdditionalProposalInfo() {
			return fProposal.getAdditionalProposalInfo();
		}

		public String getDisplayString() {
			return fProposal.getDisplayString();
		}

		public Image getImage() {
			return fProposal.getImage();
		}

		public IContextInformation getContextInformation() {
			return fProposal.getContextInformation();
		}
	}
}
