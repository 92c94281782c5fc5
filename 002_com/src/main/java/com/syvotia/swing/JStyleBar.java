/*
 * Builds a tool bar of text-style controls and keeps it in step with a styled text component in
 * both directions. When the caret moves in the bound text pane, Handler.caretUpdate calls
 * setAttributes, and the resulting property change event makes Handler refresh the combos and
 * toggles. When a control is clicked, Handler.actionPerformed records the edit in
 * changedAttributes and fires an AttributeChangeEvent, which ForComponentHandler writes back into
 * the pane. The attributesUpdating flag and the handler's habit of detaching itself from the
 * combos while setting them keep the refresh path from firing the edit path. Which controls exist
 * depends on the type given at construction, and setting the client property
 * "JStyleBar.forContentType" rebuilds the whole bar.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.event.AttributeChangeEvent;
import com.syvotia.swing.plaf.basic.XBasicLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * 该JStyleBar组件用于控制样式属性。<br>
 * JStyleBar control style attributes
 */
public class JStyleBar extends JToolBar implements Accessible {

    /**
     * A type of tool bar that include alignment control and font attribute
     * settings.<br>
     * a type of tool bar
     */
    public static final int SIMPLE = 0;

    /**
     * A type of tool bar that includes all styles.<br>
     * a type of tool bar
     */
    public static final int ADVANCED = 1;

    /**
     * A type of tool bar that includes a font selection box, a font size
     * selection box, font style buttons and a foreground color button.<br>
     * a type of tool bar
     */
    public static final int TINY = 2;

    /**
     * Style document的内容类型。<br>
     * Style document content type
     */
    private String contentType;

    /**
     * Attributes at the caret of the bound text pane, written by caretUpdate or by callers. Each
     * change fires "attributes", on which Handler resets the controls to defaultAttributes and
     * then overlays the keys found here.
     */
    private AttributeSet attributes;

    /**
     * Baseline the controls are reset to before attributes are overlaid; setForComponent fills it
     * with a JTextPane's input attributes. A null value makes updateControls clear every control
     * instead.
     */
    private AttributeSet defaultAttributes;

    /**
     * Single object that listens for actions on every control, property changes on the bar, caret
     * moves on the bound text component and the font popup opening. getHandler creates it lazily,
     * and buildToolBar drops it so each rebuild gets a fresh one.
     */
    private Handler handler;

    /**
     * Every edit made through the controls since the last setAttributes or setDefaultAttributes.
     * Both setters reset it to null, and ensureChangedAttributes recreates it as an empty
     * SimpleAttributeSet on the next edit, so keys accumulate: clicking bold and then choosing
     * size 14 leaves both keys in the set.
     */
    private AttributeSet changedAttributes;

    /**
     * Component whose style is controlled by this bar.<br>
     * Component controlled by this bar
     *
     * @see #setForComponent
     */
    private Component forComponent;

    /**
     * One of SIMPLE, ADVANCED or TINY, fixed at construction; buildToolBar reads it to decide
     * which optional controls to create.
     */
    private int type;

    /**
     * True only while caretUpdate copies the caret's attributes into the bar; ForComponentHandler
     * ignores change events while it is set, so the copy never writes back into the text.
     */
    private boolean attributesUpdating;

    /**
     * Change listener that applies edits to the current text component; setForComponent swaps it
     * whenever the component changes and leaves it null for components that are not
     * JTextComponents.
     */
    private ForComponentHandler forComponentHandler;

    /**
     * Not editable, so setSelectedItem ignores a name absent from its model; this is why the model
     * is widened to the installed families before a family taken from the text is selected.
     */
    private JComboBox fontFamilyBox;

    /**
     * Editable, so setSelectedItem accepts a size missing from the list, such as 13, and the user
     * can type any integer.
     */
    private JComboBox fontSizeBox;

    private JToggleButton boldButton;

    private JToggleButton italicButton;

    /**
     * Created only for SIMPLE and ADVANCED and null otherwise, so every use checks for null.
     */
    private JButton backgroundButton;

    private JButton foregroundButton;

    private JToggleButton underlineButton;

    private JToggleButton strikeThroughButton;

    /**
     * Created only for ADVANCED, together with strikeThroughButton and subscriptButton; all three
     * are null in the other types.
     */
    private JToggleButton superscriptButton;

    private JToggleButton subscriptButton;

    /**
     * The four alignment buttons exist only for SIMPLE and ADVANCED and share one ButtonGroup, so
     * selecting one deselects the others; they are null for TINY.
     */
    private JToggleButton alignLeftButton;

    private JToggleButton alignCenterButton;

    private JToggleButton alignRightButton;

    private JToggleButton alignJustifyButton;


    /**
     * 列出所支持的字体<br>
     * List of font families
     */
    private static final String[] fontFamilies = {
            "Serif",
            "SansSerif",
            "Monospaced",
            "Dialog",
            "DialogInput"

    };

    /**
     * 列出字体大小范围。<br>
     * List of font size range
     */
    private static final int[] fontSizes = {
            8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72
    };

    /**
     * RTF内容的字体大小范围。<br>
     * Font size range for RTF content
     */
    private static final int[] rtfFontSizes = {
            8, 10, 12, 14, 16, 18, 24, 36, 48
    };

    /**
     * HTML内容的字体大小范围。<br>
     * Font size range for HTML content
     */
    private static final int[] htmlFontSizes = {
            8, 10, 12, 14, 18, 24, 36
    };


    /**
     * Constructor
     */
    public JStyleBar() {
        // SIMPLE gives font family and size, bold, italic, underline, both color buttons and the
        // four alignment buttons.
        this(SIMPLE);
    }


    /**
     * Any int is accepted; a value other than SIMPLE or ADVANCED gets only the TINY set: family,
     * size, bold, italic, underline and foreground.
     */
    public JStyleBar(int type) {
        this.type = type;
        buildToolBar();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        XBasicLookAndFeel.getInstance();

    }

    /**
     * 为选择区域设置默认下一步应用属性。<br>
     * Set default next application attribute for selected area
     * <p>
     * 注意：这只会对那些可以接受风格属性的组件产生影响。
     * JTextArea不接受样式属性。JTextPane接受。<br>
     * Note: This only affects those components that accept
     * style attributes. JTextArea does not accept style properties.
     * JTextPane Accept.
     *
     * @param defAttributes 要设置的属性集。 The set of properties to set.
     * @see #getDefaultAttributes
     */
    public void setDefaultAttributes(AttributeSet defAttributes) {
        // Clearing changedAttributes drops edits made against the previous defaults. Controls
        // refresh only through the property event, and PropertyChangeSupport sends none when old
        // and new are equal and non-null, so passing the same set again does not refresh them.
        AttributeSet oldDefaults = this.defaultAttributes;
        this.defaultAttributes = defAttributes;
        changedAttributes = null;

        firePropertyChange("defaultAttributes", oldDefaults, defAttributes);
    }

    /**
     * 返回为选择区域设置的默认的下一步应用属性。<br>
     * Returns default next application attribute for selected area
     * <p>
     * 注意：这只会对那些可以接受风格属性的组件产生影响。
     * JTextArea不接受样式属性。JTextPane接受。<br>
     * Note: This only affects those components that accept
     * style attributes. JTextArea does not accept style properties.
     * JTextPane Accept.
     *
     * @return the properties.
     * @see #setDefaultAttributes
     */
    public AttributeSet getDefaultAttributes() {
        return defaultAttributes;
    }

    /**
     * 设置样式属性集。<br>
     * Set style set
     * <p>JStyleBar control style attributes
     * <p>
     * 注意：这只会对那些可以接受风格属性的组件产生影响。
     * JTextArea不接受样式属性。JTextPane接受。<br>
     * Note: This only affects those components that accept
     * style attributes. JTextArea does not accept style properties.
     * JTextPane Accept.
     *
     * @param attributes 属性集
     * @see #getAttributes
     */
    public void setAttributes(AttributeSet attributes) {
        // Same reset and event rule as setDefaultAttributes; caretUpdate calls this on each caret
        // move in a bound JTextPane.
        AttributeSet oldAttributes = this.attributes;
        this.attributes = attributes;
        changedAttributes = null;

        firePropertyChange("attributes", oldAttributes, attributes);
    }

    /**
     * 获取样式属性集。<br>
     * Get style set
     * <p>
     * 注意：这只会对那些可以接受风格属性的组件产生影响。
     * JTextArea不接受样式属性。JTextPane接受。<br>
     * Note: This only affects those components that accept
     * style attributes. JTextArea does not accept style properties.
     * JTextPane Accept.
     *
     * @return 属性集  attribute sets
     * @see #setAttributes
     */
    public AttributeSet getAttributes() {
        return attributes;
    }

    /**
     * 获取最发生变化的属性集<br>
     * get recent Changed Attributes
     * <p>
     * 注意：这只会对那些可以接受风格属性的组件产生影响。
     * JTextArea不接受样式属性。JTextPane接受。<br>
     * Note: This only affects those components that accept
     * style attributes. JTextArea does not accept style properties.
     * JTextPane Accept.
     *
     * @return 属性集 attribute sets
     */
    public AttributeSet getChangedAttributes() {
        // Null until the first edit after a reset. ForComponentHandler applies this whole set when
        // it receives a plain ChangeEvent rather than an AttributeChangeEvent.
        return changedAttributes;
    }

    /**
     * 返回JStyleBar控制的组件<br>
     * Returns JStyleBar controlled components
     *
     * @return 组件  component
     */
    public Component getForComponent() {
        return forComponent;
    }

    /**
     * 设置JStyleBar控制的组件<br>
     * Set JStyleBar controlled components
     *
     * @param forComponent 组件 component
     */
    public void setForComponent(Component forComponent) {
        Component oldComponent = this.forComponent;
        this.forComponent = forComponent;

        // Setting the same component again does nothing, so listeners are never added twice.
        if (oldComponent != forComponent) {
            if (oldComponent instanceof JTextComponent) {
                JTextComponent component = (JTextComponent) oldComponent;
                // Detaching from the old component first means its caret moves no longer update
                // the bar.
                component.removeCaretListener(handler);
            }
            if (forComponentHandler != null) {
                removeChangeListener(forComponentHandler);
                forComponentHandler = null;
            }
            // A null or non-text component leaves the bar unbound, with no caret listener and no
            // ForComponentHandler.
            if (forComponent instanceof JTextComponent) {
                JTextComponent component = (JTextComponent) forComponent;
                component.addCaretListener(getHandler());
                if (component instanceof JTextPane) {
                    JTextPane textPane = (JTextPane) component;
                    // Seeds the controls from the pane's input attributes via the
                    // "defaultAttributes" event, before any caret move happens.
                    setDefaultAttributes(textPane.getInputAttributes());
                }
                // Always null here, since it was cleared above, so each new text component gets
                // its own handler bound to it.
                if (forComponentHandler == null) {
                    forComponentHandler = new ForComponentHandler(component);
                    addChangeListener(forComponentHandler);
                }

            }
        }

    }

    /**
     * Returns the type of tool bar.<br>
     * Returns the type of tool bar
     *
     * @return the tool bar type
     * @see #SIMPLE
     * @see #ADVANCED
     * @see #TINY
     */
    public int getType() {
        return type;
    }

    /**
     * Adds a {@link ChangeListener}.<br>
     * Add one {@link ChangeListener}
     *
     * @param l the listener to add.
     * @see #removeChangeListener
     */
    public void addChangeListener(ChangeListener l) {
        // Listeners added here, the ForComponentHandler among them, receive every edit made
        // through the controls.
        listenerList.add(ChangeListener.class, l);
    }

    /**
     * Deletes a {@link ChangeListener}.<br>
     * Delete{@link ChangeListener}
     *
     * @param l The listener to delete.
     * @see #addChangeListener
     */
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    /**
     * Returns all added {@link ChangeListener}.<br>
     * Return all added {@link ChangeListener}
     *
     * @return all added ChangeListener or an empty
     * array if there are no listeners.
     * @see #addChangeListener
     */
    public ChangeListener[] getChangeListeners() {
        return listenerList.getListeners(ChangeListener.class);
    }

    /**
     * Notify listeners of state changes.<br>
     * Notify listener state changes
     *
     * @see #addChangeListener
     */
    protected void fireStateChanged() {
        // Sends an event with a null key and value; ForComponentHandler treats a null key as a
        // character change, not a paragraph change.
        fireAttributeChange(null, null);
    }

    private void fireAttributeChange(Object key, Object value) {
        // The array alternates listener class and listener, so the loop steps by two from the last
        // pair; with three listeners it visits indices 4, 2 and 0. Each matching listener gets its
        // own event carrying the key and the new value.
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                AttributeChangeEvent ce = new AttributeChangeEvent(this, key, value);
                ((ChangeListener) listeners[i+1]).stateChanged(ce);
            }
        }
    }

    /**
     * Build Tool Bar.<br>
     * Build Tool Bar
     */
    private void buildToolBar() {

        // Clean up remove all components
        removeAll();
        // The old handler is detached before the bar is rebuilt, and the new one is registered
        // only at the end. This keeps property events fired during the build away from any handler
        // and stops a rebuild started inside Handler.propertyChange from re-entering it.
        this.removePropertyChangeListener(this.handler);
        this.handler = null;


        // Use rollover buttons
        putClientProperty("JToolBar.isRollover", Boolean.TRUE);

        // Lower-casing lets a value such as "TEXT/HTML" match the comparisons below.
        if (contentType != null) {
            contentType = contentType.toLowerCase();
        }

        // get icon and text
        Icon boldIcon = UIManager.getIcon("StyleBar.boldIcon");
        Icon italicIcon = UIManager.getIcon("StyleBar.italicIcon");
        Icon backgroundIcon = UIManager.getIcon("StyleBar.bgColorIcon");
        Icon foregroundIcon = UIManager.getIcon("StyleBar.fgColorIcon");

        Icon underLineIcon = UIManager.getIcon("StyleBar.underlineIcon");
        Icon strikeThroughIcon = UIManager.getIcon("StyleBar.strikethroughIcon");
        Icon superscriptIcon = UIManager.getIcon("StyleBar.superscriptIcon");
        Icon subscriptIcon = UIManager.getIcon("StyleBar.subscriptIcon");

        Icon alignLeftIcon = UIManager.getIcon("StyleBar.alignLeftIcon");
        Icon alignCenterIcon = UIManager.getIcon("StyleBar.alignCenterIcon");
        Icon alignRightIcon = UIManager.getIcon("StyleBar.alignRightIcon");
        Icon alignJustifyIcon = UIManager.getIcon("StyleBar.alignJustifyIcon");

        String fontType = UIManager.getString("StyleBar.fontFamilyToolTipText");
        String fontSize = UIManager.getString("StyleBar.fontSizeToolTipText");

        String boldToolTipText = UIManager.getString("StyleBar.boldToolTipText");
        String italicToolTipText = UIManager.getString("StyleBar.italicToolTipText");
        String backgroundToolTipText = UIManager.getString("StyleBar.bgColorToolTipText");
        String foregroundToolTipText = UIManager.getString("StyleBar.fgColorToolTipText");

        String underlineToolTipText = UIManager.getString("StyleBar.underlineToolTipText");
        String strikeThroughToolTipText = UIManager.getString("StyleBar.strikethroughToolTipText");
        String superscriptToolTipText = UIManager.getString("StyleBar.superscriptToolTipText");
        String subscriptToolTipText = UIManager.getString("StyleBar.subscriptToolTipText");

        String alignLeftToolTipText = UIManager.getString("StyleBar.alignLeftToolTipText");
        String alignCenterToolTipText = UIManager.getString("StyleBar.alignCenterToolTipText");
        String alignRightToolTipText = UIManager.getString("StyleBar.alignRightToolTipText");
        String alignJustifyToolTipText = UIManager.getString("StyleBar.alignJustifyToolTipText");

        // font family

        Handler handler = this.getHandler();
        String contentType = this.contentType;
        String[] allFonts = JStyleBar.fontFamilies;
        // The model starts with the five logical families plus three single-space entries, eight
        // in all; the first popup replaces them with the installed fonts.
        ArrayList list = new ArrayList(Arrays.asList(allFonts));
        list.addAll(Collections.nCopies(3, " "));

        ComboBoxModel model = ModelFactory.createComboBoxModel(list);
        JComboBox combo = new JComboBox(model);
        // Width comes from this prototype rather than from the entries, so it stays the same after
        // the list is reloaded.
        combo.setPrototypeDisplayValue("MS Reference Sans Serif ");
        this.fontFamilyBox = combo;
        this.fontFamilyBox.setToolTipText(fontType);
        this.fontFamilyBox.setActionCommand("family");
        this.fontFamilyBox.addActionListener(handler);
        // Capping the maximum size at the preferred size keeps the tool bar layout from stretching
        // the combo.
        this.fontFamilyBox.setMaximumSize(this.fontFamilyBox.getPreferredSize());
        // Opening the popup reloads the installed font families.
        this.fontFamilyBox.addPopupMenuListener(this.getHandler());
        this.add(combo);
        this.addStrut(); // spacing

         //font sizes
        model = null;
        // A null content type, "text/plain" and unknown types get the full 16-entry list;
        // "text/rtf" gets 9 sizes and "text/html" gets 7. For example, "text/html" offers 8
        // through 36 with no 72.
        if (contentType != null && !contentType.equals("text/plain")) {
            if (contentType.equals("text/rtf")) {
                model = ModelFactory.createComboBoxModel(JStyleBar.rtfFontSizes);
            } else if (contentType.equals("text/html")) {
                model = ModelFactory.createComboBoxModel(JStyleBar.htmlFontSizes);
            } else {
                model = ModelFactory.createComboBoxModel(JStyleBar.fontSizes);
            }
        } else {
            model = ModelFactory.createComboBoxModel(JStyleBar.fontSizes);
        }
        this.fontSizeBox = new JComboBox(model);
        this.fontSizeBox.setToolTipText(fontSize);
        this.fontSizeBox.setActionCommand("size");
        this.fontSizeBox.addActionListener(handler);
        // A three-character prototype leaves room for two-digit sizes and typed values up to three
        // digits.
        this.fontSizeBox.setPrototypeDisplayValue("123");
        this.fontSizeBox.setMaximumSize(this.fontSizeBox.getPreferredSize());
        this.fontSizeBox.setEditable(true);
        this.add(this.fontSizeBox);
        this.addStrut();

        // Bold/Italic/Underline.
        this.boldButton = this.createToggleButton(boldIcon, boldToolTipText,
                "bold", handler);
        this.add(this.boldButton);

        this.italicButton = this.createToggleButton(italicIcon, italicToolTipText,
                "italic", handler);
        this.add(this.italicButton);

        this.underlineButton = this.createToggleButton(underLineIcon, underlineToolTipText,
                "underline", handler);
        this.add(this.underlineButton);

        this.addSeparator();

        // colors
        this.foregroundButton = this.createButton(foregroundIcon, foregroundToolTipText,
                "foreground", handler);
        this.add(this.foregroundButton);

        // Background exists in SIMPLE and ADVANCED, so actionPerformed checks it for null.
        if (type == SIMPLE || type == ADVANCED) {
            this.backgroundButton = this.createButton(backgroundIcon, backgroundToolTipText,
                    "background", handler);
            this.add(this.backgroundButton);
        }

        // sub styles
        if (type == ADVANCED) {
            this.strikeThroughButton = this.createToggleButton(strikeThroughIcon, strikeThroughToolTipText,
                    "strikethrough", handler);
            this.superscriptButton = this.createToggleButton(superscriptIcon, superscriptToolTipText,
                    "superscript", handler);
            this.subscriptButton = this.createToggleButton(subscriptIcon, subscriptToolTipText,
                    "subscript", handler);
            this.add(this.strikeThroughButton);
            this.add(this.superscriptButton);
            this.add(this.subscriptButton);
        }

        // Alignment.
        if (type == SIMPLE || type == ADVANCED) {
            // All four buttons share the "Alignment" command; actionPerformed tells them apart by
            // the event source.
            ButtonGroup alignmentGroup = new ButtonGroup();
            this.alignLeftButton = this.createToggleButton(alignLeftIcon, alignLeftToolTipText,
                    "Alignment", handler
            );
            alignmentGroup.add(alignLeftButton);

            this.alignCenterButton = this.createToggleButton(alignCenterIcon, alignCenterToolTipText,
                    "Alignment", handler
            );
            alignmentGroup.add(alignCenterButton);

            this.alignRightButton = this.createToggleButton(alignRightIcon, alignRightToolTipText,
                    "Alignment", handler
            );
            alignmentGroup.add(alignRightButton);

            this.alignJustifyButton = this.createToggleButton(alignJustifyIcon, alignJustifyToolTipText,
                    "Alignment", handler
            );
            alignmentGroup.add(alignJustifyButton);

            this.addSeparator();

            this.add(alignLeftButton);
            this.add(alignCenterButton);
            this.add(alignRightButton);
            this.add(alignJustifyButton);
        }


        // Add glue to the end of the group making sure that all controls are aligned consistently next to each other.
        this.add(Box.createGlue());


        // Update the controls whenever the attribute properties change.
        this.addPropertyChangeListener(this.getHandler());

        // Controls are made not to request focus when clicked, so clicking them leaves focus and
        // the caret in the text component.
        int componentCount = this.getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            Component component = this.getComponent(i);
            if (component instanceof JComponent) {
                ((JComponent)component).setRequestFocusEnabled(false);
            }
        }
    }

    /**
     * 添加水平间距<br>
     * Add horizontal spacing
     */
    private void addStrut() {
        // Fixed three-pixel gap between the combos and the following controls.
        this.add(Box.createHorizontalStrut(3));
    }

    /**
     * Creating ToggleButton<br>
     * Creating ToggleButton
     *
     * @param icon     the button icon.
     * @param tooltip  the button tooltip text.
     * @param action   the action command.
     * @param listener the action listener.
     * @return the toggle button
     */
    private static JToggleButton createToggleButton(Icon icon,
                                                    String tooltip,
                                                    String action,
                                                    ActionListener listener) {
        // Toggle buttons fire an action when clicked but not when setSelected is called, so
        // updateControls can set them without detaching the handler.
        JToggleButton button = new JToggleButton(icon);
        button.setToolTipText(tooltip);
        button.setActionCommand(action);
        button.addActionListener(listener);
        return button;
    }


    /**
     * create Button<br>
     * create Button
     *
     * @param icon     the button icon.
     * @param tooltip  the button tooltip text.
     * @param action   the action command.
     * @param listener the action listener.
     * @return Jbutton
     */
    private static JButton createButton(Icon icon, String tooltip, String action, ActionListener listener) {
        JButton button = new JButton(icon);
        button.setToolTipText(tooltip);
        button.setActionCommand(action);
        button.addActionListener(listener);
        return button;
    }

    // Replaces the font family list with the fonts installed on the system, keeping the selection.
    private void reloadFontFamilies(boolean listenerAttached) {
        // The popup path passes true, detaching the handler so that reselecting after the swap
        // fires no "family" action. updateControlsFromAttributes passes false because it has
        // already detached it.
        if (listenerAttached) {
            this.fontFamilyBox.removeActionListener(this.getHandler());
        }

        String selectedFont = (String)this.fontFamilyBox.getSelectedItem();
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontNames = environment.getAvailableFontFamilyNames();

        // Requires the model from ModelFactory to also implement java.util.List.
        List fontList = (List)this.fontFamilyBox.getModel();
        int firstSize = fontList.size();
        // New names are appended before the old prefix is cleared, so the model never becomes
        // empty. For example, the initial 8 entries plus 300 installed families make 308, and
        // clearing indices 0 to 7 leaves the 300.
        fontList.addAll(Arrays.asList(fontNames));
        fontList.subList(0, firstSize).clear();

        if (selectedFont != null) {
            // A previous selection that is not an installed family, such as a padding space, gives
            // index -1, which leaves nothing selected.
            int index = fontList.indexOf(selectedFont);
            this.fontFamilyBox.setSelectedIndex(index);
        }

        if (listenerAttached) {
            this.fontFamilyBox.addActionListener(this.getHandler());
        }
    }

    /**
     * Lazily creates the edit set so the Handler branches can cast it to MutableAttributeSet and
     * add to it.
     */
    private AttributeSet ensureChangedAttributes() {
        if (this.changedAttributes == null) {
            this.changedAttributes = new SimpleAttributeSet();
        }
        return this.changedAttributes;
    }

    /**
     * Lazily created and shared; after buildToolBar nulls the field, the next call makes a new
     * one.
     */
    private Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        return this.handler;
    }

    /**
     * Sets every control from a full attribute set; StyleConstants getters return defaults for
     * missing keys, such as size 12, not bold and left alignment. A null set instead selects the
     * first family and the first size (8 in the initial lists) and left alignment.
     */
    private void updateControls(AttributeSet attributes) {
        // When attribute is empty, clear all selections.
        if (attributes != null) {
            // Detaching around setSelectedItem stops the combo's action event from recording the
            // change in changedAttributes and sending it back to the text.
            this.fontFamilyBox.removeActionListener(this.handler);
            this.fontFamilyBox.setSelectedItem(StyleConstants.getFontFamily(attributes));
            this.fontFamilyBox.addActionListener(this.handler);

            this.fontSizeBox.removeActionListener(this.handler);
            // Because the size combo is editable, a size absent from the list, such as 13, is
            // still shown.
            this.fontSizeBox.setSelectedItem(SwingUtils.valueOfInt(StyleConstants.getFontSize(attributes)));
            this.fontSizeBox.addActionListener(this.handler);

            this.boldButton.setSelected(StyleConstants.isBold(attributes));
            this.italicButton.setSelected(StyleConstants.isItalic(attributes));
            this.underlineButton.setSelected(StyleConstants.isUnderline(attributes));

            // Strikethrough and alignment buttons may be null depending on type, hence the checks.
            if (this.strikeThroughButton != null) {
                this.strikeThroughButton.setSelected(StyleConstants.isStrikeThrough(attributes));
            }

            // Any value other than the four known constants falls back to left.
            int alignment = StyleConstants.getAlignment(attributes);
            if (alignment == StyleConstants.ALIGN_LEFT) {
                if (this.alignLeftButton != null) {
                    this.alignLeftButton.setSelected(true);
                }
            } else if (alignment == StyleConstants.ALIGN_CENTER) {
                if (this.alignCenterButton != null) {
                    this.alignCenterButton.setSelected(true);
                }
            } else if (alignment == StyleConstants.ALIGN_RIGHT) {
                if (this.alignRightButton != null) {
                    this.alignRightButton.setSelected(true);
                }
            } else if (alignment == StyleConstants.ALIGN_JUSTIFIED) {
                if (this.alignJustifyButton != null) {
                    this.alignJustifyButton.setSelected(true);
                }
            } else {
                if (this.alignLeftButton != null) {
                    this.alignLeftButton.setSelected(true); // default
                }
            }
        } else {
            // With no attributes, the first entry of each combo is chosen, without firing actions.
            this.fontFamilyBox.removeActionListener(this.handler);
            this.fontFamilyBox.setSelectedIndex(0);
            this.fontFamilyBox.addActionListener(this.handler);

            this.fontSizeBox.removeActionListener(this.handler);
            this.fontSizeBox.setSelectedIndex(0);
            this.fontSizeBox.addActionListener(this.handler);

            this.boldButton.setSelected(false);
            this.italicButton.setSelected(false);
            this.underlineButton.setSelected(false);

            if (this.strikeThroughButton != null) {
                this.strikeThroughButton.setSelected(false);
            }
            if (this.alignLeftButton != null) {
                this.alignLeftButton.setSelected(true); // default to left
            }
            if (this.alignCenterButton != null) {
                this.alignCenterButton.setSelected(false);
            }
            if (this.alignRightButton != null) {
                this.alignRightButton.setSelected(false);
            }
            if (this.alignJustifyButton != null) {
                this.alignJustifyButton.setSelected(false);
            }
        }
    }

    /**
     * Overlays only keys the set resolves, locally or through its resolving parent, whose values
     * have the expected type. Other controls keep what updateControls gave them, and a null set
     * leaves everything unchanged.
     */
    private void updateControlsFromAttributes(AttributeSet attributes) {
        if (attributes == null) {
            return;
        }

        this.fontFamilyBox.removeActionListener(this.handler);
        Object family = attributes.getAttribute(StyleConstants.FontFamily);
        if (family instanceof String) {
            // The family may be an installed font missing from the short initial list, and the
            // non-editable combo ignores unknown items, so the list is widened first.
            this.reloadFontFamilies(false);
            this.fontFamilyBox.setSelectedItem(family);
        }
        this.fontFamilyBox.addActionListener(this.handler);

        this.fontSizeBox.removeActionListener(this.handler);
        Object size = attributes.getAttribute(StyleConstants.FontSize);
        if (size instanceof Integer) {
            // Only an Integer value is selected; a size stored as another type leaves the box
            // unchanged.
            this.fontSizeBox.setSelectedItem(size);
        }
        this.fontSizeBox.addActionListener(this.handler);

        Object bold = attributes.getAttribute(StyleConstants.Bold);
        if (bold instanceof Boolean) {
            this.boldButton.setSelected((Boolean)bold);
        }
        Object italic = attributes.getAttribute(StyleConstants.Italic);
        if (italic instanceof Boolean) {
            this.italicButton.setSelected((Boolean)italic);
        }
        Object underline = attributes.getAttribute(StyleConstants.Underline);
        if (underline instanceof Boolean) {
            this.underlineButton.setSelected((Boolean)underline);
        }
        Object strikethrough = attributes.getAttribute(StyleConstants.StrikeThrough);
        if (strikethrough instanceof Boolean && this.strikeThroughButton != null) {
            this.strikeThroughButton.setSelected((Boolean)strikethrough);
        }

        // Alignment is applied only when the key holds an Integer; unknown values select left, as
        // in updateControls.
        Object align = attributes.getAttribute(StyleConstants.Alignment);
        if (align instanceof Integer) {
            int alignment = ((Integer)align).intValue();
            if (alignment == StyleConstants.ALIGN_LEFT) {
                if (this.alignLeftButton != null) {
                    this.alignLeftButton.setSelected(true);
                }
            } else if (alignment == StyleConstants.ALIGN_CENTER) {
                if (this.alignCenterButton != null) {
                    this.alignCenterButton.setSelected(true);
                }
            } else if (alignment == StyleConstants.ALIGN_RIGHT){
                if (this.alignRightButton != null) {
                    this.alignRightButton.setSelected(true);
                }
            } else if (alignment == StyleConstants.ALIGN_JUSTIFIED){
                if (this.alignJustifyButton != null) {
                    this.alignJustifyButton.setSelected(true);
                }
            } else {
                if (this.alignLeftButton != null) {
                    this.alignLeftButton.setSelected(true);
                }
            }
        }
    }

    protected String paramString() {
        return super.paramString();
    }

    /**
     * 返回此<code> JStyleBar </ code>的<code> AccessibleContext </ code> <br>
     * Returns the AccessibleContext of this
     * <code>JStyleBar</code>
     *
     * @return the accessible context
     * @see AccessibleContext
     */
    public AccessibleContext getAccessibleContext() {
        // Created lazily on first request and reused afterwards.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJStyleBar();
        }
        return accessibleContext;
    }

    /**
     * Accessible context that reports XAccessibleRole.STYLE_BAR as its role instead of the tool
     * bar role.
     */
    protected class AccessibleJStyleBar extends AccessibleJToolBar {

        protected AccessibleJStyleBar() {

        }

        public AccessibleRole getAccessibleRole(){
            return XAccessibleRole.STYLE_BAR;
        }

    }

    /**
     * 事件监听器。<br>
     * event listeners
     */
    private class Handler implements ActionListener, PropertyChangeListener, CaretListener, PopupMenuListener {

        /**
         * Captured outer instance; every handler method reads and writes this bar's fields.
         */
        private JStyleBar styleBar = JStyleBar.this;

        private Handler() {

        }

        public void propertyChange(PropertyChangeEvent e) {
            String name = e.getPropertyName();
            // Names are compared by reference. This works because firePropertyChange is called
            // with string literals and Java interns literals; a name built at run time would not
            // match.
            if (name == "attributes") {
                // attribute set
                this.styleBar.updateControls(this.styleBar.getDefaultAttributes());
                // Runs after the defaults have reset every control, so any key missing from
                // attributes shows its default value.
                this.styleBar.updateControlsFromAttributes(this.styleBar.getAttributes());


            } else if (name == "defaultAttributes") {
                // Default attribute set
                this.styleBar.updateControls(this.styleBar.getDefaultAttributes());
                // Same two steps as for "attributes", so a change to either set refreshes the
                // controls from both.
                this.styleBar.updateControlsFromAttributes(this.styleBar.getAttributes());
            } else if (name == "JStyleBar.forContentType") {
                // The font size list depends on the content type, so the bar is built again.
                this.styleBar.contentType = (String) e.getNewValue();
                // Rebuilding also replaces this handler with a new instance and rebuilds every
                // control.
                this.styleBar.buildToolBar();
            }
        }

        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            // Commands are the literals given to setActionCommand in buildToolBar, so reference
            // comparison matches them.
            if (cmd == "family") {
                // font family
                Object item = this.styleBar.fontFamilyBox.getSelectedItem();
                if (item instanceof String) {
                    String family = (String)item;
                    // Each branch records the new value in changedAttributes and then fires an
                    // event carrying only that one key.
                    StyleConstants.setFontFamily((MutableAttributeSet)this.styleBar.ensureChangedAttributes(), family);
                    this.styleBar.fireAttributeChange(StyleConstants.FontFamily, family);
                }
            } else if (cmd == "size") {
                // font size
                Object item = this.styleBar.fontSizeBox.getSelectedItem();
                try {
                    // Text typed in the editor takes priority over the list selection; typing "15"
                    // yields Integer 15 although 15 is not listed. Text that does not parse leaves
                    // the selected item in use.
                    Object textValue = this.styleBar.fontSizeBox.getEditor().getItem();
                    if (textValue instanceof String) {
                        item = Integer.valueOf((String)textValue);
                    }
                } catch (NumberFormatException exception) {
                    // The edited text is not a number; keep the selected item.
                    if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                        SwingUtils.getLogger().log(Level.FINER, null, e);
                    }
                }

                // Nothing is recorded unless an Integer results, as when the selected item is
                // typed text that is not a number.
                if (item instanceof Integer) {
                    Integer fontSize = (Integer)item;
                    ((MutableAttributeSet)this.styleBar.ensureChangedAttributes()).addAttribute(StyleConstants.FontSize, fontSize);
                    this.styleBar.fireAttributeChange(StyleConstants.FontSize, fontSize);
                }
            } else if (cmd == "bold") {
                // bold
                StyleConstants.setBold((MutableAttributeSet)this.styleBar.ensureChangedAttributes(), this.styleBar.boldButton.isSelected());
                this.styleBar.fireAttributeChange(StyleConstants.Bold, Boolean.valueOf(this.styleBar.boldButton.isSelected()));
            } else if (cmd == "italic") {
                // italic
                StyleConstants.setItalic((MutableAttributeSet)this.styleBar.ensureChangedAttributes(), this.styleBar.italicButton.isSelected());
                this.styleBar.fireAttributeChange(StyleConstants.Italic, Boolean.valueOf(this.styleBar.italicButton.isSelected()));
            } else if (cmd == "background") {
                // background
                if (this.styleBar.backgroundButton != null) {
                    // The dialog starts at the button's own background color, not the text's
                    // color; a null result means the user cancelled, so nothing is recorded.
                    Color background = JColorChooser.showDialog(
                            null,
                            UIManager.getString("StyleBar.backgroundTitle"),
                            this.styleBar.backgroundButton.getBackground()
                    );
                    if (background != null) {
                        StyleConstants.setBackground((MutableAttributeSet)this.styleBar.ensureChangedAttributes(), background);
                        this.styleBar.fireAttributeChange(StyleConstants.Background, background);
                    }
                }
            } else if (cmd == "foreground") {
                // foreground
                Color foreground = JColorChooser.showDialog(
                        null,
                        UIManager.getString("StyleBar.foregroundTitle"),
                        this.styleBar.foregroundButton.getBackground()
                );
                if (foreground != null) {
                    StyleConstants.setForeground((MutableAttributeSet)this.styleBar.ensureChangedAttributes(), foreground);
                    this.styleBar.fireAttributeChange(StyleConstants.Foreground, foreground);
                }
            } else if (cmd == "underline") {
                // underline
                StyleConstants.setUnderline((MutableAttributeSet)this.styleBar.ensureChangedAttributes(), this.styleBar.underlineButton.isSelected());
                this.styleBar.fireAttributeChange(StyleConstants.Underline, Boolean.valueOf(this.styleBar.underlineButton.isSelected()));
            } else if (cmd == "strikethrough") {
                // Strikethrough
                if (this.styleBar.strikeThroughButton != null) {
                    StyleConstants.setStrikeThrough((MutableAttributeSet)this.styleBar.ensureChangedAttributes(), this.styleBar.strikeThroughButton.isSelected());
                    this.styleBar.fireAttributeChange(StyleConstants.StrikeThrough, Boolean.valueOf(this.styleBar.strikeThroughButton.isSelected()));
                }
            } else if (cmd == "superscript") {
                // superscript
                if (this.styleBar.superscriptButton != null) {
                    StyleConstants.setSuperscript((MutableAttributeSet)this.styleBar.ensureChangedAttributes(), this.styleBar.superscriptButton.isSelected());
                    this.styleBar.fireAttributeChange(StyleConstants.Superscript, Boolean.valueOf(this.styleBar.superscriptButton.isSelected()));
                }
            } else if (cmd == "subscript") {
                // subscript
                if (this.styleBar.subscriptButton != null) {
                    StyleConstants.setSubscript((MutableAttributeSet)styleBar.ensureChangedAttributes(), styleBar.subscriptButton.isSelected());
                    this.styleBar.fireAttributeChange(StyleConstants.Subscript, Boolean.valueOf(this.styleBar.subscriptButton.isSelected()));
                }
            } else if (cmd == "Alignment") {
                // alignment
                JToggleButton source = (JToggleButton)e.getSource();
                // -1 marks a source that is none of the four buttons, in which case no change is
                // recorded.
                int alignment = -1;
                if (source == this.styleBar.alignLeftButton) {
                    alignment = StyleConstants.ALIGN_LEFT;
                } else if (source == this.styleBar.alignCenterButton) {
                    alignment = StyleConstants.ALIGN_CENTER;
                } else if (source == this.styleBar.alignRightButton) {
                    alignment = StyleConstants.ALIGN_RIGHT;
                } else if (source == this.styleBar.alignJustifyButton) {
                    alignment = StyleConstants.ALIGN_JUSTIFIED;
                }
                if (alignment != -1) {
                    StyleConstants.setAlignment((MutableAttributeSet)styleBar.ensureChangedAttributes(), alignment);
                    this.styleBar.fireAttributeChange(StyleConstants.Alignment, Integer.valueOf(alignment));
                }
            }
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // Reloads each time the list opens, so fonts installed since the last opening appear.
            this.styleBar.reloadFontFamilies(true);
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

        }

        public void popupMenuCanceled(PopupMenuEvent e) {

        }

        public void caretUpdate(CaretEvent e) {
            // Only a JTextPane's attributes are read; caret moves in other text components leave
            // the bar unchanged.
            JTextComponent source = (JTextComponent)e.getSource();
            if (source instanceof JTextPane) {
                JTextPane textPane = (JTextPane)source;
                int dot = e.getDot();
                int mark = e.getMark();
                AttributeSet attributes = textPane.getCharacterAttributes();
                if (attributes == null) {
                    attributes = textPane.getParagraphAttributes();
                }
                try {
                    // The finally block clears the flag even if updating the controls throws;
                    // otherwise ForComponentHandler would ignore every later edit.
                    this.styleBar.attributesUpdating = true;
                    this.styleBar.setAttributes(attributes);
                } finally {
                    this.styleBar.attributesUpdating = false;
                }
            }
        }
    }

    /**
     * 监听默认的样式更改中<br>
     * Listen in the default style change
     */
    class ForComponentHandler implements ChangeListener {

        /**
         * Text component the edits are written to, fixed when the handler is created.
         */
        private JTextComponent component;

        private JStyleBar styleBar = JStyleBar.this;

        public ForComponentHandler(JTextComponent textComp) {
            // Initialize the listener.
            this.component = textComp;
        }

        public void stateChanged(ChangeEvent e) {
            // If it is setting attributes

             if (this.styleBar.attributesUpdating) {
                 return;
             }

            // Assign to the component.
            JStyleBar styleBar = (JStyleBar)e.getSource();
            // A paragraph key such as StyleConstants.Alignment routes the change to
            // setParagraphAttributes. Character keys such as Bold or FontSize, and the null key
            // from fireStateChanged, go to setCharacterAttributes.
            boolean isParagraphKey = false;

            AttributeSet attributes = null;
            if (e instanceof AttributeChangeEvent) {
                AttributeChangeEvent ace = (AttributeChangeEvent) e;
                attributes = ace.getChangedAttributes();
                isParagraphKey = ace.getKey() instanceof AttributeSet.ParagraphAttribute;
            } else {
                // For a plain ChangeEvent, the whole set of edits accumulated since the last reset
                // is applied.
                attributes = styleBar.getChangedAttributes();
            }

            // Only a JTextPane is written to; other text components receive no style changes.
            if (this.component instanceof JTextPane){
                JTextPane textpane = (JTextPane)this.component;
                // When the client property "JStyleBar.forComponentSingleStyle" is TRUE, the whole
                // document takes the change whatever the selection.
                boolean isMakingEdit = Boolean.TRUE.equals(styleBar.getClientProperty("JStyleBar.forComponentSingleStyle"));
                if (isMakingEdit) {
                    StyledDocument styledDocument = (StyledDocument)textpane.getDocument();
                    int length = styledDocument.getLength();
                    // Passing false merges the attributes into the existing ones rather than
                    // replacing them, so a bold change keeps the text's existing font size.
                    styledDocument.setCharacterAttributes(0, length, attributes, false);
                    // Set input properties so that the content behind can be typed is also set.
                    textpane.getInputAttributes().addAttributes(attributes);
                } else if (isParagraphKey){
                    textpane.setParagraphAttributes(attributes, false);
                } else {
                    // On a JTextPane this applies to the selection, or to the input attributes for
                    // new typing when nothing is selected.
                    textpane.setCharacterAttributes(attributes, false);
                }

            }
        }

    }

}
