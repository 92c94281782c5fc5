/*
 * Helps the user start a formula in the selected grid cell by choosing a function name from
 * categorized lists. Opening the dialog puts the lead selected cell into editing with "=" in its
 * text editor, and the panel only ever appends text to that editor. A category combo (general,
 * all, then the factory's function types) selects a cached list model of names, and the list's
 * selection fills the description area. OK appends the chosen name plus "()" and closes; Cancel
 * cancels the cell edit and closes. All of this needs the default FormulaFactory to be a
 * CellFormulaFactory, otherwise the user sees an error and no dialog opens.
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
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel for editing cell formula used to choose a function. The panel does <em>not</em> do the
 * editing.
 */
class FunctionChooserPanel extends JPanel {

    /**
     * Pixel spacing between the category label and combo, between the list and description blocks,
     * and between OK and Cancel.
     */
    private static final int gap = 5;
    private CellFormulaFactory formulaFactory;
    private JButton defaultButton;
    private ResourceManager resources;
    private JDataGridBean bean;

    private String localize(String key) {
        return resources.getString(key);
    }

    private JDialog getDialog() {
        return JCommonPane.getDialog(this);
    }

    /**
     * Private, so panels are created only through showFunctionDialog. The factory check comes
     * before anything is built, because buildFunctionPanel and getFunctionListModel both call into
     * formulaFactory.
     */
    private FunctionChooserPanel(JDataGridBean bean1) {
        super(new BorderLayout());
        this.bean = bean1;
        resources = bean1.getResourceManager();
        initFormulaFactory();
        if (formulaFactory == null) {
            JOptionPane.showMessageDialog(null, localize("noSupportedFunctionsError"));
            // The message is shown before throwing, so the caller's catch only needs to return.
            throw new IllegalStateException(); // caught in showFunctionDialog
        }

        setBorder(new EmptyBorder(12, 12, 12, 12));
        add(buildFunctionPanel(), BorderLayout.CENTER);
        add(buildButtonPanel(), BorderLayout.SOUTH);
        // Editing starts as the last step of the constructor, so a failed factory check never
        // leaves the cell in editing.
        startFormulaEdit();
    }

    /*-------------------------------------------------[Editor]---------------------------------------------------*/
    private void initFormulaFactory() {
        // Any other factory type leaves formulaFactory null, which the constructor treats as
        // having no supported functions.
        FormulaFactory factory = FormulaFactory.getDefault();
        if (factory instanceof CellFormulaFactory) {
            formulaFactory = (CellFormulaFactory) factory;
        }
    }

    /**
     * Starts editing the lead selected cell and puts "=" into its text editor.
     */
    private void startFormulaEdit() {
        JDataGrid dataGrid = bean.getDataGrid();
        // The row and column come from the lead indexes of the row and column selection models,
        // that is, the cell the selection last moved to. No triggering event is passed.
        dataGrid.editCellAt(dataGrid.getSelectionModel().getLeadSelectionIndex(), dataGrid
                .getColumnModel().getSelectionModel().getLeadSelectionIndex(), null);
        Component editor = dataGrid.getEditorComponent();
        // Only text-field editors get the "="; with any other editor kind, insertSelectedFunction
        // also changes nothing.
        if (editor instanceof JTextField) {
            JTextField textField = (JTextField) editor;
            textField.setText("=");
        }
    }

    /*---------[FunctionModel]--------------*/
    private static final String[] generalFunctions = new String[]{"SUM", "ABS", "COLUMN", "COUNT",
            "IF", "AVERAGE"};
    /**
     * These two strings are compared by reference in getFunctionListModel and in the renderer.
     * That works because the same constant objects are the ones put into the combo model.
     */
    private static final String generalCategory = "general";
    private static final String allCategory = "all";
    private JComboBox categoryBox;
    private JList functionList;

    private JPanel buildFunctionPanel() {
        JPanel functionPanel = new JPanel();

        JLabel funcCatLabel = new JLabel(localize("functionCategoryText"));
        // The model is used as a List so that the two category strings can be inserted before the
        // factory's types. After both inserts at index 0, the order is general, all, then the
        // types.
        ComboBoxModel functionTypeModel = ModelFactory.createComboBoxModel(formulaFactory
                .getSupportedCellFunctionTypes());
        // add the general and all categories in front
        ((List) functionTypeModel).add(0, allCategory);
        ((List) functionTypeModel).add(0, generalCategory);
        categoryBox = new JComboBox(functionTypeModel);
        // The listener is added after index 0 is selected, so this selection does not fire
        // refreshFunctionList; the list is built directly from generalCategory below.
        categoryBox.setSelectedIndex(0);
        categoryBox.addActionListener(getHandler());
        categoryBox.setMaximumSize(categoryBox.getPreferredSize());
        categoryBox.setRenderer(new CellFunctionTypeCellRenderer());
        JPanel categoryPanel = new JPanel();
        categoryPanel.setLayout(new BoxLayout(categoryPanel, BoxLayout.X_AXIS));
        categoryPanel.add(funcCatLabel);
        categoryPanel.add(Box.createHorizontalStrut(gap));
        categoryPanel.add(categoryBox);
        categoryPanel.setAlignmentX(0f);

        JLabel functionLabel = new JLabel(localize("functionNameLabelText"));
        functionList = new JList(getFunctionListModel(generalCategory));
        functionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselects the first name so that OK has a function to insert.
        if (functionList.getModel().getSize() > 0) {
            functionList.setSelectedIndex(0);
        }
        functionList.addListSelectionListener(getHandler());
        JScrollPane functionScrollPane = new JScrollPane(functionList);
        functionScrollPane.setAlignmentX(0f);
        descriptionArea = new JTextArea(4, 20);
        descriptionArea.setEditable(false);
        // Read-only and painted with the panel background so it reads like a label rather than an
        // input field.
        descriptionArea.setBackground(UIManager.getColor("Panel.background"));
        JScrollPane descriptionScrollPane = new JScrollPane(descriptionArea);
        descriptionScrollPane.setAlignmentX(0f);

        functionPanel.setLayout(new BoxLayout(functionPanel, BoxLayout.Y_AXIS));
        functionPanel.add(categoryPanel);
        functionPanel.add(Box.createVerticalStrut(gap));
        functionPanel.add(functionLabel);
        functionPanel.add(functionScrollPane);
        functionPanel.add(Box.createVerticalStrut(gap));
        functionPanel.add(descriptionScrollPane);

        return functionPanel;
    }

    // Function list models keyed by category: a category string or a CellFunctionType.
    private Map listModels = new HashMap(0);

    /**
     * Builds each category's names once and then reuses the cached model. For example, the all
     * category takes getAllFunctionNames, copied and sorted, while the general category keeps the
     * fixed order SUM, ABS, COLUMN, COUNT, IF, AVERAGE.
     */
    private ListModel getFunctionListModel(Object category) {
        Object listModel = null;
        if (listModels.containsKey(category)) {
            listModel = listModels.get(category);
        } else {
            String[] names = null;
            if (category instanceof String) {
                if (category == generalCategory) {
                    names = generalFunctions;
                } else if (category == allCategory) {
                    names = formulaFactory.getAllFunctionNames();
                }
            } else if (category instanceof CellFunctionType) {
                CellFunctionType type = (CellFunctionType) category;
                names = formulaFactory.getCellFunctionNamesByType(type);
            }
            // Sorting works on this copy, so neither the factory's array nor the shared
            // generalFunctions constant is reordered.
            List nameList = new ArrayList(Arrays.asList(names));
            if (names != generalFunctions) {
                Collections.sort(nameList);
            }
            listModel = ModelFactory.createListModelByReference(nameList);
            listModels.put(category, listModel);
        }
        return (ListModel) listModel;
    }

    /**
     * Runs when the category combo fires. Selecting index 0 again updates the description for the
     * new list.
     */
    private void refreshFunctionList() {
        ListModel model = getFunctionListModel(categoryBox.getSelectedItem());
        functionList.setModel(model);
        if (model.getSize() > 0) {
            functionList.setSelectedIndex(0);
        }
    }

    private JTextArea descriptionArea;

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout2(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(new EmptyBorder(11, 0, 0, 0));

        JButton okButton = new JButton(localize("CellAttributesDialog.okText"));
        JButton cancelButton = new JButton(localize("CellAttributesDialog.cancelText"));

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(gap));
        buttonPanel.add(cancelButton);

        okButton.addActionListener(getHandler());
        okButton.setActionCommand("Ok");
        cancelButton.addActionListener(getHandler());
        cancelButton.setActionCommand("Cancel");

        defaultButton = okButton;

        return buttonPanel;
    }

    private JButton getDefaultButton() {
        return defaultButton;
    }

    /**
     * Fills the property map JCommonPane.showDialog reads, with a minimum size 100 pixels taller
     * than the default small size.
     */
    public static void showFunctionDialog(JDataGridBean bean) {
        ResourceManager resources = bean.getResourceManager();
        Map properties = new HashMap(5);
        String dialogTitle = resources.getString("functionChooseDialogTitle");
        String header = resources.getString("functionChooseDialogHeader");
        final Dimension dim = JCommonPane.getDefaultSmallSize();
        dim.height += 100;
        properties.put("dialog-title", dialogTitle);
        properties.put("minimum-size", dim);
        properties.put("header", header);
        FunctionChooserPanel panel = null;
        try {
            panel = new FunctionChooserPanel(bean);
        } catch (Exception e) {
            // Construction failed after the error message was already shown, so no dialog is
            // opened.
            return;
        }
        properties.put("center-panel", panel);
        properties.put("default-button", panel.getDefaultButton());
        JCommonPane.showDialog(bean, properties);
    }

    private Handler handler;

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * One instance serves the category combo, the function list and both buttons. The combo is
     * checked by its source first, since its action command is neither "Ok" nor "Cancel".
     */
    class Handler implements ActionListener, ListSelectionListener {

        // ActionListener
        public void actionPerformed(ActionEvent e) {
            String actionCommand = e.getActionCommand();
            if (categoryBox == e.getSource()) {
                refreshFunctionList();
            } else if ("Ok".equals(actionCommand)) {
                insertSelectedFunction();
            } else if ("Cancel".equals(actionCommand)) {
                cancelEdit();
            }
        }

        // ListSelectionListener
        public void valueChanged(ListSelectionEvent e) {
            // The description area shows just the selected function name, or is emptied when the
            // selection is cleared.
            String func = (String) functionList.getSelectedValue();
            descriptionArea.setText(func);
        }
    }

    /**
     * Appends the name and "()" to whatever the editor already holds, then puts the caret between
     * the parentheses. For example, "=" plus SUM gives "=SUM()", length 6, so the caret goes to 5.
     * The cell stays in editing after the dialog closes, so the user can type arguments.
     */
    private void insertSelectedFunction() {

        final String func = (String) functionList.getSelectedValue();
        Component editor = bean.getDataGrid().getEditorComponent();
        if (func != null && editor instanceof JTextField) {
            JTextField textField = (JTextField) editor;
            String sf = textField.getText();
            sf = sf + func + "()";
            textField.setText(sf);
            textField.setCaretPosition(sf.length() - 1);
        }
        closeDialog();

    }

    /**
     * Cancels the edit started when the dialog opened, so the seeded "=" is discarded, then
     * closes.
     */
    private void cancelEdit() {
        JDataGrid dataGrid = bean.getDataGrid();
        if (dataGrid.isEditing()) {
            dataGrid.getCellEditor().cancelCellEditing();
        }
        closeDialog();
    }

    private void closeDialog() {
        JDialog dialog = getDialog();
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * Maps the two category strings and each listed CellFunctionType to a localized label. A value
     * with no match keeps the text the base renderer set.
     */
    class CellFunctionTypeCellRenderer extends ObjectCellRenderer {

        protected void setValue(Object value) {
            super.setValue(value);
            if (value instanceof String) {
                String key = null;
                if (value == generalCategory) {
                    key = localize("generalFunctionText");
                } else if (value == allCategory) {
                    key = localize("allFunctionText");
                }
                if (key != null) {
                    label.setText(key);
                }
            } else if (value instanceof CellFunctionType) {
                String key = null;
                CellFunctionType type = (CellFunctionType) value;
                if (type == CellFunctionType.LOGICAL) {
                    key = localize("logicalFunctionText");
                } else if (type == CellFunctionType.DATE_TIME) {
                    key = localize("dateTimeFunctionText");
                } else if (type == CellFunctionType.MATH) {
                    key = localize("mathFunctionText");
                } else if (type == CellFunctionType.STRING) {
                    key = localize("stringFunctionText");
                } else if (type == CellFunctionType.DATABASE) {
                    key = localize("databaseFunctionText");
                } else if (type == CellFunctionType.INFO) {
                    key = localize("infoFunctionText");
                } else if (type == CellFunctionType.ENGINEER) {
                    key = localize("engineerFunctionText");
                } else if (type == CellFunctionType.FINANCE) {
                    key = localize("financeFunctionText");
                } else if (type == CellFunctionType.STAT) {
                    key = localize("statFunctionText");
                } else if (type == CellFunctionType.CELL) {
                    key = localize("cellFunctionText");
                } else if (type == CellFunctionType.CUSTOM) {
                    key = localize("customFunctionText");
                }
                if (key != null) {
                    label.setText(key);
                }
            }
        }

    }

}
