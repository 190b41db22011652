// Stand-in of the Eclipse IDE host.
package org.eclipse.core.boot;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/** The install folder of the host: system property host.install (default: the working directory). */
public final class BootLoader {
	private BootLoader() {
	}

	public static URL getInstallURL() {
		try {
			return new File(System.getProperty("host.install", ".")).getAbsoluteFile().toURI().normalize().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}
}
