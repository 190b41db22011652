// Stand-in of the Eclipse IDE host.
package org.eclipse.tomcat.internal;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.runtime.Plugin;

/** The Tomcat plug-in of the host: its folder under the install folder's plugins/ holds the Jasper jars. */
public class TomcatPlugin extends Plugin {
	public static final String FOLDER = "org.eclipse.tomcat_4.0.4";
	private static TomcatPlugin plugin = new TomcatPlugin();

	public static TomcatPlugin getDefault() {
		return plugin;
	}

	public PluginDescriptor getDescriptor() {
		return new PluginDescriptor();
	}

	/** Describes where the plug-in is installed. */
	public static class PluginDescriptor {
		public URL getInstallURL() {
			try {
				return new URL(BootLoader.getInstallURL(), "plugins/" + FOLDER + "/");
			} catch (MalformedURLException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
