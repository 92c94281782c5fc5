/*
 * Pairs a table model with a list view of one of its columns, plus its own selection and column
 * models. The table model is wrapped so that it reports one column more than the original. The
 * list model is created on the wrapped model using the element column index, which may name that
 * extra column.
 */
package com.syvotia.swing;

import com.syvotia.swing.model.DefaultTableModelDecorator;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DefaultListViewModel implements ListViewModel {

    private ListModel listModel;
    private TableModel tableModel;
    private int elementColumnIndex;
    private ListSelectionModel selectionModel;
    private TableColumnModel columnModel;

    public DefaultListViewModel(TableModel model) {
        this(model, 0);
    }

    public DefaultListViewModel(TableModel model, int elementColumnIndex) {
        if (model == null){
            throw new NullPointerException("model cannot be null");
        }
        // The upper bound is inclusive: an index equal to the original column count selects the
        // extra column that the wrapper adds.
        if (elementColumnIndex < 0 || elementColumnIndex > model.getColumnCount()){
            throw new IllegalArgumentException("elementColumnIndex out of model column count");
        }
        // The table model is wrapped to gain one extra column, and the list model is built on
        // the wrapped model.
        this.tableModel = new TableModelWrapper(model);
        this.elementColumnIndex = elementColumnIndex;
        // The list model is created over the wrapped model, not the original one, so its element
        // column is counted in the wrapped column range.
        this.listModel = ModelFactory.createListModelByReference(tableModel, elementColumnIndex);
        this.selectionModel = new DefaultListSelectionModel();
        this.columnModel = new DefaultTableColumnModel();
    }

    public int getElementColumnIndex() {
        return elementColumnIndex;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public ListModel getListModel() {
        return listModel;
    }

    public ListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public TableColumnModel getColumnModel() {
        return columnModel;
    }
    
    /**
     * Adds one column after the original ones. With 3 original columns it reports 4, and column 3
     * maps to -1 in the underlying model.
     */
    static class TableModelWrapper extends DefaultTableModelDecorator {

        public TableModelWrapper(TableModel model) {
            super(model);
        }

        @Override
        public int convertColumnIndexToTableModel(int column) {
            // The extra column has no counterpart in the wrapped model, so -1 is returned for it;
            // other indexes pass through unchanged.
            if (column == model.getColumnCount()){
                return -1;
            }
            return column;
        }

        @Override
        public int getColumnCount() {
            return model.getColumnCount() + 1;
        }
        
    }
    
}
