// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.core;

import org.eclipse.jdt.core.ICodeFormatter;

/** Re-indents Java source by its brace depth, one tab a level; the rest of each line is kept. */
public class CodeFormatter implements ICodeFormatter {
	/**
	 * The positions argument is ignored here, while JDT's formatter moves those offsets to their
	 * places in the result. Only each line's indentation changes, never its breaks or spacing.
	 */
	public String format(String string, int indentationLevel, int[] positions, String lineSeparator) {
		String separator = lineSeparator != null ? lineSeparator : string.indexOf("\r\n") >= 0 ? "\r\n" : "\n";
		String[] lines = string.split("\r?\n", -1);
		StringBuilder out = new StringBuilder();
		int depth = indentationLevel;
		boolean inComment = false;
		for (int l = 0; l < lines.length; l++) {
			String line = lines[l].strip();
			int indent = depth - (!inComment && line.startsWith("}") ? 1 : 0);
			if (line.length() > 0)
				out.append("\t".repeat(Math.max(indent, 0))).append(inComment && line.startsWith("*") ? " " : "").append(line);
			if (l < lines.length - 1)
				out.append(separator);
			char quote = 0;
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				char next = i + 1 < line.length() ? line.charAt(i + 1) : 0;
				if (inComment) {
					if (c == '*' && next == '/') {
						inComment = false;
						i++;
					}
				} else if (quote != 0) {
					if (c == '\\')
						i++;
					else if (c == quote)
						quote = 0;
				} else if (c == '/' && next == '/') {
					break;
				} else if (c == '/' && next == '*') {
					inComment = true;
					i++;
				} else if (c == '"' || c == '\'') {
					quote = c;
				} else if (c == '{') {
					depth++;
				} else if (c == '}') {
					depth--;
				}
			}
		}
		return out.toString();
	}
}
