// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.corext.template;

/** A kind of template context; this host defines no templates. */
public class ContextType {
}
