package com.syvotia.swing;

import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.Cell;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.text.AttributeSet;

/**
 * Implementation of <code>DataGridModel</code> interface that stores
 * data in <code>SortedMap</code> objects.
 */
public class LargeDataGridModel extends AbstractDataGridModel
		implements Serializable {


	/**
	 * Prints both maps to standard output. Each RowObject shows as its cell map, and each
	 * CellObject as its labelled fields.
	 */
	void dumpMaps() {
		System.out.println("rowMap=" + rowMap);
		System.out.println("columnMap=" + columnMap);
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	 * Default constructor.
	 */
	public LargeDataGridModel() {
		// Starts with no rows, no columns and nothing stored in either map.
		this(0, 0);
	}

	/**
	 * The main constructor.
	 * @param numRows the number of rows in the range [0..numRows-1]
	 * @param numColumns the number of columns in the range [0..numColumns-1]
	 */
	public LargeDataGridModel(int numRows, int numColumns) {
		// Only the counts are recorded. No RowObject or ColumnObject exists until a cell, column
		// name or column class is set, so a model of any declared size costs nothing until it is
		// used.
		rowCount = numRows;
		columnCount = numColumns;
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Set the number of rows in the model. If <code>numRows</code>
	 * is greater than the current size, new rows are added to the end of
	 * the model. If <code>numRows</code> is less than the current size,
	 * all rows starting at <code>numRows</code> are removed.
	 *
	 * @param numRows the new number of rows
	 */
	public void setRowCount(int numRows) {
		int oldRowCount = rowCount;
		// The count changes before the maps are pruned and the event fires, so listeners calling
		// getRowCount see the new size. Growing from 5 to 8 fires an insert of rows 5..7.
		// Shrinking from 8 to 5 drops any stored rows 5..7 and then fires a delete of 5..7. An
		// equal count does nothing and fires nothing.
		rowCount = numRows;
		if (numRows > oldRowCount) {
			updateRows(oldRowCount, numRows - 1, true);
			fireTableRowsInserted(oldRowCount, numRows - 1);
		} else if (numRows < oldRowCount) {
			updateRows(numRows, oldRowCount - 1, false);
			fireTableRowsDeleted(numRows, oldRowCount - 1);
		}
	}

	/**
	 * An insert stores nothing for the new rows. A delete drops every stored row whose key lies in
	 * startRow..endRow, inclusive at both ends.
	 */
	private void updateRows(int startRow, int endRow, boolean inserted) {
		if (!inserted) {
			/* Delete the rows from rowMap. */
			for (Iterator i = rowMap.keySet().iterator(); i.hasNext(); ) {
				int rowIndex = ((Integer) i.next()).intValue();
				if (rowIndex >= startRow && rowIndex <= endRow) {
					// Removing through the iterator keeps the traversal valid. A direct
					// rowMap.remove inside this loop would not.
					i.remove();
				}
			}
		}
		shiftRowStyles(startRow, endRow, inserted);
	}

	/**
	 * Set the number of columns in the model. If <code>numColumns</code>
	 * is greater than the current size, new columns are added to the end of
	 * the model. If <code>numColumns</code> is less than the current size,
	 * all columns starting at <code>numColumns</code> are removed.
	 *
	 * @param numColumns the new number of columns
	 */
	public void setColumnCount(int numColumns) {
		int oldColumnCount = columnCount;
		// Same ordering as setRowCount: the count changes first, then the maps are pruned, then
		// the event fires.
		columnCount = numColumns;
		if (numColumns > oldColumnCount) {
			updateColumns(oldColumnCount, numColumns - 1, true);
			fireTableColumnsInserted(oldColumnCount, numColumns - 1);
		} else if (numColumns < oldColumnCount) {
			updateColumns(numColumns, oldColumnCount - 1, false);
			fireTableColumnsDeleted(numColumns, oldColumnCount - 1);
		}
	}

	/**
	 * Cells live inside each RowObject, keyed by column. Deleting columns therefore has to clear
	 * both columnMap and the matching cells in every stored row.
	 */
	private void updateColumns(int startColumn, int endColumn, boolean inserted) {
		if (!inserted) {
			/* Delete the columns from columnMap. */
			for (Iterator i = columnMap.keySet().iterator(); i.hasNext(); ) {
				int column = ((Integer) i.next()).intValue();
				if (column >= startColumn && column <= endColumn) {
					i.remove();
				}
			}

			/* Delete the cells in startColumn..endColumn from each row. */
			for (Iterator i = rowMap.values().iterator(); i.hasNext(); ) {
				RowObject rowStyle = (RowObject) i.next();
				// The flag passed here is always false, because this branch runs only on delete.
				rowStyle.removeCells(startColumn, endColumn, inserted);
			}
		}
		shiftColumnStyles(startColumn, endColumn, inserted);
	}

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Return the name of the indicated column.
	 *
	 * @param column the index of the column
	 *
	 * @return The stored name, or the default name if no column entry
	 *             has been stored.
	 */
	@Override
	public String getColumnName(int column) {
		// This is a lookup without creation, so reading a name never adds an entry to columnMap.
		ColumnObject columnStyle = getRowHeaderStyle(column);
		// A ColumnObject created only by setColumnClass has a null name, so the default name is
		// returned instead.
		String name = (columnStyle != null) ? columnStyle.getColumnName2() : null;
		return (name != null) ? name : super.getColumnName(column);
	}

	/**
	 * Set the name of the indicated column.
	 *
	 * @param columnName the name
	 * @param column the index of the column
	 */
	public void setColumnName(String columnName, int column) {
		// Creates the ColumnObject if it is absent. The name is stored exactly as given.
		getColumnObject(column, true).setColumnName2(columnName);
		fireColumnHeaderUpdated(column);
	}

	/**
	 * Return the class associated with all the cells in the indicated
	 * column.
	 *
	 * @param column the index of the column
	 *
	 * @return The stored class, or the default class if no column entry
	 *             has been stored.
	 */
	@Override
	public Class getColumnClass(int column) {
		ColumnObject columnStyle = getRowHeaderStyle(column);
		// A ColumnObject created only by setColumnName has a null class, so the default class is
		// returned instead.
		Class columnClass = (columnStyle != null) ? columnStyle.getColumnClass2() : null;
		return (columnClass != null) ? columnClass : super.getColumnClass(column);
	}

	/**
	 * Set the class that should be used to render all the cells in the
	 * indicated column.
	 *
	 * @param columnClass the class
	 * @param column the index of the column
	 */
	public void setColumnClass(Class columnClass, int column) {
		getColumnObject(column, true).setColumnClass2(columnClass);
		fireTableColumnUpdated(column);
	}

	public void setCellEditable(boolean editable, int row, int column) {
		// Creates the row and the cell if they are absent. The boolean is boxed, so the stored
		// state becomes explicit rather than unset.
		getCell(row, column, /* create= */true).setEditable(editable);
		fireCellAttributesChanged(row, column);
	}

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Return the cell attributes associated with the given cell. Returns
	 * <code>null</code> if the cell doesn't have any attributes.
	 *
	 * @param row the index of the row
	 * @param column the index of the column
	 *
	 * @return the <code>AttributeSet</code>, or <code>null</code> if none
	 *             is associated
	 */
	public AttributeSet getCellAttributes(int row, int column) {
		// Read-only lookup. A missing row or cell gives null, not an empty set.
		CellObject cell = getEffectiveCellClass(row, column);
		AttributeSet a = (cell != null) ? cell.getAttributes() : null;
		// The caller gets a copy, so changes made through a mutable result do not reach the stored
		// attributes.
		return (a != null) ? a.copyAttributes() : null;
	}

	/**
	 * Set the cell attributes associated with the given cell. A copy of
	 * <code>attributes</code> will be made.
	 *
	 * @param attributes the <code>AttributeSet</code>
	 * @param row the index of the row
	 * @param column the index of the column
	 */
	public void setCellAttributes(AttributeSet attributes,
			int row, int column) {
		// The set is copied on the way in as well. A null argument clears the attributes but keeps
		// the cell.
		getCell(row, column, /* create= */true).setAttributes(
				(attributes != null) ? attributes.copyAttributes() : null);
		fireCellAttributesChanged(row, column);
	}

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Return the class that should be used to render the indicated cell.
	 *
	 * @param row the index of the row
	 * @param column the index of the column
	 *
	 * @return The class, or <code>null</code> if no class has been stored.
	 */
	public Class getCellClass(int row, int column) {
		CellObject cell = getEffectiveCellClass(row, column);
		return (cell != null) ? cell.getCellClass2() : null;
	}

	/**
	 * Set the class that should be used to render the indicated cell.
	 *
	 * @param cellClass the class
	 * @param row the index of the row
	 * @param column the index of the column
	 */
	public void setCellClass(Class cellClass, int row, int column) {
		getCell(row, column, /* create= */true).setCellClass2(cellClass);
		fireCellClassChanged(row, column);
	}

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the number of rows in the model. A
	 * <code>JTable</code> uses this method to determine how many rows it
	 * should display. This method should be quick, as it
	 * is called frequently during rendering.
	 *
	 * @return the number of rows in the model
	 * @see #getColumnCount
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Returns the number of columns in the model. A
	 * <code>JTable</code> uses this method to determine how many columns it
	 * should create and display by default.
	 *
	 * @return the number of columns in the model
	 * @see #getRowCount
	 */
	public int getColumnCount() {
		return columnCount;
	}

	/////////////////////////////////////////////////////////////////////////////

	public boolean isCellEditable(int row, int column) {
		CellObject cell = getEffectiveCellClass(row, column);
		// A cell with no CellObject counts as editable, which matches the default in
		// CellObject.isEditable.
		return (cell != null) ? cell.isEditable() : true;
	}

	@Override
	public Boolean getCellEditable(int row, int column) {
		CellObject cell = getEffectiveCellClass(row, column);
		// Three states: null means never set, which is distinct from an explicit false.
		return (cell != null) ? cell.getEditable() : null;
	}

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the value for the cell at <code>columnIndex</code> and
	 * <code>rowIndex</code>.
	 *
	 * @param rowIndex the row whose value is to be queried
	 * @param columnIndex the column whose value is to be queried
	 * @return the value Object at the specified cell
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		CellObject cell = getEffectiveCellClass(rowIndex, columnIndex);
		return (cell != null) ? cell.getValue() : null;
	}

	/**
	 * @param value           the new value; this can be null
	 * @param rowIndex        the row whose value is to be changed
	 * @param columnIndex     the column whose value is to be changed
	 * @see #getValueAt
	 * @see #isCellEditable
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Row is passed because a CellObject knows only its column, and setValue needs both to
		// normalize the value and update dependent formulas.
		getCell(rowIndex, columnIndex, /* create= */true)
				.setValue(value, rowIndex);
		// Fires only after setValue has stored the final, possibly normalized, value.
		fireCellValueChanged(rowIndex, columnIndex);
	}

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Return the first row index for which a <code>RowObject</code> is stored.
	 *
	 * @return the index, or -1 if no rows are stored.
	 */
	private int firstRowIndex() {
		return rowMap.isEmpty() ? -1 : ((Integer) rowMap.firstKey()).intValue();
	}

	/**
	 * Return the last row index for which a <code>RowObject</code> is stored.
	 *
	 * @return the index, or -1 if no rows are stored.
	 */
	private int lastRowIndex() {
		return rowMap.isEmpty() ? -1 : ((Integer) rowMap.lastKey()).intValue();
	}

	/**
	 * Return the <code>RowObject</code> that represents a particular row.
	 *
	 * @param rowIndex the row index to find
	 *
	 * @return the <code>RowObject</code>, or <code>null</code> if a
	 *             <code>RowObject</code> has not been stored for this row
	 */
	private RowObject getRowStyle(int rowIndex) {
		return getRowObject(rowIndex, /* create= */false);
	}

	/**
	 * Return the <code>RowObject</code> that represents a particular row,
	 * optionally creating it if it isn't present.
	 *
	 * @param rowIndex the row index to find
	 * @param create if <code>true</code>, a <code>RowObject</code> will be
	 * created if one is not present
	 *
	 * @return the <code>RowObject</code>, or <code>null</code> if a
	 *             <code>RowObject</code> has not been stored for this row
	 */
	private RowObject getRowObject(int rowIndex, boolean create) {
		// The create path adds an entry only when none exists, so an existing row keeps its cells.
		if (create) {
			Integer key = new Integer(rowIndex);
			RowObject rowStyle = (RowObject) rowMap.get(key);
			if (rowStyle == null) {
				rowStyle = new RowObject(rowIndex);
				rowMap.put(key, rowStyle);
			}
			return rowStyle;
		} else {
			// The helpers return -1 for an empty map. This early return keeps -1 from being
			// compared as if it were a stored range.
			if (rowMap.isEmpty()) {
				return null;
			} else {
				int firstRow = firstRowIndex();
				int lastRow = lastRowIndex();
				// An index outside the stored key range returns null without a map lookup.
				if (rowIndex < firstRow || rowIndex > lastRow) {
					return null;
				} else {
					return (RowObject) rowMap.get(new Integer(rowIndex));
				}
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Return the <code>CellObject</code> associated with a particular cell,
	 * or <code>null</code> if that cell doesn't have a
	 * <code>CellObject</code>.
	 *
	 * @param rowIndex the index of the row
	 * @param columnIndex the index of the column
	 *
	 * @return the <code>CellObject</code> if it is found, <code>null</code>
	 *             otherwise
	 */
	private CellObject getEffectiveCellClass(int rowIndex, int columnIndex) {
		return getCell(rowIndex, columnIndex, /* create= */false);
	}


	/**
	 * Return the <code>CellObject</code> associated with a particular cell.
	 *
	 * @param row the index of the row
	 * @param column the index of the column
	 * @param create if <code>true</code>, the cell will be created if it
	 * is not present
	 *
	 * @return the <code>CellObject</code>
	 */
	private CellObject getCell(int row, int column, boolean create) {
		// With create true, both the row and the cell are created. With create false, a missing
		// row short-circuits to null.
		RowObject rowStyle = getRowObject(row, create);
		return (rowStyle != null) ? rowStyle.findCell(column, create) : null;
	}

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Return the <code>ColumnObject</code> that represents a particular
	 * column.
	 *
	 * @param column the column index to find
	 *
	 * @return the <code>ColumnObject</code>, or <code>null</code> if a
	 *             <code>ColumnObject</code> has not been stored for this
	 *             column
	 */
	private ColumnObject getRowHeaderStyle(int column) {
		return getColumnObject(column, /* create= */false);
	}

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Return the first column index for which a <code>ColumnObject</code>
	 * is stored.
	 *
	 * @return the index, or -1 if no columns are stored.
	 */
	private int firstColumnIndex() {
		return columnMap.isEmpty() ? -1 : ((Integer) columnMap.firstKey()).intValue();
	}

	/**
	 * Return the last column index for which a <code>ColumnObject</code> is
	 * stored.
	 *
	 * @return the index, or -1 if no columns are stored.
	 */
	private int lastColumnIndex() {
		return columnMap.isEmpty() ? -1 : ((Integer) columnMap.lastKey()).intValue();
	}

	/**
	 * Return the <code>ColumnObject</code> that represents a particular
	 * column, optionally creating it if it isn't present.
	 *
	 * @param column the column index to find
	 *
	 * @return the <code>ColumnObject</code>, or <code>null</code> if a
	 *             <code>ColumnObject</code> has not been stored for this
	 * column
	 */
	private ColumnObject getColumnObject(int column, boolean create) {
		// Same create and lookup rules as getRowObject, applied to columnMap.
		if (create) {
			Integer key = new Integer(column);
			ColumnObject columnObject = (ColumnObject) columnMap.get(key);
			if (columnObject == null) {
				columnObject = new ColumnObject(column);
				columnMap.put(key, columnObject);
			}
			return columnObject;
		} else {
			if (columnMap.isEmpty()) {
				return null;
			} else {
				int firstColumn = firstColumnIndex();
				int lastColumn = lastColumnIndex();
				if (column < firstColumn || column > lastColumn) {
					return null;
				} else {
					return
							(ColumnObject) columnMap.get(new Integer(column));
				}
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////

	/**
	 * This class stores the state of a row, by keeping a SortedMap of
	 * <code>CellObject</code>s.
	 */
	class RowObject implements Serializable {
		/**
		 * Integer column keys in ascending order, so the first and last keys bound the stored
		 * range. Only columns that have had something set have an entry.
		 */
		private SortedMap cellMap = new TreeMap();
		private int index;

		/**
		 * Constructor.
		 * @param index The row number of this row.
		 */
		public RowObject(int index) {
			this.index = index;
		}

		/**
		 * Return the <code>CellObject</code> that represents a particular
		 * column.
		 *
		 * @param column the cell index to find
		 *
		 * @return the <code>CellObject</code>, or <code>null</code> if a
		 *             <code>CellObject</code> has not been stored for this column
		 */
		public CellObject getCell(int column) {
			return findCell(column, /* create= */false);
		}

		/**
		 * Return the <code>CellObject</code> associated with a particular cell.
		 *
		 * @param column the index of the cell
		 *
		 * @return the <code>CellObject</code>
		 */
		public CellObject findCell(int column, boolean create) {
			// Same pattern as getRowObject: create only if absent, otherwise a range check before
			// the lookup.
			if (create) {
				Integer key = new Integer(column);
				CellObject cell = (CellObject) cellMap.get(key);
				if (cell == null) {
					cell = new CellObject(column);
					cellMap.put(key, cell);
				}
				return cell;
			} else {
				if (cellMap.isEmpty()) {
					return null;
				} else {
					int firstColumn = firstCellIndex();
					int lastColumn = lastCellIndex();
					if (column < firstColumn || column > lastColumn) {
						return null;
					} else {
						return (CellObject) cellMap.get(new Integer(column));
					}
				}
			}
		}

		/**
		 * Return the row number of this row.
		 *
		 * @return the row number.
		 */
		public int getIndex() {
			return index;
		}

		public int firstCellIndex() {
			// Returns -1 when no cells are stored.
			return cellMap.isEmpty() ? -1 : ((Integer) cellMap.firstKey()).intValue();
		}

		public int lastCellIndex() {
			return cellMap.isEmpty() ? -1 : ((Integer) cellMap.lastKey()).intValue();
		}

		/**
		 * Delete the elements in the range startColumn .. endColumn
		 * from the cellMap if inserted is false.
		 *
		 * @param startColumn the first column to remove
		 * @param endColumn the last column to remove
		 */
		private void removeCells(int startColumn, int endColumn,
				boolean inserted) {
			// A true flag makes this a no-op.
			if (!inserted) {
				for (Iterator i = cellMap.keySet().iterator(); i.hasNext(); ) {
					int index = ((Integer) i.next()).intValue();
					if (index >= startColumn && index <= endColumn) {
						i.remove();
					}
				}
			}
		}

		@Override
		public String toString() {
			return (cellMap != null) ? cellMap.toString() : super.toString();
		}
	}

	/**
	 * This class stores the state of a cell:
	 *
	 * <ul>
	 *
	 * <li>Attributes
	 *
	 * <li>Class
	 *
	 * <li>Editable flag
	 *
	 * <li>Value
	 *
	 * </ul>
	 */
	class CellObject implements Serializable {
		/**
		 * The column is kept so that setValue can pass row and column to the normalization and
		 * formula helpers.
		 */
		private int column;
		private AttributeSet attributes;
		private Class cellClass;
		private Boolean editable;
		private Object value;

		public CellObject(int column) {
			this.column = column;
		}

		public AttributeSet getAttributes() {
			return attributes;
		}

		public void setAttributes(AttributeSet attributes) {
			this.attributes = attributes;
		}

		public Boolean getEditable() {
			return editable;
		}

		public void setEditable(Boolean editable) {
			this.editable = editable;
		}

		public boolean isEditable() {
			/* Default to editable. */
			return (editable == null) ? true : editable.booleanValue();
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value, int row) {
			// The raw value is stored first. If normalizeFormula returns a Formula, that replaces
			// it; otherwise the value stays as given.
			this.value = value;
			Formula f = normalizeFormula(value, row, column);
			if (f != null) {
				this.value = f;
			}
			boolean autoSetsCellValue = getAutoSetsCellValue();
			boolean autoSetsCellClass = getAutoSetsCellClass();
			// normalizeCellValue runs only when at least one of the two auto flags is set.
			if (autoSetsCellValue || autoSetsCellClass) {
				normalizeCellValue(row, column, autoSetsCellValue,
						autoSetsCellClass);
			}
			// Runs last, after the stored value is final.
			updateFormulaCells(new Cell(row, column), /* updateAnchors= */false,
					/* updateNow= */false);
		}

		public Class getCellClass2() {
			return cellClass;
		}

		public void setCellClass2(Class cellClass) {
			this.cellClass = cellClass;
		}

		/**
		 * Return the column number of this cell.
		 *
		 * @return the column number.
		 */
		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			StringBuffer b = new StringBuffer();
			b.append("Column:");
			b.append(column);
			b.append("A:");
			b.append(attributes);
			b.append("C:");
			b.append(cellClass);
			b.append("E:");
			b.append(editable);
			b.append("V:");
			b.append(value);

			return b.toString();
		}
	}

	/**
	 * This class stores the state of a column, by keeping:
	 *
	 * <ul>
	 *
	 * <li>The index of the column.
	 *
	 * <li>The class used to render all the cells in the column (if any).
	 *
	 * <li>The name of the column.
	 *
	 * </ul>
	 */
	class ColumnObject implements Serializable {
		private int index;
		private Class columnClass;
		private String columnName;

		public ColumnObject(int index) {
			this.index = index;
		}

		public Class getColumnClass2() {
			return columnClass;
		}

		public int getIndex() {
			return index;
		}

		public String getColumnName2() {
			return columnName;
		}

		public void setColumnClass2(Class columnClass) {
			this.columnClass = columnClass;
		}

		public void setColumnName2(String columnName) {
			this.columnName = columnName;
		}
	}

	/**
	 * Null-safe: two nulls are equal, one null is not. Non-null sets are compared with isEqual,
	 * not equals.
	 */
	private static boolean attributesEqual(AttributeSet a, AttributeSet b) {
		if (a == b) {
			return true;
		} else if (a == null || b == null) {
			return false;
		} else {
			return a.isEqual(b);
		}
	}

	private static boolean objectsEqual(Object a, Object b) {
		// Null-safe equals: true when both are null.
		return (a == null) ? (b == null) : a.equals(b);
	}

	private int rowCount, columnCount;
	/**
	 * Keys are Integer indices, and values are RowObject or ColumnObject. The TreeMap order is
	 * what firstKey and lastKey rely on.
	 */
	private SortedMap rowMap = new TreeMap();
	private SortedMap columnMap = new TreeMap();
}
