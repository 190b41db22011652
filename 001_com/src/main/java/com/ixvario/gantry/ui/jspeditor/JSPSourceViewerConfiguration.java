/*
 * Configures the JSP source viewer: which partition types it handles, how each is colored, content
 * assist, tab width and annotation hover. Coloring maps each partition type from
 * JSPPartitionScanner to a rule-based scanner that is created lazily and cached per configuration,
 * using the ColorManager supplied by JSPEditor. Content assist settings, tab width and proposal
 * colors are read from the plugin preference store whenever the viewer asks for them, so they
 * reflect the preferences at that moment.
 */
package com.ixvario.gantry.ui.jspeditor;

import com.ixvario.gantry.ui.html.HTMLCommentScanner;
import com.ixvario.gantry.ui.html.HTMLCompletionProcessor;
import com.ixvario.gantry.ui.html.HTMLScanner;
import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.ui.ColorManager;
import com.brarario.jdt.j2ee.ui.editor.JSPCodeScanner;
import com.brarario.jdt.j2ee.ui.editor.JSPEditorAnnotationHover;
import com.brarario.jdt.j2ee.ui.editor.JspActionCompletionProcessor;
import com.brarario.jdt.j2ee.ui.editor.JspCommentScanner;
import com.brarario.jdt.j2ee.ui.editor.JspDeclarationCompletionProcessor;
import com.brarario.jdt.j2ee.ui.editor.JspDirectiveCompletionProcessor;
import com.brarario.jdt.j2ee.ui.editor.JspExpressionCompletionProcessor;
import com.brarario.jdt.j2ee.ui.editor.JspScriptCompletionProcessor;

import org.eclipse.jdt.internal.ui.text.HTMLTextPresenter;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.widgets.Shell;

public class JSPSourceViewerConfiguration extends SourceViewerConfiguration {
    /**
     * Preference keys in the plugin store. GANTRY_LINE_NUMBER is also read by JSPEditor to show or
     * hide its line-number ruler.
     */
    public static final String GANTRY_TAB_WIDTH = "gantry_tab_width";

    public static final String GANTRY_LINE_NUMBER = "gantry_line_number";

    public static final String PREFERENCE_AUTO_COMPLETE_ENABLE = "autoCompleteEnable";

    public static final String PREFERENCE_AUTO_COMPLETE_DELAY = "autoCompleteDelay";

    public static final String PREFERENCE_SCRIPTLET_TRIGGER = "scriptletTriggerChars";

    public static final String PREFERENCE_TAG_TRIGGER = "tagTriggerCharacters";

    public static final String PREFERENCE_BGCOLOR_PROPOSAL = "completionProposalBgcolor";

    public static final String PREFERENCE_FGCOLOR_PROPOSAL = "completionProposalFgcolor";

    private RuleBasedScanner jspCodeScanner;

    private RuleBasedScanner jspActionScanner;

    private RuleBasedScanner htmlScanner;

    private RuleBasedScanner commentScanner;

    private RuleBasedScanner jspCommentScanner;

    /**
     * Owned by JSPEditor, which disposes it; this class only takes colors from it.
     */
    private ColorManager cManager;

    /**
     * Passed to the scriptlet, expression and declaration completion processors.
     */
    private JSPEditor editor;

    public JSPSourceViewerConfiguration(JSPEditor jspEditor, ColorManager colorManager) {
        cManager = colorManager;
        editor = jspEditor;
    }

    /**
     * Lists DEFAULT_CONTENT_TYPE and SKIP_TAG beside the partition types the document provider
     * registers, so text outside every scanner rule is also a configured type.
     */
    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
        return new String[] { IDocument.DEFAULT_CONTENT_TYPE, JSPPartitionScanner.HTML_COMMENT_TAG,
                JSPPartitionScanner.HTML_TAG, JSPPartitionScanner.SKIP_TAG, JSPPartitionScanner.JSP_COMMENT_TAG,
                JSPPartitionScanner.JSP_DECLARATION, JSPPartitionScanner.JSP_DIRECTIVE, JSPPartitionScanner.JSP_SCRIPTLET,
                JSPPartitionScanner.JSP_ACTION, JSPPartitionScanner.JSP_ACTION_TERM, JSPPartitionScanner.JSP_EXPRESSION };
    }

    /**
     * Each scanner getter builds its scanner on the first request and returns the same instance
     * afterwards.
     */
    protected RuleBasedScanner getHtmlScanner() {
        if (htmlScanner == null) {
            htmlScanner = new HTMLScanner(cManager);
        }
        return htmlScanner;
    }

    protected RuleBasedScanner getCommentScanner() {
        if (commentScanner == null) {
            commentScanner = new HTMLCommentScanner(cManager);
        }
        return commentScanner;
    }

    protected RuleBasedScanner getJspCommentScanner() {
        if (jspCommentScanner == null) {
            jspCommentScanner = new JspCommentScanner(cManager);
        }
        return jspCommentScanner;
    }

    protected RuleBasedScanner getJSPCodeScanner() {
        if (jspCodeScanner == null) {
            jspCodeScanner = new JSPCodeScanner(cManager);
        }
        return jspCodeScanner;
    }

    /**
     * Each JSP code partition type gets its own DefaultDamagerRepairer, but all six wrap the
     * single cached JSPCodeScanner. HTML tags, HTML comments and JSP comments each get a separate
     * scanner. No damager or repairer is set for DEFAULT_CONTENT_TYPE or SKIP_TAG, so the
     * reconciler applies no scanner styling to text of those types.
     */
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
        PresentationReconciler reconciler = new PresentationReconciler();
        DefaultDamagerRepairer dr;

        dr = new DefaultDamagerRepairer(getJSPCodeScanner());
        reconciler.setDamager(dr, JSPPartitionScanner.JSP_SCRIPTLET);
        reconciler.setRepairer(dr, JSPPartitionScanner.JSP_SCRIPTLET);

        dr = new DefaultDamagerRepairer(getJSPCodeScanner());
        reconciler.setDamager(dr, JSPPartitionScanner.JSP_EXPRESSION);
        reconciler.setRepairer(dr, JSPPartitionScanner.JSP_EXPRESSION);

        dr = new DefaultDamagerRepairer(getJSPCodeScanner());
        reconciler.setDamager(dr, JSPPartitionScanner.JSP_DECLARATION);
        reconciler.setRepairer(dr, JSPPartitionScanner.JSP_DECLARATION);

        dr = new DefaultDamagerRepairer(getJSPCodeScanner());
        reconciler.setDamager(dr, JSPPartitionScanner.JSP_DIRECTIVE);
        reconciler.setRepairer(dr, JSPPartitionScanner.JSP_DIRECTIVE);

        dr = new DefaultDamagerRepairer(getJSPCodeScanner());
        reconciler.setDamager(dr, JSPPartitionScanner.JSP_ACTION);
        reconciler.setRepairer(dr, JSPPartitionScanner.JSP_ACTION);

        dr = new DefaultDamagerRepairer(getJSPCodeScanner());
        reconciler.setDamager(dr, JSPPartitionScanner.JSP_ACTION_TERM);
        reconciler.setRepairer(dr, JSPPartitionScanner.JSP_ACTION_TERM);

        dr = new DefaultDamagerRepairer(getHtmlScanner());
        reconciler.setDamager(dr, JSPPartitionScanner.HTML_TAG);
        reconciler.setRepairer(dr, JSPPartitionScanner.HTML_TAG);

        dr = new DefaultDamagerRepairer(getCommentScanner());
        reconciler.setDamager(dr, JSPPartitionScanner.HTML_COMMENT_TAG);
        reconciler.setRepairer(dr, JSPPartitionScanner.HTML_COMMENT_TAG);

        dr = new DefaultDamagerRepairer(getJspCommentScanner());
        reconciler.setDamager(dr, JSPPartitionScanner.JSP_COMMENT_TAG);
        reconciler.setRepairer(dr, JSPPartitionScanner.JSP_COMMENT_TAG);
        return reconciler;
    }

    /**
     * Pop-ups that show proposal details render their text as HTML through HTMLTextPresenter.
     */
    private IInformationControlCreator getInformationControlCreator() {
        return new IInformationControlCreator() {
            public IInformationControl createInformationControl(Shell parent) {
                return new DefaultInformationControl(parent, new HTMLTextPresenter());
            }
        };
    }

    /**
     * Returns the content assistant for this source viewer configuration,
     * set up with the HTML and JSP completion processors.
     * 
     * @param sourceViewer the source viewer to be configured by this
     *            configuration
     * @return the content assistant
     * @see ContentAssistant
     */
    public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
        ContentAssistant assistant = new ContentAssistant();

        // Each character of the preference string becomes an auto-activation trigger; a value of
        // "." yields {'.'}. The scriptlet set is shared by the scriptlet, expression and
        // declaration processors.
        char[] scriptletChars = getPreferenceStore().getString(PREFERENCE_SCRIPTLET_TRIGGER).toCharArray();
        char[] tagChars = getPreferenceStore().getString(PREFERENCE_TAG_TRIGGER).toCharArray();
        assistant.setInformationControlCreator(getInformationControlCreator());
        HTMLCompletionProcessor htmlProcessor = new HTMLCompletionProcessor();
        // Tag triggers apply only to the HTML tag processor; the action and directive processors
        // get no auto-activation characters here.
        htmlProcessor.setCompletionProposalAutoActivationCharacters(tagChars);
        // Processors are registered per partition type, so content assist offers the processor of
        // the partition at the caret. HTML comments, JSP comments, action end tags and
        // unpartitioned text have none.
        assistant.setContentAssistProcessor(htmlProcessor, JSPPartitionScanner.HTML_TAG);
        assistant.setContentAssistProcessor(new JspActionCompletionProcessor(),
                JSPPartitionScanner.JSP_ACTION);
        assistant.setContentAssistProcessor(new JspDirectiveCompletionProcessor(),
                JSPPartitionScanner.JSP_DIRECTIVE);
        JspScriptCompletionProcessor jspScriptProcessor = new JspScriptCompletionProcessor(editor);
        jspScriptProcessor.setCompletionProposalAutoActivationCharacters(scriptletChars);
        assistant.setContentAssistProcessor(jspScriptProcessor,
                JSPPartitionScanner.JSP_SCRIPTLET);

        JspExpressionCompletionProcessor jspExpProcessor = new JspExpressionCompletionProcessor(
                editor);
        jspExpProcessor.setCompletionProposalAutoActivationCharacters(scriptletChars);
        assistant.setContentAssistProcessor(jspExpProcessor, JSPPartitionScanner.JSP_EXPRESSION);
        JspDeclarationCompletionProcessor jspDeclProcessor = new JspDeclarationCompletionProcessor(
                editor);
        jspDeclProcessor.setCompletionProposalAutoActivationCharacters(scriptletChars);
        assistant.setContentAssistProcessor(jspDeclProcessor, JSPPartitionScanner.JSP_DECLARATION);

        // Auto-activation can be switched off entirely by preference; the delay is in
        // milliseconds, as ContentAssistant expects.
        assistant.enableAutoActivation(getPreferenceStore().getBoolean(PREFERENCE_AUTO_COMPLETE_ENABLE));
        assistant.setAutoActivationDelay(getPreferenceStore().getInt(PREFERENCE_AUTO_COMPLETE_DELAY));
        // Proposals overlay the text, and context information appears above the caret line.
        assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
        assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);

        // PreferenceConverter reads the stored RGB and the shared color manager turns it into a
        // Color it owns, so these colors are released when the editor disposes the manager.
        assistant.setProposalSelectorBackground(cManager.getColor(PreferenceConverter.getColor(
                getPreferenceStore(), PREFERENCE_BGCOLOR_PROPOSAL)));
        assistant.setProposalSelectorForeground(cManager.getColor(PreferenceConverter.getColor(
                getPreferenceStore(), PREFERENCE_FGCOLOR_PROPOSAL)));
        return assistant;
    }

    /**
     * Read on each call, so the viewer picks up the current preference value whenever it asks.
     */
    public int getTabWidth(ISourceViewer sourceViewer) {
        return getPreferenceStore().getInt(GANTRY_TAB_WIDTH);
    }

    /**
     * Fetched on every call rather than cached, so each read goes to the plugin's current store.
     */
    private IPreferenceStore getPreferenceStore() {
        return J2EEPlugin.getDefault().getPreferenceStore();
    }

    /**
     * A new hover object is returned on each call.
     */
    public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
        return new JSPEditorAnnotationHover();
    }
}
