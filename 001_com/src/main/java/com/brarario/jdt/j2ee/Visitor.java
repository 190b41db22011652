package com.brarario.jdt.j2ee;

/** Called by Util.visitFiles for each matching file and each folder. */
public interface Visitor {
	public void visit(Object object);
	public void visitParent(Object parent);
}
