package com.syvotia.swing.model;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * Shows a ResultSetTableModel in a data grid. Until the changes are written back, rows marked as
 * deleted, inserted rows and edited cells get the attributes set for them on top of their own.
 */
public class ResultSetDataGridModelAdapter extends DataGridModelAdapter {

    private final ResultSetTableModel resultSetTableModel;
    private AttributeSet insertRowAttributes;
    private AttributeSet deleteRowAttributes;
    private AttributeSet updateCellAttributes;

    public ResultSetDataGridModelAdapter(ResultSetTableModel resultSetTableModel) {
        super(resultSetTableModel);
        this.resultSetTableModel = resultSetTableModel;
    }

    public void setInsertRowAttributes(AttributeSet insertRowAttributes) {
        this.insertRowAttributes = insertRowAttributes;
    }

    public void setDeleteRowAttributes(AttributeSet deleteRowAttributes) {
        this.deleteRowAttributes = deleteRowAttributes;
    }

    public void setUpdateCellAttributes(AttributeSet updateCellAttributes) {
        this.updateCellAttributes = updateCellAttributes;
    }

    /**
     * A deleted mark wins over an insert, and an insert over an edit.
     */
    @Override
    public AttributeSet getCellAttributes(int rowIndex, int columnIndex) {
        AttributeSet attributes = super.getCellAttributes(rowIndex, columnIndex);
        int dataRow = resultSetTableModel.modelToDataRow(convertRowIndexToTableModel(rowIndex));
        AttributeSet state = null;
        if (resultSetTableModel.isMarkedAsDeletedAt(dataRow)) {
            state = deleteRowAttributes;
        } else if (resultSetTableModel.isInsertRowAt(dataRow)) {
            state = insertRowAttributes;
        } else if (resultSetTableModel.isCellUpdatedAt(dataRow, columnIndex)) {
            state = updateCellAttributes;
        }
        if (state == null) {
            return attributes;
        }
        if (attributes == null) {
            return state;
        }
        SimpleAttributeSet merged = new SimpleAttributeSet(attributes);
        merged.addAttributes(state);
        return merged;
    }
}
