/*
 * Declares what a list view reads from its backing data: table and list models, column model,
 * selection model, and which column holds the element.
 */
package com.syvotia.swing;

import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public interface ListViewModel {

    public int getElementColumnIndex();

    public TableModel getTableModel();

    public ListModel getListModel();

    public ListSelectionModel getSelectionModel();

    public TableColumnModel getColumnModel();
}
