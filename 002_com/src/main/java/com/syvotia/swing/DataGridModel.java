package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.DataGridModelListener;

import javax.swing.event.UndoableEditListener;
import javax.swing.table.TableModel;

/**
 * Combines the cell-span operations with the standard Swing table model, so one object answers
 * both cell values and merged regions.
 */
public interface DataGridModel extends CellSpanModel,TableModel {
    /**
     * 设置行数
     * @param rowCount 行数
     */
    void setRowCount(int rowCount);

    /**
     * 设置列数
     * @param columnCount 列数
     */
    void setColumnCount(int columnCount);

    void setColumnName(String name, int column);

    void setColumnClass(Class columnType, int column);

    void setCellEditable(boolean editable, int row, int column);

    boolean hasCellSpans(int row, int column);

    Cell getCellSpans(int row, int column);

    /**
     * Checks a rectangular range given by its start and end row and column, unlike the single-cell
     * form above.
     */
    boolean hasCellSpans(int startRow, int startColumn, int endRow, int endColumn);

    Cell[] getCellSpans(int startRow, int startColumn, int endRow, int endColumn);
    
    boolean isSpannedCell(Cell cell);

    Cell[] getSpannedCells();
    
    /**
     * Returns whether the merge was applied; it is reported through the listeners registered
     * below.
     */
    boolean merge(Cell cell);
    
    /**
     * split specified cell
     * @param cell
     * @return 是否执行拆分 , false:不需要拆分
     */
    boolean split(Cell cell);
    
    /**
     * 获取单元格属性
     * Return attributes for the given cell.
     * @param row Row position
     * @param column Column position
     */
    javax.swing.text.AttributeSet getCellAttributes(int row, int column);

    void setCellAttributes(javax.swing.text.AttributeSet attributes, int row, int column);

    /**
     * 获取单元格类型
     * @param row The row position
     * @param column Column position
     */
    java.lang.Class getCellClass(int row, int column);

    void setCellClass(java.lang.Class cellClass, int row, int column);

    /**
     * 增加DataGridModel监听事件
     * @param listener 
     */
    void addDataGridModelListener(DataGridModelListener listener);

    void removeDataGridModelListener(DataGridModelListener listener);

    /**
     * Undoable edit listeners receive edits made through this model, separately from the
     * DataGridModel listeners.
     */
    void addUndoableEditListener(UndoableEditListener listener);

    void removeUndoableEditListener(UndoableEditListener listener);
}
