/*
 * Extends the data grid with editing and navigation over a ResultSetTableModel. Each row, page and
 * change operation finds that model in the current model chain through TableModelUtils and
 * forwards the call to it. setModel can wrap an incoming ResultSetTableModel in a
 * ResultSetDataGridModelAdapter that carries the insert, delete and update attributes. It closes
 * the previous ResultSetTableModel when a different one replaces it.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.model.ResultSetDataGridModelAdapter;
import com.syvotia.swing.model.ResultSetTableModel;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;

/**
 * JDataGrid backed by a result set table model.
 */

public class JDataTable extends JDataGrid {

	/**
	 * When true, setModel wraps result set models in an adapter. The attribute sets below are
	 * handed to that adapter only while setModel runs, so later changes need another setModel call
	 * to take effect.
	 */
	private boolean attributesEnabled;
	private AttributeSet insertRowAttributes;
	private AttributeSet deleteRowAttributes;
	private AttributeSet updateCellAttributes;

	public JDataTable() {
		this(new ResultSetTableModel());
	}

	public JDataTable(ResultSetTableModel dataSource) {
		super(dataSource);
		// Stops typing from starting an edit and keeps column widths fixed instead of fitting them
		// to the view.
		putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getRowHeader().putClientProperty("JLineBar.showArrowIcon",
				Boolean.TRUE);
	}

	/**
	 * Does nothing, and because it is final, subclasses cannot give it behaviour.
	 */
	final void configureGrid(JDataGrid grid) {
		// intentionally empty
	}

	/**
	 * Searches the model chain, so this finds the result set model whether it is set directly or
	 * wrapped in an adapter; the null checks in the methods below treat a missing model as a
	 * no-op.
	 */
	public ResultSetTableModel getResultSetTableModel() {
		return (ResultSetTableModel) TableModelUtils.findTableModelByClass(
				getModel(), ResultSetTableModel.class);
	}

	public ResultSetDataGridModelAdapter ResultSetDataGridModelAdapter() {
		return (ResultSetDataGridModelAdapter) TableModelUtils
				.findTableModelByClass(getModel(),
						ResultSetDataGridModelAdapter.class);
	}

	@Override
	public void setModel(TableModel dataModel) {
		// Captured before the swap, because afterwards the lookup would find the new model.
		ResultSetTableModel oldDataModel = getResultSetTableModel();
		if (attributesEnabled && dataModel instanceof ResultSetTableModel) {
			ResultSetTableModel resultSetTableModel = (ResultSetTableModel) dataModel;
			ResultSetDataGridModelAdapter tableModel = new ResultSetDataGridModelAdapter(
					resultSetTableModel);
			tableModel.setInsertRowAttributes(insertRowAttributes);
			tableModel.setDeleteRowAttributes(deleteRowAttributes);
			tableModel.setUpdateCellAttributes(updateCellAttributes);
			dataModel = tableModel;
		}
		super.setModel(dataModel);
		// Closes the old model only when a different one is found afterwards, so setting or
		// re-wrapping the same result set model leaves it open.
		if (oldDataModel != getResultSetTableModel() && oldDataModel != null) {
			oldDataModel.close();
		}
	}

	/**
	 * These navigation methods, like acceptChanges and the page and row queries, call the model
	 * without a null check and so need a ResultSetTableModel in the chain.
	 */
	public void lastRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		dataModel.lastRow();
	}

	public void firstRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		dataModel.firstRow();
	}

	public void nextRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		dataModel.nextRow();
	}

	public void previousRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		dataModel.previousRow();
	}

	public void insertRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		if (dataModel != null) {
			dataModel.insertRow();
		}
	}

	public void moveToInsertRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		if (dataModel != null) {
			dataModel.moveToInsertRow();
		}
	}

	public void moveToInsertRow(boolean move) {
		ResultSetTableModel dataModel = getResultSetTableModel();
		if (dataModel != null) {
			dataModel.moveToInsertRow(move);
		}
	}

	public void removeInsertRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		if (dataModel != null) {
			dataModel.removeInsertRow();
		}
	}

	/**
	 * Needs a selection, but unlike deleteRow it does not require the selection to cover a full
	 * row; it repaints so the marked state shows.
	 */
	public void markAsDeletedRow(boolean marked) {
		ResultSetTableModel dataModel = getResultSetTableModel();
		Cell selectedCell = getSelectedCell();
		if (dataModel != null && selectedCell != null) {
			dataModel.markAsDeletedRow(marked);
			repaint();
		}
	}

	/**
	 * Acts only when the selected cell spans from column 0 to the model's last column, as checked
	 * by isFullRow; otherwise it does nothing.
	 */
	public void deleteRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		Cell selectedCell = getSelectedCell();
		if (dataModel != null && selectedCell != null) {
			boolean succeed = selectedCell.isFullRow(0,
					dataModel.getColumnCount() - 1);
			if (succeed) {
				dataModel.deleteRow();
			}
		}
	}

	/**
	 * The index-based variants skip the selection check and pass the data row indices straight to
	 * the model.
	 */
	public void deleteRow(int dataRow) {
		ResultSetTableModel dataModel = getResultSetTableModel();
		if (dataModel != null) {
			dataModel.deleteRow(dataRow);
		}
	}

	public void deleteRow(int firstDataRow, int lastDataRow) {
		ResultSetTableModel dataModel = getResultSetTableModel();
		if (dataModel != null) {
			dataModel.deleteRow(firstDataRow, lastDataRow);
		}
	}

	/**
	 * Same full-row rule as deleteRow().
	 */
	public void refreshRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		Cell selectedCell = getSelectedCell();
		if (dataModel != null && selectedCell != null) {
			boolean succeed = selectedCell.isFullRow(0,
					dataModel.getColumnCount() - 1);
			if (succeed) {
				dataModel.refreshRow();
			}
		}
	}

	public void refreshRow(int dataRow) {
		ResultSetTableModel dataModel = getResultSetTableModel();
		if (dataModel != null) {
			dataModel.refreshRow(dataRow);
		}
	}

	public void refreshRow(int firstDataRow, int lastDataRow) {
		ResultSetTableModel dataModel = getResultSetTableModel();
		if (dataModel != null) {
			dataModel.refreshRow(firstDataRow, lastDataRow);
		}
	}

	/**
	 * Same full-row rule as deleteRow().
	 */
	public void updateRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		Cell selectedCell = getSelectedCell();
		if (dataModel != null && selectedCell != null) {
			boolean succeed = selectedCell.isFullRow(0,
					dataModel.getColumnCount() - 1);
			if (succeed) {
				dataModel.updateRow();
			}
		}
	}

	public void updateRow(int dataRow) {
		ResultSetTableModel dataModel = getResultSetTableModel();
		if (dataModel != null) {
			dataModel.updateRow(dataRow);
		}
	}

	public void updateRow(int firstDataRow, int lastDataRow) {
		ResultSetTableModel dataModel = getResultSetTableModel();
		if (dataModel != null) {
			dataModel.updateRow(firstDataRow, lastDataRow);
		}
	}

	/**
	 * Finishes any open edit first, so its value reaches the model before the changes are
	 * accepted; if the editor rejects its value, the edit is discarded instead.
	 */
	public void acceptChanges() {
		if (isEditing()) {
			boolean success = getCellEditor().stopCellEditing();
			if (!success) {
				getCellEditor().cancelCellEditing();
			}
		}
		ResultSetTableModel dataModel = getResultSetTableModel();
		dataModel.acceptChanges();
	}

	public void nextPage() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		dataModel.nextPage();
	}

	public void previousPage() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		dataModel.previousPage();
	}

	public boolean hasPreviousPage() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		return dataModel.hasPreviousPage();
	}

	/**
	 * The is...Enabled methods are aliases of the matching has... queries.
	 */
	public boolean isPreviousPageEnabled() {
		return hasPreviousPage();
	}

	public boolean hasNextPage() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		return dataModel.hasNextPage();
	}

	public boolean isNextPageEnabled() {
		return hasNextPage();
	}

	public boolean isFirstPage() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		return dataModel.isFirstPage();
	}

	public boolean isLastPage() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		return dataModel.isLastPage();
	}

	public boolean hasPreviousRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		return dataModel.hasPreviousRow();
	}

	public boolean isPreviousRowEnabled() {
		return hasPreviousRow();
	}

	public boolean hasNextRow() {
		ResultSetTableModel dataModel = getResultSetTableModel();
		return dataModel.hasNextRow();
	}

	public boolean isNextRowEnabled() {
		return hasNextRow();
	}

	public boolean isAttributesEnabled() {
		return attributesEnabled;
	}

	public void setAttributesEnabled(boolean attributesEnabled) {
		this.attributesEnabled = attributesEnabled;
	}

	public AttributeSet getDeleteRowAttributes() {
		return deleteRowAttributes;
	}

	public void setDeleteRowAttributes(AttributeSet deleteRowAttributes) {
		this.deleteRowAttributes = deleteRowAttributes;
	}

	public AttributeSet getInsertRowAttributes() {
		return insertRowAttributes;
	}

	public void setInsertRowAttributes(AttributeSet insertRowAttributes) {
		this.insertRowAttributes = insertRowAttributes;
	}

	public AttributeSet getUpdateCellAttributes() {
		return updateCellAttributes;
	}

	public void setUpdateCellAttributes(AttributeSet updateCellAttributes) {
		this.updateCellAttributes = updateCellAttributes;
	}
}
