// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/** The images of the Java UI, from the icons/ folder beside this class. */
public class JavaPluginImages {
	private static final String PREFIX= "org.eclipse.jdt.ui.";
	private static ImageRegistry fgImageRegistry;

	public static final ImageDescriptor DESC_WIZBAN_NEWCLASS= create("newclass_wiz.gif");
	public static final ImageDescriptor DESC_WIZBAN_NEWMETH= create("newmeth_wiz.gif");

	private static ImageDescriptor create(String name) {
		return ImageDescriptor.createFromFile(JavaPluginImages.class, "icons/" + name);
	}

	/** The image of a key "org.eclipse.jdt.ui." + file name, made once and kept. */
	public static synchronized Image get(String key) {
		if (fgImageRegistry == null)
			fgImageRegistry= new ImageRegistry();
		if (fgImageRegistry.getDescriptor(key) == null)
			fgImageRegistry.put(key, create(key.substring(PREFIX.length())));
		return fgImageRegistry.get(key);
	}
}
