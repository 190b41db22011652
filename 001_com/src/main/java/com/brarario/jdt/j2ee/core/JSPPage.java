/*
 * Builds the text of a new JSP from the wizard's settings. Setters only store values; getContent
 * writes the page directive, adding each attribute only when it is set or differs from the
 * defaults held in the fields, then one jsp:useBean tag per bean, then an empty HTML skeleton. For
 * example, content type "text/html", buffer "8" and autoFlush false give <%@ page language="java"
 * contentType="text/html" buffer="8kb" autoFlush="false" %>.
 */
package com.brarario.jdt.j2ee.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A new JSP as the JSP wizard describes it: a page directive with the attributes set or differing
 * from the JSP defaults, a jsp:useBean per bean, an HTML page.
 */
public class JSPPage {
	public static final String DEFAULT_CONTENT_TYPE = "text/html";
	public static final String DEFAULT_ENCODING = "ISO-8859-1";

	private String bufferSize;
	private String contentType;
	private String encoding;
	private String errorPage;
	private String superClass;
	/**
	 * These four defaults are the JSP defaults, so getContent writes the matching attribute only
	 * when a setter has changed one.
	 */
	private boolean autoFlush = true;
	private boolean isErrorPage = false;
	private boolean session = true;
	private boolean threadSafe = true;
	/**
	 * Elements are cast to Bean in getContent, and each needs a class name.
	 */
	private List useBeans = new ArrayList();

	public String getContent() {
		StringBuffer sb = new StringBuffer("<%@ page language=\"java\"");
		appendAttribute(sb, "contentType", contentType);
		appendAttribute(sb, "pageEncoding", encoding);
		// The wizard takes the buffer size in kilobytes, as digits, or "none".
		appendAttribute(sb, "buffer", bufferSize == null || bufferSize.equals("none") ? bufferSize : bufferSize + "kb");
		appendAttribute(sb, "errorPage", errorPage);
		appendAttribute(sb, "extends", superClass);
		appendAttribute(sb, "autoFlush", autoFlush ? null : "false");
		appendAttribute(sb, "isErrorPage", isErrorPage ? "true" : null);
		appendAttribute(sb, "session", session ? null : "false");
		appendAttribute(sb, "isThreadSafe", threadSafe ? null : "false");
		sb.append(" %>\n");
		for (Iterator iter = useBeans.iterator(); iter.hasNext();) {
			Bean bean = (Bean) iter.next();
			String className = bean.getClassName();
			String id = bean.getId();
			// Without an id, the id is the simple class name with its first letter lowered:
			// "com.shop.ShoppingCart" gives "shoppingCart".
			if (id == null) {
				String simpleName = className.substring(className.lastIndexOf('.') + 1);
				id = Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
			}
			sb.append("<jsp:useBean id=\"").append(id).append("\" class=\"").append(className).append('"');
			// A null scope writes no attribute, which leaves the JSP default, page scope.
			appendAttribute(sb, "scope", bean.getScope());
			sb.append(" />\n");
		}
		sb.append("<html>\n<head>\n<title></title>\n</head>\n<body>\n\n</body>\n</html>\n");
		return sb.toString();
	}

	private static void appendAttribute(StringBuffer sb, String name, String value) {
		// Null means not set, and the attribute is left out; values are written exactly as given.
		if (value != null)
			sb.append(' ').append(name).append("=\"").append(value).append('"');
	}

	public boolean isAutoFlush() {
		return autoFlush;
	}
	public void setAutoFlush(boolean autoFlush) {
		this.autoFlush = autoFlush;
	}
	public boolean isErrorPage() {
		return isErrorPage;
	}
	public void setIsErrorPage(boolean isErrorPage) {
		this.isErrorPage = isErrorPage;
	}
	public boolean isSession() {
		return session;
	}
	public void setSession(boolean session) {
		this.session = session;
	}
	public boolean isThreadSafe() {
		return threadSafe;
	}
	public void setThreadSafe(boolean threadSafe) {
		this.threadSafe = threadSafe;
	}
	public void setBufferSize(String bufferSize) {
		this.bufferSize = bufferSize;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public void setErrorPage(String errorPage) {
		this.errorPage = errorPage;
	}
	public void setSuperClass(String superClass) {
		this.superClass = superClass;
	}
	public void setUseBeans(List useBeans) {
		this.useBeans = useBeans;
	}
}
