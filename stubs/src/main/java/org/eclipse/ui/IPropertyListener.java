// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui;

public interface IPropertyListener {
	void propertyChanged(Object source, int propId);
}
