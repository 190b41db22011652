// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.corext.template;

import java.util.HashMap;
import java.util.Map;

/** The registered context types by name. This host registers none, so there are no "java" templates. */
public class ContextTypeRegistry {
	private static final ContextTypeRegistry fInstance= new ContextTypeRegistry();

	private final Map<String, ContextType> fContextTypes= new HashMap<>();

	public static ContextTypeRegistry getInstance() {
		return fInstance;
	}

	/** Null when no context type of that name is registered. */
	public ContextType getContextType(String name) {
		return fContextTypes.get(name);
	}
}
