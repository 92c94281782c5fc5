/*
 * Presents one axis of a two-dimensional cell selection as a one-dimensional ListSelectionModel,
 * so list-style views can read and react to the rows of a CellSelectionModel, or to its columns
 * when useColumns is set. Queries and edits such as anchor, lead, insert and remove are forwarded
 * to the cell model along the chosen axis. Its own listener list serves only
 * ListSelectionListeners. The constructor registers the object with the cell model, and each
 * CellSelectionEvent it receives is folded into one ListSelectionEvent that spans every row or
 * column touched.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.CellSelectionEvent;
import com.syvotia.swing.event.CellSelectionListener;

import java.util.EventListener;

import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CellListSelectionModel implements ListSelectionModel, CellSelectionListener {
    /**
     * Holds the ListSelectionListeners that fireValueChanged notifies; this list is separate from
     * any listeners kept by the wrapped cell model.
     */
    protected EventListenerList listenerList = new EventListenerList();
    private CellSelectionModel cellSelectionModel;
    /**
     * Fixed at construction: true maps every index to a column, false maps every index to a row.
     */
    private boolean useColumns;

    /**
     * A null model is rejected before anything is stored; otherwise the wrapper registers itself
     * with csm, so it receives csm's cell events from then on.
     */
    public CellListSelectionModel(CellSelectionModel csm, boolean useColumns) {
        if (csm == null) {
            throw new NullPointerException("csm cannot be null");
        }
        this.cellSelectionModel = csm;
        this.useColumns = useColumns;
        csm.addCellSelectionListener(this);
    }

    public void setSelectionInterval(int index0, int index1) {
    }

    public void addSelectionInterval(int index0, int index1) {
    }

    public void removeSelectionInterval(int index0, int index1) {
    }

    public int getMinSelectionIndex() {
        if (useColumns) {
            return cellSelectionModel.getMinSelectionColumn();
        }
        return cellSelectionModel.getMinSelectionRow();
    }

    public int getMaxSelectionIndex() {
        if (useColumns) {
            return cellSelectionModel.getMaxSelectionColumn();
        }
        return cellSelectionModel.getMaxSelectionRow();
    }

    public boolean isSelectedIndex(int index) {
        if (useColumns) {
            return cellSelectionModel.isColumnSelected(index);
        }
        return cellSelectionModel.isRowSelected(index);
    }

    public int getAnchorSelectionIndex() {
        if (useColumns) {
            return cellSelectionModel.getAnchorSelectionColumn();
        }
        return cellSelectionModel.getAnchorSelectionRow();
    }

    /**
     * Only the chosen axis of the anchor moves; the other coordinate is read back from the cell
     * model and kept. For example, in column mode with anchor row 5, setAnchorSelectionIndex(3)
     * sets the anchor cell to row 5, column 3.
     */
    public void setAnchorSelectionIndex(int index) {
        if (useColumns) {
            cellSelectionModel.setAnchorSelectionCell(cellSelectionModel.getAnchorSelectionRow(),
                                                      index);
        }
        else {
            cellSelectionModel.setAnchorSelectionCell(index, cellSelectionModel.getAnchorSelectionColumn());
        }
    }

    public int getLeadSelectionIndex() {
        if (useColumns) {
            return cellSelectionModel.getLeadSelectionColumn();
        }
        return cellSelectionModel.getLeadSelectionRow();
    }

    /**
     * Same pattern as the anchor: the lead cell keeps its current coordinate on the other axis,
     * and only the chosen axis takes the new index.
     */
    public void setLeadSelectionIndex(int index) {
        if (useColumns) {
            cellSelectionModel.setLeadSelectionCell(cellSelectionModel.getLeadSelectionRow(),
                                                    index);
        }
        else {
            cellSelectionModel.setLeadSelectionCell(index, cellSelectionModel.getLeadSelectionColumn());
        }
    }

    /**
     * Delegates without an axis, so it acts on the whole cell selection whatever useColumns says.
     */
    public void clearSelection() {
        cellSelectionModel.clearSelection();
    }

    /**
     * Reports emptiness of the whole cell selection, regardless of useColumns.
     */
    public boolean isSelectionEmpty() {
        return cellSelectionModel.isSelectionEmpty();
    }

    /**
     * Forwarded to the row or column variant of the cell model; the third argument passes through
     * unchanged.
     */
    public void insertIndexInterval(int index, int length, boolean b) {
        if (useColumns) {
            cellSelectionModel.insertColumnInterval(index, length, b);
        }
        else {
            cellSelectionModel.insertRowInterval(index, length, b);
        }
    }

    public void removeIndexInterval(int index0, int index1) {
        if (useColumns) {
            cellSelectionModel.removeColumnInterval(index0, index1);
        }
        else {
            cellSelectionModel.removeRowInterval(index0, index1);
        }
    }

    /**
     * The adjusting flag and the selection mode are stored on the wrapped cell model, not in this
     * object.
     */
    public void setValueIsAdjusting(boolean b) {
        cellSelectionModel.setValueIsAdjusting(b);
    }

    public boolean getValueIsAdjusting() {
        return cellSelectionModel.getValueIsAdjusting();
    }

    public void setSelectionMode(int selectionMode) {
        cellSelectionModel.setSelectionMode(selectionMode);
    }

    public int getSelectionMode() {
        return cellSelectionModel.getSelectionMode();
    }

    public void addListSelectionListener(ListSelectionListener x) {
        listenerList.add(ListSelectionListener.class, x);
    }

    public void removeListSelectionListener(ListSelectionListener x) {
        listenerList.remove(ListSelectionListener.class, x);
    }

    public ListSelectionListener[] getListSelectionListeners() {
        return listenerList.getListeners(ListSelectionListener.class);
    }

    public EventListener[] getListeners(Class listenerType) {
        return listenerList.getListeners(listenerType);
    }

    /**
     * Walks the EventListenerList array from the end in (class, listener) pairs, so listeners are
     * called in reverse order of registration. A single event is built lazily, so nothing is
     * allocated when no ListSelectionListener is registered.
     */
    protected void fireValueChanged(int firstIndex, int lastIndex,
                                    boolean isAdjusting) {
        Object[] listeners = listenerList.getListenerList();
        ListSelectionEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListSelectionListener.class) {
                if (e == null) {
                    e = new ListSelectionEvent(this, firstIndex, lastIndex, isAdjusting);
                }
                ((ListSelectionListener)listeners[i + 1]).valueChanged(e);
            }
        }
    }

    /**
     * Converts a cell event into a list event. The fired range runs from the smallest first index
     * to the largest last index across all added and removed cells on the chosen axis, with -1
     * meaning not yet set. For example, in column mode, an added cell spanning columns 2 to 4 and
     * a removed cell spanning columns 6 to 7 fire 2 to 7. If there are no added and no removed
     * cells, the event is fired with -1, -1.
     */
    public void valueChanged(CellSelectionEvent e) {
        boolean adjusting = e.getValueIsAdjusting();
        Cell[] added = e.getAddedCells();
        Cell[] removed = e.getRemovedCells();
        if (useColumns) {
            int first = -1;
            int last = -1;
            for (int i = 0; i < added.length; i++) {
                Cell c = added[i];
                if (first == -1) {
                    first = c.getFirstColumn();
                }
                else {
                    first = Math.min(first, c.getFirstColumn());
                }
                if (last == -1) {
                    last = c.getLastColumn();
                }
                else {
                    last = Math.max(last, c.getLastColumn());
                }
            }
            // Removals share first and last with additions, so they widen the same range instead
            // of producing a second event.
            for (int i = 0; i < removed.length; i++) {
                Cell c = removed[i];
                if (first == -1) {
                    first = c.getFirstColumn();
                }
                else {
                    first = Math.min(first, c.getFirstColumn());
                }
                if (last == -1) {
                    last = c.getLastColumn();
                }
                else {
                    last = Math.max(last, c.getLastColumn());
                }
            }
            fireValueChanged(first, last, adjusting);
        }
        else {
            // Row mode builds the same union from the cells' row bounds.
            int first = -1;
            int last = -1;
            for (int i = 0; i < added.length; i++) {
                Cell c = added[i];
                if (first == -1) {
                    first = c.getFirstRow();
                }
                else {
                    first = Math.min(first, c.getFirstRow());
                }
                if (last == -1) {
                    last = c.getLastRow();
                }
                else {
                    last = Math.max(last, c.getLastRow());
                }
            }
            for (int i = 0; i < removed.length; i++) {
                Cell c = removed[i];
                if (first == -1) {
                    first = c.getFirstRow();
                }
                else {
                    first = Math.min(first, c.getFirstRow());
                }
                if (last == -1) {
                    last = c.getLastRow();
                }
                else {
                    last = Math.max(last, c.getLastRow());
                }
            }
            fireValueChanged(first, last, adjusting);
        }
    }
}
