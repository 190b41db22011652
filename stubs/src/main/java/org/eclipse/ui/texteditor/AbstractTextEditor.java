// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.ui.texteditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.text.source.VerticalRuler;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * A text editor on a SourceViewer. Subclasses set the document provider and the viewer configuration
 * before init; createPartControl builds the viewer with the ruler of createVerticalRuler() and then
 * calls createActions().
 */
public abstract class AbstractTextEditor extends EditorPart implements ITextEditor {
	public static final String PREFERENCE_COLOR_FOREGROUND = "AbstractTextEditor.Color.Foreground";
	public static final String PREFERENCE_COLOR_BACKGROUND = "AbstractTextEditor.Color.Background";
	public static final String PREFERENCE_COLOR_FOREGROUND_SYSTEM_DEFAULT = "AbstractTextEditor.Color.Foreground.SystemDefault";
	public static final String PREFERENCE_COLOR_BACKGROUND_SYSTEM_DEFAULT = "AbstractTextEditor.Color.Background.SystemDefault";
	protected static final int VERTICAL_RULER_WIDTH = 12;
	/** The command Ctrl+Space is bound to. */
	private static final String CONTENT_ASSIST_COMMAND = "org.eclipse.ui.edit.text.contentAssist.proposals";

	private final Map<String, IAction> actions = new HashMap<>();
	private final IPropertyChangeListener preferenceListener = event -> {
		if (getSourceViewer() != null)
			handlePreferenceStoreChanged(event);
	};
	private final IDocumentListener dirtyListener = new IDocumentListener() {
		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		public void documentChanged(DocumentEvent event) {
			// PROP_DIRTY is fired on every single document change in this stub. Eclipse's editor
			// learns the dirty state from the document provider's element state events instead.
			firePropertyChange(PROP_DIRTY);
		}
	};
	private IPreferenceStore preferenceStore;
	private IDocumentProvider documentProvider;
	private SourceViewerConfiguration configuration;
	private IVerticalRuler verticalRuler;
	private SourceViewer sourceViewer;
	private Color foreground;
	private Color background;

	protected void setPreferenceStore(IPreferenceStore store) {
		if (preferenceStore != null)
			preferenceStore.removePropertyChangeListener(preferenceListener);
		preferenceStore = store;
		if (store != null)
			store.addPropertyChangeListener(preferenceListener);
	}

	protected IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	protected void setDocumentProvider(IDocumentProvider provider) {
		documentProvider = provider;
	}

	public IDocumentProvider getDocumentProvider() {
		return documentProvider;
	}

	protected void setSourceViewerConfiguration(SourceViewerConfiguration configuration) {
		this.configuration = configuration;
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		try {
			documentProvider.connect(input);
		} catch (CoreException e) {
			throw new PartInitException(e.getStatus());
		}
		if (documentProvider.getDocument(input) == null) {
			documentProvider.disconnect(input);
			throw new PartInitException("No document for " + input.getName());
		}
		setInput(input);
	}

	public void createPartControl(Composite parent) {
		verticalRuler = createVerticalRuler();
		// The viewer is made directly here. Eclipse's AbstractTextEditor goes through the
		// overridable createSourceViewer, so in this stub a subclass cannot supply its own viewer
		// that way.
		sourceViewer = new SourceViewer(parent, verticalRuler, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		sourceViewer.getTextWidget().setFont(JFaceResources.getTextFont());
		sourceViewer.configure(configuration);
		initializeViewerColors();
		IDocument document = documentProvider.getDocument(getEditorInput());
		IAnnotationModel model = documentProvider.getAnnotationModel(getEditorInput());
		sourceViewer.setDocument(document, model == null ? new AnnotationModel() : model);
		document.addDocumentListener(dirtyListener);
		createActions();
		// Ctrl+Space is caught by this key listener and matched to a registered action by its
		// definition id. Eclipse runs the command through the workbench key bindings instead. Here
		// the state mask must be exactly CTRL, so holding any other modifier as well skips content
		// assist.
		sourceViewer.appendVerifyKeyListener(event -> {
			if (event.stateMask == SWT.CTRL && event.keyCode == ' ')
				for (IAction action : actions.values())
					if (CONTENT_ASSIST_COMMAND.equals(action.getActionDefinitionId()) && action.isEnabled()) {
						event.doit = false;
						action.run();
					}
		});
	}

	/** The editor's own actions; subclasses add theirs with setAction. */
	protected void createActions() {
	}

	public void setAction(String actionId, IAction action) {
		if (action == null)
			actions.remove(actionId);
		else
			actions.put(actionId, action);
	}

	public IAction getAction(String actionId) {
		return actions.get(actionId);
	}

	protected IVerticalRuler createVerticalRuler() {
		return new VerticalRuler(VERTICAL_RULER_WIDTH);
	}

	protected IVerticalRuler getVerticalRuler() {
		return verticalRuler;
	}

	protected ISourceViewer getSourceViewer() {
		return sourceViewer;
	}

	protected void handlePreferenceStoreChanged(PropertyChangeEvent event) {
		if (event.getProperty().startsWith("AbstractTextEditor.Color."))
			initializeViewerColors();
		sourceViewer.getTextWidget().setTabs(configuration.getTabWidth(sourceViewer));
		// Redrawing re-colours the whole text; invalidateTextPresentation() stops at a trailing
		// partition that has no repairer.
		sourceViewer.setRedraw(false);
		sourceViewer.setRedraw(true);
	}

	/** Text colours from the preference store, unless it asks for the system's. */
	private void initializeViewerColors() {
		StyledText text = sourceViewer.getTextWidget();
		Color oldForeground = foreground;
		Color oldBackground = background;
		foreground = color(PREFERENCE_COLOR_FOREGROUND, PREFERENCE_COLOR_FOREGROUND_SYSTEM_DEFAULT);
		background = color(PREFERENCE_COLOR_BACKGROUND, PREFERENCE_COLOR_BACKGROUND_SYSTEM_DEFAULT);
		text.setForeground(foreground);
		text.setBackground(background);
		if (oldForeground != null)
			oldForeground.dispose();
		if (oldBackground != null)
			oldBackground.dispose();
	}

	private Color color(String key, String systemDefaultKey) {
		IPreferenceStore store = preferenceStore;
		if (store == null || store.getBoolean(systemDefaultKey) || !store.contains(key))
			return null;
		return new Color(sourceViewer.getTextWidget().getDisplay(), PreferenceConverter.getColor(store, key));
	}

	public void selectAndReveal(int offset, int length) {
		if (sourceViewer == null)
			return;
		sourceViewer.setSelectedRange(offset, length);
		sourceViewer.revealRange(offset, length);
	}

	public boolean isDirty() {
		return documentProvider != null && documentProvider.canSaveDocument(getEditorInput());
	}

	/** Saves the document through the document provider. */
	public void doSave(IProgressMonitor monitor) {
		try {
			// This stub always passes overwrite as true. Eclipse's editor saves with false first
			// and asks before writing over a file that changed on disk.
			documentProvider.saveDocument(monitor, getEditorInput(), documentProvider.getDocument(getEditorInput()), true);
		} catch (CoreException e) {
			ErrorDialog.openError(getSite().getShell(), "Save problems", null, e.getStatus());
		}
		firePropertyChange(PROP_DIRTY);
	}

	public void setFocus() {
		if (sourceViewer != null)
			sourceViewer.getTextWidget().setFocus();
	}

	public void dispose() {
		setPreferenceStore(null);
		if (documentProvider != null && getEditorInput() != null) {
			IDocument document = documentProvider.getDocument(getEditorInput());
			if (document != null)
				document.removeDocumentListener(dirtyListener);
			documentProvider.disconnect(getEditorInput());
		}
		if (foreground != null)
			foreground.dispose();
		if (background != null)
			background.dispose();
		super.dispose();
	}
}
