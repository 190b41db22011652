package com.brarario.jdt.j2ee.core.jasper;

import org.apache.jasper.compiler.JspLineMap;

/**
 * Temporary structure for jsp line numbers.
 */
public class JspParseInfo {
	private String content,name,packageName;
	private JspLineMap lineMap;
public String getContent() {
	return content;
}
public JspLineMap getLineMap() {
	return lineMap;
}
/**
 * Get the offsets of the beginning and end of the given line in the java code.
 * 
 * @return an int array:
 * 		1) offset of the line break before the line
 * 		2) offset of the line break ending the line
 * 		3) index within the line of the first non-whitespace char (after "out.print(" if present)
 * @param line is line number in java file (line numbers are 0-based)
 */
public int[] getLineOffset(int line) {
	
	int[] res = new int[3];
	int offset = -1;
	int prevOffset = offset;
	// Steps over line+1 newlines. For example, line 0 leaves prevOffset at -1 and offset at the
	// first newline. With too few lines, offset ends as -1.
	for (int i = 0; i < line + 1; i++) {
		prevOffset = offset;
		offset = content.indexOf('\n', offset+1);
	}
	res[0] = prevOffset;
	res[1] = offset;
	res[2] = 0;
	
	int tab = 0;
	// Stops at the newline, or at the end of the last line, and leaves out the '\r' of \r\n text.
	int end = (offset < 0) ? getContent().length() : offset;
	if (end > prevOffset + 1 && getContent().charAt(end - 1) == '\r')
		end--;
	String lineText = getContent().substring(prevOffset + 1, end);
	int start = 0;
	// res[2] is the index of the first non-whitespace character after "out.print(", or after the
	// line start if that text is absent. It stays 0 when none is found.
	start = lineText.indexOf("out.print(");
	if (start < 0)
		start = 0;
	else
		start+= "out.print(".length();
	for (int i=start; i<lineText.length(); i++) {
		char c = lineText.charAt(i);
		if (!Character.isWhitespace(c)) {
			res[2] = i;
			break;
		} else if (c == '\t')
			tab++;
	}
	return res;
		
	
}
public String getName() {
	return name;
}
public String getPackageName() {
	return packageName;
}
public void setContent(String content) {
	this.content = content;
}
public void setLineMap(JspLineMap lineMap) {
	this.lineMap = lineMap;
}
public void setName(String name) {
	this.name = name;
}
public void setPackageName(String packageName) {
	this.packageName = packageName;
}
}
