/*
 * Builds and runs the Swing controls of a text finder: a left column with "Find" and "Replace"
 * rows of label plus editable combo box and a list of option components, and a right column of
 * Find, Replace, Replace All and Cancel buttons. installUI reads label texts and mnemonics from
 * UIManager, builds the child components, then attaches one shared Handler. The Handler turns
 * button, combo and text field actions into calls on the JTextFinder. It also mirrors the finder's
 * findText, replaceText, dialogType and options properties back into the controls. uninstallUI
 * reverses these steps in the opposite order and drops every component reference.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.JTextFinder;
import com.syvotia.swing.plaf.TextFinderUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * Provides the basic look and feel UI delegate for the
 * <code>JTextFinder</code> component.
 */
public class BasicTextFinderUI extends TextFinderUI {
    /**
     * One 5 by 5 size shared by every gap, so the same filler gives 5 pixels of spacing in both
     * horizontal and vertical box layouts.
     */
    private static final Dimension gapSize = new Dimension(5, 5);
    
    private JTextFinder finder;
    
    private String findLabelText;
    private String findButtonText;
    private String replaceLabelText;
    private String replaceButtonText;
    private String replaceAllButtonText;
    private String cancelButtonText;
    
    private int findLabelMnemonic;
    private int findButtonMnemonic;
    private int replaceLabelMnemonic;
    private int replaceButtonMnemonic;
    private int replaceAllButtonMnemonic;
    
    private JButton findButton;
    private JButton replaceButton;
    private JButton replaceAllButton;
    private JButton cancelButton;
    
    private JComboBox findCombo;
    private JComboBox replaceCombo;
    private JPanel replacePanel;
    private JPanel optionsPanel;
    private Component replaceGap;
    private Component replaceAllGap;
    private Component rowGap;
    
    /**
     * Created lazily by getHandler and shared by the buttons, the combo boxes, their editor fields
     * and the finder itself; set to null by uninstallListeners so a later install gets a fresh
     * instance.
     */
    private Handler handler;
    
    /**
     * Returns a new instance of <code>BasicTextFinderUI</code>.
     */
    public static ComponentUI createUI(JComponent c) {
        // Make sure the LAF is installed
        XBasicLookAndFeel.getInstance();
        return new BasicTextFinderUI();
    }
    
    public void installUI(JComponent c) {
        finder = (JTextFinder)c;
        
        // Defaults must come first because installComponents reads the texts and mnemonics loaded
        // here; the components must exist before listeners run, since the Handler dereferences
        // findCombo, replaceCombo and optionsPanel.
        installDefaults();
        installComponents();
        installListeners();
    }
    
    public void uninstallUI(JComponent c) {
        uninstallListeners();
        uninstallComponents();
        uninstallDefaults();
        
        finder = null;
    }
    
    protected void installDefaults() {
        findLabelText       = UIManager.getString("TextFinder.findLabelText");
        findButtonText      = UIManager.getString("TextFinder.findButtonText");
        replaceLabelText    = UIManager.getString("TextFinder.replaceLabelText");
        replaceButtonText   = UIManager.getString("TextFinder.replaceButtonText");
        replaceAllButtonText= UIManager.getString("TextFinder.replaceAllButtonText");
        cancelButtonText    = UIManager.getString("TextFinder.cancelButtonText");
        
        findLabelMnemonic    = lookupMnemonic("TextFinder.findLabelMnemonic");
        findButtonMnemonic   = lookupMnemonic("TextFinder.findButtonMnemonic");
        replaceLabelMnemonic = lookupMnemonic("TextFinder.replaceLabelMnemonic");
        replaceButtonMnemonic= lookupMnemonic("TextFinder.replaceButtonMnemonic");
        replaceAllButtonMnemonic =
            lookupMnemonic("TextFinder.replaceAllButtonMnemonic");
    }
    
    protected void uninstallDefaults() {
        findLabelText        = null;
        findButtonText       = null;
        replaceLabelText     = null;
        replaceButtonText    = null;
        replaceAllButtonText = null;
        cancelButtonText     = null;
    }
    
    /**
     * Uses the first character of the UIManager string as the key code, so a value "F" gives 'F'
     * (70); a missing or zero-length value gives 0, which leaves the label or button without a
     * mnemonic.
     */
    private static int lookupMnemonic(String key) {
        String value;
        return ((value = UIManager.getString(key)) != null && value.length() > 0
        ? value.charAt(0) : 0);
    }
    
    //--------------------------------------------------------------------------
    
    protected void installComponents() {
        // Prepare listener
        Handler handler = getHandler();
        
        // Configure finder
        finder.setLayout(new BorderLayout());
        Border border;
        // A border set by the application is kept; only a missing border or one installed by a
        // look and feel is replaced with the 12, 12, 11, 11 padding.
        if ((border = finder.getBorder()) == null || border instanceof UIResource) {
            finder.setBorder(new BorderUIResource.EmptyBorderUIResource(12, 12, 11, 11));
        }
        
        // Create center panel
        JPanel panel;
        (panel = new JPanel(null)).setLayout(new BoxLayout2(panel, BoxLayout.Y_AXIS,
        true, false));
        
        // Create "Find" and "Replace" combos and labels
        findCombo = createComboBox("find-next", handler);
        // Both combos use the same factory, so the editor's Enter key and the combo's own action
        // carry the "find-next" or "replace" command that the Handler dispatches on.
        replaceCombo = createComboBox("replace", handler);
        
        JLabel findLabel = createLabel(findLabelText, findLabelMnemonic, findCombo);
        JLabel replaceLabel = createLabel(replaceLabelText, replaceLabelMnemonic,
        replaceCombo);
        
        // Add "find" panel to panel
        JPanel panel1;
        (panel1 = new JPanel(null)).setAlignmentX(0);
        // The row is laid out left to right as label, 5 pixel gap, combo; the fixed-size label
        // keeps both combos starting at the same x.
        panel1.setLayout(new BoxLayout2(panel1, BoxLayout.X_AXIS, false, true));
        panel1.add(findLabel);
        panel1.add(createGap());
        panel1.add(findCombo);
        panel.add(panel1);
        
        // Add row gap
        rowGap = createGap();
        // Kept in a field so it can be hidden with the replace row, which removes the space above
        // that row.
        panel.add(rowGap);
        
        // Add "replace" panel to panel
        JPanel panel2;
        (panel2 = new JPanel(null)).setAlignmentX(0);
        panel2.setLayout(new BoxLayout2(panel2, BoxLayout.X_AXIS, false, true));
        panel2.add(replaceLabel);
        panel2.add(createGap());
        panel2.add(replaceCombo);
        panel.add(replacePanel = panel2);
        
        // Add options panel
        BasicTextFinderUI ui = this;
        JPanel panel3;
        (panel3 = new JPanel(null)).setAlignmentX(0);
        panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));
        Component[] options;
        // A null options array leaves the panel empty; the "options" property change can fill it
        // later.
        if ((options = ui.finder.getOptions()) != null) {
            ui.addOptions(panel3, options);
        }
        panel.add(optionsPanel = panel3);
        
        // The glue takes any extra vertical space, so the rows stay packed at the top when the
        // finder is taller than needed.
        panel.add(Box.createGlue());
        finder.add(panel, BorderLayout.CENTER);
        
        // Create east panel
        JPanel panel4;
        (panel4 = new JPanel(null)).setBorder(new EmptyBorder(0, 17, 0, 0));
        // The 17 pixel left border separates the button column from the combo boxes.
        panel4.setLayout(new BoxLayout2(panel4, BoxLayout.Y_AXIS));
        
        findButton = createButton(findButtonText, findButtonMnemonic, "find-next",
        handler);
        panel4.add(findButton);
        panel4.add(createGap());
        
        replaceButton = createButton(replaceButtonText, replaceButtonMnemonic,
        "replace", handler);
        panel4.add(replaceButton);
        panel4.add(replaceGap = createGap());
        
        replaceAllButton = createButton(replaceAllButtonText,
        replaceAllButtonMnemonic,
        "replace-all", handler);
        panel4.add(replaceAllButton);
        panel4.add(replaceAllGap = createGap());
        
        // Cancel gets mnemonic 0, which means no mnemonic, since no UIManager key is read for it.
        cancelButton = createButton(cancelButtonText, 0, "cancel", handler);
        panel4.add(cancelButton);
        
        finder.add(panel4, BorderLayout.EAST);
        // A finder that is already a find dialog, e.g. after a look-and-feel change, keeps its
        // replace components hidden.
        setReplaceComponentsVisible(finder.getDialogType() != JTextFinder.FIND_DIALOG);
    }
    
    /**
     * The label's sizes call cancelButton.getPreferredSize(), so cancelButton must be non-null
     * when layout runs; this holds because installComponents creates it before returning.
     */
    private JLabel createLabel(String text, int mnemonic, Component labelFor) {
        //
        // Keeps the label the same height as the cancel button and
        // the width of longest of the "Find" or "Replace" labels.
        //
        JLabel label;
        (label = new JLabel(text) { 
            private JLabel sizer = new JLabel();
            
            public Dimension getPreferredSize() {
                Dimension preferredSize = super.getPreferredSize();
                Dimension preferredSize1 = cancelButton.getPreferredSize();
                preferredSize.height = Math.max(preferredSize.height, 
                preferredSize1.height);
                // A separate sizer label measures both texts, so either label reports the wider
                // one: with a find text 30 pixels wide and a replace text 50 wide, both labels are
                // 50 wide.
                sizer.setText(findLabelText);
                Dimension preferredSize2 = sizer.getPreferredSize();
                preferredSize.width = Math.max(preferredSize.width,
                preferredSize2.width);
                sizer.setText(replaceLabelText);
                Dimension preferredSize3 = sizer.getPreferredSize();
                preferredSize.width = Math.max(preferredSize.width,
                preferredSize3.width);
                return preferredSize;
            }
            
            // Returning the preferred size for minimum and maximum stops the box layout from
            // stretching or shrinking the label.
            public Dimension getMinimumSize() { return getPreferredSize(); }
            
            public Dimension getMaximumSize() { return getPreferredSize(); }
            
        }).setDisplayedMnemonic(mnemonic);
        label.setLabelFor(labelFor);
        label.setAlignmentX(0);
        return label;
    }
    
    private static JButton createButton(String text, int mnemonic,
    String actionCommand,
    ActionListener listener) {
        JButton button;
        (button = new JButton(text)).setMnemonic(mnemonic);
        button.setActionCommand(actionCommand);
        button.addActionListener(listener);
        return button;
    }
    
    private JComboBox createComboBox(String actionCommand, ActionListener listener) {
        JComboBox box;
        //
        // The combo box has a fixed preferred width and never grows taller
        // than its preferred height.
        //
        (box = new JComboBox(new DefaultComboBoxModel()) {
            
            public Dimension getPreferredSize() {
                Dimension preferredSize;
                (preferredSize = super.getPreferredSize()).width = 220;
                return preferredSize;
            }
            
            // Capping the height at the preferred height keeps the combo from growing vertically
            // when its row has spare space.
            public Dimension getMaximumSize() {
                Dimension maximumSize = super.getMaximumSize();
                Dimension preferredSize = getPreferredSize();
                maximumSize.height = Math.min(maximumSize.height,
                preferredSize.height);
                return maximumSize;
            }
            
        }).setEditable(true);
        Component editorComponent;
        // Only a JTextField editor gets the extra listeners; with another editor, Enter in the
        // field and focus selection are not handled, and only the combo's own action remains.
        if ((editorComponent = box.getEditor().getEditorComponent()) instanceof
        JTextField) {
            JTextField field;
            (field = (JTextField)editorComponent).setColumns(20);
            field.setActionCommand(actionCommand);
            // Events from the editor field have the field as source, which the Handler treats as a
            // request to run the find or replace, not just to store the text.
            field.addActionListener(getHandler());
            field.addFocusListener(getHandler());
        }
        box.setActionCommand(actionCommand);
        box.addActionListener(listener);
        return box;
    }
    
    /**
     * Each non-null option is preceded by a gap, so three options add six children; null entries
     * are skipped without a gap.
     */
    private void addOptions(JPanel panel, Component[] components) {
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JComponent) {
                ((JComponent)components[i]).setAlignmentX(0);
            }
            //
            // Customize button margins to compensate for box layout's
            // anchoring the components at the left.
            //
            Insets margin;
            // Only margins installed by a look and feel and with some horizontal space are
            // changed: a margin of (2, 14, 2, 14) becomes (2, 0, 2, 0), so the option lines up
            // with the left edge of the rows above.
            if (components[i] instanceof AbstractButton &&
            (margin = ((AbstractButton)components[i]).getMargin()) instanceof
            UIResource &&
            (margin.left > 0 || margin.right > 0)) {
                Insets insets = new Insets(margin.top, 0, margin.bottom, 0);
                ((AbstractButton)components[i]).setMargin(insets);
            }
            if (components[i] != null) {
                panel.add(createGap());
                panel.add(components[i]);
            }
        }
    }
    
    /**
     * A new Gap is returned on each call because a component can belong to only one container.
     */
    private Component createGap() {
        
        //
        // The Filler subclass returns x-alignment 0.
        //
        final class Gap extends javax.swing.Box.Filler {
            
            public Gap(BasicTextFinderUI owner, Dimension d) {
                super(d, d, d);
            }
            
            public Gap(BasicTextFinderUI owner, Dimension min, Dimension pref,
            Dimension max) {
                super(min, pref, max);
            }
            
            public float getAlignmentX() {
                return 0;
            }
            
        }
        
        return (Component)(new Gap(this, gapSize));
    }
    
    protected void uninstallComponents() {
        // Removing all children also discards the listeners attached to the buttons and combo
        // editors.
        finder.removeAll();
        finder.setLayout(null);
        
        findButton = null;
        replaceButton = null;
        replaceAllButton = null;
        cancelButton = null;
        findCombo = null;
        replaceCombo = null;
        replacePanel = null;
        replaceGap = null;
        replaceAllGap = null;
        rowGap = null;
    }
    
    protected void installListeners() {
        finder.addPropertyChangeListener(getHandler());
    }
    
    protected void uninstallListeners() {
        // Removes the same instance that installListeners added, so this must run before handler
        // is cleared.
        finder.removePropertyChangeListener(handler);
        handler = null;
    }
    
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }
    
    /**
     * Control types 0 to 3 map to find, replace, replace all and cancel; any other value returns
     * null, and after uninstallUI every case returns null.
     */
    public JButton getControlButton(JTextFinder finder, int controlType) {
        switch (controlType) { 
            case 0: return findButton;
            case 1: return replaceButton;
            case 2: return replaceAllButton;
            case 3: return cancelButton;
            default: return null;
        }
    }
    
    /**
     * Hides the replace row, the gap above it, and the Replace and Replace All buttons with their
     * trailing gaps; the find row, Find button and Cancel button stay visible.
     */
    private void setReplaceComponentsVisible(boolean b) {
        replacePanel.setVisible(b);
        rowGap.setVisible(b);
        replaceButton.setVisible(b);
        replaceGap.setVisible(b);
        replaceAllButton.setVisible(b);
        replaceAllGap.setVisible(b);
    }
    
    
    //--------------------------------------------------------------------------
    // Listening
    //--------------------------------------------------------------------------
    
    private class Handler
    implements ActionListener, FocusListener, PropertyChangeListener {
        // Hooks the instance of the enclosing class
        private BasicTextFinderUI owner = BasicTextFinderUI.this;
        
        //
        // Action Listening
        //
        
        public void actionPerformed(ActionEvent e) {
            String actionCommand;
            // For "find-next" and "replace" the text is always stored, but the operation only
            // starts when the source is a button or the editor field; a selection in the combo
            // list only updates the stored text.
            if ((actionCommand = e.getActionCommand()) == "find-next") {
                // Set find text and start find
                Object source;
                // A field event reads the typed text, since the combo's selected item may not yet
                // reflect what was typed.
                if ((source = e.getSource()) instanceof JTextField) {
                    owner.finder.setFindText(((JTextField)source).getText());
                } else {
                    owner.finder.setFindText((String)owner.findCombo.getSelectedItem());
                }
                if ((source instanceof JButton) || (source instanceof JTextField)) {
                    owner.finder.findNext();
                }
            } else if (actionCommand == "replace") {
                // Set replace text and start replace
                Object source;
                if ((source = e.getSource()) instanceof JTextField) {
                    owner.finder.setReplaceText(((JTextField)source).getText());
                } else {
                    owner.finder.setReplaceText(
                    (String)owner.replaceCombo.getSelectedItem());
                }
                if ((source instanceof JButton) || (source instanceof JTextField)) {
                    owner.finder.replace();
                }
            } else if (actionCommand == "replace-all") {
                // Replace All and Cancel act at once and do not read the combo boxes first.
                owner.finder.replaceAll();
            } else if (actionCommand == "cancel") {
                owner.finder.cancel();
            }
        }
        
        //
        // PropertyChange Listening
        //
        
        public void propertyChange(PropertyChangeEvent e) {
            String propertyName;
            if ((propertyName = e.getPropertyName()) == "findText") {
                String newValue;
                // Null or zero-length values leave the combo unchanged; any other value is put at
                // the top only if absent, so with history [b, a] setting "c" gives [c, b, a],
                // while setting "a" keeps the order and just selects it.
                if ((newValue = (String)e.getNewValue()) != null &&
                !newValue.equals("")) {
                    DefaultComboBoxModel model;
                    if ((model = (DefaultComboBoxModel)owner.findCombo.getModel()).
                    getIndexOf(newValue) < 0) {
                        model.insertElementAt(newValue, 0);
                    }
                    owner.findCombo.setSelectedItem(newValue);
                }
            } else if (propertyName == "replaceText") {
                String newValue;
                if ((newValue = (String)e.getNewValue()) != null &&
                !newValue.equals("")) {
                    DefaultComboBoxModel model;
                    if ((model = (DefaultComboBoxModel)owner.replaceCombo.getModel()).
                    getIndexOf(newValue) < 0) {
                        model.insertElementAt(newValue, 0);
                    }
                    owner.replaceCombo.setSelectedItem(newValue);
                }
            } else if (propertyName == "dialogType") {
                int intValue;
                // A value of 0 hides the replace components and 1 shows them; any other value
                // leaves their visibility as it was.
                if ((intValue = ((Integer)e.getNewValue()).intValue()) == 0) {
                    owner.setReplaceComponentsVisible(false);
                } else if (intValue == 1) {
                    owner.setReplaceComponentsVisible(true);
                }
            } else if (propertyName == "options") {
                Component[] newValue = (Component[])e.getNewValue();
                // The panel is always cleared, so a null options value leaves it empty; revalidate
                // and repaint are then needed because adding and removing children does not lay
                // out a visible container again.
                owner.optionsPanel.removeAll();
                if (newValue != null) {
                    owner.addOptions(owner.optionsPanel, newValue);
                }
                owner.optionsPanel.revalidate();
                owner.optionsPanel.repaint();
            }
        }
        
        //
        // FocusListener
        //
        
        public void focusGained(FocusEvent e) {
            // Selecting all text on focus lets the next keystroke replace the previous search or
            // replacement text.
            if (e.getSource() instanceof JTextField) {
                ((JTextField)e.getSource()).selectAll();
            }
        }
        
        public void focusLost(FocusEvent e) {
        }
        
    }
    
}
