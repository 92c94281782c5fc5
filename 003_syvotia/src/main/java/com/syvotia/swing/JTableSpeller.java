/*
 * Spell checks the text cells of a JTable one cell at a time, in row order, starting after the
 * lead selected cell. startCheck finds the next cell whose whole text fails SpellCheck.check,
 * passes that text and its sorted suggestions to the JTextSpeller, and selects the cell. The table
 * selection is the only state kept between calls, so ignore, replace and replaceAll each end with
 * startCheck to move on from it. A replacement changes only the first occurrence of the error text
 * in a cell, through the table's setValueAt.
 */
package com.syvotia.swing;

import java.awt.Cursor;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * The text speller's target component must be a JTable; getTable casts it without a check.
 */
class JTableSpeller extends JTextSpeller.AbstractSpeller {

    @Override
    public void startCheck() {
        JTable table = getTable();

        int rowCount = table.getRowCount();
        int columnCount = table.getColumnCount();

        // The lead index is -1 when nothing is selected; clampIndex below turns that into 0.
        int startRow = table.getSelectionModel().getLeadSelectionIndex();
        int startColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();

        if (rowCount < 1 || columnCount < 1) {
            return;
        }

        // The wait cursor is set only once the table has cells, and is reset after the loop.
        getTextSpeller().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        int column = clampIndex(startColumn, 0, columnCount);
        int row = clampIndex(startRow, 0, rowCount);

        // 按行扫描
        FIND_ERROR:
        for (;;) {
            // The column is advanced before any cell is read, so the scan begins with the cell
            // after the lead cell. For example, a lead cell at row 2, column 4 of a five-column
            // table gives column 5, which wraps to row 3, column 0.
            column++;
            if (column >= columnCount) {
                column = 0;
                row++;
            }
            // 扫描到末尾
            if (row >= rowCount) {
                // 询问用户是否继续从头开始扫描
                String title = UIManager.getString("TextSpeller.endTitleText");
                String message = UIManager.getString("TextSpeller.endMessageText");
                int result = JOptionPane.showConfirmDialog(getTextSpeller(), message, title, JOptionPane.YES_NO_OPTION);
                // After a yes, cell (0,0) is checked in this same pass, because the advance at the
                // top of the loop has already run.
                if (result == JOptionPane.YES_OPTION) {
                    // 从头开始扫描
                    row = 0;
                    column = 0;
                } else {
                    // 停止扫描
                    break FIND_ERROR;
                }
            }
            Class cellDataType = getCellClass(table, row, column);
            Object value = table.getValueAt(row, column);
            // Only cells whose class is Object or String are checked; null and empty values are
            // passed over.
            if (!isTextCellClass(cellDataType)
                    || value == null || value.equals("")) {
                continue;
            }
            String text = value.toString();
            if (text == null) {
                continue;
            }
            // A TreeSet keeps the suggestions sorted and without duplicates, so suggests[0] is the
            // lowest in string order.
            Set set = new TreeSet();
            // The whole cell text is checked as one string; a true result means it passed and the
            // scan moves on.
            if (SpellCheck.check(text, set)) {
                continue;
            }
            // 找到一个拼写错误的单元格
            String[] suggests = (String[]) set.toArray(new String[set.size()]);
            JTextSpeller speller = getTextSpeller();
            speller.setErrorText(text);
            speller.setSuggestText(suggests);
            if (suggests != null && suggests.length > 0) {
                // 将第一个建议用于替换文本
                speller.setReplaceText(suggests[0]);
            } else {
                speller.setReplaceText(null);
            }
            // 选择拼写错误的那个单元格
            selectCell(table, row, column);

            // Leaving the error cell selected makes it the lead cell, so the next startCheck
            // resumes just after it.
            break FIND_ERROR;
        }

        getTextSpeller().setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void ignore() {
        // startCheck begins after the selected cell, so this skips the error shown now.
        startCheck();
    }

    @Override
    public void ignoreAll() {
        // 没有记住忽略的单词, 因此这里和ignore完全相同
        startCheck();
    }

    /**
     * Edits only the lead cell and only when it holds the error text. When the lead cell is out of
     * range nothing happens, not even the next check.
     */
    @Override
    public void replace() {
        String errorText = getTextSpeller().getErrorText();
        String replaceText = getTextSpeller().getReplaceText();
        if (errorText == null || errorText.equals("")) {
            return;
        }
        JTable table = getTable();
        int rowCount = table.getRowCount();
        int columnCount = table.getColumnCount();

        int startRow = table.getSelectionModel().getLeadSelectionIndex();
        int startColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();

        if (rowCount >= 1 && columnCount >= 1
                && (startRow >= 0 && startRow < rowCount)
                && (startColumn >= 0 && startColumn < columnCount)) {

            Class cellDataType = getCellClass(table, startRow, startColumn);
            Object value = table.getValueAt(startRow, startColumn);
            if (isTextCellClass(cellDataType)
                    && value != null && !value.equals("")) {
                String text = value.toString();
                if (text != null && text.indexOf(errorText) != -1) {
                    String changeText = null;
                    // A null or empty replace text leaves changeText null, and the cell unchanged.
                    if (replaceText != null && !replaceText.equals("")) {
                        changeText = replaceFirstOccurrence(text, errorText, replaceText);
                    }
                    // 对单元格应用修改
                    if (changeText != null) {
                        // A null or empty replace text leaves changeText null, so the cell keeps
                        // its value.
                        table.setValueAt(changeText, startRow, startColumn);
                    }
                }
            }
            // 从这个替换的单元格开始, 查找下一个拼写错误的单元格
            startCheck();
        }
    }

    /**
     * Unlike startCheck, this starts at the lead cell itself and runs to the last cell without
     * wrapping, so cells before the selection are not changed.
     */
    @Override
    public void replaceAll() {
        String errorText = getTextSpeller().getErrorText();
        String replaceText = getTextSpeller().getReplaceText();
        if (errorText == null || errorText.equals("")) {
            return;
        }

        JTable table = getTable();

        int rowCount = table.getRowCount();
        int columnCount = table.getColumnCount();
        int startRow = table.getSelectionModel().getLeadSelectionIndex();
        int startColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();

        if (rowCount < 1 || columnCount < 1) {
            return;
        }

        // Clamped the same way as in startCheck; row and column counts of at least 1 were checked
        // just above.
        int column = clampIndex(startColumn, 0, columnCount);
        int row = clampIndex(startRow, 0, rowCount);

        // 按行扫描
        for (;;) {
            Class cellDataType = getCellClass(table, row, column);
            Object value = table.getValueAt(row, column);
            if (isTextCellClass(cellDataType)
                    && value != null && !value.equals("")) {

                String text = value.toString();
                if (text != null && text.indexOf(errorText) != -1) {
                    String changeText = null;
                    if (replaceText != null && !replaceText.equals("")) {
                        changeText = replaceFirstOccurrence(text, errorText, replaceText);
                    }
                    // 对单元格应用修改
                    if (changeText != null) {
                        table.setValueAt(changeText, row, column);
                    }
                }
            }
            column++;
            if (column >= columnCount) {
                column = 0;
                row++;
            }
            if (row >= rowCount) {
                break;
            }
        }
        // 从当前选择的单元格开始, 查找下一个拼写错误的单元格
        startCheck();
    }

    /**
     * Callers pass a max of at least 1. For example, value 7 with max 5 gives 4, and value -1
     * gives 0.
     */
    private int clampIndex(int value, int min, int max) {
        return Math.max(min, Math.min(value, max - 1));
    }

    private boolean isTextCellClass(Class cellDataType) {
        if (Object.class.equals(cellDataType) || String.class.equals(cellDataType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The caller has already found sm in text, so index is never -1 here. For example, "teh cat
     * teh" with sm "teh" and rm "the" gives "the cat teh".
     */
    private String replaceFirstOccurrence(String text, String sm, String rm) {
        int index = text.indexOf(sm);
        StringBuffer sb = new StringBuffer(text);
        sb = sb.replace(index, index + sm.length(), rm);
        return sb.toString();
    }

    protected JTable getTable() {
        return (JTable) getTextSpeller().getForComponent();
    }

    /**
     * 获得单元格的数据类型, 默认返回对应列的数据类型。
     * 可以重写以返回正确的数据类型。
     */
    protected Class getCellClass(JTable table, int row, int column) {
        // Because the column class is used, every cell in a column typed as, say, Integer is
        // skipped by both scans.
        return table.getColumnClass(column);
    }

    protected void selectCell(JTable table, int row, int column) {
        // Without toggle or extend, this clears the other selection and makes the cell the lead,
        // which the next startCheck and replace read.
        table.changeSelection(row, column, false, false);
    }
}
