/*
 * Builds and runs the body of a spell-check dialog for a JTextSpeller. installUI reads label and
 * button texts and mnemonics from UIManager, then builds a center column (misspelled word,
 * replacement field, suggestion list) and an east column of action buttons, then registers for
 * property changes. One lazily created Handler is the action, focus, property-change and
 * list-selection listener: it turns button presses into speller calls and copies speller property
 * changes back into the fields and list. uninstallUI undoes the three install steps in reverse
 * order and drops every reference. Label and field sizes read the cancel button's preferred
 * height, so they can only be measured once installComponents has created that button.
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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * Each instance serves one speller, held in speller from installUI until uninstallUI sets it back
 * to null.
 */
public class BasicTextSpellerUI extends TextSpellerUI {
	/**
	 * One 5×5 gap shared by every instance, used for rigid spacers and for the fixed filler beside
	 * the suggestion label.
	 */
	private final static Dimension spacerSize = new Dimension(5, 5);
	
	private JTextSpeller speller;
	
	private String errorLabelText;
	private String replaceLabelText;
	private String suggestLabelText;
	
	private String ignoreButtonText;
	private String ignoreAllButtonText;
	private String replaceButtonText;
	private String replaceAllButtonText;
	private String cancelButtonText;

	/**
	 * Key codes taken from the first character of each UIManager string, or 0 when the key is
	 * missing or empty.
	 */
	private int errorLabelMnemonic;
	private int replaceLabelMnemonic;
	private int suggestLabelMnemonic;
	
	private int ignoreButtonMnemonic;
	private int ignoreAllButtonMnemonic;
	private int replaceButtonMnemonic;
	private int replaceAllButtonMnemonic;
	
	/**
	 * Created on first use by getHandler and set to null by uninstallListeners, so each install
	 * gets a new Handler.
	 */
	private Handler handler;

	private JButton ignoreButton;
	private JButton ignoreAllButton;
	private JButton replaceButton;
	private JButton replaceAllButton;
	private JButton cancelButton;
	
	private JTextField errorField;
	private JTextField replaceField;
	private JList suggestList;
	
	public static ComponentUI createUI(JComponent c) {
		XBasicLookAndFeel.getInstance();
		return new BasicTextSpellerUI();
	}
	
	/**
	 * Defaults must come first because installComponents puts their texts and mnemonics on the
	 * labels and buttons; listeners come last so property events always find the fields already
	 * built.
	 */
	public void installUI(JComponent c) {
		speller = (JTextSpeller)c;
		installDefaults();
		installComponents();
		installListeners();
	}
	
	public void uninstallUI(JComponent c) {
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
		
		errorLabelMnemonic = readMnemonic("TextSpeller.errorLabelMnemonic");
		replaceLabelMnemonic = readMnemonic("TextSpeller.replaceLabelMnemonic");
		suggestLabelMnemonic = readMnemonic("TextSpeller.suggestLabelMnemonic");

		ignoreButtonMnemonic = readMnemonic("TextSpeller.ignoreButtonMnemonic");		
		ignoreAllButtonMnemonic = readMnemonic("TextSpeller.ignoreAllButtonMnemonic");
		replaceButtonMnemonic = readMnemonic("TextSpeller.replaceButtonMnemonic");
		replaceAllButtonMnemonic = readMnemonic("TextSpeller.replaceAllButtonMnemonic");
	}

	protected void uninstallDefaults() {
		errorLabelText =
		replaceLabelText =
		suggestLabelText =
		ignoreButtonText =
		ignoreAllButtonText =
		replaceButtonText =
		replaceAllButtonText =
		cancelButtonText = null;
	}
	
	/**
	 * For a value of "I" this returns 73, the char code of 'I'; a null or empty value gives 0.
	 */
	private static int readMnemonic(String text) {
		String string;
		
		return (string = UIManager.getString(text)) != null
			&& string.length() > 0 ? (int)string.charAt(0) : 0;
	}

	protected void installComponents() {
		Handler handler = getHandler();
		JLabel errorLabel, replaceLabel, suggestLabel;
		JPanel p, p1, p2, p3;
		JScrollPane sp;
		Border border;
		
		speller.setLayout(new BorderLayout());

		// Only replaces a missing border or one set by the look and feel, so a border the
		// application set itself is kept.
		if ((border = speller.getBorder()) == null
			|| border instanceof UIResource) {
			speller.setBorder(new BorderUIResource.EmptyBorderUIResource(
				12, 12, 11, 11));
		}

		// mid
		p = new JPanel(null);
		p.setLayout(new BoxLayout2(p, 1, true, false));

		errorField = createTextField(speller.getErrorText());
		replaceField = createTextField(speller.getReplaceText());
		// The list starts with the speller's current suggestions; Handler swaps in a new model
		// whenever suggestText changes.
		suggestList = new JList(ModelFactory.createListModelByReference(speller.getSuggestText()));
		// The 16-character prototype fixes the cell width and height, so the list does not resize
		// to fit whatever suggestions it holds.
		suggestList.setPrototypeCellValue("0123456789abcdef");
		suggestList.addListSelectionListener(getHandler());

		errorLabel = createLabel(errorLabelText, errorLabelMnemonic, errorField);
		replaceLabel = createLabel(replaceLabelText, replaceLabelMnemonic, replaceField);
		suggestLabel = createLabel(suggestLabelText, suggestLabelMnemonic, suggestList);
				
		p1 = new JPanel(null);
		p1.setLayout(new BoxLayout2(p1, 0, false, true));
		p1.add(errorLabel);
		p1.add(createSpacer());
		p1.add(errorField);
		p.add(p1);
		p.add(createSpacer());

		p2 = new JPanel(null);
		p2.setLayout(new BoxLayout2(p2, 0, false, true));
		p2.add(replaceLabel);
		p2.add(createSpacer());
		p2.add(replaceField);
		p.add(p2);
		p.add(createSpacer());

		// In this row the label, a fixed filler panel and the scroll pane all use top alignment
		// (0), so the label stays level with the top of the list rather than its middle.
		p3 = new JPanel(null);
		p3.setLayout(new BoxLayout2(p3, 0, false, false));
		suggestLabel.setAlignmentY(0);
		// p1 is reused here as a fixed 5×5 filler whose minimum, preferred and maximum sizes are
		// all the same.
		p1 = new JPanel();
		p1.setPreferredSize(spacerSize);
		p1.setMinimumSize(spacerSize);
		p1.setMaximumSize(spacerSize);
		p1.setAlignmentX(0);
		p1.setAlignmentY(0);
		p3.add(suggestLabel);
		p3.add(p1);
		sp = new JScrollPane(suggestList);
		sp.setAlignmentX(0);
		sp.setAlignmentY(0);
		p3.add(sp);
		p.add(p3);

		speller.add(p, BorderLayout.CENTER);

		// right
		p = new JPanel(null);
		// The 17-pixel left inset separates the button column from the center column.
		p.setBorder(new EmptyBorder(0, 17, 0, 0));
		p.setLayout(new BoxLayout2(p, 1));
		ignoreButton = createButton(ignoreButtonText, ignoreButtonMnemonic,
			"ignore", handler);
		p.add(ignoreButton);
		p.add(createSpacer());

		ignoreAllButton = createButton(ignoreAllButtonText,
			ignoreAllButtonMnemonic, "ignore-all", handler);
		p.add(ignoreAllButton);
		p.add(createSpacer());

		replaceButton = createButton(replaceButtonText,
			replaceButtonMnemonic, "replace", handler);
		p.add(replaceButton);
		p.add(createSpacer());

		replaceAllButton = createButton(replaceAllButtonText,
			replaceAllButtonMnemonic, "replace-all", handler);
		p.add(replaceAllButton);

		p.add(Box.createGlue());

		// Mnemonic 0 leaves cancel without a keyboard mnemonic, unlike the other four buttons.
		cancelButton = createButton(cancelButtonText, 0,
			"cancel", handler);
		p.add(cancelButton);

		speller.add(p, BorderLayout.EAST);
	}
	
	private static Component createSpacer() {
		return Box.createRigidArea(spacerSize);
	}

	private static JButton createButton(String text, int mnemonic,
		String actionCommand, ActionListener actionListener) {
		JButton button = new JButton(text);
		
		button.setMnemonic(mnemonic);
		button.setActionCommand(actionCommand);
		button.addActionListener(actionListener);

		return button;
	}

	/**
	 * Every label built here reports the width of the widest of the three label texts, and a
	 * height of at least the cancel button's preferred height. Minimum and maximum both return
	 * that size, so all three labels have one fixed size.
	 */
	private JLabel createLabel(String text, int mnemonic, Component labelFor) {
		JLabel label = 
			new JLabel(text) {
				private JLabel measureLabel = new JLabel();
				
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize(), dim1;
						
					// cancelButton is created at the end of installComponents and set to null in
					// uninstallComponents, so this must not be measured outside that window.
					dim1 = cancelButton.getPreferredSize();
					dim.height = Math.max(dim.height, dim1.height);
					measureLabel.setText(errorLabelText);
					dim1 = measureLabel.getPreferredSize();
					dim.width = Math.max(dim.width, dim1.width);
					measureLabel.setText(replaceLabelText);
					dim1 = measureLabel.getPreferredSize();
					dim.width = Math.max(dim.width, dim1.width);
					measureLabel.setText(suggestLabelText);
					dim1 = measureLabel.getPreferredSize();
					dim.width = Math.max(dim.width, dim1.width);

					return dim;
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
		label.setAlignmentX(0);
		
		return label;
	}
	
	/**
	 * The field is 13 columns wide. Its preferred height is raised to the cancel button's height
	 * and its maximum height is capped at that height, so the height stays fixed while the maximum
	 * width is left as the superclass gives it.
	 */
	private JTextField createTextField(String text) {
		JTextField textField = 
			new JTextField(text, 13) {
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize(), dim1;
						
					dim1 = cancelButton.getPreferredSize();
					dim.height = Math.max(dim.height, dim1.height);
					
					return dim;
				}

				public Dimension getMinimumSize() {
					return getPreferredSize();
				}

				public Dimension getMaximumSize() {
					Dimension dim = super.getMaximumSize(), dim1; 

					dim1 = cancelButton.getPreferredSize();
					dim.height = Math.min(dim.height, dim1.height);

					return dim;
				}
			};
			
		// Handler selects all of the text when the field gains focus, so typing replaces the whole
		// word.
		textField.addFocusListener(getHandler());
		textField.setAlignmentX(0);
		
		return textField;
	}
	
	/**
	 * Removes every child and the layout; the field and button references are cleared so the old
	 * widgets can be collected.
	 */
	protected void uninstallComponents() {
		speller.removeAll();
		speller.setLayout(null);
		
		ignoreButton =
		ignoreAllButton =
		replaceButton =
		replaceAllButton =
		cancelButton = null;
		
		errorField =
		replaceField = null;
		suggestList = null;
	}
	
	protected void installListeners() {
		speller.addPropertyChangeListener(getHandler());
	}

	protected void uninstallListeners() {
		speller.removePropertyChangeListener(handler);
		handler = null;
	}

	/**
	 * Maps 0 to ignore, 1 to ignore-all, 2 to replace, 3 to replace-all and 4 to cancel; any other
	 * value, or a call after uninstall, gives null.
	 */
	public JButton getControlButton(JTextSpeller speller, int controlType) {
		switch(controlType) {
			case 0: return ignoreButton;
			case 1: return ignoreAllButton;
			case 2: return replaceButton;
			case 3: return replaceAllButton;
			case 4: return cancelButton;
			default: return null;
		}
	}
	
	private Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		
		return handler;
	}
	
	private class Handler implements ActionListener,
		FocusListener, PropertyChangeListener, ListSelectionListener {
		/**
		 * Explicit reference to the enclosing UI, through which every callback reaches the speller
		 * and its widgets.
		 */
		private BasicTextSpellerUI owner = BasicTextSpellerUI.this;
		
		public void actionPerformed(ActionEvent e) {
			String actionCommand;
			
			// Commands are compared by reference against the same literals that installComponents
			// passed to createButton.
			if ((actionCommand = e.getActionCommand()) == "ignore") {
				owner.speller.ignore();
			} else if (actionCommand == "ignore-all") {
				owner.speller.ignoreAll();
			} else if (actionCommand == "replace") {
				// The field's current text is pushed to the speller first, so a replacement typed
				// by hand is the one used.
				owner.speller.setReplaceText(owner.replaceField.getText());
				owner.speller.replace();
			} else if (actionCommand == "replace-all") {
				owner.speller.setReplaceText(owner.replaceField.getText());
				owner.speller.replaceAll();
			} else if (actionCommand == "cancel") {
				owner.speller.cancel();
			}
		}
		
		/**
		 * Keeps the widgets in step with the speller: the new errorText or replaceText value goes
		 * into its field, and a new suggestText array gets a fresh list model.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			String propertyName;
			
			if ((propertyName = e.getPropertyName()) == "errorText") {
				owner.errorField.setText((String)e.getNewValue());
			} else
			if (propertyName == "replaceText") {
				owner.replaceField.setText((String)e.getNewValue());
			} else if (propertyName == "suggestText") {
				owner.suggestList.setModel(ModelFactory.createListModelByReference((String[])e.getNewValue()));
			}
		}
		
		public void focusGained(FocusEvent e) {
			if (e.getSource() instanceof JTextField) {
				((JTextField)e.getSource()).selectAll();
			}
		}
		
		public void focusLost(FocusEvent e) {}
		
		public void valueChanged(ListSelectionEvent e) {
			// Waits until the selection settles. If the selection is cleared, getSelectedValue
			// returns null and null is passed on as the replace text.
			if (!e.getValueIsAdjusting()) {
				Object item = ((JList)e.getSource()).getSelectedValue();

				owner.speller.setReplaceText((String)item);
			}
		}
	}
}
