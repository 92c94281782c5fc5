package com.syvotia.swing;

import com.syvotia.swing.cell.DefaultCellEditor;
import com.syvotia.swing.cell.DefaultCellRenderer;
import com.syvotia.swing.model.FileTableModel;
import com.syvotia.swing.model.ZipFileTableModel;
import com.syvotia.swing.plaf.ListViewUI;
import com.syvotia.swing.plaf.basic.BasicListViewUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 * A component that shows the rows of a table model either as a list of cells (small icons, large
 * icons, list, thumbnails) or as a table (details). The list shows the model's element column; the
 * table shows all columns. View modes are the ordinals of {@link ListViewMode} as in
 * {@link XList}: 0 small icons, 1 large icons, 2 list, 3 thumbnails, 4 details.
 * <p>
 * The list and the table themselves live in the UI delegate ({@link ListViewUI}); this class
 * holds the model, the selection, the renderer and editor, and fires an action event when an
 * element is opened (double click or Enter).
 * <p>
 * For a {@link FileTableModel} or a {@link ZipFileTableModel} the list view installs a component
 * factory that supplies the renderer, editor, transfer handler and the action that opens the
 * selected file or entry.
 */
public class JListView extends JComponent {

    public static final int SMALL_ICON_VIEW_MODE = 0;
    public static final int LARGE_ICON_VIEW_MODE = 1;
    public static final int LIST_VIEW_MODE = 2;
    public static final int THUMBNAILS_VIEW_MODE = 3;
    public static final int DETAILS_VIEW_MODE = 4;

    private ListViewModel model;
    private int viewMode = SMALL_ICON_VIEW_MODE;
    private DefaultCellRenderer cellRenderer;
    private DefaultCellEditor cellEditor;
    private boolean editable = true;
    private boolean dragEnabled;
    private Icon backgroundImage;
    /**
     * One preferred cell size per view mode; null means the view's own default.
     */
    private Dimension[] cellPreferredSizes = new Dimension[5];
    private AbstractComponentFactory componentFactory;
    private boolean defaultsInstalled;

    /**
     * Creates an empty list view (a model with one empty column).
     */
    public JListView() {
        this(new javax.swing.table.DefaultTableModel(0, 1));
    }

    public JListView(TableModel model) {
        this.model = new DefaultListViewModel(model);
        updateUI();
        installComponentFactory(model);
    }

    @Override
    public void updateUI() {
        if (!defaultsInstalled) {
            // The key matches getUIClassID, so UIManager.getUI can resolve the delegate class.
            UIManager.getDefaults().put("ListViewUI", BasicListViewUI.class.getName());
            defaultsInstalled = true;
        }
        setUI((ListViewUI) UIManager.getUI(this));
    }

    public ListViewUI getUI() {
        return (ListViewUI) ui;
    }

    public void setUI(ListViewUI ui) {
        super.setUI(ui);
    }

    @Override
    public String getUIClassID() {
        return "ListViewUI";
    }

    /* ------------------------------------------------------------ model */

    /**
     * Shows the rows of the given table model, column 0 being the element column. A file or zip
     * file model gets its component factory installed.
     */
    public void setListData(TableModel tableModel) {
        if (tableModel == null) {
            throw new NullPointerException("model cannot be null");
        }
        setModel(new DefaultListViewModel(tableModel));
        installComponentFactory(tableModel);
    }

    public void setModel(ListViewModel model) {
        if (model == null) {
            throw new NullPointerException("model cannot be null");
        }
        ListViewModel oldValue = this.model;
        ListSelectionModel oldSelection = oldValue == null ? null : oldValue.getSelectionModel();
        this.model = model;
        firePropertyChange("model", oldValue, model);
        firePropertyChange("selectionModel", oldSelection, model.getSelectionModel());
    }

    public ListViewModel getModel() {
        return model;
    }

    public TableModel getTableModel() {
        return model.getTableModel();
    }

    public ListModel getListModel() {
        return model.getListModel();
    }

    public ListSelectionModel getSelectionModel() {
        return model.getSelectionModel();
    }

    public int getElementColumnIndex() {
        return model.getElementColumnIndex();
    }

    /* ------------------------------------------------------------ view mode and looks */

    public int getViewMode() {
        return viewMode;
    }

    /**
     * @param viewMode 0 small icons, 1 large icons, 2 list, 3 thumbnails, 4 details
     */
    public void setViewMode(int viewMode) {
        if (viewMode < SMALL_ICON_VIEW_MODE || viewMode > DETAILS_VIEW_MODE) {
            throw new IllegalArgumentException("Illegal view mode value");
        }
        int oldValue = this.viewMode;
        this.viewMode = viewMode;
        firePropertyChange("viewMode", oldValue, viewMode);
    }

    public DefaultCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public void setCellRenderer(DefaultCellRenderer cellRenderer) {
        DefaultCellRenderer oldValue = this.cellRenderer;
        this.cellRenderer = cellRenderer;
        firePropertyChange("cellRenderer", oldValue, cellRenderer);
    }

    public DefaultCellEditor getCellEditor() {
        return cellEditor;
    }

    public void setCellEditor(DefaultCellEditor cellEditor) {
        DefaultCellEditor oldValue = this.cellEditor;
        this.cellEditor = cellEditor;
        firePropertyChange("cellEditor", oldValue, cellEditor);
    }

    public Icon getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Icon backgroundImage) {
        Icon oldValue = this.backgroundImage;
        this.backgroundImage = backgroundImage;
        firePropertyChange("backgroundImage", oldValue, backgroundImage);
        repaint();
    }

    /**
     * The size set for one view mode, or null when the view sizes its cells itself.
     */
    public Dimension getCellPreferredSize(int viewMode) {
        return cellPreferredSizes[viewMode];
    }

    /**
     * The event's old value carries the view mode, not the previous size, as in XList.
     */
    public void setCellPreferredSize(int viewMode, Dimension size) {
        cellPreferredSizes[viewMode] = size;
        firePropertyChange("cellPreferredSize", Integer.valueOf(viewMode), size);
    }

    public boolean getDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        boolean oldValue = this.dragEnabled;
        this.dragEnabled = dragEnabled;
        firePropertyChange("dragEnabled", oldValue, dragEnabled);
    }

    public JScrollPane getScrollPane() {
        return getUI().getScrollPane(this);
    }

    /* ------------------------------------------------------------ editing */

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        boolean oldValue = this.editable;
        this.editable = editable;
        firePropertyChange("editable", oldValue, editable);
    }

    public boolean isEditing() {
        return getUI().isEditing(this);
    }

    public boolean stopEditing() {
        return getUI().stopEditing(this);
    }

    public void cancelEditing() {
        getUI().cancelEditing(this);
    }

    public void startEditingAtIndex(int index) {
        getUI().startEditingAtIndex(this, index);
    }

    public int getEditingIndex() {
        return getUI().getEditingIndex(this);
    }

    public void sizeColumnWidthToFit(int column) {
        getUI().sizeColumnWidthToFit(this, column);
    }

    /* ------------------------------------------------------------ selection */

    public int getSelectedIndex() {
        return getSelectionModel().getMinSelectionIndex();
    }

    public int[] getSelectedIndices() {
        ListSelectionModel sm = getSelectionModel();
        int min = sm.getMinSelectionIndex();
        int max = sm.getMaxSelectionIndex();
        if (min < 0 || max < 0) {
            return new int[0];
        }
        List<Integer> list = new ArrayList<Integer>();
        for (int i = min; i <= max; i++) {
            if (sm.isSelectedIndex(i)) {
                list.add(i);
            }
        }
        int[] indices = new int[list.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = list.get(i);
        }
        return indices;
    }

    public void setSelectedIndex(int index) {
        getSelectionModel().setSelectionInterval(index, index);
    }

    public void setSelectedIndices(int[] indices) {
        ListSelectionModel sm = getSelectionModel();
        sm.clearSelection();
        for (int i : indices) {
            if (i >= 0) {
                sm.addSelectionInterval(i, i);
            }
        }
    }

    public void addSelectionInterval(int index0, int index1) {
        getSelectionModel().addSelectionInterval(index0, index1);
    }

    public void clearSelection() {
        getSelectionModel().clearSelection();
    }

    public boolean isSelectionEmpty() {
        return getSelectionModel().isSelectionEmpty();
    }

    public int getLeadSelectionIndex() {
        return getSelectionModel().getLeadSelectionIndex();
    }

    /**
     * The first selected element, or null when nothing is selected.
     */
    public Object getSelectedValue() {
        int index = getSelectedIndex();
        if (index < 0) {
            return null;
        }
        return getElementAt(index);
    }

    public Object[] getSelectedValues() {
        int[] indices = getSelectedIndices();
        Object[] values = new Object[indices.length];
        for (int i = 0; i < indices.length; i++) {
            values[i] = getElementAt(indices[i]);
        }
        return values;
    }

    /**
     * Index in the list model of the first element equal to value, or -1.
     */
    public int indexOfValue(Object value) {
        ListModel lm = getListModel();
        for (int i = 0, size = lm.getSize(); i < size; i++) {
            Object o = lm.getElementAt(i);
            if (value == null ? o == null : value.equals(o)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The details view sorts its rows; a selected row there is converted back to the model's row.
     */
    private Object getElementAt(int index) {
        if (viewMode == DETAILS_VIEW_MODE && getUI() instanceof BasicListViewUI) {
            JTable table = ((BasicListViewUI) getUI()).getTable();
            if (table.getRowSorter() != null && index < table.getRowCount()) {
                index = table.convertRowIndexToModel(index);
            }
        }
        ListModel lm = getListModel();
        return index < lm.getSize() ? lm.getElementAt(index) : null;
    }

    public Rectangle getCellBounds(int index0, int index1) {
        return getUI().getCellBounds(index0, index1, this);
    }

    public void ensureIndexIsVisible(int index) {
        Rectangle r = getCellBounds(index, index);
        Component view = getScrollPane().getViewport().getView();
        if (r != null && view instanceof JComponent) {
            ((JComponent) view).scrollRectToVisible(r);
        }
    }

    /* ------------------------------------------------------------ actions */

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    public ActionListener[] getActionListeners() {
        return listenerList.getListeners(ActionListener.class);
    }

    /**
     * Called by the UI when an element is opened by a double click or Enter.
     */
    public void fireActionPerformed(ActionEvent event) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(event);
            }
        }
    }

    /* ------------------------------------------------------------ component factory */

    public AbstractComponentFactory getComponentFactory() {
        return componentFactory;
    }

    /**
     * A file model gets the file factory, a zip file model the zip factory, any other model none.
     * The factory stays installed while the same kind of model is shown.
     */
    private void installComponentFactory(TableModel tableModel) {
        AbstractComponentFactory factory = null;
        if (TableModelUtils.findTableModelByClass(tableModel, FileTableModel.class) != null) {
            factory = componentFactory instanceof JListViewFileComponentFactory
                    ? componentFactory : new JListViewFileComponentFactory();
        } else if (TableModelUtils.findTableModelByClass(tableModel, ZipFileTableModel.class) != null) {
            factory = componentFactory instanceof JListViewZipFileComponentFactory
                    ? componentFactory : new JListViewZipFileComponentFactory();
        }
        if (factory == componentFactory) {
            return;
        }
        AbstractComponentFactory oldValue = componentFactory;
        if (oldValue != null) {
            oldValue.uninstall(this);
        }
        componentFactory = factory;
        if (factory != null) {
            factory.install(this);
        }
        firePropertyChange("componentFactory", oldValue, factory);
    }

    /**
     * Supplies the renderer, editor, transfer handler, popup menu and action listener a list view
     * uses for one kind of model, and named actions (such as "UP") for its tools.
     */
    public static abstract class AbstractComponentFactory {

        public abstract DefaultCellRenderer getCellRenderer();

        public abstract DefaultCellEditor getCellEditor();

        public abstract TransferHandler getTransferHandler();

        public abstract JPopupMenu getComponentPopupMenu();

        public abstract ActionListener getActionListener();

        public abstract Action getAction(String key);

        /**
         * Puts this factory's parts on the list view; a null part leaves the view's own.
         */
        public void install(JListView listView) {
            if (getCellRenderer() != null) {
                listView.setCellRenderer(getCellRenderer());
            }
            if (getCellEditor() != null) {
                listView.setCellEditor(getCellEditor());
            }
            if (getTransferHandler() != null) {
                listView.setTransferHandler(getTransferHandler());
            }
            if (getComponentPopupMenu() != null) {
                listView.setComponentPopupMenu(getComponentPopupMenu());
            }
            if (getActionListener() != null) {
                listView.addActionListener(getActionListener());
            }
        }

        /**
         * Takes off the parts that install put on and that are still in place.
         */
        public void uninstall(JListView listView) {
            if (getActionListener() != null) {
                listView.removeActionListener(getActionListener());
            }
            if (getCellRenderer() != null && listView.getCellRenderer() == getCellRenderer()) {
                listView.setCellRenderer(new DefaultCellRenderer());
            }
            if (getCellEditor() != null && listView.getCellEditor() == getCellEditor()) {
                listView.setCellEditor(new DefaultCellEditor());
            }
            if (getTransferHandler() != null && listView.getTransferHandler() == getTransferHandler()) {
                listView.setTransferHandler(null);
            }
            if (getComponentPopupMenu() != null
                    && listView.getComponentPopupMenu() == getComponentPopupMenu()) {
                listView.setComponentPopupMenu(null);
            }
        }
    }
}
