/*
 * Searches and replaces cell values in a JTable for the find dialog, using the finder field for
 * the find text, the replace text, the option components and the target table. Each action first
 * calls readOptions to copy the check boxes and combo boxes built by createOptions into fields,
 * then parseValue turns the typed text into a value of the chosen type. The walk starts at the
 * table's lead cell and moves across rows or down columns, forward or backward, and
 * isSearchableClass filters cells by column class before valueMatches compares them. findNext
 * selects the next hit, replace changes only the lead cell, and replaceAll changes every hit from
 * the lead cell to the end of the walk.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.CellConverter;

import java.awt.Component;
import java.text.DateFormat;
import java.util.ArrayList;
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

/** Simple finder implementation for tables
 *
 */
class JTableFinder extends JTextFinder.AbstractFinder {

    /**
     * When true, a text search needs the whole cell text to equal the find text; when false, a
     * substring is enough.
     */
    private boolean matchCellText;
    private boolean matchCase;
    private boolean searchBackward;
    private JComboBox searchModeBox;
    private JComboBox searchTypeBox;
    /**
     * Zero walks across each row before moving down; any other index walks down each column before
     * moving right.
     */
    private int searchModeIndex;
    /**
     * Position in the searchTypeSet combo box; the switches in parseValue and valueMatches and the
     * valueClasses lookup all read it by number.
     */
    private int searchTypeIndex;

    /**
     * Indexed by searchTypeIndex in the order Object, Date, Boolean, Number, String, which the
     * case labels in parseValue and valueMatches follow.
     */
    private final static Class[] valueClasses = new Class[] {
        Object.class,
        java.util.Date.class,
        Boolean.class,
        Number.class,
        String.class
    };

    public JTableFinder() {
    }

    protected Component[] createOptions() {
        // readOptions casts slots 0 to 2 to check boxes by position, so their order here must stay
        // as it is; slot 3 holds both combo boxes in one horizontal row.
        Component[] options = new Component[5];
        options[0] = new JCheckBox(UIManager.getString("TextFinder.matchCellText"));
        options[1] = new JCheckBox(UIManager.getString("TextFinder.matchCase"));
        options[2] = new JCheckBox(UIManager.getString("TextFinder.backwordText"));
        JPanel p = new JPanel(null);
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        JLabel l = new JLabel(UIManager.getString("TextFinder.searchModeText"));
        List<String> modes = new ArrayList<String>(2);
        // The mode names come from a comma-separated UIManager string, and each name's position
        // becomes searchModeIndex.
        StringTokenizer st = new StringTokenizer(UIManager.getString("TextFinder.searchModeSet"), ",");
        while (st.hasMoreTokens()) {
            modes.add(st.nextToken());
        }
        searchModeBox = new JComboBox(ModelFactory.createComboBoxModelByReference(modes));
        l.setLabelFor(searchModeBox);
        p.add(l);
        p.add(Box.createHorizontalStrut(6));
        p.add(searchModeBox);
        p.add(Box.createHorizontalGlue());
        l = new JLabel(UIManager.getString("TextFinder.searchTypeText"));
        List<String> types = new ArrayList<String>(5);
        // Same for the type names; their order must match valueClasses and the parseValue switch.
        st = new StringTokenizer(UIManager.getString("TextFinder.searchTypeSet"), ",");
        while (st.hasMoreTokens()) {
            types.add(st.nextToken());
        }
        searchTypeBox = new JComboBox(ModelFactory.createComboBoxModelByReference(types));
        l.setLabelFor(searchTypeBox);
        p.add(l);
        p.add(Box.createHorizontalStrut(6));
        p.add(searchTypeBox);
        options[3] = p;
        return options;
    }

    public void findNext() {
        // Options must be read before parsing, because parseValue depends on searchTypeIndex.
        readOptions();
        String findText = finder.getFindText();
        Object value;
        try {
            value = parseValue(findText);
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(finder, ex);
            return;
        }
        // A null value means the find text was empty, so the search does nothing.
        if (value == null) {
            return;
        }
        JTable table = getTable();
        int rowCount = table.getRowCount();
        int colCount = table.getColumnCount();
        // The lead indexes are -1 when nothing is selected; clampIndex turns that into 0.
        int leadRow = table.getSelectionModel().getLeadSelectionIndex();
        int leadCol = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if (rowCount > 0 && colCount > 0) {
            int row = clampIndex(leadRow, 0, rowCount);
            int col = clampIndex(leadCol, 0, colCount);
            Object cellValue;
            Class cellClass;
            // The position is stepped before the cell is tested, so the lead cell itself is never
            // a hit and repeated calls move on to later matches.
            do {
                boolean end = false;
                if (searchModeIndex == 0) {
                    if (searchBackward) {
                        col -= 1;
                        if (col < 0) {
                            col = colCount - 1;
                            row -= 1;
                        }
                        if (row < 0) {
                            end = true;
                        }
                    }
                    else {
                        col += 1;
                        // Row mode wraps to the next row; e.g. with 3 columns, a lead of (0,2)
                        // steps to col 3, which becomes (1,0).
                        if (col >= colCount) {
                            col = 0;
                            row += 1;
                        }
                        if (row >= rowCount) {
                            end = true;
                        }
                    }
                }
                else {
                    if (searchBackward) {
                        row -= 1;
                        if (row < 0) {
                            row = rowCount - 1;
                            col -= 1;
                        }
                        if (col < 0) {
                            end = true;
                        }
                    }
                    else {
                        row += 1;
                        if (row >= rowCount) {
                            row = 0;
                            col += 1;
                        }
                        if (col >= colCount) {
                            end = true;
                        }
                    }
                }
                if (end) {
                    String title = UIManager.getString("TextFinder.endTitleText");
                    String msg = UIManager.getString("TextFinder.endMessageText");
                    // The user may restart from the other end; YES_OPTION is 0, so any other
                    // choice stops the search and leaves the selection unchanged.
                    int choose = JOptionPane.showConfirmDialog(finder,
                        msg, title, JOptionPane.YES_NO_OPTION);
                    if (choose != 0) {
                        return;
                    }
                    // start from begin
                    if (searchBackward) {
                        row = rowCount - 1;
                        col = colCount - 1;
                    }
                    else {
                        row = 0;
                        col = 0;
                    }
                }
                cellClass = getCellClass(table, row, col);
                cellValue = table.getValueAt(row, col);
                // continue in a do-while(true) jumps back to the top and steps on to the next
                // cell.
                if (!isSearchableClass(cellClass)) {
                    continue;
                }
                // Null and empty-string cells are skipped before valueMatches, which calls
                // toString on the cell value.
                if (cellValue == null || cellValue.equals("")) {
                    continue;
                }
                if (valueMatches(cellValue, value)) {
                    break;
                }
            } while (true);
            // Reached only when the loop breaks on a match.
            selectCell(table, row, col);
        }
    }

    public void replace() {
        readOptions();
        String findText = finder.getFindText();
        String replaceText = finder.getReplaceText();
        Object findValue;
        Object replaceValue;
        try {
            findValue = parseValue(findText);
            // An empty replace text parses to null, so a replacement then writes null into the
            // cell.
            replaceValue = parseValue(replaceText);
        }
        catch (Exception ex) {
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
        int col = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        // Only the lead cell is considered, and only when it lies inside the table; no walk takes
        // place.
        if (rowCount > 0 && colCount > 0 &&
            row >= 0 && row < rowCount &&
            col >= 0 && col < colCount)
        {
            Class cellClass = getCellClass(table, row, col);
            Object cellValue = table.getValueAt(row, col);
            if (isSearchableClass(cellClass)) {
                if (!(cellValue == null || cellValue.equals(""))) {
                    if (valueMatches(cellValue, findValue)) {
                        // The parsed replace value is written through the table, not as the raw
                        // text, so its type follows the search type.
                        table.setValueAt(replaceValue, row, col);
                    }
                }
            }
        }
    }

    public void replaceAll() {
        readOptions();
        String findText = finder.getFindText();
        String replaceText = finder.getReplaceText();
        Object findValue;
        Object replaceValue;
        try {
            findValue = parseValue(findText);
            replaceValue = parseValue(replaceText);
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(finder, ex);
            return;
        }
        if (findValue == null) {
            return;
        }
        JTable table = getTable();
        int rowCount = table.getRowCount();
        int colCount = table.getColumnCount();
        int leadRow = table.getSelectionModel().getLeadSelectionIndex();
        int leadCol = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if (rowCount > 0 && colCount > 0) {
            // Unlike findNext, the lead cell is tested first and the walk stops at the table's end
            // without wrapping, so cells before the lead cell are left unchanged.
            int row = clampIndex(leadRow, 0, rowCount);
            int col = clampIndex(leadCol, 0, colCount);
            do {
                Class cellClass = getCellClass(table, row, col);
                Object cellValue = table.getValueAt(row, col);
                if (isSearchableClass(cellClass)) {
                    if (!(cellValue == null || cellValue.equals(""))) {
                        if (valueMatches(cellValue, findValue)) {
                            table.setValueAt(replaceValue, row, col);
                        }
                    }
                }
                boolean end = false;
                if (searchModeIndex == 0) {
                    if (searchBackward) {
                        col -= 1;
                        if (col < 0) {
                            col = colCount - 1;
                            row -= 1;
                        }
                        if (row < 0) {
                            end = true;
                        }
                    }
                    else {
                        col += 1;
                        if (col >= colCount) {
                            col = 0;
                            row += 1;
                        }
                        if (row >= rowCount) {
                            end = true;
                        }
                    }
                }
                else {
                    if (searchBackward) {
                        row -= 1;
                        if (row < 0) {
                            row = rowCount - 1;
                            col -= 1;
                        }
                        if (col < 0) {
                            end = true;
                        }
                    }
                    else {
                        row += 1;
                        if (row >= rowCount) {
                            row = 0;
                            col += 1;
                        }
                        if (col >= colCount) {
                            end = true;
                        }
                    }
                }
                if (end) {
                    // Break is the only exit, taken once a step passes the last row or column.
                    break;
                }
            } while (true);
        }
    }

    private static int clampIndex(int index, int min, int max) {
        // The result always lies in 0..max-1 when max > 0; e.g. an index of -1 gives 0, and 10
        // with max 5 gives 4.
        return Math.max(0, Math.min(index, max - 1));
    }

    private void readOptions() {
        // Casts rely on the slot order set up in createOptions.
        Component[] options = finder.getOptions();
        matchCellText = ((JCheckBox)options[0]).isSelected();
        matchCase = ((JCheckBox)options[1]).isSelected();
        searchBackward = ((JCheckBox)options[2]).isSelected();
        searchModeIndex = searchModeBox.getSelectedIndex();
        searchTypeIndex = searchTypeBox.getSelectedIndex();
    }

    private Object parseValue(String text) throws Exception {
        Object value = null;
        // Null or empty text yields null, which the callers treat as nothing to search for.
        if (text == null || text.equals("")) {
            return null;
        }
        switch (searchTypeIndex) {
            case 0: // Object
            case 4: // String
                value = text;
             break;
            case 1: // Date
                try {
                    // Parsed with the default locale's date-time format; a ParseException reaches
                    // the caller, which shows it in a message dialog.
                    DateFormat fmt = DateFormat.getInstance();
                    value = fmt.parse(text);
                }
                catch (java.text.ParseException ex) {
                    throw ex;
                }
                break;
            case 2: // Boolean
                // Only "true" and "false" are accepted, ignoring case; any other text fails with a
                // ParseException.
                if (text.equalsIgnoreCase("true")) {
                    value = Boolean.TRUE;
                }
                else if (text.equalsIgnoreCase("false")) {
                    value = Boolean.FALSE;
                }
                else {
                    throw new java.text.ParseException(text, 0);
                }
                break;
            case 3: // Number
                value = (Number)CellConverter.
                    getDefault().toType(text, Number.class, null);
                break;
            default:
                break;
        }
        return value;
    }

    private boolean isSearchableClass(Class cls) {
        boolean searchable = true;
        // With type index 0 every cell is searchable; otherwise the column class must be the
        // chosen value class or a subclass, and a null class is let through.
        if (searchTypeIndex != 0) { // not all
            if (cls == null) {
                searchable = true;
            }
            else {
                Class valueClass = valueClasses[searchTypeIndex];
                searchable = valueClass.isAssignableFrom(cls);
            }
        }
        return searchable;
    }

    private boolean valueMatches(Object value, Object searchValue) {
        boolean matches = false;
        switch (searchTypeIndex) {
            case 0: // Object
            case 4: // String
                // Object and String searches compare the toString forms of both values.
                String findText = searchValue.toString();
                String cellText = value.toString();
                if (matchCellText) {
                    if (matchCase) {
                        if (findText.equals(cellText)) {
                            matches = true;
                        }
                    }
                    else {
                        if (findText.equalsIgnoreCase(cellText)) {
                            matches = true;
                        }
                    }
                }
                else if (cellText != null) {
                    // Case is ignored by lower-casing both sides; e.g. find "ab" in cell "xABy"
                    // gives "xaby".indexOf("ab") = 1, a match.
                    String s = (matchCase) ? findText : findText.toLowerCase();
                    String t = (matchCase) ? cellText : cellText.toLowerCase();
                    if (t.indexOf(s) != -1) {
                        matches = true;
                    }
                }
                else {
                    matches = searchValue.equals(value);
                }
                break;
            case 1: // java.util.Date
            case 2: // Boolean
            case 3: // Number
                // Typed searches rely on equals of the parsed value, so a value of a different
                // class, such as an Integer against a Long, does not match.
                matches = searchValue.equals(value);
                break;
            default:
                break;
        }
        return matches;
    }

    protected JTable getTable() {
        // The finder's target component must be a JTable, or this cast throws.
        return (JTable)finder.getForComponent();
    }

    protected Class getCellClass(JTable table, int row, int col) {
        // Subclasses may return a per-cell class; here it comes from the column alone.
        return table.getColumnClass(col);
    }

    protected void selectCell(JTable table, int row, int col) {
        // Neither toggle nor extend, so the selection becomes this single cell and it is the lead
        // the next findNext starts from.
        table.changeSelection(row, col, false, false);
    }
}
