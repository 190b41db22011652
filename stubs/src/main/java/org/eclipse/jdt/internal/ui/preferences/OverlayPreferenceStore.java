// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;

/** An in-memory copy of some keys of a parent store; propagate() writes it back. */
public class OverlayPreferenceStore extends PreferenceStore {
	/** The type of a key's value. */
	public static final class TypeDescriptor {
		private TypeDescriptor() {
		}
	}

	public static final TypeDescriptor INT= new TypeDescriptor();
	public static final TypeDescriptor STRING= new TypeDescriptor();
	public static final TypeDescriptor BOOLEAN= new TypeDescriptor();

	/** A key of the parent store that the overlay copies, with its type. */
	public static class OverlayKey {
		final TypeDescriptor fDescriptor;
		final String fKey;

		public OverlayKey(TypeDescriptor descriptor, String key) {
			fDescriptor= descriptor;
			fKey= key;
		}
	}

	private final IPreferenceStore fParent;
	private final OverlayKey[] fOverlayKeys;
	private final IPropertyChangeListener fParentListener;

	public OverlayPreferenceStore(IPreferenceStore parent, OverlayKey[] overlayKeys) {
		fParent= parent;
		fOverlayKeys= overlayKeys;
		fParentListener= event -> {
			OverlayKey key= findKey(event.getProperty());
			if (key != null)
				copy(key, parent, this);
		};
	}

	private OverlayKey findKey(String name) {
		for (OverlayKey key : fOverlayKeys) {
			if (key.fKey.equals(name))
				return key;
		}
		return null;
	}

	/** Copies the value of the key from one store to the other, or sets it to default where it is one. */
	private static void copy(OverlayKey key, IPreferenceStore from, IPreferenceStore to) {
		String name= key.fKey;
		if (from.isDefault(name)) {
			if (!to.isDefault(name))
				to.setToDefault(name);
		} else if (key.fDescriptor == BOOLEAN) {
			to.setValue(name, from.getBoolean(name));
		} else if (key.fDescriptor == INT) {
			to.setValue(name, from.getInt(name));
		} else {
			to.setValue(name, from.getString(name));
		}
	}

	/** Takes the values and defaults of the overlay keys from the parent. */
	public void load() {
		for (OverlayKey key : fOverlayKeys) {
			String name= key.fKey;
			if (key.fDescriptor == BOOLEAN)
				setDefault(name, fParent.getDefaultBoolean(name));
			else if (key.fDescriptor == INT)
				setDefault(name, fParent.getDefaultInt(name));
			else
				setDefault(name, fParent.getDefaultString(name));
			copy(key, fParent, this);
		}
	}

	/** Sets every overlay key to its default. */
	public void loadDefaults() {
		for (OverlayKey key : fOverlayKeys)
			setToDefault(key.fKey);
	}

	/** Follows later changes of the parent. */
	public void start() {
		fParent.removePropertyChangeListener(fParentListener);
		fParent.addPropertyChangeListener(fParentListener);
	}

	/** Stops following the parent. */
	public void stop() {
		fParent.removePropertyChangeListener(fParentListener);
	}

	/** Writes the overlay's values back to the parent. */
	public void propagate() {
		for (OverlayKey key : fOverlayKeys)
			copy(key, this, fParent);
	}
}
