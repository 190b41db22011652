/*
 * Builds a three-tab preference page (General, Color, Code Assist) for an editor and supplies the
 * default values its keys start from. Color and bold settings are edited through an
 * OverlayPreferenceStore keyed by fKeys, so clicks change only the overlay until performOk
 * propagates them to the plugin store. The other settings use JFace field editors bound straight
 * to the plugin store and kept in two lists that performDefaults and performOk walk.
 * createContents builds each tab, then initialize fills the foreground list and selects its first
 * row, which the color and bold listeners depend on; initDefaults is a static entry that sets
 * defaults on any store it is given.
 */
package com.brarario.jdt.j2ee.ui.preferences;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.ui.TabFolderLayout;

import java.util.ArrayList;

import org.eclipse.jdt.internal.ui.preferences.ColorEditor;
import org.eclipse.jdt.internal.ui.preferences.OverlayPreferenceStore;
import org.eclipse.jdt.internal.ui.preferences.OverlayPreferenceStore.OverlayKey;
import org.eclipse.jdt.internal.ui.text.JavaColorManager;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * The workbench calls the constructor, then init, then createContents, and dispose at the end;
 * performDefaults, performOk and performApply act on the widgets built in createContents.
 */
public class EditorPreferencePage extends J2EEPreferencePage {

    /**
     * Suffix appended to a color key to form its bold flag key, e.g. "java_keyword" becomes
     * "java_keyword_bold"; fKeys, the listeners and the default setup all build bold keys this
     * way, so they must all use this same suffix.
     */
    public static final String BOLD = "_bold";

    /**
     * Keys the overlay store carries between itself and the plugin store, so a color or bold key
     * missing here would not reach the plugin store through propagate. Each color key is a STRING
     * entry, since PreferenceConverter keeps RGB values as strings, and is paired with a BOOLEAN
     * bold or system-default flag. The tab width key here is a different key from
     * "gantry_tab_width", which the General tab edits.
     */
    public final OverlayKey[] fKeys = {
            new OverlayKey(OverlayPreferenceStore.INT, "org.eclipse.jdt.ui.editor.tab.width"),
            new OverlayKey(OverlayPreferenceStore.STRING, AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND + BOLD),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND_SYSTEM_DEFAULT),
            new OverlayKey(OverlayPreferenceStore.STRING, AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND_SYSTEM_DEFAULT),
            new OverlayKey(OverlayPreferenceStore.STRING, "java_multi_line_comment"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "java_multi_line_comment" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "java_single_line_comment"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "java_single_line_comment" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "java_keyword"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "java_keyword" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "java_string"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "java_string" + BOLD),

            new OverlayKey(OverlayPreferenceStore.STRING, "jsp_brackets"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "jsp_brackets" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "jsp_tag"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "jsp_tag" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "jsp_string"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "jsp_string" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "jsp_keywords"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "jsp_keywords" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "jsp_variables"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "jsp_variables" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "jsp_comments"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "jsp_comments" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "jsp_background"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "jsp_background_default"),

            new OverlayKey(OverlayPreferenceStore.STRING, "xml_brackets"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_brackets" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "xml_tag"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_tag" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "xml_string"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_string" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "xml_entity"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_entity" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "xml_processing"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_processing" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "xml_comment"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_comment" + BOLD),
            new OverlayKey(OverlayPreferenceStore.STRING, "xml_background"),
            new OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_background_default")
    };

    /** Syntax coloring editor model. */
    private final String[][] fSyntaxColorListModel = {
            {"Text", AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND},
            {"Strings", "jsp_string"},
            {"Comments", "xml_comment"},
            {"Html Keywords", "xml_tag"},
            {"Jsp Keywords", "java_keyword"},
            {"Java Comments", "jsp_comments"},
            {"Jsp Brackets", "jsp_brackets"},
    };
    /**
     * Working copy of the fKeys settings used by the Color tab; replaced in init, reloaded in
     * createContents and stopped in dispose, and performOk copies its values into the plugin
     * store.
     */
    private OverlayPreferenceStore fOverlayStore;

    /**
     * Field editors of the General tab, filled by createAppearancePage; performDefaults resets
     * each one and performOk validates and stores each one.
     */
    private ArrayList appearenceFields  = new ArrayList(10);

    /**
     * Field editors of the Code Assist tab, filled by createCodeAssistPage and walked in the same
     * way as appearenceFields.
     */
    private ArrayList codeAssistFields  = new ArrayList(10);


    /** Color list. */
    private List fSyntaxColorList;
    /** Foreground color editor. */
    private ColorEditor fSyntaxForegroundColorEditor;
    /** Bold checkbox. */
    private Button fBoldCheckBox;

    private JavaColorManager javaColorManager;

    /**
     * Binds the page to the plugin's preference store and creates an overlay on it at once, since
     * fKeys is the only other input the overlay needs; init later replaces this overlay with a
     * fresh one on the same store.
     */
    public EditorPreferencePage() {
        super();
        setDescription("JSP Editor Preferences");
        setPreferenceStore(J2EEPlugin.getDefault().getPreferenceStore());
        fOverlayStore = new OverlayPreferenceStore(getPreferenceStore(), fKeys);
        fOverlayStore.load();
        // start makes the overlay follow changes in the plugin store; this first overlay is
        // stopped in init when it is replaced, and the later one in dispose.
        fOverlayStore.start();
        javaColorManager = new JavaColorManager();
    }

    /**
     * Reloads the overlay so the Color tab shows the plugin store's current values, then builds
     * the tabs in the order General, Color, Code Assist. initialize runs last because it fills the
     * list that createColorPreferencePage creates.
     */
    protected Control createContents(Composite parent) {
        fOverlayStore.load();
        fOverlayStore.start();

        TabFolder folder = new TabFolder(parent, SWT.NONE);
        folder.setLayout(new TabFolderLayout());
        folder.setLayoutData(new GridData(GridData.FILL_BOTH));

        TabItem item = new TabItem(folder, SWT.NONE);
        item.setText("General");
        item.setControl(createAppearancePage(folder));

        item = new TabItem(folder, SWT.NONE);
        item.setText("Color");


        // createColorPreferencePage also creates fSyntaxColorList, fSyntaxForegroundColorEditor
        // and fBoldCheckBox, which initialize and handleSyntaxColorListSelection use.
        item.setControl(createColorPreferencePage(folder));

        item = new TabItem(folder, SWT.NONE);
        item.setText("Code Assist");
        item.setControl(createCodeAssistPage(folder));

        initialize();

        return folder;
    }

    /**
     * Builds the Code Assist tab from six field editors, each in its own two-column composite so a
     * label and its control line up without sharing a grid with the others. Every editor follows
     * the same steps: bind it to the plugin store and this page, load the stored value, lay it out
     * into two columns, and register it in codeAssistFields so that defaults, validation and
     * storing reach it.
     */
    private Control createCodeAssistPage(Composite parent) {

        Composite codeAssistComposite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 5;
        layout.marginWidth = 5;
        layout.numColumns = 1;

        codeAssistComposite.setLayout(layout);
        codeAssistComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // auto activation enable
        Composite autoActivationEnableComposite = createFieldComposite(codeAssistComposite, 2, false);
        BooleanFieldEditor autoActivationEnableField = new BooleanFieldEditor("autoCompleteEnable",
                "Enable auto-activation",autoActivationEnableComposite);
        // These editors are bound to the plugin store, not the overlay, so their stored values
        // change only when store is called in performOk.
        autoActivationEnableField.setPreferenceStore(getPreferenceStore());
        autoActivationEnableField.setPreferencePage(this);
        // load must follow setPreferenceStore, since it reads from the store set on the line
        // before.
        autoActivationEnableField.load();
        autoActivationEnableField.fillIntoGrid(autoActivationEnableComposite, 2);
        codeAssistFields.add(autoActivationEnableField);

        // auto activation delay
        Composite autoActivationDelayComposite = createFieldComposite(codeAssistComposite, 2, false);
        // IntegerFieldEditor rejects text that is not a number, which makes isValid false and
        // makes performOk return false.
        IntegerFieldEditor autoActivationDelayField = new IntegerFieldEditor("autoCompleteDelay",
                "Auto activation delay:",autoActivationDelayComposite);
        autoActivationDelayField.setPreferenceStore(getPreferenceStore());
        autoActivationDelayField.setPreferencePage(this);
        autoActivationDelayField.load();
        autoActivationDelayField.fillIntoGrid(autoActivationDelayComposite, 2);
        codeAssistFields.add(autoActivationDelayField);

        // scriplet trigger string
        Composite scriptletTriggerComp = createFieldComposite(codeAssistComposite, 2, false);
        // Defaults to "." here and "tagTriggerCharacters" to "</", both set in
        // initCodeAssistPreferences.
        StringFieldEditor scriptletTriggerField = new StringFieldEditor("scriptletTriggerChars",
                "Auto activation triggers for scriplets:",scriptletTriggerComp);
        scriptletTriggerField.setPreferenceStore(getPreferenceStore());
        scriptletTriggerField.setPreferencePage(this);
        scriptletTriggerField.load();
        scriptletTriggerField.fillIntoGrid(scriptletTriggerComp, 2);
        codeAssistFields.add(scriptletTriggerField);

        // tag trigger string
        Composite tagTriggerComp = createFieldComposite(codeAssistComposite, 2, false);
        StringFieldEditor tagTriggerField = new StringFieldEditor("tagTriggerCharacters",
                "Auto activation triggers for tags:", tagTriggerComp);
        tagTriggerField.setPreferenceStore(getPreferenceStore());
        tagTriggerField.setPreferencePage(this);
        tagTriggerField.load();
        tagTriggerField.fillIntoGrid(tagTriggerComp, 2);
        codeAssistFields.add(tagTriggerField);

        // proposal window background color
        Composite bgcolorComp = createFieldComposite(codeAssistComposite, 2, false);
        // Its default is IJSPColorConstants.JSP_BACKGROUND_COLOR, the same constant used for the
        // "jsp_background" default.
        ColorFieldEditor bgcolorField = new ColorFieldEditor("completionProposalBgcolor",
                "Background color for proposals:", bgcolorComp);
        bgcolorField.setPreferenceStore(getPreferenceStore());
        bgcolorField.setPreferencePage(this);
        bgcolorField.load();
        bgcolorField.fillIntoGrid(bgcolorComp, 2);
        codeAssistFields.add(bgcolorField);

        // proposal window foreground color
        Composite fgcolorComp = createFieldComposite(codeAssistComposite, 2, false);
        ColorFieldEditor fgcolorField = new ColorFieldEditor("completionProposalFgcolor",
                "Foreground color for proposals:", fgcolorComp);
        fgcolorField.setPreferenceStore(getPreferenceStore());
        fgcolorField.setPreferencePage(this);
        fgcolorField.load();
        fgcolorField.fillIntoGrid(fgcolorComp, 2);
        codeAssistFields.add(fgcolorField);
        return codeAssistComposite;
    }

    /**
     * Creates the appearance page (for line numbers, text font and tab width)
     */
    private Control createAppearancePage(Composite parent) {
        // Same pattern as the Code Assist tab: each editor gets its own composite, is loaded from
        // the plugin store and is added to appearenceFields.
        Composite appearenceComposite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 5;
        layout.marginWidth = 5;
        layout.numColumns = 1;

        appearenceComposite.setLayout(layout);
        appearenceComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // line numbers
        Composite lineNumberComposite = createFieldComposite(appearenceComposite, 2, false);
        // Defaults to false, and "gantry_tab_width" to 4, in initAppearencePreferences.
        BooleanFieldEditor lineNumbersField = new BooleanFieldEditor("gantry_line_number",
                "Show line numbers",lineNumberComposite);
        lineNumbersField.setPreferenceStore(getPreferenceStore());
        lineNumbersField.setPreferencePage(this);
        lineNumbersField.load();
        lineNumbersField.fillIntoGrid(lineNumberComposite, 2);
        appearenceFields.add(lineNumbersField);

        // Font field
        Composite fontComposite = createFieldComposite(appearenceComposite, 3, true);
        // The font editor lays out three controls, a label, a preview and a change button, so its
        // composite gets three columns and fills the tab's width; its value is stored under
        // JFaceResources.TEXT_FONT in this plugin's store.
        FontFieldEditor fontField = new FontFieldEditor(
                JFaceResources.TEXT_FONT, "Text Font:",
                fontComposite);
        fontField.setPreferencePage(this);
        fontField.setPreferenceStore(getPreferenceStore());
        fontField.load();
        fontField.fillIntoGrid(fontComposite, 3);
        appearenceFields.add(fontField);

        // Tab width field
        Composite tabWithComposite = createFieldComposite(appearenceComposite, 2, false);
        // A width that is not a number is caught in performOk through isValid, not here.
        IntegerFieldEditor tabWidthField = new IntegerFieldEditor("gantry_tab_width",
                "Displayed tab width:",tabWithComposite);
        tabWidthField.setPreferenceStore(getPreferenceStore());
        tabWidthField.setPreferencePage(this);
        tabWidthField.load();
        tabWidthField.fillIntoGrid(tabWithComposite, 2);
        appearenceFields.add(tabWidthField);

        return appearenceComposite;
    }

    /**
     * Gives one field editor a private grid whose column count must match the count later passed
     * to fillIntoGrid. Only the font composite passes fill as true to stretch across the tab; the
     * others keep their preferred width.
     */
    private Composite createFieldComposite(Composite parent, int columns, boolean fill) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = columns;
        composite.setLayout(layout);
        if (fill)
            composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return composite;
    }

    /**
     * Builds the Color tab: two background selectors, then a list of foreground entries beside a
     * color button and a bold checkbox. The button and checkbox work on the row currently selected
     * in the list, mapped by index into fSyntaxColorListModel, and write only to the overlay.
     */
    protected Control createColorPreferencePage(Composite parent) {
        Composite colorComposite = new Composite(parent, SWT.NONE);
        colorComposite.setLayout(new GridLayout());	//1-column grid

        createColorSelectorFor(colorComposite, "Background color",
                AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND,
                AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND_SYSTEM_DEFAULT);

        createColorSelectorFor(colorComposite, "Jsp Background color",
                "jsp_background",
                "jsp_background_default");

        Label label = new Label(colorComposite, SWT.LEFT);
        label.setText("Foreground");
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Composite editorComposite = new Composite(colorComposite, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        editorComposite.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        editorComposite.setLayoutData(gd);

        // SWT.SINGLE keeps at most one row selected, so getSelectionIndex names the single entry
        // that the color editor and the checkbox refer to.
        fSyntaxColorList = new List(editorComposite, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
        gd = new GridData(GridData.FILL_BOTH);
        // Sized to about five rows of text; convertHeightInCharsToPixels uses the page's dialog
        // font metrics.
        gd.heightHint = convertHeightInCharsToPixels(5);
        fSyntaxColorList.setLayoutData(gd);

        Composite stylesComposite = new Composite(editorComposite, SWT.NONE);
        layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.numColumns = 2;
        stylesComposite.setLayout(layout);
        stylesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        label = new Label(stylesComposite, SWT.LEFT);
        label.setText("Color");
        gd = new GridData();
        gd.horizontalAlignment = GridData.BEGINNING;
        label.setLayoutData(gd);

        // The ColorEditor's button is its visible control, so layout data and listeners go on the
        // button.
        fSyntaxForegroundColorEditor = new ColorEditor(stylesComposite);
        Button foregroundColorButton = fSyntaxForegroundColorEditor.getButton();
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.BEGINNING;
        foregroundColorButton.setLayoutData(gd);

        label = new Label(stylesComposite, SWT.LEFT);
        label.setText("Bold");
        gd = new GridData();
        gd.horizontalAlignment = GridData.BEGINNING;
        label.setLayoutData(gd);

        fBoldCheckBox = new Button(stylesComposite, SWT.CHECK);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.BEGINNING;
        fBoldCheckBox.setLayoutData(gd);

        // Picking a row copies that row's stored color and bold flag into the color editor and the
        // checkbox.
        fSyntaxColorList.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {}
            public void widgetSelected(SelectionEvent e) { handleSyntaxColorListSelection(); }
        });
        // Writes the chosen color to the selected row's key; the lookup needs a selected row,
        // which initialize provides by selecting row 0.
        foregroundColorButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {}
            public void widgetSelected(SelectionEvent e) {
                int i = fSyntaxColorList.getSelectionIndex();
                String key = fSyntaxColorListModel[i][1];
                PreferenceConverter.setValue(fOverlayStore, key, fSyntaxForegroundColorEditor.getColorValue());
            }
        });
        // Toggling bold writes key + BOLD, e.g. "jsp_brackets_bold" for the "Jsp Brackets" row at
        // index 6.
        fBoldCheckBox.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {}
            public void widgetSelected(SelectionEvent e) {
                int i = fSyntaxColorList.getSelectionIndex();
                String key = fSyntaxColorListModel[i][1];
                fOverlayStore.setValue(key + BOLD, fBoldCheckBox.getSelection());
            }
        });

        return colorComposite;
    }

    /**
     * Adds a group with System Default and Custom radio buttons plus a color button for one
     * background color. colorKey holds the RGB and isDefaultColorKey holds true when System
     * Default is chosen; the parameters are final because the anonymous listeners read them. Used
     * for the editor background and for "jsp_background".
     */
    protected void createColorSelectorFor(
            Composite colorComposite, String groupLabel, final String colorKey,
            final String isDefaultColorKey) {
        Group backgroundComposite = new Group(colorComposite, SWT.SHADOW_ETCHED_IN);
        backgroundComposite.setLayout(new RowLayout());
        backgroundComposite.setText(groupLabel);

        final Button backgroundDefaultRadioButton = new Button(backgroundComposite, SWT.RADIO | SWT.LEFT);
        backgroundDefaultRadioButton.setText("System Default");
        final Button backgroundCustomRadioButton = new Button(backgroundComposite, SWT.RADIO | SWT.LEFT);
        backgroundCustomRadioButton.setText("Custom");
        final ColorEditor backgroundColorEditor= new ColorEditor(backgroundComposite);
        final Button backgroundColorButton = backgroundColorEditor.getButton();

        // Writes only the color; the radio buttons own the default flag, so each of the two keys
        // is changed independently.
        backgroundColorButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {}
            public void widgetSelected(SelectionEvent e) {
                PreferenceConverter.setValue(fOverlayStore, colorKey, backgroundColorEditor.getColorValue());
            }
        });

        // One listener serves both radio buttons. It reads the Custom button's state rather than
        // the event source, so whichever button fires, the color button and the flag are set from
        // the same state: Custom selected gives an enabled button and isDefault false.
        SelectionListener backgroundSelectionListener = new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                boolean custom = backgroundCustomRadioButton.getSelection();
                backgroundColorButton.setEnabled(custom);
                fOverlayStore.setValue(isDefaultColorKey, !custom);
            }
            public void widgetDefaultSelected(SelectionEvent e) { widgetSelected(e);}
        };

        backgroundDefaultRadioButton.addSelectionListener(backgroundSelectionListener);
        backgroundCustomRadioButton.addSelectionListener(backgroundSelectionListener);

        // Initial state comes from the overlay: with the shipped defaults, the JSP group opens on
        // Custom with the color button enabled, since "jsp_background_default" is false, and the
        // editor background group opens on System Default with the button disabled.
        RGB rgb= PreferenceConverter.getColor(fOverlayStore, colorKey);
        backgroundColorEditor.setColorValue(rgb);
        boolean isDefault= fOverlayStore.getBoolean(isDefaultColorKey);
        backgroundDefaultRadioButton.setSelection(isDefault);
        backgroundCustomRadioButton.setSelection(!isDefault);
        backgroundColorButton.setEnabled(!isDefault);
    }

    /**
     * Shows the selected row's color and bold flag. Example: row 4, "Jsp Keywords", maps to
     * "java_keyword", so with defaults the editor shows RGB(127,0,85) and the checkbox is checked,
     * because "java_keyword_bold" defaults to true. Like the listeners, it needs a selected row.
     */
    private void handleSyntaxColorListSelection() {
        int i = fSyntaxColorList.getSelectionIndex();
        String key = fSyntaxColorListModel[i][1];
        RGB rgb = PreferenceConverter.getColor(fOverlayStore, key);
        fSyntaxForegroundColorEditor.setColorValue(rgb);
        fBoldCheckBox.setSelection(fOverlayStore.getBoolean(key + BOLD));
    }

    /**
     * Sets defaults, not values, on the given store, so anything already saved there still takes
     * priority. It reaches the display through initColorPreferences, so it must run on SWT's
     * display thread.
     */
    public static void initDefaults(IPreferenceStore store) {
        initColorPreferences(store);
        initAppearencePreferences(store);
        initCodeAssistPreferences(store);
    }

    private static void initCodeAssistPreferences(IPreferenceStore store) {
        store.setDefault("autoCompleteEnable", true);
        store.setDefault("autoCompleteDelay", 500);
        store.setDefault("scriptletTriggerChars", ".");
        store.setDefault("tagTriggerCharacters", "</");
        PreferenceConverter.setDefault(store, "completionProposalBgcolor", IJSPColorConstants.JSP_BACKGROUND_COLOR);
    }

    private static void initAppearencePreferences(IPreferenceStore store) {
        store.setDefault("gantry_tab_width", 4);
        store.setDefault("gantry_line_number", false);
    }

    /**
     * Editor foreground and background defaults come from the system list colors at the time this
     * runs, read through Display.getDefault, which SWT allows only on the display thread. Their
     * system-default flags default to true, while "jsp_background_default" defaults to false and
     * "xml_background_default" to true. Of the bold flags set here, only "java_keyword" and
     * "jsp_keywords" default to true.
     */
    private static void initColorPreferences(
            IPreferenceStore store) {
        PreferenceConverter.setDefault(store,
                AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND,
                Display.getDefault().getSystemColor(SWT.COLOR_LIST_FOREGROUND).getRGB());
        store.setDefault(AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND_SYSTEM_DEFAULT, true);

        PreferenceConverter.setDefault(store,
                AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND,
                Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB());
        store.setDefault(AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND_SYSTEM_DEFAULT, true);

        // Both Java comment keys share the same default RGB.
        PreferenceConverter.setDefault(store, "java_multi_line_comment", new RGB(63,127,95));
        store.setDefault("java_multi_line_comment" + BOLD, false);

        PreferenceConverter.setDefault(store, "java_single_line_comment", new RGB(63,127,95));
        store.setDefault("java_single_line_comment" + BOLD, false);

        PreferenceConverter.setDefault(store, "java_keyword", new RGB(127,0,85));
        store.setDefault("java_keyword" + BOLD, true);

        PreferenceConverter.setDefault(store, "java_string", new RGB(42,0,255));
        store.setDefault("java_string" + BOLD, false);

        PreferenceConverter.setDefault(store, "jsp_tag", IJSPColorConstants.JSP_TAG_COLOR);
        store.setDefault("jsp_tag" + BOLD, false);

        PreferenceConverter.setDefault(store, "jsp_brackets", IJSPColorConstants.JSP_BRACKETS_COLOR);
        store.setDefault("jsp_brackets" + BOLD, false);

        PreferenceConverter.setDefault(store, "jsp_background", IJSPColorConstants.JSP_BACKGROUND_COLOR);
        store.setDefault("jsp_background_default", false);

        PreferenceConverter.setDefault(store, "jsp_string", IJSPColorConstants.JSP_STRING_COLOR);
        store.setDefault("jsp_string" + BOLD, false);

        PreferenceConverter.setDefault(store, "jsp_variables", IJSPColorConstants.JSP_VARIABLES_COLOR);
        store.setDefault("jsp_variables" + BOLD, false);

        PreferenceConverter.setDefault(store, "jsp_comments", IJSPColorConstants.JSP_COMMENTS_COLOR);
        store.setDefault("jsp_comments" + BOLD, false);

        PreferenceConverter.setDefault(store, "jsp_keywords", IJSPColorConstants.JSP_KEYWORDS_COLOR);
        store.setDefault("jsp_keywords" + BOLD, true);

        PreferenceConverter.setDefault(store, "xml_background", IJSPColorConstants.XML_BACKGROUND_COLOR);
        store.setDefault("xml_background_default", true);

        PreferenceConverter.setDefault(store, "xml_brackets", IJSPColorConstants.XML_BRACKETS_COLOR);
        store.setDefault("xml_brackets" + BOLD, false);

        PreferenceConverter.setDefault(store, "xml_processing", IJSPColorConstants.XML_PROCESSING_COLOR);
        store.setDefault("xml_processing" + BOLD, false);

        PreferenceConverter.setDefault(store, "xml_comment", IJSPColorConstants.XML_COMMENT_COLOR);
        store.setDefault("xml_comment" + BOLD, false);

        PreferenceConverter.setDefault(store, "xml_tag", IJSPColorConstants.XML_TAG_COLOR);
        store.setDefault("xml_tag" + BOLD, false);

        PreferenceConverter.setDefault(store, "xml_string", IJSPColorConstants.XML_STRING_COLOR);
        store.setDefault("xml_string" + BOLD, false);

        PreferenceConverter.setDefault(store, "xml_entity", IJSPColorConstants.XML_ENTITY_COLOR);
        store.setDefault("xml_entity" + BOLD, false);
    }

    /**
     * Adds the labels in model order, so a list index is also a row index into
     * fSyntaxColorListModel. Selecting row 0 and syncing the editor are posted with asyncExec, so
     * they run on the display thread after createContents returns; select fires no selection
     * event, hence the explicit handleSyntaxColorListSelection call.
     */
    private void initialize() {
        for (int i = 0; i < fSyntaxColorListModel.length; i++)
            fSyntaxColorList.add(fSyntaxColorListModel[i][0]);

        fSyntaxColorList.getDisplay().asyncExec(new Runnable() {
            public void run() {
                fSyntaxColorList.select(0);
                handleSyntaxColorListSelection();
        }
        });
    }

    /**
     * Used only by performDefaults; it writes the color defaults into the overlay before
     * loadDefaults resets the overlay's keys.
     */
    private void initializeFields() {
        initColorPreferences(fOverlayStore);
        fOverlayStore.loadDefaults();
    }

    /**
     * Stops the overlay made in the constructor so it no longer listens to the plugin store, then
     * replaces it with a freshly loaded and started overlay on the same store and keys.
     */
    public void init(IWorkbench workbench) {
        fOverlayStore.stop();
        fOverlayStore = new OverlayPreferenceStore(getPreferenceStore(), fKeys);
        fOverlayStore.load();
        fOverlayStore.start();


    }

    /**
     * The color defaults are set in the overlay and become its values, and the field editors only
     * show their defaults. Nothing reaches the plugin store until performOk.
     */
    protected void performDefaults() {
        initializeFields();

        for (int i = 0; i < appearenceFields.size(); i++) {
            FieldEditor element = (FieldEditor) appearenceFields.get(i);
            element.loadDefault();

        }

        for (int i = 0; i < codeAssistFields.size(); i++) {
            FieldEditor element = (FieldEditor) codeAssistFields.get(i);
            element.loadDefault();

        }

        // Refreshes the color editor and checkbox from the reset overlay for the selected row,
        // which must exist.
        handleSyntaxColorListSelection();
        super.performDefaults();
    }


    /**
     * The order matters. Overlay values go to the plugin store first, then each field editor
     * stores its own value, and only then is the plugin store saved, so both sets of changes are
     * persisted together. A field editor holding an invalid value, such as a tab width that is no
     * number, keeps the page open and nothing is stored.
     */
    public boolean performOk() {
        for (int i = 0; i < appearenceFields.size(); i++)
            if (!((FieldEditor) appearenceFields.get(i)).isValid())
                return false;
        for (int i = 0; i < codeAssistFields.size(); i++)
            if (!((FieldEditor) codeAssistFields.get(i)).isValid())
                return false;

        // save color preferences
        fOverlayStore.propagate();

        // store writes each editor's value to the plugin store that the editor was bound to in
        // createAppearancePage or createCodeAssistPage.
        for (int i = 0; i < appearenceFields.size(); i++)
            ((FieldEditor) appearenceFields.get(i)).store();

        for (int i = 0; i < codeAssistFields.size(); i++)
            ((FieldEditor) codeAssistFields.get(i)).store();

        // Writes the plugin's preferences to disk; before this call the new values live only in
        // the in-memory store.
        J2EEPlugin.getDefault().savePluginPreferences();
        return true;
    }
    /**
     * Reuses performOk and drops its result; with an invalid field nothing is stored.
     */
    protected void performApply() {
        performOk();
    }

    /**
     * Stopping detaches the overlay from the plugin store before the page itself is disposed.
     */
    public void dispose() {
        fOverlayStore.stop();
        super.dispose();
    }
}
