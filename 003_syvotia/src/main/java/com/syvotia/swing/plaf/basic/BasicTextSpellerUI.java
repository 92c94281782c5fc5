/*
 * Builds and drives the Swing UI of a JTextSpeller. The form shows the error text, an editable
 * replacement, a scrolling list of suggestions, and a column of ignore, ignore-all, replace,
 * replace-all and cancel buttons. installUI reads localized texts and mnemonics from UIManager,
 * builds the child components, and then registers one shared Handler as a property-change listener
 * on the speller; uninstallUI undoes these steps in reverse order. The Handler sends button clicks
 * to the speller's actions, copies the speller's errorText, replaceText and suggestText properties
 * into the fields and the list, selects a field's text on focus, and passes a chosen suggestion
 * back as the replace text. Label and field sizes follow the cancel button's preferred height, so
 * that button must exist before layout asks for sizes.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.JTextSpeller;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.plaf.TextSpellerUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class BasicTextSpellerUI extends TextSpellerUI {
    //ActionCommands
    private static final String IGNORE_COMMAND = "ignore";
    private static final String IGNORE_ALL_COMMAND = "ignore-all";
    private static final String REPLACE_COMMAND = "replace";
    private static final String REPLACE_ALL_COMMAND = "replace-all";
    private static final String CANCEL_COMMAND = "cancel";
    //Other constants
    private static final Dimension SPACER_SIZE = new Dimension(5, 5);
    //Instance variables
    private JTextSpeller speller;  //component
    //i18n settings
    private String errorLabelText;
    private String replaceLabelText;
    private String suggestLabelText;

    private String ignoreButtonText;
    private String ignoreAllButtonText;
    private String replaceButtonText;
    private String replaceAllButtonText;
    private String cancelButtonText;

    /**
     * Key codes taken from the first character of a UIManager string, or 0 when that string is
     * missing or empty. The cancel button has no mnemonic field and is created with 0.
     */
    private int errorLabelMnemonic;
    private int replaceLabelMnemonic;
    private int suggestLabelMnemonic;

    private int ignoreButtonMnemonic;
    private int ignoreAllButtonMnemonic;
    private int replaceButtonMnemonic;
    private int replaceAllButtonMnemonic;
    //event handler
    private Handler handler;
    //controls
    private JButton ignoreButton;
    private JButton ignoreAllButton;
    private JButton replaceButton;
    private JButton replaceAllButton;
    private JButton cancelButton;

    private JTextField errorField;
    private JTextField replaceField;
    private JList suggestList;


    /**
     * Creates the UI delegate for the component.
     */
    public static ComponentUI createUI(JComponent c) {
        // Loads the shared UIManager defaults first, so the TextSpeller.* strings are present
        // before installDefaults reads them. Each component gets its own delegate, because the
        // delegate keeps per-component fields.
        XBasicLookAndFeel.getInstance();
        return new BasicTextSpellerUI();
    }

    /**
     * Called to install the L&F specific UI into the specified component.
     * This default implementation calls the <code>installDefaults(),</code>
     * <code>installComponents(),</code> and <code>installListeners()</code> methods.
     */
    public void installUI(JComponent c) {
        // Defaults must come before components, because createLabel and createButton read the text
        // and mnemonic fields. Components must come before listeners, so property events always
        // find the fields and the list already built.
        speller = (JTextSpeller) c;
        installDefaults();
        installComponents();
        installListeners();
    }

    /**
     * The inverse of installUI.
     */
    public void uninstallUI(JComponent c) {
        // Listeners are removed first, so no property event reaches controls that are being torn
        // down. speller is cleared last because the earlier steps still use it.
        uninstallListeners();
        uninstallComponents();
        uninstallDefaults();
        speller = null;
    }

    protected void installDefaults() {
        errorLabelText = UIManager.getString("TextSpeller.errorLabelText");
        replaceLabelText = UIManager.getString("TextSpeller.replaceLabelText");
        suggestLabelText = UIManager.getString("TextSpeller.suggestLabelText");

        ignoreButtonText = UIManager.getString("TextSpeller.ignoreButtonText");
        ignoreAllButtonText = UIManager.getString("TextSpeller.ignoreAllButtonText");
        replaceButtonText = UIManager.getString("TextSpeller.replaceButtonText");
        replaceAllButtonText = UIManager.getString("TextSpeller.replaceAllButtonText");
        cancelButtonText = UIManager.getString("TextSpeller.cancelButtonText");

        errorLabelMnemonic = getMnemonicChar("TextSpeller.errorLabelMnemonic");
        replaceLabelMnemonic = getMnemonicChar("TextSpeller.replaceLabelMnemonic");
        suggestLabelMnemonic = getMnemonicChar("TextSpeller.suggestLabelMnemonic");

        ignoreButtonMnemonic = getMnemonicChar("TextSpeller.ignoreButtonMnemonic");
        ignoreAllButtonMnemonic = getMnemonicChar("TextSpeller.ignoreAllButtonMnemonic");
        replaceButtonMnemonic = getMnemonicChar("TextSpeller.replaceButtonMnemonic");
        replaceAllButtonMnemonic = getMnemonicChar("TextSpeller.replaceAllButtonMnemonic");
    }

    /**
     * The mnemonic ints are left as they are; the next installDefaults overwrites them.
     */
    protected void uninstallDefaults() {
        errorLabelText = null;
        replaceLabelText = null;
        suggestLabelText = null;

        ignoreButtonText = null;
        ignoreAllButtonText = null;
        replaceButtonText = null;
        replaceAllButtonText = null;
        cancelButtonText = null;
    }

    /**
     * Returns the code of the string's first character; for example, "R" gives 82. A null or empty
     * value gives 0.
     */
    private static int getMnemonicChar(String key) {
        String name = UIManager.getString(key);
        if (name != null && name.length() > 0)
            return name.charAt(0);
        return 0;
    }

    protected void installComponents() {
        // getHandler also stores the instance in the field, so uninstallListeners can later remove
        // the same object.
        Handler handler = getHandler();

        speller.setLayout(new BorderLayout());

        //main panel
        Border border = speller.getBorder();
        // Keeps a border the application set itself. Only a missing border, or one installed as a
        // UIResource, is replaced with 12/12/11/11 padding, and the replacement is again a
        // UIResource that a later install may replace.
        if (border == null || (border instanceof UIResource))
            speller.setBorder(new BorderUIResource.EmptyBorderUIResource(12, 12, 11, 11));

        JPanel mainPanel = new JPanel(null);
        mainPanel.setLayout(new BoxLayout2(mainPanel, BoxLayout.Y_AXIS, true, false));
        //text fields and components
        errorField = createTextField(speller.getErrorText());
        replaceField = createTextField(speller.getReplaceText());
        suggestList = createSuggestList(ModelFactory.createListModelByReference(speller.getSuggestText()));
        //labels
        JLabel errorLabel = createLabel(errorLabelText, errorLabelMnemonic, errorField);
        JLabel replaceLabel = createLabel(replaceLabelText, replaceLabelMnemonic, replaceField);
        JLabel suggestLabel = createLabel(suggestLabelText, suggestLabelMnemonic, suggestList);

        JPanel dummy;
        //error row
        dummy = new JPanel(null);
        dummy.setLayout(new BoxLayout2(dummy, BoxLayout.X_AXIS, false, true));

        dummy.add(errorLabel);
        dummy.add(createSpacer());
        dummy.add(errorField);

        mainPanel.add(dummy);
        //spacer
        mainPanel.add(createSpacer());
        //replace row
        dummy = new JPanel(null);
        dummy.setLayout(new BoxLayout2(dummy, BoxLayout.X_AXIS, false, true));

        dummy.add(replaceLabel);
        dummy.add(createSpacer());
        dummy.add(replaceField);

        mainPanel.add(dummy);
        //spacer
        mainPanel.add(createSpacer());
        //suggest row
        dummy = new JPanel(null);
        dummy.setLayout(new BoxLayout2(dummy, BoxLayout.X_AXIS, false, false));

        // In the suggest row every child is aligned to the top (alignmentY 0). The label therefore
        // sits level with the first line of the list rather than centered beside the taller scroll
        // pane.
        suggestLabel.setAlignmentY(0.0f);
        dummy.add(suggestLabel);
        //spacer
        JPanel spacer = new JPanel();
        spacer.setPreferredSize(SPACER_SIZE);
        spacer.setMinimumSize(SPACER_SIZE);
        spacer.setMaximumSize(SPACER_SIZE);
        spacer.setAlignmentX(0.0f);
        spacer.setAlignmentY(0.0f);
        dummy.add(spacer);

        JScrollPane scrollPane = new JScrollPane(suggestList);
        scrollPane.setAlignmentX(0.0f);
        scrollPane.setAlignmentY(0.0f);
        dummy.add(scrollPane);

        mainPanel.add(dummy);

        speller.add(mainPanel, BorderLayout.CENTER);

        //button panel
        JPanel buttonPanel = new JPanel(null);
        // A 17-pixel left padding separates the button column from the form.
        buttonPanel.setBorder(new EmptyBorder(0, 17, 0, 0));
        buttonPanel.setLayout(new BoxLayout2(buttonPanel, BoxLayout.Y_AXIS));
        //buttons
        ignoreButton = createButton(ignoreButtonText, ignoreButtonMnemonic, IGNORE_COMMAND, handler);
        buttonPanel.add(ignoreButton);
        //spacer
        buttonPanel.add(createSpacer());

        ignoreAllButton = createButton(ignoreAllButtonText, ignoreAllButtonMnemonic, IGNORE_ALL_COMMAND, handler);
        buttonPanel.add(ignoreAllButton);
        //spacer
        buttonPanel.add(createSpacer());

        replaceButton = createButton(replaceButtonText, replaceButtonMnemonic, REPLACE_COMMAND, handler);
        buttonPanel.add(replaceButton);
        //spacer
        buttonPanel.add(createSpacer());

        replaceAllButton = createButton(replaceAllButtonText, replaceAllButtonMnemonic, REPLACE_ALL_COMMAND, handler);
        buttonPanel.add(replaceAllButton);
        //glue
        buttonPanel.add(Box.createGlue());

        // The cancel button's preferred height is the reference height that the labels and the
        // text fields read when they are sized.
        cancelButton = createButton(cancelButtonText, 0, CANCEL_COMMAND, handler);
        buttonPanel.add(cancelButton);

        speller.add(buttonPanel, BorderLayout.EAST);
    }

    private Component createSpacer() {
        return Box.createRigidArea(SPACER_SIZE);
    }

    private JButton createButton(String text,
                                 int mnemonic,
                                 String actionCommand,
                                 ActionListener listener) {
        JButton button = new JButton(text);
        button.setMnemonic(mnemonic);
        button.setActionCommand(actionCommand);
        button.addActionListener(listener);
        return button;
    }

    private JLabel createLabel(String text,
                               int mnemonic,
                               Component labelFor) {
        // all labels share the width of the widest label text
        JLabel label = new JLabel(text) {
            // Label kept out of the layout and reused to measure each of the three label texts.
            private JLabel measureLabel = new JLabel();

            // Recomputed on every call, with minimum and maximum returning the same size so that
            // BoxLayout cannot stretch or shrink the label. For example, texts measuring 40, 55
            // and 70 pixels wide give every label a width of 70, and a label 20 high next to a
            // button 26 high becomes 26 high. cancelButton is read here, so sizes must not be
            // asked for before it is created.
            public Dimension getPreferredSize() {
                //Insure that the label is no less than the button in height.
                Dimension labelSize = super.getPreferredSize();
                Dimension buttonSize = cancelButton.getPreferredSize();
                labelSize.height = Math.max(labelSize.height, buttonSize.height);

                //Find out the maximum width of our text strings.
                measureLabel.setText(errorLabelText);
                Dimension increaseSize = measureLabel.getPreferredSize();
                labelSize.width = Math.max(labelSize.width, increaseSize.width);
                measureLabel.setText(replaceLabelText);
                increaseSize = measureLabel.getPreferredSize();
                labelSize.width = Math.max(labelSize.width, increaseSize.width);
                measureLabel.setText(suggestLabelText);
                increaseSize = measureLabel.getPreferredSize();
                labelSize.width = Math.max(labelSize.width, increaseSize.width);

                return labelSize;
            }

            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };

        label.setDisplayedMnemonic(mnemonic);
        label.setLabelFor(labelFor);
        label.setAlignmentX(0.0f);
        return label;
    }

    private JTextField createTextField(String text) {
        // text field whose height follows the buttons' height
        JTextField tf = new JTextField(text, 13) {
            // Thirteen columns set the base width. Preferred and minimum height are raised to at
            // least the cancel button's height, and the maximum height is capped at that same
            // height. A field of preferred height 20 beside a button 26 high is therefore laid out
            // exactly 26 high and never grows taller in the vertical box.
            public Dimension getPreferredSize() {
                //Insure that the text field is no less than the button in height.
                Dimension tfSize = super.getPreferredSize();
                Dimension buttonSize = cancelButton.getPreferredSize();
                tfSize.height = Math.max(tfSize.height, buttonSize.height);

                return tfSize;
            }

            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            public Dimension getMaximumSize() {
                Dimension tfSize = super.getMaximumSize();
                Dimension buttonSize = cancelButton.getPreferredSize();
                tfSize.height = Math.min(tfSize.height, buttonSize.height);
                return tfSize;
            }
        };

        // The handler selects all text when the field gains focus, so typing overwrites the whole
        // value.
        tf.addFocusListener(getHandler());
        tf.setAlignmentX(0.0f);
        return tf;
    }

    private JList createSuggestList(ListModel model) {
        JList list = new JList(model);
        // A 16-character prototype sets cell width and height without measuring every suggestion,
        // which also fixes the list's preferred width inside the scroll pane.
        list.setPrototypeCellValue("0123456789abcdef");
        // Picking a suggestion makes it the speller's replace text, through Handler.valueChanged.
        list.addListSelectionListener(getHandler());

        return list;
    }

    protected void uninstallComponents() {
        // The panels and controls are discarded together with the listeners attached to them. The
        // speller's padding border stays until the next install decides whether to replace it.
        speller.removeAll();
        speller.setLayout(null);

        ignoreButton = null;
        ignoreAllButton = null;
        replaceButton = null;
        replaceAllButton = null;
        cancelButton = null;

        errorField = null;
        replaceField = null;
        suggestList = null;
    }

    protected void installListeners() {
        speller.addPropertyChangeListener(getHandler());
    }

    protected void uninstallListeners() {
        // Removes the same instance that installListeners added through getHandler. The field is
        // then cleared, so the next install creates a fresh Handler.
        speller.removePropertyChangeListener(handler);

        handler = null;
    }

    /**
     * Indexes 0 to 4 map to ignore, ignore-all, replace, replace-all and cancel, in that order.
     * Any other index, or a call before installComponents, returns null.
     */
    public JButton getControlButton(JTextSpeller c, int which) {
        switch (which) {
            case 0:
                return ignoreButton;
            case 1:
                return ignoreAllButton;
            case 2:
                return replaceButton;
            case 3:
                return replaceAllButton;
            case 4:
                return cancelButton;
            default:
                return null;
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    private void updateErrorText(PropertyChangeEvent evt) {
        // The new value is cast to String here, and updateSuggestList casts it to String[]. The
        // speller must fire these properties with those types, or a ClassCastException is thrown.
        String newErrorText = (String) evt.getNewValue();
        errorField.setText(newErrorText);
    }

    private void updateReplaceText(PropertyChangeEvent evt) {
        String newReplaceText = (String) evt.getNewValue();
        replaceField.setText(newReplaceText);
    }

    private void updateSuggestList(PropertyChangeEvent evt) {
        String[] newSuggestText = (String[]) evt.getNewValue();
        // A new model replaces the old one rather than being updated in place.
        suggestList.setModel(ModelFactory.createListModelByReference(newSuggestText));
    }

    private class Handler implements ActionListener,
            PropertyChangeListener,
            FocusListener,
            ListSelectionListener {
        public void actionPerformed(ActionEvent evt) {
            String command = evt.getActionCommand();
            if (command == IGNORE_COMMAND) {
                speller.ignore();
            } else if (command == IGNORE_ALL_COMMAND) {
                speller.ignoreAll();
            } else if (command == REPLACE_COMMAND) {
                // Replace and replace-all first copy the field's current text into the speller, so
                // text the user typed takes effect, not only a pick from the list.
                speller.setReplaceText(replaceField.getText());
                speller.replace();
            } else if (command == REPLACE_ALL_COMMAND) {
                speller.setReplaceText(replaceField.getText());
                speller.replaceAll();
            } else if (command == CANCEL_COMMAND) {
                speller.cancel();
            }
        }

        public void propertyChange(PropertyChangeEvent evt) {
            String property = evt.getPropertyName();
            // Each name matches a speller property; events for any other property are ignored.
            if (property == "errorText") {
                updateErrorText(evt);
            } else if (property == "replaceText") {
                updateReplaceText(evt);
            } else if (property == "suggestText") {
                updateSuggestList(evt);
            }
        }

        public void focusGained(FocusEvent evt) {
            // Only text fields are handled. The list also shares this handler but is registered
            // only as a selection listener.
            if (evt.getSource() instanceof JTextField) {
                ((JTextField) evt.getSource()).selectAll();
            }
        }

        public void focusLost(FocusEvent evt) {
        }

        public void valueChanged(ListSelectionEvent evt) {
            // Waits for the last event of an adjusting selection. A cleared selection gives null,
            // which is passed on unchanged as the replace text.
            if (!evt.getValueIsAdjusting()) {
                Object value = ((JList) evt.getSource()).getSelectedValue();
                speller.setReplaceText((String) value);
            }
        }
    }


}
