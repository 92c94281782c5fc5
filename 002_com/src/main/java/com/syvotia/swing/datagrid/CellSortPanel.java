/*
 * Builds the sort dialog for the selected cell range: up to three sort keys, each a column chosen
 * from the range plus an ascending or descending choice. showDialog opens it only when a cell is
 * selected and the grid model is a DefaultDataGridModel, then hands the panel to JCommonPane as
 * the dialog's center. Both buttons share one Handler, which tells them apart by action command.
 * On Ok the Handler turns combo indexes into column positions, drops undefined keys, rejects
 * duplicate or all-undefined keys with a message, and otherwise calls model.sort. The dialog
 * closes after Ok in every case, and after Cancel.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.XSeparator;
import com.syvotia.swing.cell.Cell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

class CellSortPanel extends JPanel {

    // Key names
    private final String FIRST_KEY_TEXT = "firstKeyText";

    private final String SECOND_KEY_TEXT = "secondKeyText";

    private final String THIRD_KEY_TEXT = "thirdKeyText";

    private final String UNDEFINED_KEY_TEXT = "undefinedText";

    private final String ASCENDING_TEXT = "ascendingText";

    private final String DESCENDING_TEXT = "descendingText";

    private final String SORT_DIALOG_ERROR_MESSAGE = "sortDialogErrorMessage";

    private DefaultDataGridModel model;

    private Cell cell;

    /**
     * Number of keys the Handler reads; the key arrays built in createKeyPanel hold exactly three.
     */
    private int keyCount = 3;

    /**
     * One combo per key; index 0 of each is the undefined entry, so real columns start at index 1.
     */
    private JComboBox[] keyCombos;

    /**
     * Two radios per key: key i owns ascending at 2*i and descending at 2*i+1, e.g. key 2 uses
     * slots 4 and 5.
     */
    private JRadioButton[] orderRadios;

    /**
     * Set at the end of the constructor so showDialog can pass it as the dialog's default button.
     */
    private JButton okButton;

    private ResourceManager resourceManager;

    /**
     * The model and cell must be set before createKeyPanel, which reads the cell's columns.
     */
    private CellSortPanel(ResourceManager manager, DefaultDataGridModel model, Cell cell) {
        super();
        this.resourceManager = manager;
        this.model = model;
        this.cell = cell;
        setLayout(new BorderLayout());
        JPanel keyPanel = createKeyPanel();
        add(keyPanel, BorderLayout.CENTER);

        // Create buttons panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout2(buttonPanel, BoxLayout2.X_AXIS));
        buttonPanel.setBorder(new EmptyBorder(11, 0, 0, 0));

        JButton okButton = new JButton(getLocalizedString("CellAttributesDialog.okText"));
        JButton cancelButton = new JButton(getLocalizedString("CellAttributesDialog.cancelText"));

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(cancelButton);
        okButton.addActionListener(getHandler());
        okButton.setActionCommand("Ok");
        cancelButton.addActionListener(getHandler());
        cancelButton.setActionCommand("Cancel");
        this.okButton = okButton;
        add(buttonPanel, BorderLayout.SOUTH);
        setBorder(new EmptyBorder(12, 12, 11, 11));
    }

    // Creates panel for setting sort keys
    private JPanel createKeyPanel() {
        // Lists the range's column names in order, e.g. a range over columns C to E gives C, D, E.
        List<String> keyNames = new ArrayList<String>(cell.getWidth());
        for (int i = cell.getFirstColumn(); i <= cell.getLastColumn(); i++) {
            keyNames.add(Cell.getColumnName(i));
        }
        // Add undefined column name
        keyNames.add(0, getLocalizedString(UNDEFINED_KEY_TEXT));

        String[] keys = new String[3];
        keys[0] = getLocalizedString(FIRST_KEY_TEXT);
        keys[1] = getLocalizedString(SECOND_KEY_TEXT);
        keys[2] = getLocalizedString(THIRD_KEY_TEXT);

        keyCombos = new JComboBox[3];
        orderRadios = new JRadioButton[6];
        JPanel allKeysPanel = new JPanel(null);
        allKeysPanel.setLayout(new BoxLayout2(allKeysPanel, BoxLayout2.Y_AXIS));

        for (int i = 0; i < 3; i++) {
            JPanel keyPanel = new JPanel(new BorderLayout());
            XSeparator separator = new XSeparator();
            separator.setTitle(keys[i]);
            keyPanel.add(separator, BorderLayout.NORTH);
            ComboBoxModel comboModel = ModelFactory.createComboBoxModel(keyNames);
            keyCombos[i] = new JComboBox(comboModel);
            // Capping the maximum size at the preferred size keeps BoxLayout from stretching the
            // combo across the row.
            keyCombos[i].setMaximumSize(keyCombos[i].getPreferredSize());
            orderRadios[i << 1] = new JRadioButton(getLocalizedString(ASCENDING_TEXT), true);
            orderRadios[(i << 1) + 1] = new JRadioButton(getLocalizedString(DESCENDING_TEXT));
            // Each key gets its own group, so its two radios exclude each other but not the other
            // keys' radios.
            ButtonGroup group = new ButtonGroup();
            group.add(orderRadios[i << 1]);
            group.add(orderRadios[(i << 1) + 1]);

            JPanel panel = new JPanel(null);
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
            panel.add(Box.createHorizontalGlue());
            panel.add(keyCombos[i]);
            panel.add(Box.createHorizontalStrut(6));
            JPanel radioPanel = new JPanel(null);
            radioPanel.setLayout(new BoxLayout2(radioPanel, BoxLayout2.Y_AXIS));
            radioPanel.add(orderRadios[i << 1]);
            radioPanel.add(orderRadios[(i << 1) + 1]);
            panel.add(radioPanel);
            panel.add(Box.createHorizontalGlue());
            keyPanel.add(panel, BorderLayout.CENTER);

            allKeysPanel.add(keyPanel);
        }

        allKeysPanel.add(Box.createVerticalGlue());

        return allKeysPanel;
    }

    private String getLocalizedString(String key) {
        return resourceManager.getString(key);
    }

    // Opens sort ranges panel in dialog
    public static void showDialog(JDataGridBean bean) {
        JDataGrid dataGrid = bean.getDataGrid();
        Cell cell = dataGrid.getSelectedCell();
        // Stays null for any other model type, which makes the method return without opening a
        // dialog.
        DefaultDataGridModel model = null;
        if (dataGrid.getDataGridModel() instanceof DefaultDataGridModel) {
            model = (DefaultDataGridModel)dataGrid.getDataGridModel();
        }
        if (cell != null && model != null) {
            ResourceManager resourceManager = bean.getResourceManager();
            Map<String, Object> params = new HashMap<String, Object>(5);
            String dialogTitle = resourceManager.getString("sortDialogTitle");
            Dimension minSize = JCommonPane.getDefaultSmallSize();
            params.put("dialog-title", dialogTitle);
            params.put("minimum-size", minSize);
            params.put("header", dialogTitle);
            // The panel must be built before its okButton field is read for the default-button
            // entry.
            CellSortPanel panel = new CellSortPanel(resourceManager, model, cell);
            params.put("center-panel", panel);
            params.put("default-button", panel.okButton);
            JCommonPane.showDialog(bean, params);
        }
    }

    private Handler handler;

    // Returns handler
    private Handler getHandler() {
        // Created on first use; both buttons register this same instance.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    class Handler implements ActionListener {

        /**
         * Kept so JCommonPane.getDialog can find the dialog that holds this panel.
         */
        private CellSortPanel owner = CellSortPanel.this;

        public void actionPerformed(ActionEvent e) {
            // Find dialog
            JDialog dialog = JCommonPane.getDialog(owner);
            String cmd = e.getActionCommand();
            if ("Ok".equals(cmd)) {
                int[] col = null;
                boolean[] order = null;

                Boolean[] orderBoolean = new Boolean[keyCount];
                Integer[] colInteger = new Integer[keyCount];
                boolean allUndefined = true;
                for (int i = 0; i < keyCount; i++) {
                    int index = keyCombos[i].getSelectedIndex();
                    // Turns the combo index into a position in the range: undefined becomes -1,
                    // the first column 0.
                    index--;
                    colInteger[i] = SwingUtils.valueOfInt(index);
                    // True means ascending, since the even slot holds the ascending radio.
                    orderBoolean[i] = orderRadios[i << 1].isSelected() ? Boolean.TRUE : Boolean.FALSE;
                    if (index != -1) {
                        allUndefined = false;
                    }
                }
                List<Integer> columnList;
                List<Boolean> orderList;
                List<Integer> colAsList = Arrays.asList(colInteger);
                if (!allUndefined) {
                    // Copy into modifiable lists
                    columnList = new ArrayList<Integer>(Arrays.asList(colInteger));
                    orderList = new ArrayList<Boolean>(Arrays.asList(orderBoolean));
                    // Remove all undefined entries
                    Iterator iter = columnList.iterator();
                    Iterator boolIter = orderList.iterator();
                    // Both iterators advance together, so a removed column also removes its order
                    // flag and the pairs stay aligned.
                    while (iter.hasNext()) {
                        int value = (Integer)iter.next();
                        Object o = boolIter.next();
                        if (value == -1) {
                            iter.remove();
                            boolIter.remove();
                        }
                    }
                    // Check for duplicate columns
                    Set<Integer> colSet = new HashSet<Integer>(columnList);
                    if (columnList.size() != colSet.size()) {
                        allUndefined = true;
                    }
                    if (!allUndefined) {
                        // Only defined keys remain here; e.g. keys undefined, C descending, A
                        // ascending give col [2, 0] and order [false, true].
                        col = new int[columnList.size()];
                        order = new boolean[col.length];
                        for (int i = 0; i < col.length; i++) {
                            col[i] = columnList.get(i);
                            order[i] = orderList.get(i);
                        }
                    }
                }

                // Reached both when every key is undefined and when a column repeats; no sort
                // happens and the dialog still closes below.
                if (allUndefined) {
                    // Display error message
                    JOptionPane.showMessageDialog(CellSortPanel.this, getLocalizedString(SORT_DIALOG_ERROR_MESSAGE));
                }
                else if (col != null && order != null) {
                    model.sort(cell, order, col, false, true);
                }

                // Close dialog
                dialog.setVisible(false);
                dialog.dispose();
            }
            else if ("Cancel".equals(cmd)) {
                // Close dialog
                dialog.setVisible(false);
                dialog.dispose();
            }
        }

    }
}
