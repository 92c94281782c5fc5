/*
 * Wraps another table model and shows its rows in sorted order without moving the wrapped data.
 * Each sortColumn call records a direction per column and an ordered list of key columns. It then
 * sorts a list of Row objects, each holding an index into the wrapped model, and every read or
 * write is translated through that list. A listener on the wrapped model shifts those indices on
 * inserts and deletes and re-fires matching events in view rows. Until the first sort the list is
 * null and indices pass through unchanged.
 */
package com.syvotia.swing.model;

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

public class DefaultColumnSorter extends AbstractTableModel implements ColumnSorter {
	
	private static Logger LOGGER = Logger.getLogger(DefaultColumnSorter.class.getName());
	
	/**
	 * Orders cell values; ObjectComparator puts nulls first and compares numbers, dates and
	 * booleans by value.
	 */
	private Comparator valueComparator = ObjectComparator.INSTANCE;
    private TableModel tableModel;
    /**
     * One Row per model row, in view order; null means no sort is active, so view row equals model
     * row.
     */
    private List sorterRows;
	/**
	 * Indexed by column: TRUE ascending, FALSE descending, null not sorted; created on first use,
	 * sized to the column count at that moment.
	 */
	private Boolean[] sortOrders;
	/**
	 * Integer column indices in priority order: the first key decides and later keys only break
	 * ties.
	 */
	private List sortColumns;

    /**
     * Returns null rather than an empty list when nothing has been sorted yet; the returned view
     * cannot be modified.
     */
    public List getSortColumnList() {
    		if (sortColumns == null) {
    			return null;
    		}
        return Collections.unmodifiableList(sortColumns);
    }

    public void sortColumn(int column, Boolean ascending) {
        sortColumn(column, ascending, false);
    }

    /**
     * Without isMultipleSort all earlier keys are cleared, so this column becomes the only key.
     * With it, the column is appended as a lower-priority key, or keeps its place if already
     * present while its direction changes. A null order removes the column from the keys. For
     * example, sorting column 2 and then multi-sorting column 0 gives keys [2, 0].
     */
    public void sortColumn(int column, Boolean order, boolean isMultipleSort) {
        if (column < 0 || column > (getColumnCount() - 1)) {
            throw new IndexOutOfBoundsException();
        }
        if (!isMultipleSort) {
        		if (sortOrders != null) {
        			Arrays.fill(sortOrders, null);
        		}
        		if (sortColumns != null) {
        			sortColumns.clear();
        		}
        }
        setSortOrder(column, order);
        updateSortColumn(column, order == null);
        sortRows();
    }

    private void updateSortColumn(int column, boolean remove) {
    		if (remove) {
    			if (sortColumns != null) {
    				// Passing an Integer object selects List.remove(Object), so the column value
    				// is removed rather than the element at that position.
    				sortColumns.remove(new Integer(column));
    			}
    		} else {
    			if (sortColumns == null) {
    				sortColumns = new LinkedList();
    			}
    			Integer key = new Integer(column);
    			if (!sortColumns.contains(key)) {
    				sortColumns.add(key);
    			}
    		}
    }

    private void setSortOrder(int column, Boolean order) {
    		if (order == null) {
    			// Clearing a direction before any array exists has nothing to undo.
    			if (sortOrders == null) {
    				return;
    			}
    			sortOrders[column] = null;
    		} else {
    			if (sortOrders == null) {
    				sortOrders = new Boolean[getColumnCount()];
    			}
    			sortOrders[column] = order;
    		}
    }

    public Boolean getSortOrderObject(int column) {
        if (sortOrders == null) {
            return null;
        }
        return sortOrders[column];
    }

    /**
     * Registers a Handler on the wrapped model so its changes reach this sorter's listeners in
     * view rows.
     */
    public DefaultColumnSorter(TableModel model) {
        if (model == null) {
            throw new NullPointerException("model cannot be null");
        }
        model.addTableModelListener(new Handler());
        this.tableModel = model;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    /**
     * Row arguments here are view rows and are converted to model rows; column indices pass
     * through unchanged.
     */
    public boolean isCellEditable(int row, int column) {
        return tableModel.isCellEditable(sorterToModelRow(row), column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(sorterToModelRow(row), column);
    }

    public void setValueAt(Object aValue, int row, int column) {
        tableModel.setValueAt(aValue, sorterToModelRow(row), column);
    }

    /**
     * With sorterRows holding model rows [2, 0, 1], view row 0 maps to model row 2.
     */
    public int sorterToModelRow(int row) {
        if (sorterRows == null) {
            return row;
        }
        return ((Row)sorterRows.get(row)).modelRow;
    }

    /**
     * Linear search that relies on Row.equals comparing only modelRow; returns -1 if the model row
     * is absent. With [2, 0, 1], model row 1 maps to view row 2.
     */
    public int modelToSorterRow(int row) {
        if (sorterRows == null) {
            return row;
        }
        return sorterRows.indexOf(new Row(row));
    }

    public void sortColumn(int column, boolean ascending) {
        sortColumn(column,ascending ? Boolean.TRUE:Boolean.FALSE);
    }

    /**
     * Drops the row list, directions and keys together so the view falls back to model order.
     */
    private void clearSortState() {
        sorterRows = null;
		sortOrders = null;
		sortColumns = null;
    }

    /**
     * The row list is built only on the first sort; later sorts reorder the same list, keeping any
     * indices the Handler has shifted.
     */
    private void sortRows() {
        synchronized(this) {
            if(sorterRows == null) {
                sorterRows = createRowList();
            }
            Collections.sort(sorterRows);
            fireTableDataChanged();
        }
    }

    private List createRowList() {
        int rows = getRowCount();
        List sorterRows = new ArrayList(rows);
        for(int i = 0; i < rows; i++) {
            sorterRows.add(new Row(i));
        }
        return sorterRows;
    }

    /**
     * Holds a mutable model index that the Handler shifts in place on inserts and deletes.
     */
    class Row implements Comparable {
        private int modelRow;
        public Row(int row) {
            this.modelRow = row;
        }

        public boolean equals(Object o) {
            return modelRow == ((Row)o).modelRow;
        }

        /**
         * Walks the keys in priority order and reads both cells from the wrapped model; a
         * descending key swaps the arguments. The first nonzero result wins. With key column 1
         * descending and values 5 and 3, compare(3, 5) gives -1, so the row holding 5 comes first.
         */
        public int compareTo(Object o) {
           	int m1 = modelRow;
            int m2 =((Row)o).modelRow;
            int result = 0;
            if (sortColumns != null) {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("sortColumnList.size=" + sortColumns.size());
				}
            		for (Iterator iter = sortColumns.iterator(); iter.hasNext();) {
            			int key = ((Integer) iter.next()).intValue();
            			// Each column in sortColumns has a non-null direction, because sortColumn
            			// sets the direction and adds the key together and removes both for a null
            			// order.
            			boolean ascending = getSortOrderObject(key).booleanValue();
            			int c = 0;
            			Object o1 = tableModel.getValueAt(m1, key);
            			Object o2 = tableModel.getValueAt(m2, key);
            			if (ascending) {
            				c = valueComparator.compare(o1, o2);
            			} else {
            				c = valueComparator.compare(o2, o1);
            			}
            			if (c != 0) {
            				result = c;
            				break;
            			}
            		}
            }
            // When all keys tie, the lower model row comes first, so equal rows keep model order.
            if (result == 0) {
                if (m1 < m2) {
                    result = -1;
                } else if(m1 > m2) {
                    result = 1;
                }
            }
            return result;
        }

    }

    /**
     * Re-fires an event with this sorter as source and the same indices, valid only while view
     * rows equal model rows.
     */
    private void fireTableEventRange(int firstRow, int lastRow,
                                     int column, int type) {
        TableModelEvent e = new TableModelEvent(this, firstRow, lastRow,
                                                column, type);
        fireTableChanged(e);
    }

    class Handler implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER,
                           "rows=" + (sorterRows == null)
                           + ",firstRow=" + e.getFirstRow()
                           + ",lastRow=" + e.getLastRow()
                           + ",column=" + e.getColumn()
                           + ",type=" + e.getType());
            }
            if (sorterRows == null) {
                fireTableEventRange(e.getFirstRow(), e.getLastRow(),
                                   e.getColumn(), e.getType());
            } else {
                // A header-row event signals a structure change; the column count may differ, so
                // all sort state is dropped.
                if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    clearSortState();
                    fireTableStructureChanged();
                    return;
                }
                int type = e.getType();
                // Rows at or after the insertion point shift down by the inserted count, and the
                // new rows are appended at the end of the view, unsorted. Inserting model rows
                // 3..4 into six rows adds 2 to each index of 3 or more and places Row(3), Row(4)
                // at view rows 6 and 7.
                if (type == TableModelEvent.INSERT) {
                    int firstRow = e.getFirstRow();
                    int rows = e.getLastRow() - firstRow + 1;
                    int size = sorterRows.size();
                    for(int i = 0; i < size; i++) {
                        Row r = (Row)sorterRows.get(i);
                        if(r.modelRow >= firstRow) {
                            r.modelRow += rows;
                        }
                    }
                    int nextModelRow = firstRow;
                    for(int i = 0; i < rows; i++) {
                        sorterRows.add(new Row(nextModelRow++));
                    }
                    int lastRow = sorterRows.size() - 1;
                    fireTableRowsInserted(lastRow - rows + 1, lastRow);
                } else if (type == TableModelEvent.DELETE) {
                    int firstRow = e.getFirstRow();
                    int lastRow = e.getLastRow();
                    int rows = lastRow - firstRow + 1;
                    // Taken before removal, while the mapping still holds the deleted row.
                    int sorterRow = modelToSorterRow(firstRow);

                    for (Iterator i = sorterRows.listIterator();
                        i.hasNext();){
                        Row r = (Row)i.next();
		    				// Rows after the block move up by its size and rows inside it are
		    				// removed; deleting model rows 2..3 turns Row(5) into Row(3).
		    				if (r.modelRow > lastRow) {
		    					 r.modelRow -= rows;
		    				} else if(r.modelRow <= lastRow && r.modelRow >= firstRow) {
		    				    i.remove();
						}
                    }
                    // A single deletion maps to one view row, but a block of model rows may be
                    // scattered across the view, so a full refresh is fired.
                    if (rows==1) {
                    	fireTableRowsDeleted(sorterRow,sorterRow);
                    } else {
                    	fireTableDataChanged();
                    }
                } else if (type == TableModelEvent.UPDATE) {
                    // Integer.MAX_VALUE as last row means every row may have changed, so the sort
                    // is dropped.
                    if (e.getLastRow() == Integer.MAX_VALUE) {
                        clearSortState();
                        fireTableDataChanged();
                    } else if (e.getFirstRow() != e.getLastRow()) {
                        // Several updated rows may be scattered across the view.
                        fireTableDataChanged();
                    } else {
                        // A single updated row is repainted at its current view position; it is
                        // not re-sorted.
                        int sorterRow = modelToSorterRow(e.getFirstRow());
                        fireTableRowsUpdated(sorterRow, sorterRow);
                    }
                }
            }
        }
    }
}
