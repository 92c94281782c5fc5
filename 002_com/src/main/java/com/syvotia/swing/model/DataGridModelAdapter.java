/*
 * Wraps a Swing TableModel so it can serve as a data grid model. Row and column counts, cell
 * values and cell editability come from the table model. Column name and class overrides, editable
 * flags, cell spans and merges, and per-cell attributes and classes are kept in a separate grid
 * model sized to match the table. An inner Handler listens to both models. Table changes first
 * resize the grid model and are then re-fired with this adapter as source, and grid cell changes
 * and undoable edits are passed on to this adapter's own listeners.
 */
package com.syvotia.swing.model;

import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.LargeDataGridModel;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.CellSpanListener;
import com.syvotia.swing.event.DataGridModelEvent;
import com.syvotia.swing.event.DataGridModelListener;

import java.util.EventListener;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.undo.UndoableEdit;

/**
 * 网格模型适配器。
 */
public class DataGridModelAdapter implements DataGridModel,TableModelDecorator {

	/**
	 * One list holds the table, grid and undo listeners, keyed by listener class. The fire methods
	 * walk it pairwise from the end, so the most recently added listener is notified first.
	 */
	protected transient EventListenerList listenerList = new EventListenerList();
	private TableModel tableModel;
	private AbstractDataGridModel gridModel;
	
	/**
	 * 创建一个网格模型适配器。
	 * @param tableModel 被适配的表格模型
	 */
	public DataGridModelAdapter(TableModel tableModel){
		
		// Rejects null before any grid model is built or any listener is registered.
		if (tableModel == null)
			throw new NullPointerException();
		
		// The grid model starts with the table model's current row and column counts.
		this.gridModel = createGridModel(tableModel);
		
		// A single Handler serves as grid listener, undo listener and table listener.
		Handler h = new Handler();
		gridModel.addDataGridModelListener(h);
		gridModel.addUndoableEditListener(h);
		
		this.tableModel = tableModel;
		// From here on, each table model change resizes the grid model and then reaches this
		// adapter's table listeners.
		this.tableModel.addTableModelListener(h);
	}
	
	public TableModel getTableModel(){
		return tableModel;
	}
	
	/**
	 * 创建网格模型。
	 * 
	 * @param tableModel 表格模型
	 * @return 网格模型
	 */
	AbstractDataGridModel createGridModel(TableModel tableModel) {
		AbstractDataGridModel gridModel;
		// The global JDataGrid setting is read only here. gridModel is assigned only in the
		// constructor, so changing the setting later does not affect this adapter.
		if (JDataGrid.isDefaultLargeModelEnabled()) {
			gridModel = new LargeDataGridModel(tableModel.getRowCount(), tableModel.getColumnCount());
		} else {
			gridModel = new DefaultDataGridModel(tableModel.getRowCount(), tableModel.getColumnCount());
		}
		
		return gridModel;
	}

	final AbstractDataGridModel getGridModel() {
		return gridModel;
	}
	
	public int getRowCount() {
		return tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	public String getColumnName(int columnIndex) {
		// A name set through setColumnName takes precedence. For example, after
		// setColumnName("Total", 2), column 2 reports Total while column 3 still reports the table
		// model's name.
		if (gridModel.isColumnNameSet(columnIndex)) {
			return gridModel.getColumnName(columnIndex);
		} else {
			return tableModel.getColumnName(columnIndex);
		}
	}

	public Class getColumnClass(int columnIndex) {
		if (gridModel instanceof AbstractDataGridModel) {
			AbstractDataGridModel model = gridModel;
			// Uses the same override rule as getColumnName, applied to classes set through
			// setColumnClass.
			if (model.isColumnClassSet(columnIndex)) {
				return gridModel.getColumnClass(columnIndex);
			}
		}

		return tableModel.getColumnClass(columnIndex);
	}

	/**
	 * Editability here comes from the table model alone. Flags set through setCellEditable,
	 * setRowEditable or setColumnEditable are stored in the grid model and are read back only by
	 * the matching getters below.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return tableModel.isCellEditable(rowIndex, columnIndex);
	}

	/**
	 * Values are read from and written to the table model; the grid model is not consulted.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return tableModel.getValueAt(rowIndex, columnIndex);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		tableModel.setValueAt(aValue, rowIndex, columnIndex);
	}

	public void addTableModelListener(TableModelListener l) {
		listenerList.add(TableModelListener.class, l);
	}

	public void removeTableModelListener(TableModelListener l) {
		listenerList.remove(TableModelListener.class, l);
	}

	public TableModelListener[] getTableModelListeners() {
		return listenerList.getListeners(TableModelListener.class);
	}

	/**
	 * Called by Handler.tableChanged with an event whose source has already been replaced by this
	 * adapter.
	 */
	public void fireTableChanged(TableModelEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TableModelListener.class) {
				((TableModelListener) listeners[i + 1]).tableChanged(e);
			}
		}
	}
    
    /**
     * All four conversions are identity mappings, so grid and table indices coincide. Handler and
     * the cell attribute and class methods still route through them.
     */
    public int convertRowIndexToDecorator(int rowIndex) {
        return rowIndex;
    }
    
    public int convertRowIndexToTableModel(int rowIndex) {
        return rowIndex;
    }
    
    public int convertColumnIndexToTableModel(int column) {
        return column;
    }
    
    public int convertColumnIndexToDecorator(int column) {
        return column;
    }
    
    /**
     * Counts follow the table model. These setters change nothing, and the grid model is resized
     * only through syncDimensions.
     */
    public void setRowCount(int rowCount) {
    }
    
    public void setColumnCount(int columnCount) {
    }

	public void setColumnName(String name, int columnIndex) {
		gridModel.setColumnName(name, columnIndex);
	}

	public void setColumnClass(Class c, int columnIndex) {
		gridModel.setColumnClass(c, columnIndex);
	}

	public void setCellEditable(boolean editable, int rowIndex, int columnIndex) {
		gridModel.setCellEditable(editable, rowIndex, columnIndex);
	}

	/**
	 * Reads the flag stored in the grid model, not the table model's editability.
	 */
	public Boolean getResolveCellEditable(int rowIndex, int columnIndex) {
		return gridModel.getCellEditable(rowIndex, columnIndex);
	}

	public void clearCellEditable(int rowIndex, int columnIndex) {
		gridModel.clearCellEditable(rowIndex, columnIndex);
	}

	public void setColumnEditable(boolean editable, int column) {
		gridModel.setColumnEditable(editable, column);
	}

	public boolean isColumnEditable(int column) {
		return gridModel.isColumnEditable(column);
	}

	public Boolean getColumnEditable(int column) {
		return gridModel.getColumnEditable(column);
	}

	public void clearColumnEditable(int column) {
		gridModel.clearColumnEditable(column);
	}

	public void setRowEditable(boolean editable, int row) {
		gridModel.setRowEditable(editable, row);
	}

	public boolean isRowEditable(int row) {
		return gridModel.isRowEditable(row);
	}

	public Boolean getRowEditable(int row) {
		return gridModel.getRowEditable(row);
	}

	public void clearRowEditable(int row) {
		gridModel.clearRowEditable(row);
	}

	public boolean hasCellSpans(int rowIndex, int columnIndex) {
		return gridModel.hasCellSpans(rowIndex,columnIndex);
	}

	public Cell getCellSpans(int rowIndex, int columnIndex) {
		return gridModel.getCellSpans(rowIndex,columnIndex);
	}

	public boolean hasCellSpans(int firstRow, int lastRow, int firstColumn,int lastColumn) {
		return gridModel.hasCellSpans(firstRow, lastRow, firstColumn, lastColumn);
	}

	public Cell[] getCellSpans(int firstRow, int lastRow, int firstColumn,int lastColumn) {
		return gridModel.getCellSpans(firstRow, lastRow, firstColumn, lastColumn);
	}

	public boolean isSpannedCell(Cell c) {
		return gridModel.isSpannedCell(c);
	}

	public Cell[] getSpannedCells() {
		return gridModel.getSpannedCells();
	}

	public boolean merge(Cell c) {
		return gridModel.merge(c);
	}

	public boolean split(Cell c) {
		return gridModel.split(c);
	}

	/**
	 * The row passes through convertRowIndexToDecorator, so row r of the table reads the
	 * attributes of row r in the grid model.
	 */
	public AttributeSet getCellAttributes(int rowIndex, int columnIndex) {
		return gridModel.getCellAttributes(convertRowIndexToDecorator(rowIndex), columnIndex);
	}

	public void setCellAttributes(AttributeSet attributes, int rowIndex,int columnIndex) {
		gridModel.setCellAttributes(attributes, convertRowIndexToDecorator(rowIndex), columnIndex);	
	}

	public Class getCellClass(int rowIndex, int columnIndex) {
		return gridModel.getCellClass(convertRowIndexToDecorator(rowIndex), columnIndex);	
	}

	public void setCellClass(Class c, int rowIndex, int columnIndex) {
		gridModel.setCellClass(c, convertRowIndexToDecorator(rowIndex), columnIndex);	
	}

	public void addDataGridModelListener(DataGridModelListener l) {
		listenerList.add(DataGridModelListener.class, l);
	}
	
	public void removeDataGridModelListener(DataGridModelListener l) {
		listenerList.remove(DataGridModelListener.class, l);
	}
	
	public DataGridModelListener[] getDataGridModelListeners() {
		return listenerList.getListeners(DataGridModelListener.class);
	}

	/**
	 * Receives events from Handler.cellChanged whose source is already this adapter, and notifies
	 * the latest-registered listener first.
	 */
	protected void fireCellChanged(DataGridModelEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == DataGridModelListener.class) {
				((DataGridModelListener) listeners[i + 1]).cellChanged(e);
			}
		}
	}

	@Override
	public void addUndoableEditListener(UndoableEditListener l) {
		listenerList.add(UndoableEditListener.class, l);
	}

	
	@Override
	public void removeUndoableEditListener(UndoableEditListener l) {
		listenerList.remove(UndoableEditListener.class, l);
	}

	
	public UndoableEditListener[] getUndoableEditListeners() {
		return listenerList.getListeners(UndoableEditListener.class);
	}

	/**
	 * The event is created only when the first undo listener is found. No object is built if there
	 * are no undo listeners, and all listeners share the one event, whose source is this adapter.
	 */
	protected void fireUndoableEditHappened(UndoableEdit edit) {
		Object[] listeners = listenerList.getListenerList();

		UndoableEditEvent e = null;

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == UndoableEditListener.class) {
				if (e == null) {
					e = new UndoableEditEvent(this, edit);
				}
				((UndoableEditListener) listeners[i + 1]).undoableEditHappened(e);
			}
		}
	}

	public EventListener[] getListeners(Class listenerType) {
		return listenerList.getListeners(listenerType);
	}

	/**
	 * Runs on each table change before the event is re-fired, so listeners that query the grid
	 * model see counts that match the table model.
	 */
	void syncDimensions() {
		gridModel.setRowCount(tableModel.getRowCount());
		gridModel.setColumnCount(tableModel.getColumnCount());
	}
	
	/**
	 * Each method builds a new event with the adapter as source, so this adapter's listeners
	 * receive events sourced to the adapter rather than to the inner models.
	 */
	class Handler implements DataGridModelListener, TableModelListener, UndoableEditListener {
				
		@SuppressWarnings("hiding")
		private DataGridModelAdapter adapter;
		
		Handler() {
			adapter = DataGridModelAdapter.this;
		}
		
		@Override
		public void tableChanged(TableModelEvent e) {			
			adapter.syncDimensions();
			// Copies the row range, column and type from the table event and replaces only the
			// source.
			TableModelEvent t = new TableModelEvent(adapter, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType());
			adapter.fireTableChanged(t);
		}
		
		@Override
		public void cellChanged(DataGridModelEvent e) {
			// Rows are converted back to table model indices, which is unchanged under the
			// identity mapping. Columns are passed through as they are.
			int firstRow = adapter.convertRowIndexToTableModel(e.getFirstRow());
			int lastRow = adapter.convertRowIndexToTableModel(e.getLastRow());
			DataGridModelEvent de = new DataGridModelEvent(adapter, e.getType(), firstRow, lastRow, e.getFirstColumn(), e.getLastColumn());
			adapter.fireCellChanged(de);
		}
		
		@Override
		public void undoableEditHappened(UndoableEditEvent e) {

			// The edit itself is passed on unchanged; only the wrapping event is rebuilt.
			adapter.fireUndoableEditHappened(e.getEdit());
		}
	}
	
	/**
	 * 向此模型添加合并监听器。
	 */
	@Override
	public void addCellSpanListener(CellSpanListener l) {
		// Span listeners are registered directly on the grid model and do not go through Handler,
		// so their events are not re-sourced to this adapter.
		gridModel.addCellSpanListener(l);
	}

	/**
	 * 删除此模型的合并监听器。
	 */
	@Override
	public void removeCellSpanListener(CellSpanListener l) {
		gridModel.removeCellSpanListener(l);
	}

}
