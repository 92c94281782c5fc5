/*
 * Presents one axis of a two-dimensional cell selection model as a ListSelectionModel, rows when
 * forColumn is false and columns when true. Queries and most setters go straight to the matching
 * row or column method of the shared CellSelectionModel, so its state is the only selection state.
 * The adapter registers itself with that model when built and turns each cell selection event into
 * one list selection event whose index range covers all added and removed cells on its axis.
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

/**
 * DataGridListSelectionModel
 * 
 *
 */
class DataGridListSelectionModel implements CellSelectionListener, ListSelectionModel {

	/**
	 * the listener list
	 */
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * the delegate
	 */
	private CellSelectionModel selectionModel;

	/**
	 * indicates whether is row or column selection model
	 */
	private boolean forColumn;

	/**
	 * Constructor.
	 * 
	 * @param csm
	 *            the cell selection model
	 * @param forColumn
	 *            <code>true</code> for column; <code>false</code> for row
	 */
	public DataGridListSelectionModel(CellSelectionModel csm, boolean forColumn) {
		// Checked before any field is set or the listener is registered, so no adapter ever holds
		// a null delegate.
		if (csm == null) {
			throw new NullPointerException("csm cannot be null");
		}

		this.selectionModel = csm;
		this.forColumn = forColumn;

		// From here on each cell selection change of csm reaches valueChanged below.
		csm.addCellSelectionListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSelectionInterval(int index0, int index1) {

	}

	/**
	 * {@inheritDoc}
	 */
	public void addSelectionInterval(int index0, int index1) {

	}

	/**
	 * {@inheritDoc}
	 */
	public void removeSelectionInterval(int index0, int index1) {
	}

	/**
	 * {@inheritDoc}
	 */
	public int getMinSelectionIndex() {
		if (forColumn) {
			return selectionModel.getMinSelectionColumn();
		} else {
			return selectionModel.getMinSelectionRow();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int getMaxSelectionIndex() {
		if (forColumn) {
			return selectionModel.getMaxSelectionColumn();
		} else {
			return selectionModel.getMaxSelectionRow();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isSelectedIndex(int index) {
		if (forColumn) {
			return selectionModel.isColumnSelected(index);
		} else {
			return selectionModel.isRowSelected(index);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int getAnchorSelectionIndex() {
		if (forColumn) {
			return selectionModel.getAnchorSelectionColumn();
		} else {
			return selectionModel.getAnchorSelectionRow();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAnchorSelectionIndex(int index) {
		// Only this axis of the anchor cell changes; the other is kept. With the anchor at row 3,
		// column 5, calling this on a column adapter with 7 sets the anchor to row 3, column 7.
		if (forColumn) {
			selectionModel.setAnchorSelectionCell(selectionModel.getAnchorSelectionRow(), index);
		} else {
			selectionModel.setAnchorSelectionCell(index, selectionModel.getAnchorSelectionColumn());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int getLeadSelectionIndex() {
		if (forColumn) {
			return selectionModel.getLeadSelectionColumn();
		} else {
			return selectionModel.getLeadSelectionRow();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLeadSelectionIndex(int index) {
		// Same rule as for the anchor: a row adapter given 4 with the lead at row 1, column 6 sets
		// the lead to row 4, column 6.
		if (forColumn) {
			selectionModel.setLeadSelectionCell(selectionModel.getLeadSelectionRow(), index);
		} else {
			selectionModel.setLeadSelectionCell(index, selectionModel.getLeadSelectionColumn());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void clearSelection() {
		// Clears the whole cell selection, so both axes lose their selection, not only this one.
		selectionModel.clearSelection();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isSelectionEmpty() {
		// Reflects the whole cell selection, not just this axis.
		return selectionModel.isSelectionEmpty();
	}

	/**
	 * {@inheritDoc}
	 */
	public void insertIndexInterval(int index, int length, boolean before) {
		if (forColumn) {
			selectionModel.insertColumnInterval(index, length, before);
		} else {
			selectionModel.insertRowInterval(index, length, before);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeIndexInterval(int index0, int index1) {
		if (forColumn) {
			selectionModel.removeColumnInterval(index0, index1);
		} else {
			selectionModel.removeRowInterval(index0, index1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setValueIsAdjusting(boolean valueIsAdjusting) {
		// The adjusting flag lives in the delegate, so it is shared by every adapter on the same
		// model.
		selectionModel.setValueIsAdjusting(valueIsAdjusting);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getValueIsAdjusting() {
		return selectionModel.getValueIsAdjusting();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSelectionMode(int selectionMode) {
		// The mode is also stored in the delegate and applies to the whole cell selection.
		selectionModel.setSelectionMode(selectionMode);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getSelectionMode() {
		return selectionModel.getSelectionMode();
	}

	/**
	 * {@inheritDoc}
	 */
	public void addListSelectionListener(ListSelectionListener l) {
		// Listeners are kept here rather than on the delegate; they hear only the events built by
		// fireValueChanged.
		listenerList.add(ListSelectionListener.class, l);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeListSelectionListener(ListSelectionListener l) {
		listenerList.remove(ListSelectionListener.class, l);
	}

	public ListSelectionListener[] getListSelectionListeners() {
		return listenerList.getListeners(ListSelectionListener.class);
	}

	public EventListener[] getListeners(Class listenerType) {
		return listenerList.getListeners(listenerType);
	}

	/**
	 * Fires a <code>ListSelectionEvent</code>
	 * 
	 * @param firstIndex
	 *            the row or column index of the first row change to the value
	 * @param lastIndex
	 *            the row or column index of the last row change to the value
	 * @param isAdjusting
	 *            indicates whether multiple events follow this one
	 */
	protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
		Object[] listeners = listenerList.getListenerList();
		// lazily create the event:
		ListSelectionEvent e = null;
		// The listener array holds (type, listener) pairs, so it is walked two at a time from the
		// end; the last listener added is called first and all of them share one event object.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListSelectionListener.class) {
				if (e == null)
					e = new ListSelectionEvent(this, firstIndex, lastIndex, isAdjusting);
				((ListSelectionListener) listeners[i + 1]).valueChanged(e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvotia.swing.event.CellSelectionListener#valueChanged(com.syvotia.swing.event.CellSelectionEvent)
	 */
	public void valueChanged(CellSelectionEvent e) {
		// The adjusting flag is passed on unchanged, so the list event mirrors the cell event.
		boolean valueIsAdjusting = e.getValueIsAdjusting();
		Cell[] addedCells = e.getAddedCells();
		Cell[] removedCells = e.getRemovedCells();

		if (forColumn) {
			// -1 marks that no cell has been seen yet; if both arrays are empty the event is fired
			// with -1 and -1.
			int firstIndex = -1;
			int lastIndex = -1;

			// Builds the smallest range covering every changed cell: added cells over columns 2 to
			// 4 and a removed cell at column 6 give firstIndex 2 and lastIndex 6.
			for (int i = 0; i < addedCells.length; i++) {
				Cell c = addedCells[i];

				if (firstIndex == -1) {
					firstIndex = c.getFirstColumn();
				} else {
					firstIndex = Math.min(firstIndex, c.getFirstColumn());
				}

				if (lastIndex == -1) {
					lastIndex = c.getLastColumn();
				} else {
					lastIndex = Math.max(lastIndex, c.getLastColumn());
				}
			}

			// Removed cells widen the same range, since a deselection changes the selected state
			// of those columns too.
			for (int i = 0; i < removedCells.length; i++) {
				Cell c = removedCells[i];

				if (firstIndex == -1) {
					firstIndex = c.getFirstColumn();
				} else {
					firstIndex = Math.min(firstIndex, c.getFirstColumn());
				}

				if (lastIndex == -1) {
					lastIndex = c.getLastColumn();
				} else {
					lastIndex = Math.max(lastIndex, c.getLastColumn());
				}
			}

			fireValueChanged(firstIndex, lastIndex, valueIsAdjusting);
		} else {
			// Mirrors the column branch, using each cell's first and last row instead.
			int firstIndex = -1;
			int lastIndex = -1;

			for (int i = 0; i < addedCells.length; i++) {
				Cell c = addedCells[i];

				if (firstIndex == -1) {
					firstIndex = c.getFirstRow();
				} else {
					firstIndex = Math.min(firstIndex, c.getFirstRow());
				}

				if (lastIndex == -1) {
					lastIndex = c.getLastRow();
				} else {
					lastIndex = Math.max(lastIndex, c.getLastRow());
				}
			}

			// As for columns, deselected rows are folded into the one reported range.
			for (int i = 0; i < removedCells.length; i++) {
				Cell c = removedCells[i];

				if (firstIndex == -1) {
					firstIndex = c.getFirstRow();
				} else {
					firstIndex = Math.min(firstIndex, c.getFirstRow());
				}

				if (lastIndex == -1) {
					lastIndex = c.getLastRow();
				} else {
					lastIndex = Math.max(lastIndex, c.getLastRow());
				}
			}

			// One event covers the whole span, so listeners must recheck each index in it; rows
			// inside the span that did not change are included too.
			fireValueChanged(firstIndex, lastIndex, valueIsAdjusting);
		}
	}
}
