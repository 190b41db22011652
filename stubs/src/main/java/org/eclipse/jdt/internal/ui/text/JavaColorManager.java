// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.text;

/** Colours of the Java editor; the plug-in only creates one. */
public class JavaColorManager {
}
