// Stand-in of the Eclipse IDE host.
package org.eclipse.jdt.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.compiler.InvalidInputException;
import org.eclipse.jdt.internal.compiler.classfmt.ClassFileConstants;
import org.eclipse.jdt.internal.compiler.parser.Scanner;
import org.eclipse.jdt.internal.compiler.parser.TerminalTokens;

/** Checks names with ecj's scanner: each dot-separated part must be one identifier, not a keyword. */
public final class JavaConventions {
	private JavaConventions() {
	}

	public static IStatus validateJavaTypeName(String name) {
		return validate(name, true, "type name");
	}

	public static IStatus validatePackageName(String name) {
		return validate(name, true, "package name");
	}

	public static IStatus validateMethodName(String name) {
		return validate(name, false, "method name");
	}

	private static IStatus validate(String name, boolean qualified, String what) {
		if (name == null || name.length() == 0)
			return new Status(IStatus.ERROR, JavaCore.PLUGIN_ID, "The " + what + " is empty");
		String[] parts = qualified ? name.split("\\.", -1) : new String[] { name };
		for (int i = 0; i < parts.length; i++)
			if (!isIdentifier(parts[i]))
				return new Status(IStatus.ERROR, JavaCore.PLUGIN_ID, "'" + parts[i] + "' is not a valid Java identifier (" + what + ")");
		// This is the only warning given here; JDT also warns on a '$' in a type name and on a
		// package name that starts with an uppercase letter.
		if (qualified && what.startsWith("type") && Character.isLowerCase(parts[parts.length - 1].charAt(0)))
			return new Status(IStatus.WARNING, JavaCore.PLUGIN_ID, "By convention, Java type names start with an uppercase letter");
		return Status.OK_STATUS;
	}

	private static boolean isIdentifier(String part) {
		Scanner scanner = new Scanner(false, true, false, ClassFileConstants.JDK1_8, null, null, false);
		scanner.setSource(part.toCharArray());
		try {
			return scanner.getNextToken() == TerminalTokens.TokenNameIdentifier && scanner.getNextToken() == TerminalTokens.TokenNameEOF;
		} catch (InvalidInputException e) {
			return false;
		}
	}
}
