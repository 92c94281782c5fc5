/*
 * Adapts a RowSetImpl to Swing's TableModel so a JTable can show, page through and edit query
 * results. Every constructor builds or wraps the row set and registers an inner Handler on it.
 * Only synchronous models load at once; others wait for reload, which then runs on a new thread.
 * Handler moves row-set events onto the Swing event thread, where the model fires TableModel
 * events and then passes the events to its own RowSetListeners. Table rows are 0-based and
 * relative to the page, data rows are 0-based and absolute, and the row set takes 1-based indexes,
 * so most delegating methods add 1.
 */
package com.syvotia.swing.model;

import com.syvotia.sql.RowSetImpl;
import com.syvotia.sql.SyncEvent;
import com.syvotia.sql.SyncHelper;
import com.syvotia.sql.SyncListener;
import com.syvotia.swing.SwingUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;
import javax.sql.RowSetEvent;
import javax.sql.RowSetListener;
import javax.sql.rowset.spi.SyncProviderException;
import javax.swing.SwingUtilities;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.table.AbstractTableModel;

/**
 * <code>TableModel</code>对<code>ResultSet</code>的封装, 用于显示数据库查询结果.
 */
public class ResultSetTableModel extends AbstractTableModel 
        implements Pageable, Reloadable  {
    
    /**
     * Shared by every instance through logException, which reports each caught SQL failure at
     * SEVERE level.
     */
    private static final Logger logger =  SwingUtils.getLogger();
    
    ////////////////////////////////////////////////////////////////////////////
    //CONSTANTS : Auto update and insert policy
    ////////////////////////////////////////////////////////////////////////////
    
    /** 每次更新一个单元格生效 */
    public static final int CHANGE_CELL = 0;
    
    /** 每次更新一行生效 */
    public static final int CHANGE_ROW = 1;
    
    /** 每次更新页面生效 */
    public static final int CHANGE_PAGE = 2;
    
    /** 该功能关闭  */
    public static final int OFF = 3;
    
    public static final int UNKNOWN_COUNT = -1;
    
    
    ////////////////////////////////////////////////////////////////////////////
    //PRIVATE VARIABLE
    ////////////////////////////////////////////////////////////////////////////
    
    private boolean synchronous;
    
    /**
     * Both policies start at 0, which is CHANGE_CELL. This class only stores them and announces
     * changes through property-change events; it does not pass them to the row set.
     */
    private int autoUpdatePolicy;
    private int autoInsertPolicy;
    
    /**
     * Holds the data, the cursor, the paging state and the connection settings; almost every
     * public method delegates to it.
     */
    private RowSetImpl rowSet;
    
    /**
     * Created once by registerListeners; it is an inner class, so it reaches back into this model
     * to fire events.
     */
    private transient Handler handler;
    
    
    ////////////////////////////////////////////////////////////////////////////
    //PUBLIC CONSTRUCTOR
    ////////////////////////////////////////////////////////////////////////////
    
    public ResultSetTableModel() {
        // All connection settings are null and no page size is set, and the model is not
        // synchronous, so nothing is loaded until the settings are filled in and reload is called.
        this(null, null, null, null);
    }
    
    public ResultSetTableModel(String command, String url, 
            String username, String password) {
        this(command, url, username, password, -1);
    }
    
    public ResultSetTableModel(String command, String url,
            String username, String password, int pageSize) {
        this(command, url, username, password, false, pageSize);
    }
    
    public ResultSetTableModel(String command, String url,
            String username, String password, boolean synchronous) {
        this(command, url, username, password, synchronous, -1);
    }
    
    /**
     * Main string-based constructor. A SQLException from any setter becomes an
     * IllegalArgumentException. Listeners are registered before the optional first load, so the
     * events from that load already reach the Handler and the table.
     */
    public ResultSetTableModel(String command, String url,
            String username, String password, boolean synchronous, int pageSize) {
        this.synchronous = synchronous;
        try {
            // Built in a local variable and assigned to the field only after every setter has
            // succeeded.
            RowSetImpl rowSet = new RowSetImpl();
            rowSet.setCommand(command);
            rowSet.setUrl(url);
            rowSet.setUsername(username);
            rowSet.setPassword(password);
            rowSet.setPageSize(pageSize);
            this.rowSet = rowSet;
        } catch (SQLException e) {
            throw new IllegalArgumentException(e);
        }
        registerListeners();
        if (synchronous) {
            reloadData();
        }
    }
    
    public ResultSetTableModel(ResultSet resultSet) {
        this(resultSet, false);
    }
    
    public ResultSetTableModel(ResultSet resultSet, boolean synchronous) {
        this(resultSet, synchronous, -1);
    }
    
    public ResultSetTableModel(ResultSet resultSet, int pageSize) {
        this(resultSet, false, pageSize);
    }
    
    /**
     * Wraps an existing result set. A RowSetImpl is used as it is rather than copied, so this
     * model shares it: its page size is overwritten and the Handler is added to its listeners.
     */
    public ResultSetTableModel(ResultSet resultSet, boolean synchronous, int pageSize) {
        if (resultSet == null) {
            throw new NullPointerException("ResultSet can't be null");
        }
        this.synchronous = synchronous;
        try {
        	RowSetImpl rowSet;
            if (resultSet instanceof RowSetImpl) {
                rowSet = (RowSetImpl) resultSet;
            } else {
                rowSet = new RowSetImpl(resultSet);
            }
            rowSet.setPageSize(pageSize);
            this.rowSet = rowSet;
        } catch (SQLException e) {
            throw new IllegalArgumentException(e);
        }
        registerListeners();
        if (synchronous) {
            reloadData();
        }
    }
    
    @SuppressWarnings("LeakingThisInConstructor")
    private void registerListeners() {
        if (handler == null) {
            handler = new Handler();
        }
        
        rowSet.addRowSetListener(handler);
        addPropertyChangeListener(handler);
    }
    
    
    /**
     * Returns null after logging when the row set cannot supply a connection, so callers must
     * check for null.
     */
    public Connection getConnection() {
        try {
            return rowSet.getConnection();
        } catch (SQLException e) {
            logException(e);
            return null;
        }
    }
    
    
    /**
     * Any SQLException from closing is swallowed, so this method never reports failure.
     */
    public void close() {
        try {
            rowSet.close();
        } catch (SQLException e) {
            // ignore
        }
    }
    
    
    /**
     * Closes the row set when the model is collected; super.finalize still runs if close throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }
    
    
    /**
     * @return DataSource名称
     */
    public String getDataSourceName() {
        return rowSet.getDataSourceName();
    }
    
    
    /**
     * 设置相应DataSource名称, 为null时忽略
     * @param dataSourceName 请求名称
     */
    public void setDataSourceName(String dataSourceName) {
        // A null name is ignored rather than clearing the current name; failures are only logged.
        try {
            if (dataSourceName != null) {
            	rowSet.setDataSourceName(dataSourceName);
            }
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    
    public DataSource getDataSource() {
        return rowSet.getDataSource();
    }
    
    public void setDataSource(DataSource dataSource) {
        rowSet.setDataSource(dataSource);
    }
    
    
    public String getDriver() {
    	return rowSet.getDriver();
    }
    
    
    public void setDriver(String driver) {
    	rowSet.setDriver(driver);
    }
    
    
    /**
     * Sets the url property of the underlying <code>RowSet</code>.
     */
    public void setUrl(String url) {
        try {
        	rowSet.setUrl(url);
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    
    /**
     * Returns the url property of the underlying <code>RowSet</code>,
     * or <code>null</code> if it cannot be read.
     */
    public String getUrl() {
        try {
            return rowSet.getUrl();
        } catch (SQLException e) {
            logException(e);
            return null;
        }
    }
    
    
    /**
     * 设置用户名
     * @param username 用户名
     */
    public void setUsername(String username) {
    	rowSet.setUsername(username);
    }
    
    
    /**
     * @return 用户名
     */
    public String getUsername() {
        return rowSet.getUsername();
    }
    
    
    /**
     * 设置密码
     * @param password 密码
     */
    public void setPassword(String password) {
    	rowSet.setPassword(password);
    }
    
    
    /**
     * @return 密码
     */
    public String getPassword() {
        return rowSet.getPassword();
    }
    
    
    /**
     * 该date component的数据库搜索命令
     * @param command 数据库命令
     */
    public void setCommand(String command) {
        try {
        	rowSet.setCommand(command);
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    
    /**
     * @return 数据库命令
     */
    public String getCommand() {
        return rowSet.getCommand();
    }
    
    
    public String getCountCommand() {
        return rowSet.getCountCommand();
    }
    
    public void setCountCommand(String countCommand)  {
        rowSet.setCountCommand(countCommand);
    }
    
    /**
     * 设置每页显示的行数
     * @param pageSize 显示的行数
     */
    public void setPageSize(int pageSize) {
        try {
        	rowSet.setPageSize(pageSize);
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    /**
     * 是否打印搜索日志
     * @param logSql
     */
    public void setLogSql(boolean logSql) {
    	rowSet.setLogSql(logSql);
    }
    
    public boolean isLogSql() {
        return rowSet.isLogSql();
    }
    
    public SyncHelper getSyncHelper() {
        return rowSet.getSyncHelper();
    }

    public void setSyncHelper(SyncHelper syncHelper) {
    	rowSet.setSyncHelper(syncHelper);
    }
    
    
    /**
     * In synchronous mode the reload runs on the caller's thread. Otherwise each call starts a new
     * thread; the Handler sends the resulting row-set events on to the event thread before the
     * table sees them.
     */
    public void reload() {
        if (synchronous) {
            reloadData();
        } else {
            Runnable r = new Runnable() {
                public void run() {
                    reloadData();
                }
            };
            Thread backgroundThread = new Thread(r);
            backgroundThread.start();
        }
    }
    
    /**
     * Reloads the row set and then always returns to page 0, even when the reload failed. Failures
     * are logged, and the sync listeners are notified later on the event thread.
     */
    private void reloadData() {
        try {
            rowSet.reload();
        } catch (final SQLException e) {
            logException(e);
            // A reload may run on a thread of its own; the sync listeners show dialogs.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    notifySyncFailed(e);
                }
            });
        }
        // Runs after both success and failure, so the view always starts again at the first page.
        moveToPage(0);
    }
    
    
    public int getPageSize() {
        return rowSet.getPageSize();
    }
    
    public int getPageCount() {
        return rowSet.getPageCount();
    }

    public void setPageIndex(int pageIndex) {
        moveToPage(pageIndex);
    }
    
    private void moveToPage(int pageIndex) {
    	rowSet.setPageIndex(pageIndex);
    }
    
    public int getPageIndex() {
        return rowSet.getPageIndex();
    }
    
    public void nextPage() {
        try {
        	rowSet.nextPage();
        } catch(SQLException e) {
            logException(e);
        }
    }
    
    public void  previousPage() {
        try {
        	rowSet.previousPage();
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    public boolean hasNextPage() {
        return rowSet.hasNextPage();
    }
    
    public boolean hasPreviousPage() {
        return rowSet.hasPreviousPage();
    }
    
    public void firstPage() {
        rowSet.firstPage();
    }
    
    public void lastPage() {
        rowSet.lastPage();
    }

    public boolean isFirstPage() {
        return rowSet.isFirstPage();
    }
    
    public boolean isLastPage() {
        return rowSet.isLastPage();
    }
    
    
    /**
     * Moves the cursor to the given row number in the ResultSet object.<br>
     * ResultSet.absolute(rowIndex + 1)
     * @param rowIndex row index(首行为0)
     */
    public void setRowIndex(int rowIndex) {
        // Converts a 0-based row into the 1-based absolute position of the row set; for example,
        // rowIndex 0 becomes absolute(1). Failures are only logged and the cursor is left where
        // the row set puts it.
        try {
        	rowSet.absolute(rowIndex + 1);
        } catch(SQLException e) {
            logException(e);
        }
    }
    
    
    /**
     * Returns the row number for the current row of the ResultSet object.<br>
     * ResultSet.getRow() - 1
     * @return row index (首行为0)
     */
    public int getRowIndex() {
        // A 1-based getRow of 5 gives 4. A getRow of 0 gives -1, which is the same value returned
        // when the call fails.
        try {
            return rowSet.getRow() - 1;
        } catch (SQLException e) {
            logException(e);
            return -1;
        }
    }
    
    
    /**
     * Converts the row set's 1-based first row of the current page to a 0-based absolute index;
     * modelToDataRow adds table rows to this value.
     */
    public int getFirstRowIndex() {
        return rowSet.getFirstRowIndex() - 1;
    }
    
    
    public int getAllRowCount() {
        return rowSet.getAllRowCount();
    }
    
    
    public void setAllRowCount(int allRowCount) {
    	// 总行数由RowSet提供, 此处忽略
    }
    
    
    /**
     * Delegates to the row set; the value can differ from getAllRowCount, and this class does not
     * compare the two.
     */
    public int getCurrentAllRowCount() {
        return rowSet.getCurrentAllRowCount();
    }
    
    public void nextRow() {
        try {
        	rowSet.next();
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    public void lastRow() {
        try {
        	rowSet.last();
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    public void previousRow(){
        try {
        	rowSet.previous();
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    public void firstRow() {
        try {
        	rowSet.first();
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    
    /**
     * 更新时, 自动提交的策略
     * @param updatePolicy 提交策略, 值应为CHANGE_CELL, CHANGE_ROW, CHANGE_PAGE, OFF之一
     */
    public void setAutoUpdatePolicy(int updatePolicy) {
        // The old value is captured before validation. The int overload of firePropertyChange
        // stays silent when the new value equals the old one.
        int oldAutoUpdatePolicy = autoUpdatePolicy;
        // Only the four policy constants are accepted; any other value throws and leaves the
        // current policy unchanged.
        if (updatePolicy != CHANGE_CELL && updatePolicy != CHANGE_ROW
                && updatePolicy != CHANGE_PAGE && updatePolicy != OFF) {
            throw new IllegalArgumentException(
                    "update policy must be CHANGE_CELL, CHANGE_ROW, CHANGE_PAGE, OFF");
        } else {
            this.autoUpdatePolicy = updatePolicy;
            firePropertyChange("autoUpdatePolicy", oldAutoUpdatePolicy, updatePolicy);
        }
    }
    
    public int getAutoUpdatePolicy() {
        return autoUpdatePolicy;
    }
    
    
    /**
     * 插入时, 自动提交的策略
     * @param insertPolicy 提交的策略, 值应为CHANGE_CELL, CHANGE_ROW, CHANGE_PAGE, OFF之一
     */
    public void setAutoInsertPolicy(int insertPolicy) {
        // Same validation and change notification as the update policy, applied to inserts.
        int oldAutoInsertPolicy = autoInsertPolicy;
        if (insertPolicy != CHANGE_CELL && insertPolicy != CHANGE_ROW
                && insertPolicy != CHANGE_PAGE && insertPolicy != OFF) {
            throw new IllegalArgumentException(
                    "insert policy must be CHANGE_CELL, CHANGE_ROW, CHANGE_PAGE, OFF");
        } else {
            this.autoInsertPolicy = insertPolicy;
            firePropertyChange("autoInsertPolicy", oldAutoInsertPolicy, insertPolicy);
        }
    }
    
    public int getAutoInsertPolicy() {
        return autoInsertPolicy;
    }
    
    
    /**
     * Sets the table name of the underlying <code>RowSet</code>.
     * @param tableName table name
     */
    public void setTableName(String tableName) {
        try {
            rowSet.setTableName(tableName);
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    
    /**
     * Returns the table name of the underlying <code>RowSet</code>, or <code>null</code>
     * if it cannot be read.
     *
     * @return table name
     */
    public String getTableName()  {
        try {
            return rowSet.getTableName();
        } catch (SQLException e) {
            logException(e);
            return null;
        }
    }
    
    
    /**
     * Sets the key columns of the underlying <code>RowSet</code>.
     * @param columnIndexes the key column indexes (首列为0)
     */
    public void setKeyColumns(int [] columnIndexes) {
        // Shifts the 0-based key columns to 1-based before passing them on; for example, {0, 2}
        // becomes {1, 3}, and null stays null.
        try {
            rowSet.setKeyColumns(shiftColumnIndexes(columnIndexes, true));
        } catch (SQLException e) {
           logException(e);
        }
    }
    
    
    // Converts between 0-based model indexes and 1-based RowSet indexes
    private static int[] shiftColumnIndexes(int[] columnIndexes, boolean plus) {
        // Null passes straight through. Otherwise a new array is always returned, so the caller's
        // array is never changed.
        if (columnIndexes == null) {
            return null;
        }
        int[] plusColumnIndexes = new int[columnIndexes.length];
        for (int i = 0; i < columnIndexes.length; i++) {
            plusColumnIndexes[i] = plus ? columnIndexes[i] + 1 : columnIndexes[i] - 1;
        }
        return plusColumnIndexes;
    }
    
    
    /**
     * Returns a new array containing the key column indexes.
     * @return copy of key columns
     */
    public int[] getKeyColumns() {
        // Returns an empty array both when no key columns are set and when reading them fails, so
        // the result is never null.
        int[] keyColumns = null;
        try {
            keyColumns = rowSet.getKeyColumns();
        } catch (SQLException e) {
            logException(e);
        }
        if (keyColumns == null) {
            return new int[0];
        }
        //clone
        return shiftColumnIndexes(keyColumns.clone(), false);
    }
    
    
    public Map<String, String> getColumnNameMap() {
        return rowSet.getColumnNameMap();
    }
    
    
    /**
     * 设置自定义表列的映射关系.
     * @param columnNameMap
     */
    public void setColumnNameMap(Map<String, String> columnNameMap) {
    	rowSet.setColumnNameMap(columnNameMap);
    }
    
    
    /**
     * Returns the auto-generated column names of the underlying <code>RowSet</code>.
     * 
     * @return a set listing the auto-generated columns as String objects.
     */
    public Set<String> getAutoGeneratedColumnSet() {
        return rowSet.getAutoGeneratedColumnSet();
    }
    
    /**
     * Sets the auto-generated columns of the underlying <code>RowSet</code>.
     * 
     * @param autoGeneratedColumnSet - a set listing the auto-generated columns.
     */
    public void setAutoGeneratedColumnSet(Set<String> autoGeneratedColumnSet) {
        rowSet.setAutoGeneratedColumnSet(autoGeneratedColumnSet);
    }
    
    
    //updateCell, refreshCell其实与updateRow, refreshRow相同
    public void updateCell(int dataRow, int dataColumn) {
        updateRow(dataRow);
    }
    
    public void refreshCell(int dataRow, int dataColumn) {
        refreshRow(dataRow);
    }
    
    /**
     * The column range is ignored; every row from firstDataRow to lastDataRow is written in full.
     */
    public void updateCell(int firstDataRow, int lastDataRow, 
            int firstDataColumn, int lastDataColumn) {
        updateRow(firstDataRow, lastDataRow);
    }
    
    public void refreshCell(int firstDataRow, int lastDataRow, 
            int firstDataColumn, int lastDataColumn) {
        refreshRow(firstDataRow, lastDataRow);
    }
    
    /**
     * Uses the cursor row. When there is no current row, getRowIndex gives -1, which reaches the
     * row set as row 0.
     */
    public void updateRow() {
        updateRow(getRowIndex());
    }
    
    public void updateRow(int dataRow) {
        updateRow(dataRow, dataRow);
    }
    
    /**
     * Rejects first > last before touching the row set, then passes an inclusive 1-based range;
     * updateRow(3, 5) writes rows 4 to 6. Sync listeners hear the outcome on the calling thread;
     * on failure they are notified before the exception is logged.
     */
    public void updateRow(int firstDataRow, int lastDataRow) {
        checkRowRange(firstDataRow, lastDataRow);
        try {
            rowSet.updateRow(firstDataRow + 1, lastDataRow + 1);
            notifySyncSucceeded();
        } catch (SQLException e) {
            notifySyncFailed(e);
            logException(e);
        }
    }
    
    public void deleteRow() {
        deleteRow(getRowIndex());
    }
    
    public void deleteRow(int dataRow) {
        deleteRow(dataRow, dataRow);
    }
    
    /**
     * Same range check, 1-based conversion and sync notification as updateRow, applied to
     * deletion.
     */
    public void deleteRow(int firstDataRow, int lastDataRow) {
        checkRowRange(firstDataRow, lastDataRow);
        try {
            rowSet.deleteRow(firstDataRow + 1, lastDataRow + 1);
            notifySyncSucceeded();
        } catch (SQLException e) {
            notifySyncFailed(e);
            logException(e);
        }
    }
    
    /**
     * Only flags the cursor row in the row set and repaints it; nothing is written to the database
     * here. The table row is the cursor's absolute row minus the page's first row: cursor at data
     * row 45 on a page starting at 40 repaints table row 5.
     */
    public void markAsDeletedRow(boolean markAsDeleted) {
        boolean isDeleted = markAsDeleted;
        int row = getRowIndex() + 1;
        rowSet.setMarkAsDeleted(row, isDeleted);
        int viewRow = getRowIndex() - getFirstRowIndex();
        fireTableRowsUpdated(viewRow, viewRow);
    }
    
    public void refreshRow() {
        refreshRow(getRowIndex());
    }
    
    public void refreshRow(int dataRow) {
        refreshRow(dataRow, dataRow);
    }
    
    /**
     * Re-reads the inclusive range from the row set, which throws away local edits to those rows
     * if the row set does so. The outcome is reported like updateRow.
     */
    public void refreshRow(int firstDataRow, int lastDataRow){
        checkRowRange(firstDataRow, lastDataRow);
        try {
            rowSet.refreshRow(firstDataRow + 1, lastDataRow + 1);
            notifySyncSucceeded();
        } catch (SQLException e) {
            notifySyncFailed((e));
            logException(e);
        }
    }
    
    /**
     * Commits the row prepared by moveToInsertRow and reports the outcome to the sync listeners.
     */
    public void insertRow() {
        try {
            rowSet.insertRow();
            notifySyncSucceeded();
        } catch (SQLException e) {
            notifySyncFailed(e);
            logException(e);
        }
    }
    
    public void moveToInsertRow() {
        try {
            rowSet.moveToInsertRow();
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    /**
     * The addToTable flag is passed to the row set unchanged; failures are only logged.
     */
    public void moveToInsertRow(boolean addToTable) {
        try {
            rowSet.moveToInsertRow(addToTable);
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    /**
     * Discards the pending insert row; failures are only logged.
     */
    public void removeInsertRow() {
        try {
            rowSet.removeInsertRow();
        } catch (SQLException e) {
            logException(e);
        }
    }
    
    /**
     * The row set works out the position within the page from the 1-based absolute row.
     */
    public int dataToModelRow(int dataRow) {
    	return rowSet.getRowIndexInPage(dataRow + 1);
    }
    
    /**
     * Inverse of dataToModelRow for the current page: first data row 40 plus table row 5 gives
     * data row 45.
     */
    public int modelToDataRow(int modelRow) {
        return getFirstRowIndex() + modelRow;
    }
    
    @Override
    public int getRowCount() {
        return rowSet.getRowCount();
    }
    
    
    @Override
    public int getColumnCount() {
        return rowSet.getColumnCount();
    }
    
    
    /**
     * JTable columns are 0-based and row set columns are 1-based, so table column 0 is row set
     * column 1.
     */
    @Override
    public String getColumnName(int columnIndex) {
        return rowSet.getColumnName(columnIndex + 1);
    }
    
    
    @Override
    public Class getColumnClass(int columnIndex) {
        return rowSet.getColumnClass(columnIndex + 1);
    }
    
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // A table row is a page-relative row: table row 5 on a page starting at data row 40 maps
        // to data row 45, then to row set row 46.
        int row = modelToDataRow(rowIndex) + 1;
        return rowSet.isCellEditable(row, columnIndex + 1);
    }
    
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        int row = modelToDataRow(rowIndex) + 1;
        return rowSet.getValueAt(row, columnIndex + 1);
    }
    
    
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // The value is stored through the row set. This method fires no TableModel event itself.
        int row = modelToDataRow(rowIndex) + 1;
        rowSet.setValueAt(value, row, columnIndex + 1);
    }
    
    /**
     * Pushes all pending changes. Only SyncProviderException is caught; listeners are told about
     * the failure before it is logged.
     */
    public void acceptChanges() {
        try {
            rowSet.acceptChanges();
            notifySyncSucceeded();
        } catch (SyncProviderException e) {
            notifySyncFailed(e);
            logException(e);
        }
    }
    
    /**
     * Does nothing before any listener has been added, or when the values are equal; ints are
     * boxed through SwingUtils.valueOfInt.
     */
    protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
        if (changeSupport != null && oldValue != newValue) {
            changeSupport.firePropertyChange(propertyName,
                    SwingUtils.valueOfInt(oldValue), SwingUtils.valueOfInt(newValue));
        }
    }
    
    /**
     * Fires when either value is null, including when both are null, and otherwise only when the
     * values are not equal.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (changeSupport != null && (oldValue == null || 
                newValue == null || !oldValue.equals(newValue))) {
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }
    
    /**
     * Fire property changes.
     */
    protected SwingPropertyChangeSupport changeSupport;
    
    /**
     * Creates changeSupport lazily. SwingPropertyChangeSupport built this way notifies listeners
     * on the thread that fires the change.
     */
    public synchronized void addPropertyChangeListener(
            PropertyChangeListener listener) {
        if (changeSupport == null) {
            changeSupport = new SwingPropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }
    
    
    public synchronized void removePropertyChangeListener(
            PropertyChangeListener listener) {
        if (changeSupport == null) {
            return;
        }
        changeSupport.removePropertyChangeListener(listener);
    }
    
    
    /**
     * Returns an empty array rather than null when no listener was ever added.
     */
    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        if (changeSupport == null) {
            return new PropertyChangeListener[0];
        }
        return changeSupport.getPropertyChangeListeners();
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //SYNC
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * 添加相应的SyncEvent监听器
     * @param l SyncEvent监听器
     */
    public void addSyncListener(SyncListener l) {
        // Sync listeners share AbstractTableModel's listenerList with TableModelListeners and
        // RowSetListeners; the class key keeps each kind apart.
        listenerList.add(SyncListener.class, l);
    }
    
    
    public void removeSyncListener(SyncListener l) {
        listenerList.remove(SyncListener.class, l);
    }
    
    
    public SyncListener[] getSyncListeners() {
        return listenerList.getListeners(SyncListener.class);
    }
    
    
    /**
     * listenerList stores pairs of (class, listener), so the loop steps by 2 and walks backward;
     * the last listener added is notified first, on the caller's thread.
     */
    protected void fireSyncFailed(SyncEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i]==SyncListener.class ) {
                ((SyncListener)listeners[i + 1]).syncFailed(e);
            }
        }
    }
    
    
    protected void fireSyncSucceeded(SyncEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i]==SyncListener.class ) {
                ((SyncListener)listeners[i + 1]).syncSucceeded(e);
            }
        }
    }
    
    
    /**
     * Wraps the exception in a SyncEvent whose source is this model.
     */
    private void notifySyncFailed(SQLException e) {
        fireSyncFailed(new SyncEvent(this, e));
    }
    
    
    private void notifySyncSucceeded() {
        fireSyncSucceeded(new SyncEvent(this));
    }
    

    
    ////////////////////////////////////////////////////////////////////////////
    //ROWSETLISTENER
    ////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * 注册一个<code>RowSetEvent</code>监听器到该对象
     * @param listener the listener to register
     */
    public void addRowSetListener(RowSetListener listener) {
        // These listeners receive the events forwarded by fireRowSetChanged, fireRowChanged and
        // fireCursorMoved, always after the matching table event.
        listenerList.add(RowSetListener.class, listener);
    }
    
    
    /**
     * 从该对象中移除一个已注册的<code>RowSetEvent</code>监听器
     * @param listener the listener to remove
     */
    public void removeRowSetListener(RowSetListener listener) {
        listenerList.remove(RowSetListener.class, listener);
    }
    
    
    /**
     * 该对象已注册的监听器列表.
     * @return 监听器列表
     * @see #addRowSetListener
     * @see #removeRowSetListener
     */
    public RowSetListener[] getRowSetListeners() {
        return listenerList.getListeners(RowSetListener.class);
    }
    
    
    ////////////////////////////////////////////////////////////////////////////
    //Handler
    ////////////////////////////////////////////////////////////////////////////
    
    class Handler implements PropertyChangeListener, RowSetListener {
        
        /**
         * The enclosing model, captured once so the posted runnables can call its private fire
         * methods.
         */
        private ResultSetTableModel model;
        
        Handler() {
            this.model = ResultSetTableModel.this;
        }
        
        
        public void propertyChange(PropertyChangeEvent e) {
            String eventName = e.getPropertyName();
            if (eventName == "pageIndex") {
                //页面位移暂不处理
            } else if(eventName == "rowIndex") {
                //行位移暂不处理
            }
        }
        
        
        /**
         * Row-set events can come from the background reload thread, so they are delivered
         * directly only on the event thread and otherwise posted with invokeLater.
         */
        public void rowSetChanged(RowSetEvent event) {
            if ( SwingUtilities.isEventDispatchThread()) {
                model.fireRowSetChanged(event);
            } else {
                final RowSetEvent fEvent = event;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        model.fireRowSetChanged(fEvent);
                    }
                });
            }
        }
        
        
        public void rowChanged(RowSetEvent event) {
            // The table row is computed before any thread hop, so a posted event repaints the row
            // the cursor was on when the change happened.
            int rowIndex = model.getRowIndex() - model.getFirstRowIndex();
            if (SwingUtilities.isEventDispatchThread()) {
                model.fireRowChanged(event, rowIndex);
            } else {
                final RowSetEvent fEvent = event;
                final int fRowIndex = rowIndex;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        model.fireRowChanged(fEvent, fRowIndex);
                    }
                });
            }
        }
        
        
        public void cursorMoved(RowSetEvent event) {
            // Unlike rowChanged, the absolute 0-based row is passed on, not the row within the
            // page.
            int rowIndex = model.getRowIndex();
            if (SwingUtilities.isEventDispatchThread()) {
                model.fireCursorMoved(event, rowIndex);
            } else {
                final RowSetEvent fEvent = event;
                final int fRowIndex = rowIndex;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        model.fireCursorMoved(fEvent, fRowIndex);
                    }
                });
            }
        }
        
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //OTHER
    ////////////////////////////////////////////////////////////////////////////
    
    private static void logException(Exception e) {
        // The message may be null; the stack trace is still logged with the exception.
        if (logger.isLoggable(Level.SEVERE)) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }
    
    private static void checkRowRange(int firstRow, int lastRow) {
        // Only the order is checked here; negative or too-large indexes go on to the row set.
        if (firstRow > lastRow) {
            throw new IllegalArgumentException("first index cannot > last index");
        }
    }
    
    public boolean hasPreviousRow() {
        return rowSet.hasPreviousRow();
    }
    
    public boolean hasNextRow() {
        return rowSet.hasNextRow();
    }
    
    /**
     * The structure change fires first, so the table rebuilds its columns and rows before the
     * model's own RowSetListeners see the event.
     */
    private void fireRowSetChanged(RowSetEvent event) {
        fireTableStructureChanged();
        Object[] listeners = listenerList.getListenerList();
        //scan it in reverse order
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == RowSetListener.class) {
                ((RowSetListener) listeners[i + 1]).rowSetChanged(event);
            }
        }
    }
    
    /**
     * Repaints the single table row, then passes the event to the registered RowSetListeners.
     */
    private void fireRowChanged(RowSetEvent event, int rowIndex) {
        fireTableRowsUpdated(rowIndex, rowIndex);
        Object[] listeners = listenerList.getListenerList();
        //scan it in reverse order
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == RowSetListener.class) {
                ((RowSetListener) listeners[i + 1]).rowChanged(event);
            }
        }
    }
    
    private void fireCursorMoved(RowSetEvent event, int rowIndex) {
        // An old value of -1 makes the int overload fire for every cursor position except -1
        // itself.
        firePropertyChange("rowIndex", -1, rowIndex);
        Object[] listeners = listenerList.getListenerList();
        //scan it in reverse order
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i]==RowSetListener.class ) {
                ((RowSetListener) listeners[i + 1]).cursorMoved(event);
            }
        }
    }
    
    /**
     * These package-level checks only shift the index by 1; unlike getValueAt, they add no page
     * offset, so isInsertRowAt(0) asks the row set about row 1.
     */
    final boolean isInsertRowAt(int rowIndex) {
        return rowSet.isInsertRow(rowIndex + 1);
    }
    
    final boolean isMarkedAsDeletedAt(int rowIndex) {
    	return rowSet.isMarkAsDeleted(rowIndex + 1);
    }
    
    final boolean isCellUpdatedAt(int rowIndex, int columnIndex) {
        return rowSet.isCellUpdated(rowIndex + 1, columnIndex + 1);
    }
    
}
