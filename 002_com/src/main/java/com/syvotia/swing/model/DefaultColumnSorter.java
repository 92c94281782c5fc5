/*
 * Wraps another TableModel and shows its rows in sorted order without moving the wrapped data. A
 * list of Row objects maps view rows to model rows, and each Row holds one model row index.
 * sortColumn records the sort columns and their directions, builds that list on the first sort and
 * then sorts it, and Row.compareTo reads the wrapped model's values column by column. The Handler
 * listener, registered in the constructor, keeps the Row indexes in step with inserts, deletes and
 * updates in the wrapped model and re-fires matching events from this model. Until the first sort,
 * view rows equal model rows and events pass straight through.
 */
package com.syvotia.swing.model;

import com.syvotia.swing.SwingUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * 按照<code>DefaultTableModel</code>的特征修正。
 */
public class DefaultColumnSorter extends AbstractTableModel implements ColumnSorter, TableModelDecorator{
	
	/**
	 * Shared logger; Handler and Row.compareTo build their messages only when FINER or FINE
	 * logging is enabled.
	 */
	private static Logger logger = SwingUtils.getLogger();
	
	/**
	 * 排序后的行索引。
	 */
	private List sortedRows;
		
	/**
	 * 指示单元格排序的升序或者降序标志的索引。
	 */
	private Boolean[] sortOrders;
		
	/**
	 * Column indexes in the order they were added; Row.compareTo uses the first as the primary key
	 * and later ones only to break ties. sortColumn keeps this in step with sortOrders, so every
	 * listed column has a non-null direction.
	 */
	private List sortColumns;	
	
	/**
	 * 比较的接口。
	 */
    private Comparator comparator = ObjectComparator.INSTANCE;
	
	/**
	 * 获得排序的列表
	 */
    public List getSortColumnList(){
        // Returns null rather than an empty list before any sort column is set, and again after a
        // header-row or whole-table change in the wrapped model resets the sort state.
        if(sortColumns == null){
            return null;
        }
        // The caller gets a read-only view, which still reflects later changes made by sortColumn.
        return Collections.unmodifiableList(sortColumns);
    }
	/**
	 * 排序列的对象。
	 *
	 * @param column 取代。
	 * @param sortOrder 为真，升序；如果是null，取消列排序。
	 */
    public void sortColumn(int column, Boolean sortOrder) {
    	sortColumn(column, sortOrder,false);
    }
    /**
     * 排序列的对象。
     *
     * @param column 取代。
     * @param sortOrder 为真，升序；如果是null，取消列排序。
     * @param extend 为真，扩展排序
     * @throws IndexOutOfBoundsException if {@code column} is out of bounds
     * @see #getSortOrderObject(int)
     */	
    public void sortColumn(int column, Boolean sortOrder, boolean extend) {
        // Valid columns are 0 to the wrapped model's column count minus one.
        if (column < 0 || column > getColumnCount() - 1) {
            throw new IndexOutOfBoundsException();
        }
        // Without extend the call replaces the sort: all directions and listed columns are cleared
        // first, so only this column remains.
        if (!extend) {
            if (sortOrders != null) {
                Arrays.fill(sortOrders, null);
            }
            if (sortColumns != null) {
                sortColumns.clear();
            }
        }
        // A null order removes the column from the sort; the direction array is created lazily,
        // and only when a real order is given.
        if (sortOrder == null) {
            if (sortOrders != null) {
                sortOrders[column] = null;
            }
        } else {
            if (sortOrders == null) {
                sortOrders = new Boolean[getColumnCount()];
            }
            sortOrders[column] = sortOrder;
        }
        if (sortOrder == null) {
            if (sortColumns != null) {
                sortColumns.remove(SwingUtils.valueOfInt(column));
            }
        } else {
            if (sortColumns == null) {
                sortColumns = new LinkedList<>();
            }
            Integer theColumn = SwingUtils.valueOfInt(column);
            // Sorting a column that is already listed changes only its direction and keeps its
            // priority position.
            if(!sortColumns.contains(theColumn)){
                sortColumns.add(theColumn);
            }
        }
        //通知
        synchronized (this) {
            // The Row list is built on the first sort, with one Row per current model row in model
            // order; from then on the mapping is no longer the identity.
            if (sortedRows == null) {
                sortedRows = buildRows();
            }
            // With no sort columns left, Row.compareTo falls back to model-row order, so clearing
            // every column restores model order while keeping the list.
            Collections.sort(sortedRows);
            // A full data-changed event is fired because any view row may have moved.
            fireTableDataChanged();
        }
    }	

    /**
     * 获得一个对象，表明列排序的升序或者降序
     * <br>
     * 参考<code>sortColumn</code>方法的参数
     *
     * @return Boolean object or <code>null</code> if the column has not been sorted
     */	
    public Boolean getSortOrderObject(int column) {
        // Null before the first non-null sort order, and for any column that is not sorted.
        return sortOrders == null ? null : sortOrders[column];
    }
	/**
	 * 构造，Handler用这个修饰<code>model</code>
	 *
	 * @param model the TableModel。<code>model</code> cannot be 
	 * 	<b>null</b>
	 */
	public DefaultColumnSorter(TableModel model){
		super();
		if(model == null){
			throw new NullPointerException("model cannot be null");
		}
		// The listener is registered before the field is assigned; every change in the wrapped
		// model reaches Handler.tableChanged.
		model.addTableModelListener(new Handler());
		this.model = model;
	}
	/**
	 * 现今SorterModel的<code>TableModel</code>包裹。
	 * 可能不是修改无效<code>TableModel</code>。
	 *
	 * @return 返回非空<code>TableModel</code>
	 */
	private TableModel model;
	public TableModel getTableModel() {
		return model;
	}
	public int getRowCount() {
		return model.getRowCount();
	}
	public int getColumnCount() {
		return model.getColumnCount();
	}
	public String getColumnName(int columnIndex) {
		return model.getColumnName(columnIndex);
	}
	public Class getColumnClass(int columnIndex) {
		return model.getColumnClass(columnIndex);
	}
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the row index is mapped; columns are never reordered, so the column index passes
		// through unchanged.
		return model.isCellEditable(sorterToModelRow(rowIndex), columnIndex);
	}
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object value = model.getValueAt(sorterToModelRow(rowIndex), columnIndex);
		return value;
	}
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		model.setValueAt(aValue, sorterToModelRow(rowIndex), columnIndex);
	}
	/**
	 * 模型行的最释放。<br>
	 * 通常情况下，一定要执行所有包括SorterModel
	 *
	 * @return 模型行。
	 */
	public int sorterToModelRow(int sorterRow) {
		// Before the first sort, view rows and model rows coincide.
		if(sortedRows == null){
			return sorterRow;
		}
		// Each Row holds its model row index; a view row outside the list fails on get.
		Row r = (Row)sortedRows.get(sorterRow);
		return r.modelRow;
	}	
	/**
	 * 传递到行。<br>
	 * 通常情况下，一定要执行所有包括SorterModel
	 *
	 * @return 模型行
	 */
	public int modelToSorterRow(int modelRow) {
		if(sortedRows == null){
			return modelRow;
		}
		// indexOf relies on Row.equals, which compares only modelRow, so a fresh Row can serve as
		// the search key; this is a linear scan that returns -1 when the model row is not listed.
		return sortedRows.indexOf(new Row(modelRow));
	}	
	/**
	 * 对象，排序一列。
	 *
	 * @param column 对象
	 * @param ascending 为真，按照升序。
	 */
	public void sortColumn(int column, boolean ascending) {
		sortColumn(column,ascending ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * Identity mapping: for 3 model rows the list holds Row(0), Row(1) and Row(2).
	 */
	private List buildRows() {
		int rowCount = getRowCount();
		List r = new ArrayList(rowCount);
		for(int i = 0;i < rowCount;i++){
			r.add(new Row(i));
		}
		return r;
	}
	/**
	 * 指定的模型来确定行索引
	 *
	 * @param row 视图检索的行索引
	 * @return 指定的模型的检索视图行索引
	 */
	@Override
	public int convertRowIndexToTableModel(int row) {
		return sorterToModelRow(row);
	}
	/**
	 * 返回视图，指定检索的行索引
	 *
	 * @param row 指定检索的行索引
	 * @return 视图中指定的索引
	 */
	@Override
	public int convertRowIndexToDecorator(int row) {
		return modelToSorterRow(row);
	}

	/**
	 * 返回指定索引的模型检索<code>column</code>。
	 * 一些方面的，其中的<code>Decorator<code>可以决定
	 * 不能<code>TableModel</code>的<code>TableModel</code>支持类，返回<code>column</code>。
	 * 为了返回为<b>None-1</b>
	 *
	 * @param column 检索，在视图中获得索引检索。
	 * @return 在指定的模型中获得视图中指定的索引
	 */
	@Override
	public int convertColumnIndexToTableModel(int column) {
		// Columns are never reordered, so model and view column indexes are the same.
		return column;
	}
	/**
	 * 返回指定<code>TableModel</code>
	 * 中视图指定的<code>Decorator<code>
	 * 检索<code>column</code>。该对象可以设置
	 * 表的具体视图,不要使用<code>column<code>
	 * <code>TableModel<code><b></b>但如果应不能
	 * 支持这样的一个<code>TableModel<code><b></b>
	 * <p>
	 * 在视图中获得索引检索
	 *
	 * @param column 指定的模型中获得索引检索
	 * @return 指定<code>TableModel</code>
	 * 中视图索引检索
	 */
	@Override
	public int convertColumnIndexToDecorator(int column) {
		return column;
	}	
	
	class Handler implements TableModelListener{
		private DefaultColumnSorter sorter;
		Handler(){
			super();
			this.sorter = DefaultColumnSorter.this;
		}
		public void tableChanged(TableModelEvent e) {
			if(logger.isLoggable(Level.FINER)){
	            logger.log(Level.FINER,"rows="+(sorter.sortedRows==null)
	            		+",firstRow="+e.getFirstRow()+",lastRow="+e.getLastRow()
	            		+",column="+e.getColumn()+",type="+e.getType());
			}
			// Before any sort there is no mapping to adjust, so the event is copied with this
			// sorter as its source and the same rows, column and type.
			if (sorter.sortedRows == null) {
				sorter.fireTableChanged(new TableModelEvent(sorter, 
			    		e.getFirstRow(), e.getLastRow(), e.getColumn(), 
			    		e.getType()));
			    return;
			}

			// A header-row event means the column structure may have changed; all sort state is
			// dropped, the identity mapping returns, and a structure change is fired.
			if (e == null||e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				sorter.sortedRows = null;
				sorter.sortOrders = null;
				sorter.sortColumns = null;
				sorter.fireTableStructureChanged();
				return;
			}
			int type = e.getType();
			if(type == TableModelEvent.INSERT){
				int firstRow = e.getFirstRow();
				int lastRow = e.getLastRow();
				// delta counts the inserted rows inclusively: rows 2..4 give 3.
				int delta = lastRow - firstRow + 1;
				int size = sorter.sortedRows.size();
				// Existing Rows at or after the insert point shift down by delta, so they keep
				// pointing at the same data.
				for(int i = 0;i < size;i++){
					Row r = (Row)sorter.sortedRows.get(i);
					if(r.modelRow >= firstRow){
						r.modelRow += delta;
					}
				}
				int nextRow = firstRow;
				// The new rows are appended at the end of the view in model order, not placed
				// according to the current sort.
				for(int i = 0;i < delta;i++){
					Row r = sorter.new Row(nextRow++);
					sorter.sortedRows.add(r);
				}
				// Example: 10 rows before and 3 inserted make the list 13 long, so newRowCount is
				// 12, newDataRowCount is 10, and the event covers view rows 10..12.
				int newRowCount = sorter.sortedRows.size()-1;
				int newDataRowCount = newRowCount-delta+1;
				
				sorter.fireTableRowsInserted(newDataRowCount, newRowCount);
				return;
			}else if(type == TableModelEvent.DELETE){
				int firstRow = e.getFirstRow();
				int lastRow = e.getLastRow();
				int delta = lastRow - firstRow + 1;
				// The view position is taken before any Row is removed, because afterwards the
				// deleted model row can no longer be found.
				int sorterFirstRow = sorter.modelToSorterRow(firstRow);
				// Rows after the deleted range shift up by delta, and rows inside it are removed.
				// Example: deleting model rows 3..5 turns a Row for 7 into 4.
				for(Iterator i = sorter.sortedRows.listIterator();i.hasNext();){
					Row r = (Row)i.next();
					if(r.modelRow > lastRow){
						r.modelRow -= delta;
					}else if(r.modelRow <= lastRow && r.modelRow >= firstRow){
						i.remove();
						continue;
					}
				}
				// Deleted rows can be spread across the view, so a multi-row delete fires a full
				// data change; a single row fires a delete at its former view position.
				if(delta != 1){
					sorter.fireTableDataChanged();
				}else{
					sorter.fireTableRowsDeleted(sorterFirstRow, sorterFirstRow);
				}
				return;
			}else if(type == TableModelEvent.UPDATE){
				// A lastRow of Integer.MAX_VALUE marks a change to all data, which may change the
				// row count, so the sort state is dropped and the identity mapping restored.
				if(e.getLastRow() == Integer.MAX_VALUE){
					sorter.sortedRows = null;
					sorter.sortOrders = null;
					sorter.sortColumns = null;
					sorter.fireTableDataChanged();
					return;
				}
				// Several updated model rows may sit anywhere in the sorted view, so no single
				// view range describes them.
				if(e.getFirstRow() != e.getLastRow()){
					sorter.fireTableDataChanged();
				}else{
					// A single updated row is reported at its view position; the list is not
					// re-sorted, so the row keeps its place even if its sort value changed.
					int sorterRow = sorter.modelToSorterRow(e.getFirstRow());
					sorter.fireTableRowsUpdated(sorterRow, sorterRow);
				}
			}
		}
	};

	/**
	 * Entry of the sorted list: a model row index plus the sorter whose sort columns and model
	 * compareTo reads. Its equals compares only modelRow, which modelToSorterRow's indexOf depends
	 * on.
	 */
	class Row implements Comparable{
        private DefaultColumnSorter sorter;

		private int modelRow;
		public Row(int i){
			super();
			this.sorter = DefaultColumnSorter.this;
			this.modelRow = i;
		}
		 @Override
		public boolean equals(Object aRow) {
			Row theRow = (Row)aRow;
			if (modelRow == theRow.modelRow) {
			    return true;
			} else {
			    return false;
			}
		 }
		@Override
    	public int compareTo(Object o) {
			int row1 = modelRow;
			int row2 = ((Row) o).modelRow;

			if (sorter.sortColumns != null) {
				if (logger.isLoggable(Level.FINE)) {
				    logger.fine("sortColumnList.size=" + sorter.sortColumns.size());
				}
				// Columns are tried in sortColumns order, and the first one giving a non-zero
				// result decides. The direction is unboxed from sortOrders, which sortColumn keeps
				// non-null for every listed column.
				for (Iterator it = sorter.sortColumns.iterator(); it.hasNext();) {
				    int column = (Integer) it.next();
				    boolean ascending = sorter.getSortOrderObject(column);
				    
				    Object o1 = sorter.model.getValueAt(row1, column);
				    Object o2 = sorter.model.getValueAt(row2, column);
				    int comparison;
				    // Descending order swaps the arguments instead of negating the result.
				    if (ascending) {
			    		comparison = sorter.comparator.compare(o1, o2);
				    } else {
			    		comparison = sorter.comparator.compare(o2, o1);
			    	}
				    if (comparison != 0) {
				        return comparison;
				    }
				}
			}
			// 所有排序列都相等时按模型行顺序排列
			if (row1 < row2) {
			    return -1;
			} else if (row1 > row2) {
			    return 1;
			} else {
			    return 0;
			}
    	}
	};	
}
