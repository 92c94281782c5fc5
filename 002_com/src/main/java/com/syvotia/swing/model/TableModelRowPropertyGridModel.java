package com.syvotia.swing.model;

import com.syvotia.swing.AbstractPropertyGridModel;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableModel;

/**
 * Shows one row of a table model as properties: one per column, the column name as key. The data
 * form of the data-bound table edits the current row through it.
 */
public class TableModelRowPropertyGridModel extends AbstractPropertyGridModel {

    private final TableModel tableModel;

    private int tableRow = -1;

    // the column count the listeners last saw
    private int count;

    public TableModelRowPropertyGridModel(TableModel tableModel) {
        this.tableModel = tableModel;
        this.count = tableModel.getColumnCount();
    }

    /**
     * Shows the row; the listeners are told even for the same row, whose values may have changed.
     * When the columns changed, they are told that the properties were replaced.
     */
    public void setTableRow(int tableRow) {
        this.tableRow = tableRow;
        int oldCount = count;
        count = getCount();
        if (oldCount != count) {
            if (oldCount > 0) {
                fireListDataChanged(ListDataEvent.INTERVAL_REMOVED, 0, oldCount - 1);
            }
            if (count > 0) {
                fireListDataChanged(ListDataEvent.INTERVAL_ADDED, 0, count - 1);
            }
        } else if (count > 0) {
            fireListDataChanged(ListDataEvent.CONTENTS_CHANGED, 0, count - 1);
        }
    }

    private boolean hasRow() {
        return tableRow >= 0 && tableRow < tableModel.getRowCount();
    }

    public int getCount() {
        return tableModel.getColumnCount();
    }

    public Object getKey(int index) {
        return tableModel.getColumnName(index);
    }

    public Object getValue(int index) {
        return hasRow() ? tableModel.getValueAt(tableRow, index) : null;
    }

    public void setValue(int index, Object value) {
        if (hasRow()) {
            tableModel.setValueAt(value, tableRow, index);
        }
    }

    public Class getClass(int index) {
        return tableModel.getColumnClass(index);
    }

    public boolean isEditable(int index) {
        return hasRow() && tableModel.isCellEditable(tableRow, index);
    }

    public int getCategoryCount() {
        return 0;
    }

    public String getCategoryName(int index) {
        return null;
    }

    public int getCategoryIndex(int index) {
        return -1;
    }

    private void fireListDataChanged(int type, int index0, int index1) {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListDataListener.class) {
                if (e == null) {
                    e = new ListDataEvent(this, type, index0, index1);
                }
                ListDataListener l = (ListDataListener) listeners[i + 1];
                if (type == ListDataEvent.INTERVAL_ADDED) {
                    l.intervalAdded(e);
                } else if (type == ListDataEvent.INTERVAL_REMOVED) {
                    l.intervalRemoved(e);
                } else {
                    l.contentsChanged(e);
                }
            }
        }
    }
}
