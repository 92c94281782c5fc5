package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.DataGridModelListener;

import javax.swing.event.UndoableEditListener;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;

/**
 * This interface defines the methods a <code>DataGridModel</code>.
 *
 * @see     javax.swing.table.TableModel
 */
public interface DataGridModel extends TableModel,CellSpanModel {

    // Schema maintenance

    /**
     * Sets the number of rows in the model.
     *
     * @param rowCount new number of rows in the model
     */
    public void setRowCount(int rowCount);

    /**
     * Sets the number of columns in the model.
     *
     * @param columnCount new number of columns in the model
     */
    public void setColumnCount(int columnCount);

    /**
     * Sets the name of the column.
     *
     * @param columnName new name for the column
     * @param columnIndex the index of the column
     */
    public void setColumnName(String columnName,int columnIndex);

    /**
     * Sets the column <code>Class</code>.
     *
     * @param clazz a <code>Class</code> representing the column class
     * @param columnIndex the index of the column
     * @see #getColumnClass
     */
    public void setColumnClass(Class clazz,int columnIndex);

    /**
     * Sets if the cell at <code>(rowIndex, columnIndex)</code>
     * should be editable.
     *
     * @param editable a boolean value, true if the cell is editable
     * @param rowIndex the row index
     * @param columnIndex the column index
     */
    public void setCellEditable(boolean editable,int rowIndex, int columnIndex);

    // CellSpans support

    /**
     * Returns true if there exists a <code>CellSpans</code>
     *
     * @param row the row index into the view or model
     * @param column the column index into the view or model
     * @return true if there exists a <code>CellSpans</code>
     */
    public boolean hasCellSpans(int row, int column);

    /**
     * Returns the current <code>CellSpans</code> for the given cell.
     *
     * @param row the row index into the view or model
     * @param column the column index into the view or model
     *
     * @return the current <code>CellSpans</code>,
     *  for a specified row and column index
     */
    public Cell getCellSpans(int row,int column);

    /**
     * Returns true if there exists a <code>CellSpans</code> in the
     * specified range.
     *
     * @param start the start index in the view or model
     * @param modelIndex the index in the view or model
     * @param extent the number of cells in the start direction
     * @param layer the number of cells in the index direction
     * @return  true if there exists a <code>CellSpans</code> in the
     * specified range.
     */
    public boolean hasCellSpans(int start,int modelIndex,int extent, int layer);

    /**
     * Returns the <code>CellSpans</code> in the specified range.
     *
     * @param start the start index into the view or model
     * @param modelIndex the index into the view or model
     * @param extent the number of cells in the start direction
     * @param layer the number of cells in the index direction
     *
     * @return the current <code>CellSpans</code> array indexed by the specifed range.
     */
    public Cell[] getCellSpans(int start,int modelIndex,int extent,int layer);

    /**
     * Returns true if the specified cell is a member of an existing <code>CellSpans</code>, false otherwise.
     *
     * @param cell the cell needing testing for membership in the set of <code>CellSpans</code>
     * @return true if the specified cell is a member of an existing <code>CellSpans</code>, false otherwise.
     */
    public boolean isSpannedCell(Cell cell);

    /**
     * Returns the array of cells that compose the current set of <code>CellSpans</code>.
     *
     * @return the array of cells that compose the current set of cellSpans.
     */
    public Cell[] getSpannedCells();

    /**
     * Merges a new cell span.
     * Returns TRUE if successful.
     * @param cellSpans the cells to merge
     * @return true if the merge was successful false otherwise
     */
    public boolean merge(Cell cellSpans);

    /**
     * Splits a cell span.
     * Returns TRUE if successful.
     * @param cellSpans the cell span to split
     *
     * @return true if the split was successful false otherwise
     */
    public boolean split(Cell cellSpans);

    /**
     * Get all the attribute information in the specified cell.
     *
     * @param row the row whose value is to be queried
     * @param column the column whose value is to be queried
     * @return all the properties attribute set
     */
    public AttributeSet getCellAttributes(int row, int column);

    /**
     * Sets the attribute property for the specific cell.
     *
     * @param attributes property sets in the cell attributes
     * @param row the row whose value is to be set
     * @param column the column whose value is to be set
     * @see #getCellAttributes
     */
    public void setCellAttributes(AttributeSet attributes, int row, int column);

    /**
     * Get the cell type
     * @param row the row whose value is to be queried
     * @param column the column whose value is to be queried
     *
     * @return the cell <code>Class</code>.
     * @see #setCellClass
     * @see #getColumnClass
     */
    public Class  getCellClass(int row, int column);

    /**
     * Sets the cell <code>Class</code>
     *
     * @param type a <code>Class</code> representing the cell
     * @param row the row whose value is to be set
     * @param column the column whose value is to be set
     * @see #getCellClass
     * @see #getColumnClass
     */
    public void setCellClass(Class type,int row, int column);

    /**
     * Adds a listener that is notified by a DataGridModel.
     *
     * @param listener the <code>DataGridModelListener</code> to add
     * @see #removeDataGridModelListener
     */
    public void addDataGridModelListener(DataGridModelListener listener);

    /**
     * Removes a listener that is notified by a DataGridModel.
     *
     * @param listener the <code>DataGridModelListener</code> to remove
     * @see #addDataGridModelListener
     */
    public void removeDataGridModelListener(DataGridModelListener listener);

    /**
     * Add a UndoableEditListener to the edit model.
     *
     * @param l  the UndoableEditListener to add
     * @see #removeUndoableEditListener
     */
    public void addUndoableEditListener(UndoableEditListener l);

    /**
     * Remove a UndoableEditListener from the edit model.
     *
     * @param l  the UndoableEditListener to remove
     * @see #addUndoableEditListener
     */
    public void removeUndoableEditListener(UndoableEditListener l);
}
