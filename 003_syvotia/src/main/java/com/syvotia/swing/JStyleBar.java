/*
 * Provides a toolbar whose combo boxes and buttons read and edit a Swing text AttributeSet. User
 * actions reach the shared Handler. It writes the chosen value into both the full attribute set
 * and a set holding only the edits since the last setAttributes, then notifies ChangeListeners. In
 * the other direction, setAttributes and setDefaultAttributes fire property changes that the same
 * Handler turns into a control refresh: defaults first, then explicit attributes on top, with
 * combo listeners detached so the refresh does not write back. Each look-and-feel update rebuilds
 * the controls, and installed font families are loaded into the family list when it opens or when
 * a refresh names a family.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.plaf.basic.XBasicLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class JStyleBar extends JToolBar implements Accessible {

    /**
     * JToolBar's constructor calls updateUI, so the controls are first built at construction. They
     * are rebuilt on each look-and-feel change, with fresh icons and tool tips read from the
     * UIManager "StyleBar.*" keys.
     */
    public void updateUI() {
        super.updateUI();

        XBasicLookAndFeel.getInstance();

        buildToolBar();

    }

    /**
     * Lower-cased by buildToolBar and passed to createFontSizeBox to pick the size list; null gets
     * the default sizes.
     */
    private String mimeType;
    /**
     * Recomputed on every action event: true only when the current attribute set can be edited in
     * place.
     */
    private boolean mutableAttributes;
    /**
     * Full style the controls edit; it is created as an empty SimpleAttributeSet when null and
     * cast to MutableAttributeSet by the apply methods.
     */
    private AttributeSet attributes;
    /**
     * Baseline style applied to the controls before the attributes are layered on top.
     */
    private AttributeSet defaultAttributes;
    /**
     * Created on the first fire and then reused, since its only content is this toolbar as source.
     */
    private transient ChangeEvent changeEvent;
    /**
     * Single listener for all controls and for the toolbar's own property changes; null between
     * unregisterHandler and the next getHandler.
     */
    private Handler handler;
    /**
     * Holds only the keys edited through the controls since the last setAttributes, which resets
     * it to null; getChangedAttributes returns null until the first edit after that.
     */
    private AttributeSet changedAttributes;


    /**
     * The property change reaches Handler.propertyChange, which resets the controls to this
     * baseline and then reapplies the current attributes.
     */
    public void setDefaultAttributes(AttributeSet attr) {
        AttributeSet oldValue = defaultAttributes;
        defaultAttributes = attr;

        firePropertyChange("defaultAttributes", oldValue, attr);
    }


    public AttributeSet getDefaultAttributes() {
        return defaultAttributes;
    }


    /**
     * Clearing changedAttributes starts a fresh edit record. The property change then refreshes
     * every control, but the component skips the event when the old and new sets are equal and
     * non-null, so setting an equal set does not refresh.
     */
    public void setAttributes(AttributeSet attr) {
        AttributeSet oldValue = attributes;
        attributes = attr;
        changedAttributes = null;

        firePropertyChange("attributes", oldValue, attr);
    }


    public AttributeSet getAttributes() {
        return attributes;
    }


    public AttributeSet getChangedAttributes() {
        return changedAttributes;
    }


    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }


    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }


    public ChangeListener[] getChangeListeners() {
        return (ChangeListener[]) listenerList.getListeners(ChangeListener.class);
    }


    /**
     * Walks the listener list from the end in (class, listener) pairs, so later-added
     * ChangeListeners hear first; the shared event is created only once a ChangeListener is found.
     */
    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }


    private JComboBox fontFamilyBox;
    private JComboBox fontSizeBox;
    private JToggleButton boldButton;
    private JToggleButton italicButton;
    private JButton backgroundButton;
    private JButton foregroundButton;
    private JToggleButton underlineButton;
    private JToggleButton strikeThroughButton;
    private JToggleButton superscriptButton;
    private JToggleButton subscriptButton;
    private JToggleButton alignLeftButton;
    private JToggleButton alignCenterButton;
    private JToggleButton alignRightButton;
    private JToggleButton alignJustifyButton;

    private static final String FAMILY        = "family";
    private static final String SIZE          = "size";
    private static final String BOLD          = "bold";
    private static final String ITALIC        = "italic";
    private static final String BACKGROUND    = "background";
    private static final String FOREGROUND    = "foreground";
    private static final String UNDERLINE     = "underline";
    private static final String STRIKETHROUGH = "strikethrough";
    private static final String SUPERSCRIPT   = "superscript";
    private static final String SUBSCRIPT     = "subscript";

    private static final String COMPONENT     = "component";
    private static final String ICON          = "icon";

    private static final String BIDI_LEVEL    = "bidiLevel";

    private static final String ALIGNMENT                = "Alignment";


    private void buildToolBar() {
        // Old controls and the old Handler are dropped first so a rebuild leaves neither attached;
        // getActionListener below then creates a new Handler that every new control shares.
        removeAll();
        unregisterHandler();

        // Client property that asks the look and feel to draw the toolbar buttons flat until the
        // pointer is over them.
        putClientProperty("JToolBar.isRollover", Boolean.TRUE);

        // Lower-casing here lets createFontSizeBox compare against lower-case literals, so
        // "TEXT/HTML" also gets the HTML size list.
        if (mimeType != null) {
            mimeType = mimeType.toLowerCase();
        }

        Icon bIcon = UIManager.getIcon("StyleBar.boldIcon");;
        Icon iIcon = UIManager.getIcon("StyleBar.italicIcon");
        Icon bgIcon = UIManager.getIcon("StyleBar.bgColorIcon");
        Icon fgIcon = UIManager.getIcon("StyleBar.fgColorIcon");
        Icon uIcon = UIManager.getIcon("StyleBar.underlineIcon");
        Icon sIcon = UIManager.getIcon("StyleBar.strikethroughIcon");
        Icon supIcon = UIManager.getIcon("StyleBar.superscriptIcon");
        Icon subIcon = UIManager.getIcon("StyleBar.subscriptIcon");
        Icon alLIcon = UIManager.getIcon("StyleBar.alignLeftIcon");
        Icon alCIcon = UIManager.getIcon("StyleBar.alignCenterIcon");
        Icon alRIcon = UIManager.getIcon("StyleBar.alignRightIcon");
        Icon alJIcon = UIManager.getIcon("StyleBar.alignJustifyIcon");

        String fontFamilyString = UIManager.getString("StyleBar.fontFamilyToolTipText");
        String fontSizeString = UIManager.getString("StyleBar.fontSizeToolTipText");
        String boldString = UIManager.getString("StyleBar.boldToolTipText");
        String italicString = UIManager.getString("StyleBar.italicToolTipText");
        String backgroundString = UIManager.getString("StyleBar.bgColorToolTipText");
        String foregroundString = UIManager.getString("StyleBar.fgColorToolTipText");
        String underlineString = UIManager.getString("StyleBar.underlineToolTipText");
        String strikeThroughString = UIManager.getString("StyleBar.strikethroughToolTipText");
        String superscriptString = UIManager.getString("StyleBar.superscriptToolTipText");
        String subscriptString = UIManager.getString("StyleBar.subscriptToolTipText");
        String alignLeftString = UIManager.getString("StyleBar.alignLeftToolTipText");
        String alignCenterString = UIManager.getString("StyleBar.alignCenterToolTipText");
        String alignRightString = UIManager.getString("StyleBar.alignRightToolTipText");
        String alignJustifyString = UIManager.getString("StyleBar.alignJustifyToolTipText");

        ActionListener listener = getActionListener();

        fontFamilyBox = createFontFamilyBox(mimeType);
        fontFamilyBox.setToolTipText(fontFamilyString);
        fontFamilyBox.setActionCommand(FAMILY);
        fontFamilyBox.addActionListener(listener);
        // Pinning the maximum to the preferred width keeps the toolbar's box layout from
        // stretching the box into free space; the prototype value set in createFontFamilyBox
        // decides that width.
        fontFamilyBox.setMaximumSize(fontFamilyBox.getPreferredSize());
        // Opening the list calls refreshFontFamilies through the Handler.
        fontFamilyBox.addPopupMenuListener(getHandler());
        add(fontFamilyBox);
        addHorizontalSpacer();

        fontSizeBox = createFontSizeBox(mimeType);
        fontSizeBox.setToolTipText(fontSizeString);
        fontSizeBox.setActionCommand(SIZE);
        fontSizeBox.addActionListener(listener);
        // Sizes the box for three characters, enough for 72 or a typed 100, before its maximum is
        // pinned to that preferred width.
        fontSizeBox.setPrototypeDisplayValue("123");
        fontSizeBox.setMaximumSize(fontSizeBox.getPreferredSize());
        // Editable so a size missing from the list can be typed; the Handler reads the editor text
        // before the selected item.
        fontSizeBox.setEditable(true);
        add(fontSizeBox);
        addHorizontalSpacer();

        boldButton = createToggleButton(bIcon, boldString, BOLD, listener);
        add(boldButton);
        italicButton = createToggleButton(iIcon, italicString, ITALIC, listener);
        add(italicButton);
        underlineButton = createToggleButton(uIcon, underlineString, UNDERLINE, listener);
        add(underlineButton);
        addSeparator();

        backgroundButton = createButton(bgIcon, backgroundString, BACKGROUND, listener);
        add(backgroundButton);
        foregroundButton = createButton(fgIcon, foregroundString, FOREGROUND, listener);
        add(foregroundButton);
        addSeparator();

        strikeThroughButton = createToggleButton(sIcon, strikeThroughString, STRIKETHROUGH, listener);
        add(strikeThroughButton);
        superscriptButton = createToggleButton(supIcon, superscriptString, SUPERSCRIPT, listener);
        add(superscriptButton);
        subscriptButton = createToggleButton(subIcon, subscriptString, SUBSCRIPT, listener);
        add(subscriptButton);
        addSeparator();

        // The group keeps at most one alignment button selected. All four share the ALIGNMENT
        // command, so the Handler tells them apart by the event source.
        ButtonGroup group = new ButtonGroup();
        alignLeftButton = createToggleButton(alLIcon, alignLeftString, ALIGNMENT, listener);
        add(alignLeftButton);
        group.add(alignLeftButton);
        alignCenterButton = createToggleButton(alCIcon, alignCenterString, ALIGNMENT, listener);
        add(alignCenterButton);
        group.add(alignCenterButton);
        alignRightButton = createToggleButton(alRIcon, alignRightString, ALIGNMENT, listener);
        add(alignRightButton);
        group.add(alignRightButton);
        alignJustifyButton = createToggleButton(alJIcon, alignJustifyString, ALIGNMENT, listener);
        add(alignJustifyButton);
        group.add(alignJustifyButton);
        addSeparator();

        // Glue takes the remaining width so the controls stay packed at the start of the bar.
        add(Box.createGlue());

        registerHandler();

        // With request-focus disabled, a mouse click on a control does not request focus for it,
        // so focus can stay where it was; keyboard traversal is not affected.
        int nComponents = getComponentCount();
        for (int i = 0; i < nComponents; i++) {
            Component comp = getComponent(i);
            if (comp instanceof JComponent) {
                ((JComponent) comp).setRequestFocusEnabled(false);
            }
        }
    }


    /**
     * Fixed 3-pixel gap placed after each combo box.
     */
    private void addHorizontalSpacer() {
        add(Box.createHorizontalStrut(3));
    }


    /**
     * The Handler reads isSelected when the action arrives, and by then it already reflects the
     * click.
     */
    private JToggleButton createToggleButton(Icon icon, String toolTip, String actionCommand, ActionListener listener) {
        JToggleButton btn = new JToggleButton(icon);
        btn.setToolTipText(toolTip);
        btn.setActionCommand(actionCommand);
        btn.addActionListener(listener);
        return btn;
    }


    private JButton createButton(Icon icon, String toolTip, String actionCommand, ActionListener listener) {
        JButton btn = new JButton(icon);
        btn.setToolTipText(toolTip);
        btn.setActionCommand(actionCommand);
        btn.addActionListener(listener);
        return btn;
    }


    /**
     * Java logical font names shown in the family list before the installed families are loaded.
     */
    private static final String[] fontFamilies = {
            "Serif",
            "SansSerif",
            "Monospaced",
            "Dialog",
            "DialogInput",
    };

    /**
     * Initial list length; createFontFamilyBox pads the five logical names with 8 - 5 = 3 entries
     * of a single space.
     */
    private static final int fontFamilyListSize = 8;

    private boolean fontFamiliesLoaded;


    /**
     * The model is also used as a java.util.List, and both the padding here and
     * refreshFontFamilies rely on that. The prototype value fixes the box width regardless of the
     * entries.
     */
    private JComboBox createFontFamilyBox(String mimeType) {
        ComboBoxModel model = ModelFactory.createComboBoxModel(fontFamilies);
        ((List) model).addAll(Collections.nCopies(fontFamilyListSize - fontFamilies.length, " "));
        JComboBox box = new JComboBox(model);
        box.setPrototypeDisplayValue("MS Reference Sans Serif ");
        return box;
    }


    // Replaces the initial entries with the installed font families, keeping the selection.
    private void refreshFontFamilies() {
        if (!fontFamiliesLoaded) {
            // The Handler is detached while the model changes, so replacing entries and
            // reselecting does not apply a family to the attributes.
            fontFamilyBox.removeActionListener(getHandler());

            String fontFamily = (String) fontFamilyBox.getSelectedItem();

            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            String fontNames[] = ge.getAvailableFontFamilyNames();
            List list = (List) fontFamilyBox.getModel();
            // Records the current length, appends the installed names, then clears indices 0 up to
            // that length, leaving only installed names. For example, 8 entries plus 40 installed
            // families become 48, then the first 8 are dropped.
            int nSystemFonts = list.size();
            list.addAll(Arrays.asList(fontNames));
            list.subList(0, nSystemFonts).clear();

            // If the old selection is not installed, indexOf gives -1 and setSelectedIndex(-1)
            // clears the selection.
            if (fontFamily != null) {
                int idx = list.indexOf(fontFamily);
                fontFamilyBox.setSelectedIndex(idx);
            }

            // Callers that had detached the Handler before this call find it attached again
            // afterwards.
            fontFamilyBox.addActionListener(getHandler());
        }
    }


    /**
     * Expects a lower-cased mime type. Null or another type gets the default size list.
     */
    private JComboBox createFontSizeBox(String s) {
        // For example, "text/rtf" yields the 9 sizes from 8 to 48, "text/html" the 7 sizes from 8
        // to 36, and anything else the 16 default sizes from 8 to 72.
        ComboBoxModel model = null;
        if (s != null) {
            if (s.equals("text/plain")) {
                model = ModelFactory.createComboBoxModel(defaultFontSizes);
            }
			else if (s.equals("text/rtf")) {
                model = ModelFactory.createComboBoxModel(rtfFontSizes);
            }
			else if (s.equals("text/html")) {
                model = ModelFactory.createComboBoxModel(htmlFontSizes);
            }
			else {
                model = ModelFactory.createComboBoxModel(defaultFontSizes);
            }
        }
		else {
            model = ModelFactory.createComboBoxModel(defaultFontSizes);
        }

        JComboBox box = new JComboBox(model);
        return box;
    }


    private static final int[] defaultFontSizes = {
            8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};

    private static final int[] rtfFontSizes = {
            8, 10, 12, 14, 16, 18, 24, 36, 48,
    };

    private static final int[] htmlFontSizes = {
            8, 10, 12, 14, 18, 24, 36,
    };


    /**
     * Lazily creates an empty SimpleAttributeSet, so the apply methods and the mutability check in
     * actionPerformed get a non-null set.
     */
    private AttributeSet ensureAttributes() {
        if (attributes == null) {
            attributes = new SimpleAttributeSet();
        }
        return attributes;
    }


    /**
     * Created on the first edit after setAttributes cleared it.
     */
    private AttributeSet ensureChangedAttributes() {
        if (changedAttributes == null) {
            changedAttributes = new SimpleAttributeSet();
        }
        return changedAttributes;
    }


    /**
     * Every apply method follows this pattern: write the value into the full set and into the
     * changed set, then notify ChangeListeners. With attributes holding family Serif and size 12,
     * clicking bold leaves attributes with all three keys and changedAttributes with only
     * Bold=true. The cast relies on actionPerformed having confirmed that attributes is mutable.
     */
    private void applyFontFamily(String s) {
        StyleConstants.setFontFamily((MutableAttributeSet) ensureAttributes(), s);
        StyleConstants.setFontFamily((MutableAttributeSet) ensureChangedAttributes(), s);
        fireStateChanged();
    }


    /**
     * The Integer is stored directly under the FontSize key.
     */
    private void applyFontSize(Integer i) {
        ((MutableAttributeSet) ensureAttributes()).addAttribute(StyleConstants.FontSize, i);
        ((MutableAttributeSet) ensureChangedAttributes()).addAttribute(StyleConstants.FontSize, i);
        fireStateChanged();
    }


    private void applyBold(boolean b) {
        StyleConstants.setBold((MutableAttributeSet) ensureAttributes(), b);
        StyleConstants.setBold((MutableAttributeSet) ensureChangedAttributes(), b);
        fireStateChanged();
    }


    private void applyBackground(Color c) {
        StyleConstants.setBackground((MutableAttributeSet) ensureAttributes(), c);
        StyleConstants.setBackground((MutableAttributeSet) ensureChangedAttributes(), c);
        fireStateChanged();
    }


    private void applyForeground(Color c) {
        StyleConstants.setForeground((MutableAttributeSet) ensureAttributes(), c);
        StyleConstants.setForeground((MutableAttributeSet) ensureChangedAttributes(), c);
        fireStateChanged();
    }


    private void applyItalic(boolean b) {
        StyleConstants.setItalic((MutableAttributeSet) ensureAttributes(), b);
        StyleConstants.setItalic((MutableAttributeSet) ensureChangedAttributes(), b);
        fireStateChanged();
    }


    private void applyUnderline(boolean b) {
        StyleConstants.setUnderline((MutableAttributeSet) ensureAttributes(), b);
        StyleConstants.setUnderline((MutableAttributeSet) ensureChangedAttributes(), b);
        fireStateChanged();
    }


    private void applyStrikeThrough(boolean b) {
        StyleConstants.setStrikeThrough((MutableAttributeSet) ensureAttributes(), b);
        StyleConstants.setStrikeThrough((MutableAttributeSet) ensureChangedAttributes(), b);
        fireStateChanged();
    }


    private void applySuperscript(boolean b) {
        StyleConstants.setSuperscript((MutableAttributeSet) ensureAttributes(), b);
        StyleConstants.setSuperscript((MutableAttributeSet) ensureChangedAttributes(), b);
        fireStateChanged();
    }


    private void applySubscript(boolean b) {
        StyleConstants.setSubscript((MutableAttributeSet) ensureAttributes(), b);
        StyleConstants.setSubscript((MutableAttributeSet) ensureChangedAttributes(), b);
        fireStateChanged();
    }


    /**
     * align is one of the StyleConstants ALIGN values chosen in actionPerformed from the clicked
     * button.
     */
    private void applyAlignment(int align) {
        StyleConstants.setAlignment((MutableAttributeSet) ensureAttributes(), align);
        StyleConstants.setAlignment((MutableAttributeSet) ensureChangedAttributes(), align);
        fireStateChanged();
    }


    /**
     * Listens to this toolbar's own property changes, so that setAttributes and
     * setDefaultAttributes refresh the controls.
     */
    private void registerHandler() {
        addPropertyChangeListener(getHandler());
    }


    /**
     * Removing the old Handler before clearing the field stops a rebuilt toolbar from receiving
     * each property change twice.
     */
    private void unregisterHandler() {
        removePropertyChangeListener(handler);
        handler = null;
    }


    private PropertyChangeListener getPropertyChangeListener() {
        return getHandler();
    }


    private ActionListener getActionListener() {
        return getHandler();
    }


    /**
     * Lazily created, so the action, popup and property roles all use one instance until
     * unregisterHandler drops it.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }


    /**
     * Sets every synced control from a style; the StyleConstants getters fall back on their
     * defaults for keys the set lacks, such as size 12 and left alignment. Combo listeners are
     * detached around each selection because setSelectedItem fires an action event that would
     * otherwise be written back into the attributes. Toggle buttons need no detaching, since
     * setSelected fires no action event.
     */
    private void syncControlsWithStyle(AttributeSet a) {
        if (a != null) {
            fontFamilyBox.removeActionListener(handler);
            fontFamilyBox.setSelectedItem(StyleConstants.getFontFamily(a));
            fontFamilyBox.addActionListener(handler);

            fontSizeBox.removeActionListener(handler);
            // Because the size box is editable, a size missing from its list, such as 13, is still
            // shown.
            fontSizeBox.setSelectedItem(new Integer(StyleConstants.getFontSize(a)));
            fontSizeBox.addActionListener(handler);

            boldButton.setSelected(StyleConstants.isBold(a));
            italicButton.setSelected(StyleConstants.isItalic(a));
            underlineButton.setSelected(StyleConstants.isUnderline(a));
            strikeThroughButton.setSelected(StyleConstants.isStrikeThrough(a));

            // Unknown alignment values fall back to left, matching the no-style case below.
            int align = StyleConstants.getAlignment(a);
            if (align == StyleConstants.ALIGN_LEFT) {
                alignLeftButton.setSelected(true);
            }
			else if (align == StyleConstants.ALIGN_CENTER) {
                alignCenterButton.setSelected(true);
            }
			else if (align == StyleConstants.ALIGN_RIGHT) {
                alignRightButton.setSelected(true);
            }
			else if (align == StyleConstants.ALIGN_JUSTIFIED) {
                alignJustifyButton.setSelected(true);
            }
			else {
                alignLeftButton.setSelected(true);
            }
        }
		else {
            // With no style, the combos show their first entries, the four synced style toggles
            // are off and alignment is left.
            fontFamilyBox.removeActionListener(handler);
            fontFamilyBox.setSelectedIndex(0);
            fontFamilyBox.addActionListener(handler);

            fontSizeBox.removeActionListener(handler);
            fontSizeBox.setSelectedIndex(0);
            fontSizeBox.addActionListener(handler);

            boldButton.setSelected(false);
            italicButton.setSelected(false);
            underlineButton.setSelected(false);
            strikeThroughButton.setSelected(false);

            alignLeftButton.setSelected(true);
            alignCenterButton.setSelected(false);
            alignRightButton.setSelected(false);
            alignJustifyButton.setSelected(false);
        }
    }


    /**
     * Overlays only the keys that are present with the expected type. Absent or mistyped keys keep
     * what syncControlsWithStyle set, which is why the two run in that order.
     */
    private void syncControlsWithAttributes(AttributeSet a) {
        if (a == null) {
            return;
        }

        fontFamilyBox.removeActionListener(handler);
        Object value = a.getAttribute(StyleConstants.FontFamily);
        if (value instanceof String) {
            // Loads the installed families so the named family can be found in the list.
            // refreshFontFamilies re-attaches the Handler, hence the second removal before
            // selecting.
            refreshFontFamilies();
            fontFamilyBox.removeActionListener(handler);
            fontFamilyBox.setSelectedItem(value);
        }
        fontFamilyBox.addActionListener(handler);

        fontSizeBox.removeActionListener(handler);
        value = a.getAttribute(StyleConstants.FontSize);
        if (value instanceof Integer) {
            // A FontSize that is not an Integer is ignored.
            fontSizeBox.setSelectedItem(value);
        }
        fontSizeBox.addActionListener(handler);

        value = a.getAttribute(StyleConstants.Bold);
        if (value instanceof Boolean) {
            boldButton.setSelected(((Boolean) value).booleanValue());
        }

        value = a.getAttribute(StyleConstants.Italic);
        if (value instanceof Boolean) {
            italicButton.setSelected(((Boolean) value).booleanValue());
        }

        value = a.getAttribute(StyleConstants.Underline);
        if (value instanceof Boolean) {
            underlineButton.setSelected(((Boolean) value).booleanValue());
        }

        value = a.getAttribute(StyleConstants.StrikeThrough);
        if (value instanceof Boolean) {
            strikeThroughButton.setSelected(((Boolean) value).booleanValue());
        }


        value = a.getAttribute(StyleConstants.Alignment);
        if (value instanceof Integer) {
            int align = ((Integer) value).intValue();
            if (align == StyleConstants.ALIGN_LEFT) {
                alignLeftButton.setSelected(true);
            }
			else if (align == StyleConstants.ALIGN_CENTER) {
                alignCenterButton.setSelected(true);
            }
			else if (align == StyleConstants.ALIGN_RIGHT) {
                alignRightButton.setSelected(true);
            }
			else if (align == StyleConstants.ALIGN_JUSTIFIED) {
                alignJustifyButton.setSelected(true);
            }
			else {
                alignLeftButton.setSelected(true);
            }
        }
    }


    /**
     * Both property handlers run the same two-step refresh; swapping the steps would let the
     * defaults overwrite explicit attributes.
     */
    private void onDefaultAttributesChanged(PropertyChangeEvent e) {
        AttributeSet defaultAttr = getDefaultAttributes();
        syncControlsWithStyle(defaultAttr);

        AttributeSet changedAttr = getAttributes();
        syncControlsWithAttributes(changedAttr);
    }


    private void onAttributesChanged(PropertyChangeEvent e) {
        AttributeSet defaultAttr = getDefaultAttributes();
        syncControlsWithStyle(defaultAttr);

        AttributeSet changedAttr = getAttributes();
        syncControlsWithAttributes(changedAttr);
    }


    /**
     * Receives the toolbar's property changes, the control actions and the opening of the family
     * popup.
     */
    private class Handler implements PropertyChangeListener, ActionListener, PopupMenuListener {


        public void propertyChange(PropertyChangeEvent ev) {
            String name = ev.getPropertyName();
            // Identity comparison matches because setAttributes and setDefaultAttributes fire with
            // these same string literals, which Java interns; any other property name is ignored.
            if (name == "attributes") {
                onAttributesChanged(ev);
            }
			else if (name == "defaultAttributes") {
                onDefaultAttributesChanged(ev);
            }
        }


        public void actionPerformed(ActionEvent ev) {
            // Editing requires a mutable set: a null set is first replaced by an empty
            // SimpleAttributeSet, while a set that cannot be edited turns every control action
            // into a no-op.
            if (ensureAttributes() instanceof MutableAttributeSet) {
                mutableAttributes = true;
            }
			else {
                mutableAttributes = false;
            }
            if (!mutableAttributes) {
                return;
            }

            // Commands are matched by identity against the constants given to the controls in
            // buildToolBar.
            String cmd = ev.getActionCommand();
            if (cmd == FAMILY) {
                Object o = fontFamilyBox.getSelectedItem();
                if (o instanceof String) {
                    String fontFamily = (String) o;
                    applyFontFamily(fontFamily);
                }
            }
			else if (cmd == SIZE) {
                // Typed editor text wins over the list selection. Typing "15" applies Integer 15,
                // while text such as "abc" prints the parse failure and falls back to the selected
                // item if that is an Integer.
                Object o = fontSizeBox.getSelectedItem();
                try {
                    Object item = fontSizeBox.getEditor().getItem();
                    if (item instanceof String) {
                        int fontSize = Integer.valueOf((String) item).intValue();
                        o = new Integer(fontSize);
                    }
                }
				catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                if (o instanceof Integer) {
                    Integer fontSize = (Integer) o;
                    applyFontSize(fontSize);
                }
            }
			else if (cmd == BOLD) {
                applyBold(boldButton.isSelected());
            }
			else if (cmd == ITALIC) {
                applyItalic(italicButton.isSelected());
            }
			else if (cmd == BACKGROUND) {
                // The modal chooser starts from the button's own background, not the current
                // attribute value; cancelling returns null and changes nothing.
                Color c = JColorChooser.showDialog(null, UIManager.getString("StyleBar.backgroundTitle"), backgroundButton.getBackground());
                if (c != null) {
                    applyBackground(c);
                }
            }
			else if (cmd == FOREGROUND) {
                Color c = JColorChooser.showDialog(null, UIManager.getString("StyleBar.foregroundTitle"), foregroundButton.getBackground());
                if (c != null) {
                    applyForeground(c);
                }
            }
			else if (cmd == UNDERLINE) {
                applyUnderline(underlineButton.isSelected());
            }
			else if (cmd == STRIKETHROUGH) {
                applyStrikeThrough(strikeThroughButton.isSelected());
            }
			else if (cmd == SUPERSCRIPT) {
                applySuperscript(superscriptButton.isSelected());
            }
			else if (cmd == SUBSCRIPT) {
                applySubscript(subscriptButton.isSelected());
            }
			else if (cmd == ALIGNMENT) {
                JToggleButton btn = (JToggleButton) ev.getSource();
                // -1 marks a source other than the four alignment buttons, since the ALIGN
                // constants run from 0 to 3.
                int a = -1;
                if (btn == alignLeftButton) {
                    a = StyleConstants.ALIGN_LEFT;
                }
				else if (btn == alignCenterButton) {
                    a = StyleConstants.ALIGN_CENTER;
                }
				else if (btn == alignRightButton) {
                    a = StyleConstants.ALIGN_RIGHT;
                }
				else if (btn == alignJustifyButton) {
                    a = StyleConstants.ALIGN_JUSTIFIED;
                }
                if (a != -1) {
                    applyAlignment(a);
                }
            }

        }


        public void popupMenuWillBecomeVisible(PopupMenuEvent ev) {
            // Installed fonts are queried only when the family list is about to open, which keeps
            // the GraphicsEnvironment lookup out of construction.
            refreshFontFamilies();
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent ev) {
        }


        public void popupMenuCanceled(PopupMenuEvent ev) {
        }

    }


    protected String paramString() {
        return super.paramString();
    }


    public AccessibleContext getAccessibleContext() {
        // Created on first request and kept in the inherited accessibleContext field.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJStyleBar();
        }
        return accessibleContext;
    }

    protected class AccessibleJStyleBar extends AccessibleJToolBar {

        protected AccessibleJStyleBar() {
            super();
        }

        public AccessibleRole getAccessibleRole() {
            // Reports the custom style-bar role instead of the plain toolbar role.
            return XAccessibleRole.STYLE_BAR;
        }
    }
}
