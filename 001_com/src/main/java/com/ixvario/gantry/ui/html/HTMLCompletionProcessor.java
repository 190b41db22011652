package com.ixvario.gantry.ui.html;

import java.util.ArrayList;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Proposes tag names while the name after the tag's opener is typed, and afterwards the
 * attributes of that tag. The tags are given as "name attribute attribute ...".
 */
public class HTMLCompletionProcessor implements IContentAssistProcessor {
	private static final String CORE = " id class style title";

	private static final String[] HTML_TAGS = { "a href name target" + CORE, "b", "body bgcolor background text link vlink alink onload" + CORE,
			"br clear", "button type name value disabled" + CORE, "caption align", "center", "code", "dd", "div align" + CORE,
			"dl", "dt", "em", "font face size color", "form action method name target enctype onsubmit" + CORE,
			"frame src name scrolling noresize", "frameset rows cols", "h1 align" + CORE, "h2 align" + CORE,
			"h3 align" + CORE, "h4 align" + CORE, "head", "hr size width noshade", "html",
			"i", "iframe src name width height frameborder scrolling", "img src alt width height border align" + CORE,
			"input type name value size maxlength checked readonly disabled src alt" + CORE, "label for" + CORE,
			"li value", "link rel href type", "meta name content http-equiv", "ol type start", "option value selected",
			"p align" + CORE, "pre", "script type src language", "select name size multiple disabled" + CORE,
			"small", "span" + CORE, "strong", "style type", "sub", "sup",
			"table border cellpadding cellspacing width bgcolor align" + CORE, "tbody", "td colspan rowspan align valign width bgcolor nowrap" + CORE,
			"textarea name rows cols readonly disabled" + CORE, "th colspan rowspan align valign width bgcolor nowrap" + CORE,
			"thead", "title", "tr align valign bgcolor" + CORE, "u", "ul" + CORE };

	private String fOpener;

	private String[][] fTags;

	private char[] fAutoActivationCharacters;

	public HTMLCompletionProcessor() {
		this("<", HTML_TAGS);
	}

	/**
	 * @param opener what opens the tags, e.g. "<%@" for directives
	 * @param tags each a tag name followed by its attribute names, separated by blanks
	 */
	protected HTMLCompletionProcessor(String opener, String[] tags) {
		fOpener = opener;
		fTags = new String[tags.length][];
		for (int i = 0; i < tags.length; i++)
			fTags[i] = tags[i].split(" ");
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		String text = getTagText(viewer.getDocument(), offset);
		if (text == null || !text.startsWith(fOpener))
			return null;
		int nameStart = fOpener.length();
		while (nameStart < text.length() && Character.isWhitespace(text.charAt(nameStart)))
			nameStart++;
		if (nameStart < text.length() && text.charAt(nameStart) == '/')
			nameStart++;
		int nameEnd = nameStart;
		while (nameEnd < text.length() && !Character.isWhitespace(text.charAt(nameEnd)))
			nameEnd++;
		ArrayList proposals = new ArrayList();
		if (nameEnd == text.length()) {
			String prefix = text.substring(nameStart);
			for (int i = 0; i < fTags.length; i++)
				addProposal(proposals, fTags[i][0], fTags[i][0], prefix, offset);
			return toArray(proposals);
		}
		String[] tag = findTag(text.substring(nameStart, nameEnd));
		int start = text.length();
		while (start > nameEnd && isAttributePart(text.charAt(start - 1)))
			start--;
		// No proposals inside a quoted value, or right after a name without a blank between.
		if (tag == null || !Character.isWhitespace(text.charAt(start - 1))
				|| text.substring(nameEnd).split("\"", -1).length % 2 == 0)
			return null;
		for (int i = 1; i < tag.length; i++)
			addProposal(proposals, tag[i], tag[i] + "=\"\"", text.substring(start), offset);
		return toArray(proposals);
	}

	/** The text from the '<' that opens the tag around offset up to offset, or null outside a tag. */
	private String getTagText(IDocument document, int offset) {
		try {
			for (int i = offset - 1; i >= 0; i--) {
				char c = document.getChar(i);
				if (c == '>')
					return null;
				if (c == '<')
					return document.get(i, offset - i);
			}
		} catch (BadLocationException e) {
			// offset outside the document: no tag
		}
		return null;
	}

	private String[] findTag(String name) {
		for (int i = 0; i < fTags.length; i++) {
			if (fTags[i][0].equalsIgnoreCase(name))
				return fTags[i];
		}
		return null;
	}

	private boolean isAttributePart(char c) {
		return Character.isLetterOrDigit(c) || c == '-' || c == ':' || c == '_';
	}

	/**
	 * Adds a proposal of name if it starts with prefix, ignoring case; the replacement takes the
	 * place of the prefix, and the cursor ends before a closing quote of the replacement.
	 */
	private void addProposal(ArrayList proposals, String name, String replacement, String prefix, int offset) {
		if (!name.toLowerCase().startsWith(prefix.toLowerCase()))
			return;
		int cursor = replacement.endsWith("\"") ? replacement.length() - 1 : replacement.length();
		proposals.add(new CompletionProposal(replacement, offset - prefix.length(), prefix.length(), cursor, null,
				name, null, null));
	}

	private ICompletionProposal[] toArray(ArrayList proposals) {
		return (ICompletionProposal[]) proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return fAutoActivationCharacters;
	}

	public void setCompletionProposalAutoActivationCharacters(char[] chars) {
		fAutoActivationCharacters = chars;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}
}
