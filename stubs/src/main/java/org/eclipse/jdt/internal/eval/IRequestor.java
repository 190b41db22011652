// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.internal.eval;

/** Receives the results of an evaluation; the plug-in only holds a field of this type. */
public interface IRequestor {
}
