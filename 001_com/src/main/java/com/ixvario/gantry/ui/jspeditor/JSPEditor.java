/*
 * A text editor for JSP files that wires in the JSP document provider, the source viewer
 * configuration and the content assist actions, and manages an optional line-number ruler. init
 * sets up the provider and configuration before the workbench initialization runs.
 * createVerticalRuler builds an annotation column plus, when the line-number preference is on, a
 * line-number column, and later preference changes add or remove that column. One ColorManager is
 * created lazily, shared with the viewer configuration and the ruler, and disposed with the
 * editor.
 */
package com.ixvario.gantry.ui.jspeditor;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.ui.ColorManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.IVerticalRulerColumn;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.TextOperationAction;

public class JSPEditor extends TextEditor {
	private IDocumentProvider provider;	
	
	private ColorManager cManager;
	
	// the left ruler line number vertical ruler column
	private LineNumberRulerColumn fLineNumberRulerColumn;
	/**
	 * The plugin's store supplies the editor preferences, including the line-number flag read by
	 * isLineNumberRulerVisible and the change events handled in handlePreferenceStoreChanged.
	 */
	public JSPEditor() {
		super();
		//Setting the preference store to the plugin's to get
		//access to the user's preferences
		setPreferenceStore(J2EEPlugin.getDefault().getPreferenceStore());		
	}
	protected void init() {
		//Setting the document provider used
		setDocumentProvider(new JSPDocumentProvider());
		//Setting the source viewer to be used
		setSourceViewerConfiguration(new JSPSourceViewerConfiguration(this,getColorManager()));
	}	
	
	  public void init(IEditorSite site, IEditorInput input)
	  throws PartInitException {
		// Must run before super.init, which opens the input through the document provider, so the
		// provider and configuration have to be in place already.
		init();
		try {
			super.init(site, input);
		}catch(RuntimeException t) {
			// Failures are logged to the plugin log and rethrown unchanged, so the workbench still
			// sees the original exception.
			J2EEPlugin.log(t);
			throw t;
		}
	}

	 /**
	   * Creates actions for this editor and registers the content assist action.
	   */
	  protected void createActions() {
	    super.createActions();
	    // The prefix selects label and tooltip entries in the JSPEditorMessages bundle.
	    Action action = new ContentAssistAction(JSPEditorMessages.getResourceBundle(),
	        "ContentAssistProposal.",
	        this);
	    // Binds the action to the workbench's standard content assist command, so that command's
	    // key binding triggers it.
	    action.setActionDefinitionId(
	        "org.eclipse.ui.edit.text.contentAssist.proposals");
	    // The IDs "ContentAssistProposal" and "ContentAssistTip" are the keys
	    // JSPEditorActionContributor looks up to retarget its Edit menu items.
	    setAction("ContentAssistProposal", action);
	    setAction("ContentAssistTip", new TextOperationAction(JSPEditorMessages.getResourceBundle(),
	        "ContentAssistTip.", this, ISourceViewer.CONTENTASSIST_CONTEXT_INFORMATION));
	  }	
	/**
	 * Disposes this editor and its color manager.
	   */
	  public void dispose() {
	    super.dispose();
	    // The color manager is shared with JSPSourceViewerConfiguration and the line-number
	    // column, so its colors are released here, after the editor's widgets are gone.
	    cManager.dispose();
	    cManager = null;
	  }

	  private ColorManager getColorManager() {
	    if (cManager == null) cManager = new ColorManager();
	    return cManager;
	  }	
	
	  private void showLineNumberRuler() {
	    IVerticalRuler ruler = getVerticalRuler();
	    if (ruler instanceof CompositeRuler) {
	      CompositeRuler compositeRuler = (CompositeRuler) ruler;
	      // Index 1 places the line numbers beside the annotation column, which
	      // createVerticalRuler puts at index 0.
	      compositeRuler.addDecorator(1, createLineNumberRulerColumn());
	    }
	  }

	  private void hideLineNumberRuler() {
	    IVerticalRuler ruler = getVerticalRuler();
	    if (ruler instanceof CompositeRuler) {
	      CompositeRuler compositeRuler = (CompositeRuler) ruler;
	      // Removes whatever decorator sits at index 1, which is the line-number column added by
	      // createVerticalRuler or showLineNumberRuler.
	      compositeRuler.removeDecorator(1);
	    }
	  }	  
	  protected IVerticalRulerColumn createLineNumberRulerColumn() {
		    fLineNumberRulerColumn= new LineNumberRulerColumn();
		    initializeLineNumberRulerColumn(fLineNumberRulerColumn);
		    return fLineNumberRulerColumn;
		  }
	  
	  protected void initializeLineNumberRulerColumn(
			    LineNumberRulerColumn rulerColumn) {
			  IPreferenceStore store =
			    J2EEPlugin.getDefault().getPreferenceStore();
			  // Colors come from the editor foreground and background preferences, converted to
			  // RGB and then to Color objects owned by the shared color manager.
			  rulerColumn.setForeground(
			    getColorManager().getColor(PreferenceConverter.getColor(store,
			      AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND)));
			  rulerColumn.setBackground(
					    getColorManager().getColor(PreferenceConverter.getColor(store,
			            AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND)));
			}
	  
	  protected IVerticalRuler createVerticalRuler() {
		    CompositeRuler ruler = new CompositeRuler();
		    // The annotation column shows only error and warning marker annotations.
		    AnnotationRulerColumn annotations = new AnnotationRulerColumn(VERTICAL_RULER_WIDTH, new DefaultMarkerAnnotationAccess());
		    annotations.addAnnotationType("org.eclipse.ui.workbench.texteditor.error");
		    annotations.addAnnotationType("org.eclipse.ui.workbench.texteditor.warning");
		    ruler.addDecorator(0, annotations);
		    if (isLineNumberRulerVisible())
		      ruler.addDecorator(1, createLineNumberRulerColumn());
		    return ruler;
		  }
	  private boolean isLineNumberRulerVisible() {
		    IPreferenceStore store = getPreferenceStore();
		    return store.getBoolean(JSPSourceViewerConfiguration.GANTRY_LINE_NUMBER);
		  }
	  /**
	   * A change to the line-number preference adds or removes the ruler column, and any other
	   * property only forces a redraw of the text widget.
	   */
	  protected void handlePreferenceStoreChanged(
			    PropertyChangeEvent event) {
	    super.handlePreferenceStoreChanged(event);	    
	    String property = event.getProperty();
	    if (JSPSourceViewerConfiguration.GANTRY_LINE_NUMBER.equals(property)) {
	      if (isLineNumberRulerVisible())
	        showLineNumberRuler();
	      else
	        hideLineNumberRuler();
	    } else
	    getSourceViewer().getTextWidget().update();
	   }	
	
}
