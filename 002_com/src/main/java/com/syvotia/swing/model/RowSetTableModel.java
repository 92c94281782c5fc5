package com.syvotia.swing.model;

import javax.sql.RowSet;

/**
 * A ResultSetTableModel over a <code>RowSet</code> that the caller configured (url, user, password
 * and command): the row set is executed again at each reload, and its connection settings serve
 * to write the changes back.
 */
public class RowSetTableModel extends ResultSetTableModel {

    public RowSetTableModel(RowSet rowSet, boolean synchronous, int pageSize) {
        super(rowSet, synchronous, pageSize);
    }
}
