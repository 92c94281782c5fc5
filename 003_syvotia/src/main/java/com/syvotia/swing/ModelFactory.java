/*
 * Builds Swing list, combo box, table and tree models, either by copying the caller's data into
 * new storage (the create... methods) or by wrapping it so reads go straight to the caller's
 * array, list, map or model (the ...ByReference methods). Most list and combo box requests end in
 * one of two nested classes: ListListModel, which keeps a List and fires list data events for
 * every change made through it, and ArrayListModel, which reads a primitive or object array by
 * reflection. ListModelTableModel and TableModelListModel adapt one model type to the other: each
 * registers itself as a listener on the wrapped model and re-fires its events translated. One
 * stateless EmptyModel instance, created lazily under a lock, serves every empty list, table and
 * tree request. The Cell helpers clear, fill or extract a rectangular block of a table model.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Factory for creating common models.
 */
public class ModelFactory {

    /**
     * Guards the lazy creation of sharedEmptyModel so concurrent first callers cannot end up with
     * two instances.
     */
    private static final Object LOCK = new Object();

    /**
     * Typed as Object because one EmptyModel serves as ListModel, TableModel and TreeModel. Each
     * create method casts it to the interface it needs.
     */
    private static Object sharedEmptyModel;

    /** Restrict instantiation. */
    private ModelFactory() {}

    /**
     * Creates the instance on first use and returns that same instance on every later call.
     * Sharing it carries no state between callers because EmptyModel stores nothing and ignores
     * listener registration.
     */
    private static Object getSharedEmptyModel() {
        synchronized (LOCK) {
            if (sharedEmptyModel == null) {
                sharedEmptyModel = new EmptyModel();
            }
            return sharedEmptyModel;
        }
    }

    /**
     * Returns a <em>model</em> that is always empty.
     */
    public static ListModel createEmptyListModel() {
        // The cast succeeds because EmptyModel implements ListModel. The two methods below rely on
        // it implementing TableModel and TreeModel in the same way.
        return (ListModel) getSharedEmptyModel();
    }

    /**
     * Returns a <em>model</em> that is always empty.
     */
    public static TableModel createEmptyTableModel() {
        return (TableModel) getSharedEmptyModel();
    }

    /**
     * Returns a <em>model</em> that is always empty.
     */
    public static TreeModel createEmptyTreeModel() {
        return (TreeModel) getSharedEmptyModel();
    }

    /**
     * Creates a default ListModel.
     * @return ListModel a default ListModel.
     */
    public static ListModel createDefaultListModel() {
        // Passes reference=true because the ArrayList is brand new, so a defensive copy would gain
        // nothing. The list starts empty, so the selected item starts as null.
        return new ListListModel(new ArrayList(), true);
    }

    /**
     * Creates a default ComboBoxModel.
     * @return ComboBoxModel a default ComboBoxModel.
     */
    public static MutableComboBoxModel createDefaultComboBoxModel() {
        // Each call returns a new, independent instance. ListListModel's addElement,
        // insertElementAt and removeElement methods satisfy MutableComboBoxModel.
        return new ListListModel(new ArrayList(), true);
    }

    /**
     * Returns a <em>model</em> that wraps a <em>ListModel</em>.
     */
    public static TableModel createTableModelByReference(ListModel model,
                                                         String columnName,
                                                         Class columnClass) {
        // The returned table has one column whose rows are the list's elements. Because it listens
        // to the list, list insertions, removals and changes reach table listeners as row events
        // with the same indices.
        return new ListModelTableModel(model, columnName, columnClass);
    }

    /**
     * Creates a TableModel given an map of <em>Objects</em>. The <tt>keys</tt>
     * becomes the table's first column and the <tt>values</tt> the second.
     */
    public static TableModel createTableModel(Map data,
                                              String firstColumnName,
                                              String secondColumnName) {
		// Copies the map into a new table, so later changes to the map are not seen. Rows follow
		// the map's own iteration order, unlike createTableModelByReference(Map), which sorts the
		// keys.
		if (data == null) {
			throw new NullPointerException("Data cannot be null");
		}
        // One row per entry and two columns. For example, a map of three entries gives a 3x2
        // array.
        Object[][] rowData = new Object[data.size()][2];
        int x = 0;
        Iterator pairs = data.entrySet().iterator();
        while (pairs.hasNext()) {
            Map.Entry entry = (Map.Entry)pairs.next();
            rowData[x][0] = entry.getKey();
            // The post-increment runs only after the value is stored, so an entry's key and value
            // land in the same row before x moves to the next row.
            rowData[x++][1] = entry.getValue();
        }
        Object[] columnNames = {firstColumnName, secondColumnName};
        return createTableModel(rowData, columnNames);
    }

    /**
     * Returns a <em>model</em> that wraps a <em>Map</em>.
     *
     */
    public static TableModel createTableModelByReference(Map data,
                                                         String firstColumnName,
                                                         String secondColumnName) {
        // The wrapper takes a sorted snapshot of the keys when it is built but looks up values in
        // the map on every read.
        return new MapTableModel(data, firstColumnName, secondColumnName);
    }

    /**
     * Returns a <em>model</em> that wraps 2D <em>Object</em> array rowData and 1D <em>Object</em>
     * columnNames<br>
     * <p>
     * <strong>Note:</strong>update to <tt>rowData</tt> is automatically synchronized on the underlying
     * control.
     * Conversely, direct update on <tt>rowData</tt> are not known by the control.
     */
    public static TableModel createTableModelByReference(Object[][] rowData, Object[] columnNames) {
        // Edits made through the model write into the caller's rowData array and notify listeners.
        // Writes made directly to the array raise no event.
        return new ReferenceTableModel(rowData, columnNames);
    }

    /**
     * Creates a <em>model</em> given a 2D <em>Object</em> array rowData and 1D <em>Object</em>
     * columnNames array.
     */
    public static TableModel createTableModel(Object[][] rowData, Object[] columnNames) {
        // DefaultTableModel copies the arrays into its own vectors, so the caller's arrays are
        // detached from the model.
        return new DefaultTableModel(rowData, columnNames);
    }

    /**
     * Sets all the values of the cells with the specified cell range
     * in the specified model to <code>null</code>.
     */
    public static void clearTableModel(TableModel model, Cell c) {
        // Both arguments are checked before any cell is touched, so a null argument leaves the
        // model unchanged.
        if (model == null) {
            throw new NullPointerException("model cannot be null");
        }
        if (c == null) {
            throw new NullPointerException("c cannot be null");
        }
        int firstRow = c.getFirstRow();
        int lastRow = c.getLastRow();
        int firstColumn = c.getFirstColumn();
        int lastColumn = c.getLastColumn();
        // Both bounds are inclusive. A Cell spanning rows 2..3 and columns 0..1 causes four
        // setValueAt calls. Indices are not checked here, so the target model decides what happens
        // outside its range, and each call may fire its own event.
        for (int row=firstRow; row <= lastRow; row++) {
            for (int column=firstColumn; column <= lastColumn; column++) {
                model.setValueAt(null, row, column);
            }
        }
    }

    /**
     * Copies data into the Cell's rectangle of model, with data's cell (0,0) landing at the
     * rectangle's top-left corner. data must have at least lastRow-firstRow+1 rows and
     * lastColumn-firstColumn+1 columns, or its getValueAt is asked for cells it lacks.
     */
    public static void fillTableModel(TableModel model, Cell c, TableModel data) {
        if (model == null) {
            throw new NullPointerException("model cannot be null");
        }
        if (c == null) {
            throw new NullPointerException("c cannot be null");
        }
        if (data == null) {
            throw new NullPointerException("data cannot be null");
        }
        int firstRow = c.getFirstRow();
        int lastRow = c.getLastRow();
        int firstColumn = c.getFirstColumn();
        int lastColumn = c.getLastColumn();
        // row2 and column2 are offsets into data and advance in step with row and column. For rows
        // 5..6 and columns 1..2, model(5,1) gets data(0,0) and model(6,2) gets data(1,1).
        for (int row=firstRow, row2=0; row <= lastRow; row++, row2++) {
            for (int column=firstColumn, column2=0; column <= lastColumn; column++,
                    column2++) {
                model.setValueAt(data.getValueAt(row2, column2), row, column);
            }
        }
    }

    /**
     * Returns a TableModel with same dimensions as <tt>Cell c</tt> initialized with
     * the contents of <tt>model</tt>.
     */
    public static TableModel toTableModel(TableModel model, Cell c) {
        // The reverse of fillTableModel: copies the Cell's rectangle out of model into a new table
        // whose cell (0,0) is the rectangle's top-left corner.
        if (model == null) {
            throw new NullPointerException("model cannot be null");
        }
        if (c == null) {
            throw new NullPointerException("c cannot be null");
        }
        // The loops write rows 0..lastRow-firstRow and columns 0..lastColumn-firstColumn, so the
        // height and width reported by the Cell must cover those ranges.
        DefaultTableModel dataModel =
            new DefaultTableModel(c.getHeight(), c.getWidth());
        int firstRow = c.getFirstRow();
        int lastRow = c.getLastRow();
        int firstColumn = c.getFirstColumn();
        int lastColumn = c.getLastColumn();
        for (int row=firstRow, row2=0; row <= lastRow; row++, row2++) {
            for (int column=firstColumn, column2=0; column <= lastColumn; column++,
                    column2++) {
                dataModel.setValueAt(model.getValueAt(row, column), row2, column2);
            }
        }
        return dataModel;
    }

    /**
     * Returns a ListModel given a TableModel and a column index.
     */
    public static ListModel createListModelByReference(TableModel model,
                                                       int elementColumnIndex) {
        // The list shows one column of the table. Only table events touching that column, or all
        // columns, reach list listeners.
        return new TableModelListModel(model, elementColumnIndex);
    }

    /**
     * Creates a ListModel given an array of bytes.
     */
    public static ListModel createListModel(byte[] data) {
        // Each primitive is boxed into a new list, so later writes to data are not seen. The first
        // element becomes the initial selection, as with every ListListModel constructor.
        return new ListListModel(data);
    }

    /**
     * Creates a ListModel given an array of shorts.
     */
    public static ListModel createListModel(short[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ListModel given an array of ints.
     */
    public static ListModel createListModel(int[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ListModel given an array of longs.
     */
    public static ListModel createListModel(long[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ListModel given an array of floats.
     */
    public static ListModel createListModel(float[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ListModel given an array of doubles.
     */
    public static ListModel createListModel(double[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ListModel given an array of chars.
     */
    public static ListModel createListModel(char[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ListModel given an array of booleans.
     */
    public static ListModel createListModel(boolean[] data) {
        return new ListListModel(data);
    }

    /**
     * Returns a ListModel given an array of bytes.<br>
     */
    public static ListModel createListModelByReference(byte[] array) {
        // ArrayListModel reads the array on every access, so new values in the array appear on the
        // next read. No list data event is fired for such writes, so a view may not repaint until
        // something else prompts it.
        return new ArrayListModel(array);
    }

    /**
     * Returns a ListModel given an array of shorts.<br>
     */
    public static ListModel createListModelByReference(short[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ListModel given an array of ints.<br>
     */
    public static ListModel createListModelByReference(int[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ListModel given an array of longs.<br>
     */
    public static ListModel createListModelByReference(long[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ListModel given an array of floats.<br>
     */
    public static ListModel createListModelByReference(float[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ListModel given an array of doubles.<br>
     */
    public static ListModel createListModelByReference(double[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ListModel given an array of chars.<br>
     */
    public static ListModel createListModelByReference(char[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ListModel given an array of booleans.<br>
     */
    public static ListModel createListModelByReference(boolean[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Creates a <em>model</em> given an array of <em>Objects</em>.<br>
     */
    public static ListModel createListModel(Object[] data) {
        // Copies the array into a growable list. Adding or removing through the model does not
        // affect the array, and the array's later changes do not affect the model.
        return new ListListModel(data);
    }

    /**
     * Returns a <em>model</em> given an array of <em>Objects</em>.<br>
     */
    public static ListModel createListModelByReference(Object[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Creates a <em>model</em> given a Collection.
     */
    public static ListModel createListModel(Collection data) {
        // The collection is copied, so its order as returned by its iterator becomes the list
        // order.
        return new ListListModel(data);
    }

    /**
     * Creates a <em>model</em> given a List.
     * <p>
     * <strong>Note:</strong>update to <tt>list</tt> is <strong>not</strong> known by the control.
     */
    public static ListModel createListModelByReference(List list) {
        // The model keeps the caller's list itself. Edits made through the model change that list
        // and fire events, but edits made on the list directly are silent.
        return new ListListModel(list, true);
    }

    /**
     * Creates a ComboBoxModel given an array of bytes.
     */
    public static ComboBoxModel createComboBoxModel(byte[] data) {
        // The same ListListModel constructors back the list and combo box factories. They differ
        // only in the declared return type.
        return new ListListModel(data);
    }

    /**
     * Creates a ComboBoxModel given an array of shorts.
     */
    public static ComboBoxModel createComboBoxModel(short[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ComboBoxModel given an array of ints.
     */
    public static ComboBoxModel createComboBoxModel(int[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ComboBoxModel given an array of longs.
     */
    public static ComboBoxModel createComboBoxModel(long[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ComboBoxModel given an array of floats.
     */
    public static ComboBoxModel createComboBoxModel(float[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ComboBoxModel given an array of doubles.
     */
    public static ComboBoxModel createComboBoxModel(double[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ComboBoxModel given an array of chars.
     */
    public static ComboBoxModel createComboBoxModel(char[] data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ComboBoxModel given an array of booleans.
     */
    public static ComboBoxModel createComboBoxModel(boolean[] data) {
        return new ListListModel(data);
    }

    /**
     * Returns a ComboBoxModel given an array of bytes.<br>
     */
    public static ComboBoxModel createComboBoxModelByReference(byte[] array) {
        // The returned model fires an event only when its selection changes, because the array
        // contents can change only from outside.
        return new ArrayListModel(array);
    }

    /**
     * Returns a ComboBoxModel given an array of shorts.<br>
     */
    public static ComboBoxModel createComboBoxModelByReference(short[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ComboBoxModel given an array of ints.<br>
     */
    public static ComboBoxModel createComboBoxModelByReference(int[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ComboBoxModel given an array of longs.<br>
     */
    public static ComboBoxModel createComboBoxModelByReference(long[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ComboBoxModel given an array of floats.<br>
     */
    public static ComboBoxModel createComboBoxModelByReference(float[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ComboBoxModel given an array of doubles.<br>
     */
    public static ComboBoxModel createComboBoxModelByReference(double[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ComboBoxModel given an array of chars.<br>
     */
    public static ComboBoxModel createComboBoxModelByReference(char[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Returns a ComboBoxModel given an array of booleans.<br>
     */
    public static ComboBoxModel createComboBoxModelByReference(boolean[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Creates a ComboBoxModel given an array of <em>Objects</em>.<br>
     */
    public static ComboBoxModel createComboBoxModel(Object[] data) {
        return new ListListModel(data);
    }

    /**
     * Returns a ComboBoxModel given an array of <em>Objects</em>.<br>
     */
    public static ComboBoxModel createComboBoxModelByReference(Object[] array) {
        return new ArrayListModel(array);
    }

    /**
     * Creates a ComboBoxModel given a Collection.
     */
    public static ComboBoxModel createComboBoxModel(Collection data) {
        return new ListListModel(data);
    }

    /**
     * Creates a ComboBoxModel given a List.<br>
     * Note: update on <tt>list</tt> is <i>not</i> known by the control
     */
    public static ComboBoxModel createComboBoxModelByReference(List list) {
        // Shares the caller's list, as createListModelByReference(List) does. The result also
        // implements MutableComboBoxModel, although it is declared as ComboBoxModel.
        return new ListListModel(list, true);
    }

    /* Helper methods */

    /**
     * Null-safe object comparison. Returns true if both objects are null or both equal or false otherwise
     */
    private static boolean objectsEqual(Object o1, Object o2) {
        // Used to suppress events when a set or selection change would store a value equal to the
        // current one.
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * Shared null check for the ListListModel and ArrayListModel constructors, so a null argument
     * fails at construction instead of on first use.
     */
    private static void requireData(Object data) {
        if (data == null) {
            throw new NullPointerException("Data cannot be null");
        }
    }

    /* Helper classes */

    /**
     * Implementation of TableModel that wraps an 2D Object array rowData and 1D Object array
     * columnNames.
     */
    static class ReferenceTableModel extends AbstractTableModel {

        /**
         * The caller's array itself. Writes made through setValueAt are visible to the caller.
         */
        private Object[][] data;
        private Object[] columnNames;

        /**
         * Both arrays are kept by reference. The row count comes from the outer array and the
         * column count from columnNames, so each row must be at least as long as columnNames for
         * getValueAt to stay in bounds.
         */
        public ReferenceTableModel(Object[][] data, Object[] columnNames) {
            if (data == null) {
                throw new NullPointerException("Row Data cannot be null");
            }
            if (columnNames == null) {
                throw new NullPointerException("Column Names cannot be null");
            }
            this.data = data;
            this.columnNames = columnNames;
        }

        public String getColumnName(int column) {
            // toString() is called on the stored name, so a null column name throws here.
            return columnNames[column].toString();
        }

        public int getRowCount() {
            return data.length;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public Object getValueAt(int row, int col) {
            return data[row][col];
        }

        public boolean isCellEditable(int row, int col) {
            return true;
        }

        /**
         * Writes into the shared array and then notifies listeners of that single cell, so views
         * repaint it.
         */
        public void setValueAt(Object value, int row, int col) {
            data[row][col] = value;
            fireTableCellUpdated(row, col);
        }
    }


    /**
     * Implementation of TableModel that wraps a ListModel.
     */
    static class ListModelTableModel extends AbstractTableModel implements ListDataListener {

        /**
         * The list being shown. This adapter registers itself as its listener in the constructor.
         */
        private ListModel model;
        private String columnName;
        private Class columnClass;

        public ListModelTableModel(ListModel model, String columnName, Class columnClass) {
            if (model == null) {
                throw new NullPointerException("Model cannot be null");
            }
            this.model = model;
            this.columnName = columnName;
            this.columnClass = columnClass;
            // Registration comes last, after every field is set, so events arriving from the list
            // find a fully built adapter.
            model.addListDataListener(this);
        }

        public int getRowCount() {
            return model.getSize();
        }

        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int column) {
            // Column 0 uses the given name, which may be null. Any other index falls back to
            // AbstractTableModel's spreadsheet-style letter names.
            return column == 0 ? columnName : super.getColumnName(column);
        }

        public Class getColumnClass(int column) {
            // A null column class leaves column 0 the default Object class.
            return column == 0 && columnClass != null ? columnClass : super.getColumnClass(column);
        }

        public Object getValueAt(int row, int column) {
            // Row i is list element i. Columns other than 0 hold nothing.
            return column == 0 ? model.getElementAt(row) : null;
        }

        /**
         * Row indices equal element indices, so the list event's interval is passed through
         * unchanged as table rows.
         */
        public void intervalAdded(ListDataEvent e) {
            fireTableRowsInserted(e.getIndex0(), e.getIndex1());
        }

        public void intervalRemoved(ListDataEvent e) {
            fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
        }

        public void contentsChanged(ListDataEvent e) {
            fireTableRowsUpdated(e.getIndex0(), e.getIndex1());
        }
    }

    /**
     * Implementation of ListModel that wraps a column in a TableModel
     */
    static class TableModelListModel extends AbstractListModel implements TableModelListener {

        /**
         * The table being shown. This adapter registers itself as its listener in the constructor.
         */
        private TableModel tableModel;
        private int elementColumn;

        public TableModelListModel(TableModel tableModel, int elementColumn) {
            if (tableModel == null) {
                throw new NullPointerException("TableModel cannot be null");
            }
            // Negative indices, and indices greater than the table's column count at construction
            // time, are rejected before anything is registered.
            if (elementColumn < 0 || elementColumn > tableModel.getColumnCount()) {
                throw new IndexOutOfBoundsException("elementColumnIndex out of table column bounds");
            }
            this.tableModel = tableModel;
            this.elementColumn = elementColumn;
            tableModel.addTableModelListener(this);
        }

        public int getSize() {
            return tableModel.getRowCount();
        }

        public Object getElementAt(int index) {
            return tableModel.getValueAt(index, elementColumn);
        }

        /**
         * Translates table events into list events for the single column this list shows.
         */
        public void tableChanged(TableModelEvent e) {
            int column = e.getColumn();
            // only update the model if the elementColumn data has been modified
            if (column != elementColumn && column != TableModelEvent.ALL_COLUMNS) {
                return;
            }

            int firstRow = e.getFirstRow();
            int lastRow = e.getLastRow();
            int eventType = e.getType();

            // The event's row range is forwarded as is. For example, fireTableDataChanged produces
            // an UPDATE for rows 0..Integer.MAX_VALUE, which becomes contentsChanged(0,
            // Integer.MAX_VALUE). Event types other than these three produce no list event.
            if (eventType == TableModelEvent.INSERT) {
                fireIntervalAdded(this, firstRow, lastRow);
            } else if (eventType == TableModelEvent.UPDATE) {
                fireContentsChanged(this, firstRow, lastRow);
            } else if (eventType == TableModelEvent.DELETE) {
                fireIntervalRemoved(this, firstRow, lastRow);
            }
        }
    }

    /** Implementation of several model interfaces that wraps a List. */
    static class ListListModel extends AbstractList implements List, ListModel, ComboBoxModel, MutableComboBoxModel, java.io.Serializable {

        /**
         * Holds the ListDataListener entries registered through addListDataListener.
         */
        protected EventListenerList listenerList = new EventListenerList();

        /**
         * Either the caller's list, when built by reference, or a private ArrayList copy. Every
         * List method below operates on it.
         */
        private List delegate;

        /**
         * Starts as the first element, or null when the list is empty. Removing elements does not
         * clear it, so it can name an item that is no longer in the list.
         */
        private Object selectedItem;

        public ListListModel(Collection data) {
            requireData(data);
            this.delegate = new ArrayList(data);
            initSelectedItem();
        }

        public ListListModel(List list, boolean reference) {
            requireData(list);
            if (reference) {
                this.delegate = list;
            } else {
                this.delegate = new ArrayList(list);
            }
            initSelectedItem();
        }

        public ListListModel(Object[] array) {
            requireData(array);
            // Copying into a new ArrayList makes the list growable, since Arrays.asList alone
            // returns a fixed-size view. The copy also detaches the model from later writes to the
            // array.
            this.delegate = new ArrayList(Arrays.asList(array));
            initSelectedItem();
        }

        public ListListModel(byte[] array) {
            requireData(array);
            // Boxing into a wrapper array first is needed because Arrays.asList on a byte[] would
            // produce a one-element list holding the array itself. The other primitive
            // constructors follow the same pattern.
            Byte[] byteArray = new Byte[array.length];
            for (int i=0, len=byteArray.length; i < len; i++) {
                byteArray[i] = new Byte(array[i]);
            }
            this.delegate = new ArrayList(Arrays.asList(byteArray));
            initSelectedItem();
        }

        public ListListModel(short[] array) {
            requireData(array);
            Short[] shortArray = new Short[array.length];
            for (int i=0, len=shortArray.length; i < len; i++) {
                shortArray[i] = new Short(array[i]);
            }
            this.delegate = new ArrayList(Arrays.asList(shortArray));
            initSelectedItem();
        }

        public ListListModel(int[] array) {
            requireData(array);
            Integer[] integerArray = new Integer[array.length];
            for (int i=0, len=integerArray.length; i < len; i++) {
                integerArray[i] = new Integer(array[i]);
            }
	        this.delegate = new ArrayList(Arrays.asList(integerArray));
            initSelectedItem();
        }

        public ListListModel(long[] array) {
            requireData(array);
            Long[] longArray = new Long[array.length];
            for (int i=0, len=longArray.length; i < len; i++) {
                longArray[i] = new Long(array[i]);
            }
            this.delegate = new ArrayList(Arrays.asList(longArray));
            initSelectedItem();
        }

        public ListListModel(float[] array) {
            requireData(array);
            Float[] floatArray = new Float[array.length];
            for (int i=0, len=floatArray.length; i < len; i++) {
                floatArray[i] = new Float(array[i]);
            }
            this.delegate = new ArrayList(Arrays.asList(floatArray));
            initSelectedItem();
        }

        public ListListModel(double[] array) {
            requireData(array);
            Double[] doubleArray = new Double[array.length];
            for (int i=0, len=doubleArray.length; i < len; i++) {
                doubleArray[i] = new Double(array[i]);
            }
            this.delegate = new ArrayList(Arrays.asList(doubleArray));
            initSelectedItem();
        }

        public ListListModel(char[] array) {
            requireData(array);
            Character[] charArray = new Character[array.length];
            for (int i=0, len=charArray.length; i< len; i++) {
                charArray[i] = new Character(array[i]);
            }
            this.delegate = new ArrayList(Arrays.asList(charArray));
            initSelectedItem();
        }

        public ListListModel(boolean[] array) {
            requireData(array);
            // The shared Boolean.TRUE and Boolean.FALSE constants are used instead of new Boolean
            // objects.
            Boolean[] booleanArray = new Boolean[array.length];
            for (int i=0, len=booleanArray.length; i< len; i++) {
                if (array[i]) {
                    booleanArray[i] = Boolean.TRUE;
                } else {
                    booleanArray[i] = Boolean.FALSE;
                }
            }
            this.delegate = new ArrayList(Arrays.asList(booleanArray));
            initSelectedItem();
        }

        /**
         * Each constructor calls this last, because getSize reads delegate and would fail if
         * delegate were not set yet.
         */
        private void initSelectedItem() {
            if (getSize() > 0) {
                this.selectedItem = getElementAt(0);
            }
        }

        /* List interface methods (delegate)  */

        public int size() {
            return delegate.size();
        }

        public boolean isEmpty() {
            return delegate.isEmpty();
        }

        public boolean contains(Object elem) {
            return delegate.contains(elem);
        }

        public Iterator iterator() {
            return delegate.iterator();
        }

        public Object[] toArray() {
            return delegate.toArray();
        }

        public Object[] toArray(Object[] a) {
            return delegate.toArray(a);
        }

        /**
         * The appended element sits at size()-1 after the add. For example, a list of size 3 grows
         * to 4 and reports interval (3,3). A delegate that declines the add fires nothing.
         */
        public boolean add(Object o) {
            boolean result = delegate.add(o);
            if (result) {
                int lastIndex = size() - 1;
                fireIntervalAdded2(lastIndex, lastIndex);
            }
            return result;
        }

        public boolean remove(Object o) {
            boolean result = false;
            // The index is looked up first because the event needs a position.
            // delegate.remove(Object) removes the first equal element, which is the one at pos. An
            // element that is not found returns false without an event.
            int pos = delegate.indexOf(o);
            if (pos != -1) {
                result = delegate.remove(o);
                if (result) {
                    fireIntervalRemoved2(pos, pos);
                }
            }
            return result;
        }

        public boolean containsAll(Collection c) {
            return delegate.containsAll(c);
        }

        /**
         * startIndex is the old size, so the event covers exactly the appended range. For example,
         * adding 3 elements to 2 reports (2,4).
         */
        public boolean addAll(Collection c) {
            int startIndex = delegate.size();
            boolean result = delegate.addAll(c);
            if (result) {
                fireIntervalAdded2(startIndex, delegate.size() - 1);
            }
            return result;
        }

        public boolean addAll(int index, Collection c) {
            int startSize = delegate.size();
            boolean result = delegate.addAll(index, c);
            if (result) {
                // The number inserted is the growth in size. Inserting 3 elements at index 1
                // reports (1,3).
                fireIntervalAdded2(index, index + (delegate.size() - startSize) - 1);
            }
            return result;
        }

        /**
         * Removed elements may be scattered, so the whole former range 0..startSize-1 is reported
         * as removed. For example, a list of 5 elements reports (0,4).
         */
        public boolean removeAll(Collection c) {
            int startSize = delegate.size();
            boolean result = delegate.removeAll(c);
            if (result) {
                fireIntervalRemoved2(0, startSize - 1);
            }
            return result;
        }

        /**
         * Reports the whole former range as removed, for the same reason as removeAll.
         */
        public boolean retainAll(Collection c) {
            int startSize = delegate.size();
            boolean result = delegate.retainAll(c);
            if (result) {
                fireIntervalRemoved2(0, startSize - 1);
            }
            return result;
        }

        public void clear() {
            if (!delegate.isEmpty()) {
                // The last index is captured before clearing because the size is 0 afterwards. An
                // empty list fires nothing.
                int lastIndex = delegate.size() - 1;
                delegate.clear();
                fireIntervalRemoved2(0, lastIndex);
            }
        }

        /**
         * Equality and hash code follow the delegate, so the model compares equal to any List
         * holding the same elements in the same order.
         */
        public boolean equals(Object o) {
            return delegate.equals(o);
        }

        public int hashCode() {
            return delegate.hashCode();
        }

        public Object get(int index) {
            return delegate.get(index);
        }

        /**
         * An event fires only when the new value differs from the old one by objectsEqual, so
         * storing an equal value is silent.
         */
        public Object set(int index, Object element) {
            Object oldElement = delegate.set(index, element);
            if (!objectsEqual(oldElement, element)) {
                fireContentsChanged2(index, index);
            }
            return oldElement;
        }

        /**
         * If the index is out of range, the delegate throws before any event is fired.
         */
        public void add(int index, Object element) {
            delegate.add(index, element);
            fireIntervalAdded2(index, index);
        }

        /**
         * The delegate's remove(int) throws on a bad index before the event, so listeners never
         * see a removal that did not happen.
         */
        public Object remove(int index) {
            Object oldElement = delegate.remove(index);
            fireIntervalRemoved2(index, index);
            return oldElement;
        }

        public int indexOf(Object o) {
            return delegate.indexOf(o);
        }

        public int lastIndexOf(Object o) {
            return delegate.lastIndexOf(o);
        }

        /* ListModel / ComboBoxModel methods */

        public int getSize() {
            // The ListModel view is routed through the List methods so both views see the same
            // data.
            return size();
        }

        public Object getElementAt(int index) {
            return get(index);
        }

        /**
         * The item need not be in the list. The event carries indices -1,-1, the same pair
         * DefaultComboBoxModel uses to report a selection change, and it fires only when the
         * selection actually changes.
         */
        public void setSelectedItem(Object anItem) {
            if (!objectsEqual(selectedItem, anItem)) {
                selectedItem = anItem;
                fireContentsChanged2(-1, -1);
            }
        }

        public Object getSelectedItem() {
            return selectedItem;
        }

        /**
         * The MutableComboBoxModel operations map onto the List methods, so they fire the same
         * list events.
         */
        public void addElement(Object elem) {
            add(elem);
        }

        public void insertElementAt(Object elem, int index) {
            add(index, elem);
        }

        /**
         * elem is typed Object, so this resolves to remove(Object), not remove(int).
         */
        public void removeElement(Object elem) {
            remove(elem);
        }

        public void removeElementAt(int index) {
            remove(index);
        }

        /* Event methods */

        public void addListDataListener(ListDataListener listener) {
            listenerList.add(ListDataListener.class, listener);
        }

        public void removeListDataListener(ListDataListener listener) {
            listenerList.remove(ListDataListener.class, listener);
        }

        public ListDataListener[] getListDataListeners() {
            return listenerList.getListeners(ListDataListener.class);
        }

        /**
         * EventListenerList stores entries as class/listener pairs, so the loop steps by 2 from
         * the end and notifies the most recently added listener first. The event object is built
         * only if at least one ListDataListener is present.
         */
        protected void fireContentsChanged2(int index0, int index1) {
            Object[] listeners = listenerList.getListenerList();
            ListDataEvent e = null;

            for (int i = listeners.length-2; i>=0; i-=2) {
                if (listeners[i]==ListDataListener.class) {
                    if (e == null) {
                        e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index0, index1);
                    }
                    ((ListDataListener)listeners[i+1]).contentsChanged(e);
                }
            }
        }

        /**
         * Same dispatch pattern as fireContentsChanged2, with an INTERVAL_ADDED event.
         */
        protected void fireIntervalAdded2(int index0, int index1) {
            Object[] listeners = listenerList.getListenerList();
            ListDataEvent e = null;

            for (int i = listeners.length-2; i>=0; i-=2) {
                if (listeners[i]==ListDataListener.class) {
                    if (e == null) {
                        e = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index0, index1);
                    }
                    ((ListDataListener)listeners[i+1]).intervalAdded(e);
                }
            }
        }

        /**
         * Same dispatch pattern as fireContentsChanged2, with an INTERVAL_REMOVED event.
         */
        protected void fireIntervalRemoved2(int index0, int index1) {
            Object[] listeners = listenerList.getListenerList();
            ListDataEvent e = null;

            for (int i = listeners.length-2; i>=0; i-=2) {
                if (listeners[i]==ListDataListener.class) {
                    if (e == null) {
                        e = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index0, index1);
                    }
                    ((ListDataListener)listeners[i+1]).intervalRemoved(e);
                }
            }
        }

        public EventListener[] getListeners(Class listenerType) {
            return listenerList.getListeners(listenerType);
        }

    }

    /**
     * Implementation of ListModel and ComboBoxModel that wraps
     * a byte[], short[], int[], long[], float[], double[], boolean[], char[], or an Object[].
     */
    static class ArrayListModel extends AbstractListModel implements ComboBoxModel, java.io.Serializable {

        /**
         * Any array, primitive or object, is accepted. Every read goes through
         * java.lang.reflect.Array, which boxes primitives, so an int[] element comes back as an
         * Integer.
         */
        private Object array;
        private Object selectedItem;

        /**
         * The array is kept by reference, not copied. A non-array argument makes Array.getLength
         * throw IllegalArgumentException inside initSelectedItem, so it fails at construction.
         */
        public ArrayListModel(Object array) {
            requireData(array);
            this.array = array;
            initSelectedItem();
        }

        private void initSelectedItem() {
            if (getSize() > 0) {
                this.selectedItem = getElementAt(0);
            }
        }

        public int getSize() {
            // Read on every call, so it reflects the array's current length.
            return Array.getLength(array);
        }

        public Object getElementAt(int index) {
            return Array.get(array, index);
        }

        /**
         * Uses AbstractListModel's fireContentsChanged with -1,-1 to report a selection change. No
         * other event is fired by this class.
         */
        public void setSelectedItem(Object anItem) {
            if (!objectsEqual(selectedItem, anItem)) {
                selectedItem = anItem;
                fireContentsChanged(this, -1, -1);
            }
        }

        public Object getSelectedItem() {
            return selectedItem;
        }
    }

    /** Implementation of TableModel that wraps a Map. */
    static class MapTableModel extends AbstractTableModel {

        /**
         * The caller's map. Values are looked up in it on every read.
         */
        private Map data;
        private String firstColumnName;
        private String secondColumnName;
        /**
         * The map's keys as they were at construction, in sorted order. Keys added to the map
         * later never appear as rows, and a key removed later still shows, with whatever data.get
         * returns for it.
         */
        private Object[] keys;

        public MapTableModel(Map data, String firstColumnName, String secondColumnName) {
            if (data == null) {
                throw new NullPointerException("Data cannot be null");
            }
            this.data = data;
            this.firstColumnName = firstColumnName;
            this.secondColumnName = secondColumnName;
            keys = data.keySet().toArray();
            // Natural ordering is used, so the keys must be mutually Comparable and non-null, or
            // the sort throws and the model cannot be built.
            Arrays.sort(keys);
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0: return firstColumnName;
                case 1: return secondColumnName;
                // Only two columns exist, so any other index has no name.
                default: return null;
            }
        }

        public Class getColumnClass(int column) {
            return Object.class;
        }

        public int getRowCount() {
            return keys.length;
        }

        public int getColumnCount() {
            return 2;
        }

        /**
         * Read-only. Together with the empty setValueAt, no edit made through the table can reach
         * the map.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Object getValueAt(int row, int col) {
            switch (col) {
                case 0: return keys[row];
                case 1: return data.get(keys[row]);
                default: return null;
            }
        }

        public void setValueAt(Object value, int row, int col) {
            // do nothing
        }
    }

    /**
     * A stateless model that reports no rows, no columns, no list elements and no tree root.
     * Listener registration is ignored because its contents never change.
     */
    static class EmptyModel implements ListModel, TableModel, TreeModel {

        public int getSize() {
            return 0;
        }

        public Object getElementAt(int index) {
            return null;
        }

        public void addListDataListener(ListDataListener l) {
        }

        public void removeListDataListener(ListDataListener l) {
        }

        public int getRowCount() {
            return 0;
        }

        public int getColumnCount() {
            return 0;
        }

        public String getColumnName(int columnIndex) {
            return null;
        }

        public Class getColumnClass(int columnIndex) {
            // Unlike the list and table classes above, this returns null rather than Object.class.
            return null;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return null;
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
        }

        public void addTableModelListener(TableModelListener l) {
        }

        public void removeTableModelListener(TableModelListener l) {
        }

        public Object getRoot() {
            return null;
        }

        public Object getChild(Object parent, int index) {
            return null;
        }

        public int getChildCount(Object parent) {
            return 0;
        }

        /**
         * Every node counts as a leaf, so a tree view asks for no children.
         */
        public boolean isLeaf(Object node) {
            return true;
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        public int getIndexOfChild(Object parent, Object child) {
            // -1 is the TreeModel result for a child that is not found.
            return -1;
        }

        public void addTreeModelListener(TreeModelListener l) {
        }

        public void removeTreeModelListener(TreeModelListener l) {
        }
    }
}
