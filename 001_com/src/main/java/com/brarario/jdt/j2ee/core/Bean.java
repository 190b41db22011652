package com.brarario.jdt.j2ee.core;

/**
 * An EJB of an EJB module (type 0 session, 1 other), or a bean of a new JSP's jsp:useBean.
 */
public class Bean {
	private String className;
	private int type;
	private EJBModule container;
	private String id;
	private String scope;

	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setContainer(EJBModule container) {
		this.container = container;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/** page, request, session or application; null means page. */
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	public String toString() {
		return id == null ? className : id + " (" + className + ")";
	}
}
