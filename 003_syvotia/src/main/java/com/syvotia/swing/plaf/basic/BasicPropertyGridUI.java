/*
 * Builds and drives the Swing look for a property grid: installUI lays out a toolbar with two
 * toggle buttons, a two-column table and a read-only description area inside the grid, and
 * uninstallUI takes them down in reverse. The table reads its rows through
 * PropertyGridModelTableModel, an adapter that registers itself as a list-data listener on the
 * grid's model and turns list events into table row events. A property change listener on the grid
 * keeps the toggle buttons in step with the view mode and swaps in a fresh adapter when the model
 * is replaced, unregistering the old one first. The toolbar buttons push the user's choice back to
 * the grid as view mode 0 or 1.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.CellManager;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JPropertyGrid;
import com.syvotia.swing.PropertyGridModel;
import com.syvotia.swing.plaf.PropertyGridUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;

public class BasicPropertyGridUI extends PropertyGridUI {


    /**
     * Set by installUI and cleared by uninstallUI; the button listener and createTable read it at
     * call time, so it must be assigned before any component is built.
     */
    private JPropertyGrid propertyGrid;
    private JToggleButton categorizedButton;
    private JToggleButton alphabeticalButton;
    private JTable table;
    private JTextArea descriptionArea;
    private PropertyChangeListener propertyChangeListener;

    /**
     * Filled from UIManager on each install and copied into the buttons when they are built, so
     * loadIconsAndToolTips must run before installComponents.
     */
    private Icon categorizedIcon;
    private Icon alphabeticalIcon;
    private String categorizedToolTip;
    private String alphabeticalToolTip;

    public static ComponentUI createUI(JComponent component) {
        // The instance lookup runs before the delegate is made; its return value is not used here.
        XBasicLookAndFeel.getInstance();
        // A new delegate per component, since it keeps per-grid state in its fields.
        return new BasicPropertyGridUI();
    }

    public void installUI(JComponent component) {
        this.propertyGrid = (JPropertyGrid)component;

        // Icons and tooltips load first because installComponents builds the buttons from them,
        // and listeners come last because their handlers use the table, the description area and
        // the buttons.
        loadIconsAndToolTips(propertyGrid);
        installComponents(propertyGrid);
        installListeners(propertyGrid);
    }

    public void uninstallUI(JComponent component) {
        // The listener goes first so that a model or view-mode change during teardown can't reach
        // components that are being removed.
        uninstallListeners(propertyGrid);
        uninstallComponents(propertyGrid);
        clearIconsAndToolTips(propertyGrid);

        propertyGrid = null;
    }

    private void loadIconsAndToolTips(JPropertyGrid grid) {
        categorizedIcon = UIManager.getIcon("PropertyGrid.categorizedIcon");
        alphabeticalIcon = UIManager.getIcon("PropertyGrid.alphabeticalIcon");
        categorizedToolTip = UIManager.getString("PropertyGrid.categorizedToolTipText");
        alphabeticalToolTip = UIManager.getString("PropertyGrid.alphabeticalToolTipText");
    }

    private void clearIconsAndToolTips(JPropertyGrid grid) {
        categorizedIcon = null;
        alphabeticalIcon = null;
        categorizedToolTip = null;
        alphabeticalToolTip = null;
    }


    private void installComponents(JPropertyGrid grid) {
        grid.setLayout(new BorderLayout());

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);

        ButtonGroup group = new ButtonGroup();
        categorizedButton = new JToggleButton(categorizedIcon);
        categorizedButton.setToolTipText(categorizedToolTip);
        alphabeticalButton = new JToggleButton(alphabeticalIcon);
        alphabeticalButton.setToolTipText(alphabeticalToolTip);
        group.add(categorizedButton);
        group.add(alphabeticalButton);
        // Syncs the buttons with the grid's current mode before the action listener is attached;
        // setSelected on a toggle button fires no action event, so this never calls back into
        // setViewMode. A mode other than 0 or 1 leaves both buttons unselected.
        selectViewModeButton(grid);

        // One listener serves both buttons and tells them apart by action command: "Categorized"
        // sets view mode 0, "Alphabetical" sets 1, and any other command is ignored.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                String actionCommand = event.getActionCommand();

                if (actionCommand.equals("Categorized")) {
                    propertyGrid.setViewMode(0);
                } else if (actionCommand.equals("Alphabetical")) {
                    propertyGrid.setViewMode(1);
                }
            }
        };

        categorizedButton.setActionCommand("Categorized");
        categorizedButton.addActionListener(listener);
        alphabeticalButton.setActionCommand("Alphabetical");
        alphabeticalButton.addActionListener(listener);

        bar.add(categorizedButton);
        bar.add(alphabeticalButton);

        // Toolbar on top, table in the centre where BorderLayout gives it the spare space,
        // description area at the bottom.
        grid.add(bar, BorderLayout.NORTH);

        table = createTable();
        grid.add(new JScrollPane(table), BorderLayout.CENTER);

        descriptionArea = createDescriptionArea();
        grid.add(new JScrollPane(descriptionArea), BorderLayout.SOUTH);
    }

    private void uninstallComponents(JPropertyGrid grid) {
        // Must run while table is still set, since it reads the table's current model to
        // unregister the adapter from its PropertyGridModel.
        releaseTableModel();
        grid.removeAll();
        grid.setLayout(null);

        categorizedButton = null;
        alphabeticalButton = null;
        table = null;
        descriptionArea = null;
    }

    private JTable getTable() {
        return table;
    }

    private JTable createTable() {
        // The adapter is built from the grid's current model, which must already be non-null when
        // the table is created.
        JDataGrid table = new JDataGrid(createTableModel(propertyGrid.getModel())) {
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component component = super.prepareRenderer(renderer, row, column);

                // A renderer component can be reused for many cells, so both branches set the
                // enabled flag: value cells in column 1 draw disabled when the row isn't editable,
                // and key cells are always reset to enabled so that state from a previous value
                // cell doesn't carry over.
                if (column == 1) {
                    component.setEnabled(isCellEditable(row, column));
                } else {
                    component.setEnabled(true);
                }

                return component;
            }
        };

        table.setCursor(null);
        table.setRowHeader(null);
        // Header and row header are removed, which matches the adapter's null column names.
        table.setTableHeader(null);
        table.setPreferredScrollableViewportSize(new Dimension(50, 200));
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        TableHandler handler = new TableHandler();
        table.getSelectionModel().addListSelectionListener(handler);
        table.addMouseListener(handler);
        table.addMouseMotionListener(handler);

        return table;
    }

    private JTextArea createDescriptionArea() {
        JTextArea area = new JTextArea(4, 10);
        // A fixed 0x0 preferred size overrides the size JTextArea would otherwise compute from its
        // 4 rows, 10 columns and wrapped text.
        area.setPreferredSize(new Dimension(0,0));
        area.setEditable(false);
        area.setWrapStyleWord(true);
        area.setLineWrap(true);

        // Gives the area the colours and font of a label instead of those of an editable text
        // field.
        applyLabelStyle(area, "Label.background", "Label.foreground", "Label.font");

        return area;
    }

    private void applyLabelStyle(Component component, String backgroundKey, String foregroundKey, String fontKey) {
        Color background = UIManager.getColor(backgroundKey);
        Color foreground = UIManager.getColor(foregroundKey);
        Font font = UIManager.getFont(fontKey);

        // New Color and Font objects are built from the resolved values: new Color(int) keeps red,
        // green and blue and makes the copy opaque, and the Font copy keeps only family, style and
        // size. Each key must resolve, since a missing one yields null and the getRGB or getFamily
        // call throws NullPointerException.
        Color backgroundColor = new Color(background.getRGB());
        Color foregroundColor = new Color(foreground.getRGB());
        Font copiedFont = new Font(font.getFamily(), font.getStyle(), font.getSize());

        component.setBackground(backgroundColor);
        component.setForeground(foregroundColor);
        component.setFont(copiedFont);
    }


    /**
     * Called once during install; later mode changes go through handleViewModeChanged, which uses
     * the same 0/1 mapping.
     */
    private void selectViewModeButton(JPropertyGrid grid) {
        int viewMode = grid.getViewMode();

        if (viewMode == 0) {
            categorizedButton.setSelected(true);
        } else if (viewMode == 1) {
            alphabeticalButton.setSelected(true);
        }
    }

    private void installListeners(JPropertyGrid grid) {
        propertyChangeListener = createPropertyChangeListener();
        grid.addPropertyChangeListener(propertyChangeListener);
    }

    private void uninstallListeners(JPropertyGrid grid) {
        grid.removePropertyChangeListener(propertyChangeListener);
        propertyChangeListener = null;
    }

    private PropertyChangeListener createPropertyChangeListener() {
        return new PropertyChangeHander();
    }

    private class PropertyChangeHander implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            // Dispatches on property name: "viewMode" and "model" are handled, and every other
            // property change is ignored.
            String propertyName = event.getPropertyName();

            if (propertyName.equals("viewMode")) {
                handleViewModeChanged(event);
            } else if (propertyName.equals("model")) {
                handleModelChanged(event);
            }
        }
    }

    /**
     * Swaps the table's adapter when the grid gets a new model: the old adapter is unregistered
     * first so the old model stops sending it events, then a new adapter registers on the new
     * model, and the description text is cleared because it belonged to the old rows. A null new
     * model makes the adapter constructor throw.
     */
    private void handleModelChanged(PropertyChangeEvent event) {
        PropertyGridModel newValue = (PropertyGridModel)event.getNewValue();
        releaseTableModel();
        table.setModel(createTableModel(newValue));
        descriptionArea.setText(null);
    }

    /**
     * Only an adapter created by this class is unregistered; any other TableModel on the table is
     * left untouched. It can reach the adapter's private model field because both are nested in
     * this class.
     */
    private void releaseTableModel() {
        TableModel tableModel = table.getModel();
        if (tableModel instanceof PropertyGridModelTableModel) {
            PropertyGridModelTableModel adapter = (PropertyGridModelTableModel)tableModel;
            adapter.model.removeListDataListener(adapter);
        }
    }

    private void handleViewModeChanged(PropertyChangeEvent event) {
        // The new value must be an Integer; 0 selects the categorized button and 1 the
        // alphabetical one, with ButtonGroup deselecting the other. Any other value leaves the
        // current selection as it is.
        int intValue = ((Integer)event.getNewValue()).intValue();

        if (intValue == 0) {
            categorizedButton.setSelected(true);
        } else if (intValue == 1) {
            alphabeticalButton.setSelected(true);
        }
    }

    private TableModel createTableModel(PropertyGridModel model) {
        return new PropertyGridModelTableModel(model);
    }


    /**
     * Table whose per-class renderer and editor lookups fall back to a CellManager when no
     * explicit entry is registered for that class.
     */
    static class XTable extends JTable {
        private CellManager cellManager;

        public XTable(TableModel model) {
            super(model);
        }

        protected void initializeLocalVars() {
            // JTable's constructor calls this before XTable's field initializers run, so
            // cellManager must keep no initializer of its own or that initializer would overwrite
            // the value set here.
            super.initializeLocalVars();
            cellManager = new CellManager();
        }

        protected void createDefaultRenderers() {
            // Starts with empty maps instead of JTable's built-in defaults, so every lookup
            // reaches CellManager unless an entry is added later.
            defaultRenderersByColumnClass = new UIDefaults();
        }

        protected void createDefaultEditors() {
            defaultEditorsByColumnClass = new UIDefaults();
        }

        public TableCellRenderer getDefaultRenderer(Class columnClass) {
            // Unlike JTable's own lookup, only the exact class is tried, with no search up the
            // superclass chain, before falling back to CellManager.
            TableCellRenderer renderer = (TableCellRenderer)defaultRenderersByColumnClass.get(columnClass);

            if (renderer == null)
                renderer = cellManager.getCellRenderer(columnClass);

            return renderer;
        }

        public TableCellEditor getDefaultEditor(Class columnClass) {
            TableCellEditor editor = (TableCellEditor)defaultEditorsByColumnClass.get(columnClass);

            if (editor == null)
                editor = cellManager.getCellEditor(columnClass);

            return editor;
        }
    }

    /**
     * Adapts a PropertyGridModel to a fixed two-column table: column 0 holds each row's key as a
     * read-only String and column 1 its value, editable as the model decides per row. List events
     * from the model are forwarded as table row events with the same inclusive index range, so an
     * interval added at 2..4 becomes rows 2..4 inserted.
     */
    static class PropertyGridModelTableModel extends AbstractDataGridModel implements ListDataListener {

        private static final int KEY_COLUMN = 0;
        private static final int VALUE_COLUMN = 1;

        private PropertyGridModel model;

        public PropertyGridModelTableModel(PropertyGridModel model) {
            this.model = model;
            // The model must not be null. This adapter stays registered on it until the UI releases it.
            this.model.addListDataListener(this);
        }

        ///////////////////////////////////////////////////
        // IMPLEMENTS TABLEMODEL INTERFACE
        ///////////////////////////////////////////////////

        public int getRowCount() {
            return model.getCount();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return null;
        }

        /**
         * The default branch only covers column indexes outside 0 and 1, which getColumnCount
         * never reports.
         */
        public Class getColumnClass(int column) {
            switch (column) {
                case KEY_COLUMN:
                    return String.class;
                case VALUE_COLUMN:
                    return Object.class;
                default:
                    return Object.class;
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case KEY_COLUMN:
                    return false;
                case VALUE_COLUMN:
                    return model.isEditable(rowIndex);
                default:
                    return false;
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case KEY_COLUMN:
                    return model.getKey(rowIndex);
                case VALUE_COLUMN:
                    return model.getValue(rowIndex);
                default:
                    return null;
            }
        }

        /**
         * Only column 1 writes through to the model; a write to the key column or any other index
         * is dropped.
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case VALUE_COLUMN:
                    model.setValue(rowIndex, value);
                    break;
                default:
                    break;
            }
        }


        public void intervalAdded(ListDataEvent event) {
            fireTableRowsInserted(event.getIndex0(), event.getIndex1());
        }

        public void intervalRemoved(ListDataEvent event) {
            fireTableRowsDeleted(event.getIndex0(), event.getIndex1());
        }

        public void contentsChanged(ListDataEvent event) {
            fireTableRowsUpdated(event.getIndex0(), event.getIndex1());
        }


        ///////////////////////////////////////////////
        // IMPLEMENTS DATAGRIDMODEL INTERFACE
        ///////////////////////////////////////////////

        public void setRowCount(int count) {
        }

        /**
         * The DataGridModel setters do nothing: rows come from the model and the column layout is
         * fixed, so requests to resize or restyle have no effect.
         */
        public void setColumnCount(int count) {
        }

        public void setColumnName(String name, int column) {
        }

        public void setColumnClass(Class columnClass, int column) {
        }

        public void setCellEditable(boolean editable, int rowIndex, int columnIndex) {
        }

        public AttributeSet getCellAttributes(int rowIndex, int columnIndex) {
            return null;
        }

        public void setCellAttributes(AttributeSet attributes, int rowIndex, int columnIndex) {
        }

        /**
         * Column 1 reports the class the model gives for that row, so value cells in one column
         * can carry different types; key cells return null.
         */
        public Class getCellClass(int rowIndex, int columnIndex) {
            Class cellClass = null;

            if (columnIndex == VALUE_COLUMN)
                cellClass = model.getClass(rowIndex);

            return cellClass;
        }

        public void setCellClass(Class cellClass, int rowIndex, int columnIndex) {
        }
    }

    /**
     * Attached by createTable as the table's selection, mouse and mouse-motion listener.
     */
    class TableHandler implements ListSelectionListener, MouseListener, MouseMotionListener {

        ////////////////////////////////////////////////////////////
        // IMPLEMENTS LISTSELECTIONLISTENER
        ////////////////////////////////////////////////////////////

        public void valueChanged(ListSelectionEvent event) {
            // Intermediate events of a selection gesture are skipped, and only the final one
            // passes.
            if (!event.getValueIsAdjusting()) {
                event.getFirstIndex();
            }
        }

        ////////////////////////////////////////////////////////////
        // IMPLEMENTS MOUSELISTENER
        ////////////////////////////////////////////////////////////

        public void mouseClicked(MouseEvent event) {
            // Events from any button other than the left one return at once.
            if (!SwingUtilities.isLeftMouseButton(event))
                return;

            if (event.getClickCount() >= 2) {

            }
        }

        public void mousePressed(MouseEvent event) {
            if (!SwingUtilities.isLeftMouseButton(event))
                return;
        }

        public void mouseReleased(MouseEvent event) {
            if (!SwingUtilities.isLeftMouseButton(event))
                return;
        }

        public void mouseEntered(MouseEvent event) {
        }

        public void mouseExited(MouseEvent event) {
        }


        ////////////////////////////////////////////////////////////
        // IMPLEMENTS MOUSEMOTIONLISTENER
        ////////////////////////////////////////////////////////////

        public void mouseDragged(MouseEvent event) {
        }

        public void mouseMoved(MouseEvent event) {
        }
    }


    /**
     * Null when the table is not a JDataGrid, which includes the time after uninstallUI has set
     * the table to null, since instanceof is false for null.
     */
    public CellManager getCellManager(JPropertyGrid grid) {
        if (table instanceof JDataGrid)
            return ((JDataGrid) table).getCellManager();
        else
            return null;
    }
}
