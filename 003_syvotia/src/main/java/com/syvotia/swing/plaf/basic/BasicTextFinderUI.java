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

public class BasicTextFinderUI extends TextFinderUI {
	//	 Action commands of the buttons and combo boxes
	private static final String FIND_NEXT_ACTION = "find-next";
	private static final String REPLACE_ACTION = "replace";
	private static final String REPLACE_ALL_ACTION = "replace-all";
	private static final String CANCEL_ACTION = "cancel";
	
	private static final Dimension GAP_SIZE = new Dimension(5, 5);
	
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
	private JComboBox findComboBox;
	private JComboBox replaceComboBox;
	private JPanel replaceRowPanel;
	private JPanel optionsPanel;
	private java.awt.Component replaceButtonGap;
	private java.awt.Component replaceAllButtonGap;
	private java.awt.Component findRowGap;
	private Handler eventHandler;
	
	public static ComponentUI createUI(JComponent c) {
		XBasicLookAndFeel.getInstance();
		return new BasicTextFinderUI();
	}
	
	public BasicTextFinderUI() {			
	}
        
	public void installUI(JComponent c) {
		finder = (JTextFinder) c;
		installDefaults();
		installComponents();
		installListeners();
	}
	
	public void uninstallUI(JComponent c) {
		// Teardown runs in the reverse order of installUI.
		uninstallListeners();
		uninstallComponents();
		uninstallDefaults();
		finder = null;
	}
	
	protected void installDefaults() {	
		findLabelText = UIManager.getString("TextFinder.findLabelText");
		findButtonText = UIManager.getString("TextFinder.findButtonText");
		replaceLabelText = UIManager.getString("TextFinder.replaceLabelText");
		replaceButtonText = UIManager.getString("TextFinder.replaceButtonText");
		replaceAllButtonText = UIManager.getString("TextFinder.replaceAllButtonText");
		cancelButtonText = UIManager.getString("TextFinder.cancelButtonText");
		findLabelMnemonic = getMnemonic("TextFinder.findLabelMnemonic");
		findButtonMnemonic = getMnemonic("TextFinder.findButtonMnemonic");
		replaceLabelMnemonic = getMnemonic("TextFinder.replaceLabelMnemonic");
		replaceButtonMnemonic = getMnemonic("TextFinder.replaceButtonMnemonic");
		replaceAllButtonMnemonic = getMnemonic("TextFinder.replaceAllButtonMnemonic");		
	}
	
	protected void uninstallDefaults() {
		findLabelText = null;
		findButtonText = null;
		replaceLabelText = null;
		replaceButtonText = null;
		replaceAllButtonText = null;
		cancelButtonText = null;
	}
	
	private static int getMnemonic(String key) {
		String s = UIManager.getString(key);
		// The first character becomes the mnemonic, e.g. "F" gives 'F' (70); a missing or empty
		// value gives 0, meaning no mnemonic.
		if (s != null && s.length() > 0) {
			return s.charAt(0);
		}
		return 0;
	}
	
	protected void installComponents() {
		Handler handler = getHandler();
				
		// Set the layout and border on the text finder
		finder.setLayout(new BorderLayout());		
		Border border = finder.getBorder();
		// A border set by the application is kept; only a missing or look-and-feel border is
		// replaced.
		if (border == null || border instanceof UIResource) {
			finder.setBorder(new BorderUIResource.EmptyBorderUIResource(12, 12, 11, 11));
		}
		
		// Create the main panel and set the layout property
		JPanel mainPanel = new JPanel(null);
		mainPanel.setLayout(
			new BoxLayout2(mainPanel, BoxLayout.Y_AXIS, true, false));
		
		// Create the combo boxes
		findComboBox = createComboBox(FIND_NEXT_ACTION, handler);
		replaceComboBox = createComboBox(REPLACE_ACTION, handler);
		
		// Create the labels for the combo boxes
		JLabel findLabel = createLabel(findLabelText, findLabelMnemonic, findComboBox);
		JLabel replaceLabel = createLabel(replaceLabelText, replaceLabelMnemonic, replaceComboBox);
		
		// Create the components on the first row (containing the find label and
		// find combo box)
		JPanel findRowPanel = new JPanel(null);
		findRowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		findRowPanel.setLayout(new BoxLayout2(findRowPanel, BoxLayout.X_AXIS, false, true));
		findRowPanel.add(findLabel);
		findRowPanel.add(createGap());
		findRowPanel.add(findComboBox);
		
		mainPanel.add(findRowPanel);
		// Kept in a field so it can be hidden together with the replace row.
		findRowGap = createGap();
		mainPanel.add(findRowGap);
		
		// Create the components on the second row (containing the replace label 
		// and replace combo box)
		replaceRowPanel = new JPanel(null);
		replaceRowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		replaceRowPanel.setLayout(new BoxLayout2(replaceRowPanel, BoxLayout.X_AXIS, false, true));
		replaceRowPanel.add(replaceLabel);
		replaceRowPanel.add(createGap());
		replaceRowPanel.add(replaceComboBox);
		
		mainPanel.add(replaceRowPanel);
		
		optionsPanel = createOptionsPanel();
		mainPanel.add(optionsPanel);
		
		// The glue takes extra vertical space so the rows stay packed at the top.
		mainPanel.add(Box.createGlue());
		
		finder.add(mainPanel, BorderLayout.CENTER);
				
		// Create a vertical panel that contains the find, replace and cancel 
		// buttons and add the panel to the East position
		JPanel buttonPanel = new JPanel(null);
		// The 17-pixel left inset separates the button column from the combo boxes.
		buttonPanel.setBorder(new EmptyBorder(0, 17, 0, 0));
		buttonPanel.setLayout(new BoxLayout2(buttonPanel, BoxLayout.Y_AXIS));
		
		findButton = createButton(findButtonText, findButtonMnemonic, FIND_NEXT_ACTION, handler);		
		buttonPanel.add(findButton);
		buttonPanel.add(createGap());
		
		replaceButton = createButton(replaceButtonText, replaceButtonMnemonic, REPLACE_ACTION, handler);		
		buttonPanel.add(replaceButton);
		replaceButtonGap = createGap();
		buttonPanel.add(replaceButtonGap);
		
		replaceAllButton = createButton(replaceAllButtonText, replaceAllButtonMnemonic, REPLACE_ALL_ACTION, handler);		
		buttonPanel.add(replaceAllButton);
		replaceAllButtonGap = createGap();
		buttonPanel.add(replaceAllButtonGap);
		
		// 0 gives the Cancel button no mnemonic.
		cancelButton = createButton(cancelButtonText, 0, CANCEL_ACTION, handler);				
		buttonPanel.add(cancelButton);
		
		finder.add(buttonPanel, BorderLayout.EAST);		
		// A finder that is already a find dialog, e.g. after a look-and-feel change, keeps its
		// replace controls hidden.
		setReplaceControlsVisible(finder.getDialogType() != JTextFinder.FIND_DIALOG);
	}
	
	private JLabel createLabel(String text, int mnemonic, Component labelFor) {
		JLabel label = new JLabel(text) {
			private JLabel measureLabel = new JLabel();
			// Layout asks for this size only after installComponents has finished, and it reads
			// cancelButton, which is assigned last, so it must not be measured before then.
			public Dimension getPreferredSize() {
				Dimension size = super.getPreferredSize();
				Dimension cbPrefSize = cancelButton.getPreferredSize();
				// The width is the wider of both label texts, so the find and replace labels match
				// and their combo boxes start at the same x; the height is at least the Cancel
				// button's, so rows line up with the buttons.
				size.height = Math.max(size.height, cbPrefSize.height);
				measureLabel.setText(findLabelText);
				Dimension measuredPS = measureLabel.getPreferredSize();
				size.width = Math.max(size.width, measuredPS.width);				
				measureLabel.setText(replaceLabelText);
				measuredPS =  measureLabel.getPreferredSize();
				size.width = Math.max(size.width, measuredPS.width);				
				return size;
			}
			// Fixing minimum and maximum to the preferred size stops the box layout from
			// stretching or shrinking the label.
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
		};
		label.setDisplayedMnemonic(mnemonic);
		label.setLabelFor(labelFor);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		return label;
	}
	
	private JButton createButton(String text, int mnemonic, String actionCommand, ActionListener handler) {
		JButton button = new JButton(text);
		button.setMnemonic(mnemonic);
		button.setActionCommand(actionCommand);
		button.addActionListener(handler);
		return button;
	}
	
	private JComboBox createComboBox(String actionCommand, ActionListener listener) {
		JComboBox cb = new JComboBox(new DefaultComboBoxModel()) {
			public Dimension getPreferredSize() {
				Dimension size = super.getPreferredSize();
				// Every combo box asks for 220 pixels, so the preferred width does not depend on
				// the longest remembered entry.
				size.width = 220;
				return size;
			}
			public Dimension getMaximumSize() {
				Dimension size = super.getMaximumSize();
				Dimension pref = getPreferredSize();
				// Only the height is capped, so the box can grow horizontally but never taller
				// than its preferred height.
				size.height = Math.min(size.height, pref.height);
				return size;
			}
		};
		
		cb.setEditable(true);		
		// If the editor component of the combo box is a JTextField, then set
		// the field's properties and add event listeners. The editor can be a 
		// component other than JTextField (depending on the LAF), in which case 
		// we don't access the editor component
		Component editorComp = cb.getEditor().getEditorComponent();
		if (editorComp instanceof JTextField) {
			JTextField field = (JTextField)editorComp;
			field.setColumns(20);		
			// The field shares the combo box's command; Handler tells Enter in the field from a
			// list selection by the event source type.
			field.setActionCommand(actionCommand);
			field.addActionListener(getHandler());
			field.addFocusListener(getHandler());
		}
		cb.setActionCommand(actionCommand);
		cb.addActionListener(listener);
		return cb;
	}
	
	private JPanel createOptionsPanel() {
		JPanel panel = new JPanel(null);
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		Component[] options = finder.getOptions();
		if (options != null) {
			addOptions(panel, options);
		}
		return panel;
	}
	
	private void addOptions(JPanel panel, Component[] options) {
		for (int i = 0; i < options.length; i++) {
			// Left align each option
			if (options[i] instanceof JComponent) {
				((JComponent)options[i]).setAlignmentX(Component.LEFT_ALIGNMENT);
			}
			
			// If the option is an abstract button with a UI-supplied margin,
			// clear its left and right margins so that the option lines up
			// with the left edge of the panel
			if (options[i] instanceof AbstractButton) {
				Insets margin = ((AbstractButton)options[i]).getMargin();
				// Only a look-and-feel margin is trimmed; a margin the application set is left
				// unchanged. Top and bottom margins are kept.
				if (margin instanceof UIResource && (margin.left > 0 || margin.right > 0)) {
					Insets newMargin = new Insets(margin.top, 0, margin.bottom, 0);
					((AbstractButton)options[i]).setMargin(newMargin);
				}
			}
						
			// Add the option to the panel
			if (options[i] != null) {
				panel.add(createGap());
				panel.add(options[i]);
			}
		}		
	}
		
	private java.awt.Component createGap() {
		class Gap extends Box.Filler {
			public Gap(Dimension nominalSize) {
				super(nominalSize, nominalSize, nominalSize);
			}
			public Gap(Dimension minSize, Dimension prefSize, Dimension maxSize) {
				super(minSize, prefSize, maxSize);
			}
			/**
			 * Left alignment keeps gaps from shifting the alignment of left-aligned siblings in
			 * vertical boxes.
			 */
			public float getAlignmentX() {
				return Component.LEFT_ALIGNMENT;
			}
		}		
		// Each call returns a new fixed 5 by 5 filler, because a component can have only one
		// parent.
		return new Gap(GAP_SIZE);
	}
	
	protected void uninstallComponents() {
		finder.removeAll();	
		finder.setLayout(null);
		findButton = null;
		replaceButton = null;
		replaceAllButton = null;
		cancelButton = null;
		findComboBox = null;
		replaceComboBox = null;
		replaceRowPanel = null;
		replaceButtonGap = null;
		replaceAllButtonGap = null;
		findRowGap = null;
	}
	
	protected void installListeners() {
		finder.addPropertyChangeListener(getHandler());
	}
	
	protected void uninstallListeners() {
		finder.removePropertyChangeListener(eventHandler);
		eventHandler = null;
	}
	
	private Handler getHandler() {
		// One handler serves every button, field and the property listener, so uninstallListeners
		// can remove the same instance that was added.
		if (eventHandler == null) {
			eventHandler = new Handler();
		}
		return eventHandler;
	}
	
	public JButton getControlButton(JTextFinder finder, int alignment) {
		// 0 to 3 select Find, Replace, Replace All and Cancel; any other value returns null, as
		// does any call while the UI is uninstalled.
		switch (alignment) {
			case 0:
				return findButton;
			case 1:
				return replaceButton;
			case 2:
				return replaceAllButton;
			case 3:
				return cancelButton;
		}
		return null;
	}
	
	private void handleFindTextChange(PropertyChangeEvent event) {
		String findText = (String) event.getNewValue();
		if (findText != null && !findText.equals("")) {
			DefaultComboBoxModel model = 
				(DefaultComboBoxModel) findComboBox.getModel();
			// A text is inserted at the top only once; repeating a known text just reselects it.
			// Null or empty text leaves the list unchanged.
			if (model.getIndexOf(findText) < 0) {
				model.insertElementAt(findText, 0);
			}
			// This fires the combo box action, which sets findText to the same value without
			// starting a search.
			findComboBox.setSelectedItem(findText);
		}
	}

	private void handleReplaceTextChange(PropertyChangeEvent event) {
		String replaceText = (String) event.getNewValue();
		if (replaceText != null && !replaceText.equals("")) {
			DefaultComboBoxModel model = 
				(DefaultComboBoxModel) replaceComboBox.getModel();
			if (model.getIndexOf(replaceText) < 0) {
				model.insertElementAt(replaceText, 0);
			}
			// As in handleFindTextChange, this fires the combo box action, which sets replaceText
			// without replacing.
			replaceComboBox.setSelectedItem(replaceText);
		}
	}	

	private void handleDialogTypeChange(PropertyChangeEvent event) {
		int dialogType = ((Integer) event.getNewValue()).intValue();
		// 0 hides the replace controls and 1 shows them; any other value changes nothing.
		if (dialogType == 0) {
			setReplaceControlsVisible(false);
		} else if (dialogType == 1) {
			setReplaceControlsVisible(true);
		}
	}
	
	private void handleOptionsChange(PropertyChangeEvent event) {
		Component[] options = (Component[]) event.getNewValue();
		optionsPanel.removeAll();
		if (options != null) {
			addOptions(optionsPanel, options);
		}
		optionsPanel.revalidate();
		optionsPanel.repaint();
	}
	
	private void setReplaceControlsVisible(boolean isVisible) {
		// The gaps are hidden along with the controls so no empty spacing is left where the
		// replace row and buttons were.
		replaceRowPanel.setVisible(isVisible);
		findRowGap.setVisible(isVisible);
		replaceButton.setVisible(isVisible);
		replaceButtonGap.setVisible(isVisible);
		replaceAllButton.setVisible(isVisible);
		replaceAllButtonGap.setVisible(isVisible);		
	}
		
	private class Handler implements ActionListener, PropertyChangeListener, FocusListener {
		
		public void actionPerformed(ActionEvent evt) {			
			String actionCommand = evt.getActionCommand();
				
			// Events from the Find button Replace button Find combo box and 
			// Replace combo box
			if (actionCommand == FIND_NEXT_ACTION) {
				Object source = evt.getSource();
				if (source instanceof JTextField) {
					// Set the "findText" property when the user hits the Enter 
					// key on the field inside the Find combo box
					finder.setFindText(((JTextField)source).getText());
				} else {
					// Set the "findText" property when the user selects an
					// item in the Find combo box
					finder.setFindText((String)findComboBox.getSelectedItem());
				}				
					
				// A combo box action, including the one fired by setSelectedItem in
				// handleFindTextChange, only updates findText; a search runs only for a button
				// click or Enter in the editor field.
				if ((source instanceof JButton) || (source instanceof JTextField)) {
					// Actuate the Find button when the user hits the Enter key 
					// in the field inside the Find combo box or clicks the 
					// Find button
					finder.findNext();
				}								
			} else if (actionCommand == REPLACE_ACTION) {			
				Object source = evt.getSource();
				if (source instanceof JTextField) {
					// Set the "replaceText" property when the user hits the Enter 
					// key on the field inside the Replace combo box
					finder.setReplaceText(((JTextField)source).getText());
				} else {
					// Set the "replaceText" property when the user selects an
					// item in the Replace combo box					
					finder.setReplaceText((String)replaceComboBox.getSelectedItem());
				}
				
				if ((source instanceof JButton) || (source instanceof JTextField)) {
					// Actuate the Replace button when the user hits the Enter
					// key in the field inside the Replace combo box or clicks 
					// the Replace button
					finder.replace();
				}
			} else if (actionCommand == REPLACE_ALL_ACTION) {
				finder.replaceAll();
			} else if (actionCommand == CANCEL_ACTION) {
				finder.cancel();
			}			
		}
		
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			if (propertyName == "findText") {
				handleFindTextChange(evt);
			} else if (propertyName == "replaceText") {
				handleReplaceTextChange(evt);
			} else if (propertyName == "dialogType") {
				handleDialogTypeChange(evt);
			} else if (propertyName == "options") {
				handleOptionsChange(evt);
			}
		}
		
		public void focusGained(FocusEvent evt) {
			if (evt.getSource() instanceof JTextField) {
				((JTextField) evt.getSource()).selectAll();
			}
		}
		
		public void focusLost(FocusEvent evt) {
		}
	
	}
		
}
