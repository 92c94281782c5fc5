/*
 * Provides find and replace over the cells of a JTable for the shared finder dialog. createOptions
 * builds the option widgets, and every public action first calls prepareSearch, which copies their
 * state into fields. The action then parses the find and replace text into a value of the chosen
 * search type and walks cells from the lead selection, either along a row or down a column,
 * forward or backward. A cell is tested only when its column class suits the search type. findNext
 * selects the next match, replace changes only the lead cell, and replaceAll rewrites each match
 * from the lead cell to the end of the walk.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * JTable 查找替换类
 */
class JTableFinder extends JTextFinder.AbstractFinder {

    /**
     * Search-mode codes are compared with the mode combo's selected index, so the order of entries
     * in the "TextFinder.searchModeSet" resource must match them.
     */
    private static final int SEARCH_ACROSS_COLUMNS = 0;
    private static final int SEARCH_ACROSS_ROWS = 1;
    /**
     * Type codes are the type combo's selected index and also index SEARCH_TYPE_CLASSES, so this
     * list, that array and the "TextFinder.searchTypeSet" entries must keep the same order.
     */
    private static final int TYPE_OBJECT = 0;
    private static final int TYPE_DATE = 1;
    private static final int TYPE_BOOLEAN = 2;
    private static final int TYPE_NUMBER = 3;
    private static final int TYPE_STRING = 4;
    private static final Class[] SEARCH_TYPE_CLASSES = {
            Object.class, Date.class, Boolean.class, Number.class, String.class
    };
    /**
     * Snapshots of the option widgets, refreshed by updateOptions at the start of each action so
     * that one search works with fixed settings.
     */
    private boolean matchCellText;
    private boolean matchCase;
    private boolean searchBackward;
    private JComboBox searchModeCombo;
    private JComboBox searchTypeCombo;
    private int searchMode;
    private int searchType;

    /**
     * 创建查找替换类
     */
    public JTableFinder() {

    }

    /**
     * 创建过程
     */
    protected Component[] createOptions() {

        // updateOptions reads slots 0 to 2 back as check boxes by position, so their order here is
        // fixed.
        Component[] options = new Component[5];
        options[0] = new JCheckBox(UIManager.getString("TextFinder.matchCellText"));
        options[1] = new JCheckBox(UIManager.getString("TextFinder.matchCase"));
        options[2] = new JCheckBox(UIManager.getString("TextFinder.backwordText"));
        ((JCheckBox) options[0]).setSelected(true);
        // Whole-cell matching is forced on and the box is disabled, so the user cannot clear it.
        options[0].setEnabled(false);

        JPanel panel = new JPanel(null);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JLabel label = new JLabel(UIManager.getString("TextFinder.searchModeText"));
        ArrayList list = new ArrayList(2);
        // Combo entries come from a comma-separated UI resource, and a selected index is used
        // directly as a mode code, e.g. the first token maps to SEARCH_ACROSS_COLUMNS.
        StringTokenizer st = new StringTokenizer(
                UIManager.getString("TextFinder.searchModeSet"), ",");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        // The combo is also kept in a field because updateOptions reads its index through the
        // field rather than through the options array.
        searchModeCombo = new JComboBox(ModelFactory.createComboBoxModelByReference(list));
        label.setLabelFor(searchModeCombo);
        panel.add(label);
        panel.add(Box.createHorizontalStrut(6));
        panel.add(searchModeCombo);
        // Glue between the two label and combo pairs pushes the type selector to the right end of
        // the row.
        panel.add(Box.createHorizontalGlue());
        label = new JLabel(UIManager.getString("TextFinder.searchTypeText"));
        list = new ArrayList(5);
        st = new StringTokenizer(UIManager.getString("TextFinder.searchTypeSet"), ",");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        searchTypeCombo = new JComboBox(ModelFactory.createComboBoxModelByReference(list));
        label.setLabelFor(searchTypeCombo);
        panel.add(label);
        panel.add(Box.createHorizontalStrut(6));
        panel.add(searchTypeCombo);

        options[3] = panel;
        return options;
    }

    /**
     * 更新搜索元素内容选项
     */
    private void updateOptions() {
        // Reads the option components by position, in the order createOptions placed them.
        Component[] options = finder.getOptions();
        matchCellText = ((JCheckBox) options[0]).isSelected();
        matchCase = ((JCheckBox) options[1]).isSelected();
        searchBackward = ((JCheckBox) options[2]).isSelected();
        searchMode = searchModeCombo.getSelectedIndex();
        searchType = searchTypeCombo.getSelectedIndex();
    }

    /**
     * 查找下一个出现的特点的内容元素，主要处理逻辑
     */
    public void findNext() {

        prepareSearch();

        String findText = finder.getFindText();
        Object findValue = null;
        try {
            // Text that cannot be read as the selected type raises ParseException, which is shown
            // in a dialog and ends the action. Empty find text gives null and ends it without any
            // message.
            findValue = parseValue(findText);
        } catch (ParseException ex) {
            JOptionPane.showMessageDialog(finder, ex);
            return;
        }
        if (findValue == null) {
            return;
        }

        JTable table = getTable();
        int rowCount = table.getRowCount();
        int colCount = table.getColumnCount();
        // Lead indexes are -1 when nothing is selected, and the clamping below turns that into
        // cell 0,0.
        int row = table.getSelectionModel().getLeadSelectionIndex();
        int column = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if (rowCount < 1 || colCount < 1) {
            return;
        }
        // Keeps the starting point inside the table, e.g. clampIndex(-1, 0, 5) gives 0 and
        // clampIndex(7, 0, 5) gives 4.
        column = clampIndex(column, 0, colCount);
        row = clampIndex(row, 0, rowCount);

        // The position moves before the first test, so the selected cell itself is skipped and
        // repeated calls step on to the following match.
        do {
            boolean wrap = false;
            // Column mode walks along a row and then drops to the next row, e.g. with 3 columns a
            // forward step from row 0, column 2 goes to row 1, column 0.
            if (searchMode == SEARCH_ACROSS_COLUMNS) {
                if (searchBackward) {
                    if (--column < 0) {
                        column = colCount - 1;
                        row--;
                    }
                    wrap = row < 0;
                } else {
                    if (++column >= colCount) {
                        column = 0;
                        row++;
                    }
                    wrap = row >= rowCount;
                }
            } else {
                // Row mode walks down a column and then moves to the next column, e.g. with 4 rows
                // a forward step from row 3 goes to row 0 of the next column.
                if (searchBackward) {
                    if (--row < 0) {
                        row = rowCount - 1;
                        column--;
                    }
                    wrap = column < 0;
                } else {
                    if (++row >= rowCount) {
                        row = 0;
                        column++;
                    }
                    wrap = column >= colCount;
                }
            }
            // Stepping past the last cell asks the user whether to go on. Yes restarts at the
            // first cell, or at the last cell when searching backward, and any other answer ends
            // the search.
            if (wrap) {
                String title = UIManager.getString("TextFinder.endTitleText");
                String message = UIManager.getString("TextFinder.endMessageText");
                int result = JOptionPane.showConfirmDialog(finder, message, title, JOptionPane.YES_NO_OPTION);
                if (result != JOptionPane.YES_OPTION) {
                    return;
                }
                if (searchBackward) {
                    column = colCount - 1;
                    row = rowCount - 1;
                } else {
                    column = row = 0;
                }
            }
            // The column class decides whether a cell is tested at all. Null cells and cells
            // holding the empty string are always skipped.
            Class cls = getCellClass(table, row, column);
            Object value = table.getValueAt(row, column);
            if (isSearchableType(cls) && value != null && !value.equals("")) {
                if (matchValue(value, findValue)) {
                    // Selecting the cell moves the lead selection, so the next call continues from
                    // this cell.
                    selectCell(table, row, column);
                    break;
                }
            }
        } while (true);
    }

    /**
     * 进行替换
     */
    public void replace() {

        // Only the lead cell is checked and nothing is searched, so replace acts on the cell that
        // findNext left selected.
        prepareSearch();

        String findText = finder.getFindText();
        String replaceText = finder.getReplaceText();
        Object findValue = null, replaceValue = null;
        try {
            findValue = parseValue(findText);
            // The replacement text is parsed with the same type as the find text, and an empty
            // replacement parses to null, which is then written into the matching cell.
            replaceValue = parseValue(replaceText);
        } catch (ParseException ex) {
            JOptionPane.showMessageDialog(finder, ex);
            return;
        }
        if (findValue == null) {
            return;
        }

        JTable table = getTable();
        int rowCount = table.getRowCount();
        int colCount = table.getColumnCount();
        int row = table.getSelectionModel().getLeadSelectionIndex();
        int column = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        // Unlike findNext, a missing selection (index -1) makes replace do nothing instead of
        // being clamped to the first cell.
        if (rowCount < 1 || colCount < 1 || row < 0 || row >= rowCount || column < 0 || column >= colCount) {
            return;
        }
        Class cls = getCellClass(table, row, column);
        Object value = table.getValueAt(row, column);
        if (isSearchableType(cls) && value != null && !value.equals("")) {
            if (matchValue(value, findValue)) {
                table.setValueAt(replaceValue, row, column);
            }
        }
    }

    /**
     * 进行全部替换
     */
    public void replaceAll() {

        // Each action rereads the options, so a change in the dialog takes effect on the next
        // click.
        prepareSearch();

        String findText = finder.getFindText();
        String replaceText = finder.getReplaceText();
        Object findValue = null, replaceValue = null;
        try {
            findValue = parseValue(findText);
            replaceValue = parseValue(replaceText);
        } catch (ParseException ex) {
            JOptionPane.showMessageDialog(finder, ex);
            return;
        }
        if (findValue == null) {
            return;
        }

        JTable table = getTable();
        int rowCount = table.getRowCount();
        int colCount = table.getColumnCount();
        int row = table.getSelectionModel().getLeadSelectionIndex();
        int column = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if (rowCount < 1 || colCount < 1) {
            return;
        }
        column = clampIndex(column, 0, colCount);
        row = clampIndex(row, 0, rowCount);

        // The starting cell is handled before the step, and reaching the end of the walk returns
        // without a prompt, so cells that come before the start in the walking direction are left
        // untouched.
        do {
            Class cls = getCellClass(table, row, column);
            Object value = table.getValueAt(row, column);
            if (isSearchableType(cls) && value != null && !value.equals("")) {
                if (matchValue(value, findValue)) {
                    table.setValueAt(replaceValue, row, column);
                }
            }
            boolean wrap = false;
            if (searchMode == SEARCH_ACROSS_COLUMNS) {
                if (searchBackward) {
                    if (--column < 0) {
                        column = colCount - 1;
                        row--;
                    }
                    wrap = row < 0;
                } else {
                    if (++column >= colCount) {
                        column = 0;
                        row++;
                    }
                    wrap = row >= rowCount;
                }
            } else {
                if (searchBackward) {
                    if (--row < 0) {
                        row = rowCount - 1;
                        column--;
                    }
                    wrap = column < 0;
                } else {
                    if (++row >= rowCount) {
                        row = 0;
                        column++;
                    }
                    wrap = column >= colCount;
                }
            }
            if (wrap) {
                return;
            }
        } while (true);
    }

    /**
     * 修复数据范围
     *
     * @param index int
     * @param minimum int
     * @param maximum int
     * @return int
     */
    private int clampIndex(int index, int minimum, int maximum) {
        // Limits the index to minimum through maximum - 1. The maximum is exclusive, like a row or
        // column count.
        return Math.max(minimum, Math.min(index, maximum - 1));
    }

    /**
     * 预先准备搜索，读取数据
     */
    private void prepareSearch() {
        // The only preparation step is reading the option widgets.
        updateOptions();
    }

    /**
     * 解析字符串成对象值
     *
     * @param str String
     * @return Object
     * @throws ParseException
     */
    private Object parseValue(String str) throws ParseException {

        // A null result tells the callers that there is nothing to find.
        if (str == null || str.equals("")) {
            return null;
        }
        switch (searchType) {
            case TYPE_OBJECT:
            case TYPE_STRING:
                // Object and String searches keep the raw text and compare it through toString in
                // matchValue.
                return str;
            case TYPE_DATE:
                try {
                    // DateFormat.getInstance uses the default locale's short date-and-time style,
                    // so the text must follow that pattern or parse throws.
                    DateFormat format = DateFormat.getInstance();
                    return format.parse(str);
                } catch (ParseException ex) {
                    throw ex;
                }
            case TYPE_BOOLEAN:
                // Booleans accept only "true" or "false" in any letter case. Other text raises
                // ParseException at offset 0.
                if (str.equalsIgnoreCase("true")) {
                    return Boolean.TRUE;
                } else if (str.equalsIgnoreCase("false")) {
                    return Boolean.FALSE;
                } else {
                    throw new ParseException(str, 0);
                }
            case TYPE_NUMBER:
                try {
                    // NumberFormat.parse returns a Long for whole numbers and a Double otherwise,
                    // and matchValue uses equals, so only a cell holding that same wrapper class
                    // can match.
                    NumberFormat format = NumberFormat.getInstance();
                    return format.parse(str);
                } catch (ParseException ex) {
                    throw ex;
                }
            default:
                return null;
        }
    }

    /**
     * 判断是否能够继续用查找的类型搜索
     *
     * @param cls Class
     * @return boolean
     */
    private boolean isSearchableType(Class cls) {
        // Object accepts any column. Other types need the column class to be that type or one of
        // its subclasses, e.g. an Integer column passes a Number search.
        if (searchType == TYPE_OBJECT) {
            return true;
        } else if (SEARCH_TYPE_CLASSES[searchType].isAssignableFrom(cls)) {
            return true;
        }
        return false;
    }

    /**
     * 当前值与查找值是否匹配
     *
     * @param value Object
     * @param findValue Object
     * @return boolean
     */
    private boolean matchValue(Object value, Object findValue) {
        switch (searchType) {
            case TYPE_OBJECT:
            case TYPE_STRING:
                // Text searches compare whole toString forms, exactly or ignoring case depending
                // on matchCase, so "ab" does not match a cell holding "abc".
                String findStr = findValue.toString();
                String str = value.toString();
                if (matchCase) {
                    if (findStr.equals(str)) {
                        return true;
                    }
                } else {
                    if (findStr.equalsIgnoreCase(str)) {
                        return true;
                    }
                }
                break;
            case TYPE_DATE:
            case TYPE_NUMBER:
            case TYPE_BOOLEAN:
                // Date, number and boolean searches rely on equals of the parsed value against the
                // cell value.
                return findValue.equals(value);
        }
        return false;
    }

    /**
     * 获得当前产生查找替换的JTable实例
     *
     * @return JTable
     */
    protected JTable getTable() {
        // The finder must be attached to a JTable, or this cast throws ClassCastException.
        return (JTable) finder.getForComponent();
    }

    /**
     * 获得制定行列的数据格式
     *
     * @param table JTable
     * @param row int
     * @param column int
     * @return Class
     */
    protected Class getCellClass(JTable table, int row, int column) {
        // The class comes from the column alone and the row is ignored. Subclasses may override
        // this to give classes per cell.
        return table.getColumnClass(column);
    }

    /**
     * 选中指定的行列
     *
     * @param table JTable
     * @param row int
     * @param column int
     */
    protected void selectCell(JTable table, int row, int column) {
        // changeSelection with both flags false replaces the selection with this one cell and
        // scrolls to it when the table autoscrolls.
        table.changeSelection(row, column, false, false);
    }
}
