// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

/** Modifier flags as the class file format gives them. */
public final class Flags {
	public static final int AccPublic = 0x0001;
	public static final int AccAbstract = 0x0400;

	private Flags() {
	}

	public static boolean isFinal(int flags) {
		return (flags & 0x0010) != 0;
	}
}
