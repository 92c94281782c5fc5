/*
 * Shows a dialog for choosing a spreadsheet function and inserts its name into the grid's active
 * cell editor. The static showDialog builds the panel and hands it to JCommonPane together with a
 * title, a header, a minimum size and the default button. Building the panel starts editing the
 * lead-selected cell and sets its text to "=". One shared Handler responds to the category combo
 * by swapping in that category's cached, sorted list of names. It responds to Ok by appending the
 * chosen name with "()" to the editor, and to Cancel by abandoning the edit; both close the
 * dialog.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.formula.CellFormulaFactory;
import com.syvotia.formula.CellFunctionType;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.cell.ObjectCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

@SuppressWarnings("unchecked")
class CellFunctionPanel extends JPanel {

	/**
	 * Maps category keys to localized labels. Any value it does not recognize keeps the text the
	 * parent renderer set.
	 */
	class CellFunctionTypeCellRenderer extends ObjectCellRenderer {
	
		private CellFunctionPanel panel=CellFunctionPanel.this;
		
		@Override
		protected void setValue(Object value) {
	
			super.setValue(value);
	
			if (value instanceof String) {
	
				String text = null;
	
				// The keys are compared by identity; they match because the constructor inserts
				// the same interned string literals.
				if (value == "general") {
					text = panel.getLocalizedText("generalFunctionText");
				} else if (value == "all") {
					text = panel.getLocalizedText("allFunctionText");
				}
	
				if (text != null) {
					label.setText(text);
				}
	
			} else if (value instanceof CellFunctionType) {
	
				String text = null;
				CellFunctionType type = (CellFunctionType) value;
	
				if (type == CellFunctionType.LOGICAL) {
					text = panel.getLocalizedText("logicalFunctionText");
				} else if (type == CellFunctionType.DATE_TIME) {
					text = panel.getLocalizedText("dateTimeFunctionText");
				} else if (type == CellFunctionType.MATH) {
					text = panel.getLocalizedText("mathFunctionText");
				} else if (type == CellFunctionType.STRING) {
					text = panel.getLocalizedText("stringFunctionText");
				} else if (type == CellFunctionType.DATABASE) {
					text = panel.getLocalizedText("databaseFunctionText");
				} else if (type == CellFunctionType.INFO) {
					text = panel.getLocalizedText("infoFunctionText");
				} else if (type == CellFunctionType.ENGINEER) {
					text = panel.getLocalizedText("engineerFunctionText");
				} else if (type == CellFunctionType.FINANCE) {
					text = panel.getLocalizedText("financeFunctionText");
				} else if (type == CellFunctionType.STAT) {
					text = panel.getLocalizedText("statFunctionText");
				} else if (type == CellFunctionType.CELL) {
					text = panel.getLocalizedText("cellFunctionText");
				} else if (type == CellFunctionType.CUSTOM) {
					text = panel.getLocalizedText("customFunctionText");
				}
	
				if (text != null) {
					label.setText(text);
				}
			}
		}
	}

	/**
	 * A single instance is registered on the combo, the list and both buttons. The combo is
	 * identified by event source and the buttons by action command.
	 */
	class Handler implements ActionListener, ListSelectionListener {

		private CellFunctionPanel panel=CellFunctionPanel.this;
		
		@Override
		public void actionPerformed(ActionEvent e) {

			String actionCommand = e.getActionCommand();

			if (panel.categoryCombo == e.getSource()) {

				// The first function in the new category is selected, which fires valueChanged and
				// refreshes the description area.
				ListModel listModel = panel.getListModel(panel.categoryCombo.getSelectedItem());
				panel.functionList.setModel(listModel);

				if (listModel.getSize() > 0) {
					panel.functionList.setSelectedIndex(0);
				}

			} else if ("Ok".equals(actionCommand)) {
		
				String formula = (String) panel.functionList.getSelectedValue();
				JDataGrid dataGrid = panel.gridBean.getDataGrid();
				Component component = dataGrid.getEditorComponent();
		
				if (formula != null && component instanceof JTextComponent) {
					JTextComponent editor = (JTextComponent) component;
					// Example: if the editor holds "=" and SUM is chosen, the text becomes
					// "=SUM()", length 6. The caret moves to position 5, between the parentheses,
					// ready for arguments.
					String text = editor.getText() + formula + "()";
					editor.setText(text);
					editor.setCaretPosition(text.length() - 1);
				}
		
				panel.closeDialog();
		
			} else if ("Cancel".equals(actionCommand)) {
		
				JDataGrid dataGrid = panel.gridBean.getDataGrid();
		
				if (dataGrid.isEditing()) {
					// Cancelling discards the "=" the constructor placed in the editor.
					dataGrid.getCellEditor().cancelCellEditing();
				}
		
				panel.closeDialog();
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// The description area shows only the selected function name.
			String formula = (String) panel.functionList.getSelectedValue();
			panel.descriptionArea.setText(formula);
		}
	}

	/**
	 * Kept in this fixed order; getListModel leaves it unsorted.
	 */
	private static final String[] generalFunctionNames = {
		"SUM",
		"ABS",
		"COLUMN",
		"COUNT",
		"IF",
		"AVERAGE"
	};
		
	private JDataGridBean gridBean;
	private CellFormulaFactory formulaFactory;
	private JButton defaultButton;
	private ResourceManager resourceManager;
	private JComboBox categoryCombo;
	private JList functionList;
	private JTextArea descriptionArea;
	private Handler handler;
	/**
	 * Maps each category key ("general", "all" or a CellFunctionType) to the list model built for
	 * it, so each category is built only once.
	 */
	private Map listModelCache=new HashMap(0);
	
	private String getLocalizedText(String key){
		return resourceManager.getString(key);
	}
	
	private Handler getHandler(){
		if(handler==null){
			handler=new Handler();
		}
		return handler;
	}

	private void closeDialog() {
		JDialog dialog = JCommonPane.getDialog(this);
		dialog.setVisible(false);
		dialog.dispose();
	}
	
	private ListModel getListModel(Object type){
		
		ListModel listModel;
		
		if(listModelCache.containsKey(type)){
			
			listModel=(ListModel)listModelCache.get(type);
			
		}else{
			
			String[] functionNames=null;
			
			if(type instanceof String){
				if(type=="general"){
					functionNames=generalFunctionNames;
				}else if(type=="all"){
					functionNames=formulaFactory.getAllFunctionNames();
				}
			}else if(type instanceof CellFunctionType){
				CellFunctionType type2=(CellFunctionType)type;
				functionNames=formulaFactory.getCellFunctionNamesByType(type2);
			}
			
			// Copying into an ArrayList keeps sorting from reordering the factory's arrays or the
			// constant general list.
			ArrayList list=new ArrayList(Arrays.asList(functionNames));
			
			//trick: 源数组是常量，不需要排序
			if(functionNames!=generalFunctionNames){
				Collections.sort(list);
			}
			
			// The model wraps the list itself and is cached, so later selections of the same
			// category reuse it unchanged.
			listModel=ModelFactory.createListModelByReference(list);
			
			listModelCache.put(type, listModel);
		}
		
		return listModel;
	}
	
	private CellFunctionPanel(JDataGridBean gridBean) {

		super(new BorderLayout());
		this.gridBean=gridBean;

		resourceManager = gridBean.getResourceManager();
		
		// Function lists require a CellFormulaFactory. With any other default factory, the user
		// sees a message and construction fails; showDialog catches that failure and opens no
		// dialog.
		FormulaFactory temp = FormulaFactory.getDefault();

		if (temp instanceof CellFormulaFactory) {
			formulaFactory = (CellFormulaFactory) temp;
		}

		if (formulaFactory == null) {
			JOptionPane.showMessageDialog(null, getLocalizedText("noSupportedFunctionsError"));
			throw new IllegalStateException();
		}

		setBorder(new EmptyBorder(12, 12, 12, 12));

		JPanel centerPanel = new JPanel();

		JLabel categoryLabel = new JLabel(getLocalizedText("functionCategoryText"));

		
		ComboBoxModel comboModel=ModelFactory.createComboBoxModel(formulaFactory.getSupportedCellFunctionTypes());
		
		// The combo model is also used as a List so that the two pseudo-categories can be inserted
		// in front. Inserting "all" and then "general" at index 0 gives the order general, all,
		// then the supported types.
		List functionTypes=(List)comboModel;
		functionTypes.add(0, "all");
		functionTypes.add(0, "general");
		
		categoryCombo = new JComboBox(comboModel);
		categoryCombo.setSelectedIndex(0);
		categoryCombo.addActionListener(getHandler());
		categoryCombo.setMaximumSize(categoryCombo.getPreferredSize());
		categoryCombo.setRenderer(new CellFunctionTypeCellRenderer());

		JPanel categoryPanel = new JPanel();
		categoryPanel.setLayout(new BoxLayout(categoryPanel, BoxLayout.X_AXIS));
		categoryPanel.add(categoryLabel);
		categoryPanel.add(Box.createHorizontalStrut(5));
		categoryPanel.add(categoryCombo);
		categoryPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		JLabel functionNameLabel = new JLabel(getLocalizedText("functionNameLabelText"));



		// Starting on "general" matches the combo's selected index 0.
		functionList = new JList(getListModel("general"));
		functionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if (functionList.getModel().getSize() > 0) {
			functionList.setSelectedIndex(0);
		}

		functionList.addListSelectionListener(getHandler());

		JScrollPane functionScrollPane = new JScrollPane(functionList);
		functionScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

		descriptionArea = new JTextArea(4, 20);
		descriptionArea.setEditable(false);
		descriptionArea.setBackground(UIManager.getColor("Panel.background"));

		JScrollPane descriptionScrollPane = new JScrollPane(descriptionArea);
		descriptionScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

		centerPanel.add(categoryPanel);
		centerPanel.add(Box.createVerticalStrut(5));

		centerPanel.add(functionNameLabel);
		centerPanel.add(functionScrollPane);
		centerPanel.add(Box.createVerticalStrut(5));

		centerPanel.add(descriptionScrollPane);

		add(centerPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout2(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(new EmptyBorder(11, 0, 0, 0));

		JButton okButton = new JButton(getLocalizedText("CellAttributesDialog.okText"));
		JButton cancelButton = new JButton(getLocalizedText("CellAttributesDialog.cancelText"));

		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(cancelButton);

		okButton.addActionListener(getHandler());
		okButton.setActionCommand("Ok");
		cancelButton.addActionListener(getHandler());
		cancelButton.setActionCommand("Cancel");

		defaultButton = okButton;

		add(buttonPanel, BorderLayout.SOUTH);

		// Editing starts at the lead row and lead column. The editor text is set to "=" so that an
		// inserted function name forms a formula.
		JDataGrid dataGrid = gridBean.getDataGrid();
		int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
		int column = dataGrid.getColumnModel().getSelectionModel()
				.getLeadSelectionIndex();
		dataGrid.editCellAt(row, column, null);
		Component component = dataGrid.getEditorComponent();

		if (component instanceof JTextComponent) {
			JTextComponent editor = (JTextComponent) component;
			editor.setText("=");
		}
	}

	public static void showDialog(JDataGridBean gridBean) {
	

		ResourceManager resourceManager = gridBean.getResourceManager();

		Map properties = new HashMap(5);

		String title = resourceManager.getString("functionChooseDialogTitle");
		String headerText = resourceManager
				.getString("functionChooseDialogHeader");
		Dimension minimumSize = JCommonPane.getDefaultSmallSize();
		// The dialog gets 100 extra pixels of height over the default small size to fit the
		// function list and the description.
		minimumSize.height += 100;

		properties.put("dialog-title", title);
		properties.put("minimum-size", minimumSize);
		properties.put("header", headerText);

		CellFunctionPanel center = null;

		// Any exception from the constructor, including the missing-factory case, ends the call
		// quietly; the constructor has already shown a message in that case.
		try {
			center = new CellFunctionPanel(gridBean);
		} catch (Exception e) {
			return;
		}

		properties.put("center-panel", center);
		// The Ok button is the default button, so the dialog's default key action inserts the
		// selected function.
		properties.put("default-button", center.defaultButton);

		JCommonPane.showDialog(gridBean, properties);
	}
}
