/*
 * Extends JList with four view modes, in-place cell editing and rubber-band selection. setViewMode
 * records the mode and fires viewMode, and the shared Handler reacts: it picks the wrap
 * orientation, fixes the cell size and passes the mode label to the renderer and editor
 * components. Editing starts from F2 or from a slow second press on a selected cell, which arms a
 * one-shot timer. The editor component is added as a child over the cell, and the Handler removes
 * it and writes the value back when the editor reports stop or cancel. Any selection change ends
 * the edit, as does any click reaching actionClickCount; such a click on a cell, or Enter when
 * nothing is being edited, fires an ActionEvent.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.DefaultCellEditor;
import com.syvotia.swing.cell.DefaultCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultListSelectionModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class XList extends JList {

    /**
     * Values accepted wherever a view mode is passed; checkViewMode throws
     * IllegalArgumentException for anything else, so the switches below never reach their default
     * branch.
     */
    public static final int SMALL_ICON_VIEW_MODE = 0;
    public static final int LARGE_ICON_VIEW_MODE = 1;
    public static final int LIST_VIEW_MODE = 2;
    public static final int THUMBNAILS_VIEW_MODE = 3;

    /**
     * Set through setViewMode in the first updateUI, which JList's constructor runs, so it carries
     * no initializer that would overwrite it afterwards.
     */
    private int viewMode;
    /** The label of the view mode ("SmallIcon", ...), as the cell renderers read it. */
    private String listViewMode;

    /**
     * Set to a DefaultCellEditor in updateUI, and the Handler replaces a null with a new
     * DefaultCellEditor, so the mouse and editing code reads it without null checks.
     */
    private AbstractCellEditor cellEditor;
    /**
     * Non-null exactly while an edit is open; isEditing tests it, and only the Handler's
     * editingStopped and editingCanceled clear it.
     */
    private Component editorComponent;
    /**
     * Model index of the open edit, -1 otherwise; set and cleared together with editorComponent.
     */
    private int editingIndex = -1;
    /**
     * Created lazily by getHandler during the first updateUI; one instance serves every listener
     * kind and the timer, and it is removed from the editor by identity.
     */
    private Handler handler;
    /**
     * Per-mode cell sizes from setCellPreferredSize; null means updateFixedCellSize falls back to
     * a static default or to sizes computed from the renderer.
     */
    private Dimension smallIconCellSize;
    private Dimension largeIconCellSize;
    private Dimension listCellSize;
    private Dimension thumbnailCellSize;
    /**
     * Fallbacks for modes with no stored size: 80 by 80 for large icons, 130 by 150 for
     * thumbnails; small icon and list modes have none.
     */
    private static Dimension defaultLargeIconSize = new Dimension(80, 80);
    private static Dimension defaultThumbnailSize = new Dimension(130, 150);
    /**
     * mouseClicked fires an ActionEvent once a click's count reaches this; with 2, a double-click
     * on a cell fires and a single click does not.
     */
    private int actionClickCount = 2;
    /**
     * Built once in updateUI around callbacks into this list; paintComponent draws its area after
     * the cells.
     */
    private DragSelectionAreaSupport dragSelectionSupport;
    /**
     * Guards the one-time setup in updateUI so a look-and-feel change does not add listeners
     * twice. This field and the others set in that setup carry no initializer, because JList's
     * constructor calls updateUI before this class's initializers run, and an initializer would
     * then overwrite the values.
     */
    private boolean defaultsInstalled;
    /**
     * Master switch read by isIndexEditable before the editor is asked.
     */
    private boolean editable = true;

    // delayed start of editing on a repeated click
    private Timer clickTimer = createClickTimer();
    /**
     * Cell of the last press that landed on a cell, armed for a delayed edit; -1 when none. A
     * press on another cell only re-targets it.
     */
    private int pendingClickIndex = -1;

    public XList() {
    }

    public XList(Object[] listData) {
        // a model that is a List, so setElementAt keeps an edited value
        super(ModelFactory.createListModel(listData));
    }

    /**
     * Values edited in this list are stored back only if the model also implements java.util.List;
     * any other model makes setElementAt leave them out.
     */
    public XList(ListModel model) {
        super(model);
    }

    /**
     * Called by the drag-selection support with the dragged rectangle. It selects the index range
     * between the cells under the top-left and bottom-right corners, then drops selected cells
     * whose bounds miss the rectangle, because in a wrapped layout that range runs through cells
     * outside it. Example with four cells per row: a rectangle over cells 1, 2, 5 and 6 first
     * selects 1 to 6, then loses 3 and 4.
     */
    public void doAdjustSelection(Rectangle area) {
        int t, l, b, r, leadSelectedItem;

        // update the selection to the area's bounds
        t = area.x + area.width;
        // t and l hold the x and y of the bottom-right corner; b and r the indices under the
        // top-left and bottom-right corners.
        l = area.y + area.height;
        b = locationToIndex(area.getLocation());
        r = locationToIndex(new Point(t, l));

        // locationToIndex gives -1 when no cell exists, as with an empty model; the selection is
        // then left untouched.
        if (b == -1 || r == -1)
            return;

        ListSelectionModel selectionModel = getSelectionModel();

        // don't change the lead selection when selecting
        leadSelectedItem = selectionModel.getLeadSelectionIndex();

        // Listeners see isValueIsAdjusting true for the interval set and the removals below, and
        // get a final event when it is switched off at the end.
        selectionModel.setValueIsAdjusting(true);

        selectionModel.setSelectionInterval(b, r);

        // remove selection where the area doesn't intersect
        removeSelectionsOutside(area, selectionModel);

        // setSelectionInterval moved the lead to r; moveLeadSelectionIndex restores the saved lead
        // without changing which cells are selected. Other selection models keep r as the lead.
        if (selectionModel instanceof DefaultListSelectionModel) {
            ((DefaultListSelectionModel) selectionModel)
                    .moveLeadSelectionIndex(leadSelectedItem);
        }

        selectionModel.setValueIsAdjusting(false);
    }

    /**
     * Works on a snapshot of the selected indices, so removing entries from the model during the
     * loop does not disturb the iteration.
     */
    private void removeSelectionsOutside(Rectangle area,
                                         ListSelectionModel model) {
        int[] selectedItems = getSelectedIndices();

        int j, x, y;
        Rectangle bds;

        for (j = 0, x = selectedItems.length; j < x; j++) {
            y = selectedItems[j];
            if (!(bds = getCellBounds(y, y)).intersects(area)) {
                model.removeSelectionInterval(y, y);
            }
        }
    }

    /**
     * Runs on every look-and-feel change and, the first time, from JList's constructor. The setup
     * block runs once; the renderer and editor get their updateUI call every time.
     */
    @Override
    public void updateUI() {
        super.updateUI();

        // Install defaults

        if (!defaultsInstalled) {

            dragSelectionSupport = new DragSelectionAreaSupport(this,
                    new DragSelectionArea() {

                        private final XList list = XList.this;

                        // A drag selection may start only on a press outside every cell;
                        // locationToIndex returns the nearest cell even for empty space, so the
                        // point is also tested against that cell's bounds. The mouse handlers use
                        // the same test.
                        public boolean canStartDragSelection(MouseEvent e) {
                            Point p = e.getPoint();
                            int x = list.locationToIndex(p);
                            if (x != -1) {
                                if (!list.getCellBounds(x, x).contains(p)) {
                                    x = -1;
                                }
                            }
                            return x == -1;
                        }

                        public void adjustSelection(Rectangle area) {
                            list.doAdjustSelection(area);
                        }
                    });

            putClientProperty("List.isFileList", Boolean.TRUE);
            setCellRenderer(new DefaultCellRenderer());
            setCellEditor(new DefaultCellEditor());
            // Added before setViewMode so the first viewMode event reaches the Handler and sets
            // orientation, fixed cell size and the renderer's label.
            addPropertyChangeListener(getHandler());
            addMouseListener(getHandler());
            setViewMode(LARGE_ICON_VIEW_MODE);

            // From here on every selection change ends an open edit through valueChanged.
            addListSelectionListener(getHandler());

            // Bound for the ancestor-of-focused condition so F2, Escape and Enter still work while
            // the editor component, a child of the list, has focus.
            InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            ActionMap actionMap = getActionMap();

            if (inputMap != null && actionMap != null) {
                inputMap.put(KeyStroke.getKeyStroke("F2"), "startEditing");
                inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "cancelEditing");
                inputMap.put(KeyStroke.getKeyStroke("ENTER"), "fireAction");
                actionMap.put("startEditing", new Actions(
                        "startEditing"));
                actionMap.put("cancelEditing", new Actions(
                        "cancelEditing"));
                actionMap.put("fireAction", new Actions(
                        "fireAction"));
            }

            defaultsInstalled = true;
        }

        AbstractCellRenderer cellRenderer;
        // getCustomCellRenderer returns null for renderers of any other type, which are then
        // skipped.
        if ((cellRenderer = getCustomCellRenderer()) != null) {
            cellRenderer.updateUI();
        }

        AbstractCellEditor cellEditor;
        if ((cellEditor = getCellEditor()) != null) {
            cellEditor.updateUI();
        }
    }

    /**
     * The mode and its label are stored before firing, so the Handler reads the new label when it
     * reacts. Setting the mode already in use fires nothing, because equal old and new values
     * raise no event, and the layout is not recomputed.
     */
    public void setViewMode(int viewMode) {
        checkViewMode(viewMode);
        int oldValue = this.viewMode;
        this.viewMode = viewMode;
        this.listViewMode = ListViewMode.fromInt(viewMode).getLabel();

        firePropertyChange("viewMode", oldValue, viewMode);
    }

    private static void checkViewMode(int viewMode) {
        if (viewMode != SMALL_ICON_VIEW_MODE
                && viewMode != LARGE_ICON_VIEW_MODE
                && viewMode != LIST_VIEW_MODE
                && viewMode != THUMBNAILS_VIEW_MODE) {

            throw new IllegalArgumentException("Illegal view mode value");
        }
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Fires cellPreferredSize with the mode number, not the old size, as the old value; the
     * Handler uses it to reapply fixed sizes only when that mode is showing. A null size brings
     * back the mode's fallback.
     */
    public void setCellPreferredSize(int viewMode, Dimension preferredSize) {
        checkViewMode(viewMode);
        switch (viewMode) {
            case SMALL_ICON_VIEW_MODE:
                smallIconCellSize = preferredSize;
                break;
            case LARGE_ICON_VIEW_MODE:
                largeIconCellSize = preferredSize;
                break;
            case LIST_VIEW_MODE:
                listCellSize = preferredSize;
                break;
            case THUMBNAILS_VIEW_MODE:
                thumbnailCellSize = preferredSize;
                break;
            default:
        }
        firePropertyChange("cellPreferredSize", SwingUtils.valueOfInt(viewMode),
                preferredSize);
    }

    /**
     * Returns only what setCellPreferredSize stored, null for a mode never set; fallbacks are
     * applied in updateFixedCellSize, not here.
     */
    public Dimension getCellPreferredSize(int viewMode) {
        checkViewMode(viewMode);
        Dimension preferredSize;
        switch (viewMode) {
            case SMALL_ICON_VIEW_MODE:
                preferredSize = smallIconCellSize;
                break;
            case LARGE_ICON_VIEW_MODE:
                preferredSize = largeIconCellSize;
                break;
            case LIST_VIEW_MODE:
                preferredSize = listCellSize;
                break;
            case THUMBNAILS_VIEW_MODE:
                preferredSize = thumbnailCellSize;
                break;
            default:
                preferredSize = null;
        }

        return preferredSize;
    }

    /**
     * Narrows the JList renderer to AbstractCellRenderer, whose component can receive the
     * view-mode label; null for any other renderer.
     */
    private AbstractCellRenderer getCustomCellRenderer() {
        ListCellRenderer cellRenderer = getCellRenderer();
        if (cellRenderer instanceof AbstractCellRenderer) {
            return (AbstractCellRenderer) cellRenderer;
        }

        return null;
    }

    /**
     * A null editor is replaced at once by the Handler with a new DefaultCellEditor.
     */
    public void setCellEditor(AbstractCellEditor cellEditor) {
        AbstractCellEditor oldValue = this.cellEditor;
        this.cellEditor = cellEditor;

        firePropertyChange("cellEditor", oldValue, cellEditor);
    }

    public AbstractCellEditor getCellEditor() {
        return cellEditor;
    }

    public int getActionClickCount() {
        return actionClickCount;
    }

    /**
     * Compared with MouseEvent.getClickCount in mouseClicked; a value of 1 makes every single
     * click on a cell fire an action.
     */
    public void setActionClickCount(int clickCount) {
        int oldValue = actionClickCount;
        actionClickCount = clickCount;

        firePropertyChange("actionClickCount", oldValue, clickCount);
    }

    /**
     * Called by the Handler with the editor's value when an edit stops; with a model that is not a
     * java.util.List the value is not stored.
     */
    public void setElementAt(Object value, int index) {
        if (getModel() instanceof List) {
            ((List) getModel()).set(index, value);
        }
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Turning it off blocks new edits through isIndexEditable; an edit already open is not ended.
     */
    public void setEditable(boolean editable) {
        boolean oldValue = this.editable;
        this.editable = editable;

        firePropertyChange("editable", oldValue, editable);
    }

    public boolean isIndexEditable(int index) {
        return isIndexEditable(index, null);
    }

    /**
     * Decided by the editable flag and, when an editor is set, by its isCellEditable for the
     * event; the one-argument form passes null as the event.
     */
    public boolean isIndexEditable(int index, EventObject event) {
        if (!isEditable()) {
            return false;
        }

        if (cellEditor != null) {
            return cellEditor.isCellEditable(event);
        }

        return true;
    }

    public boolean isEditing() {
        if (editorComponent != null) {
            return true;
        }

        return false;
    }

    /**
     * True when nothing is being edited or the editor accepts its value; false leaves the edit
     * open, and callers then cancel it. The component is removed by the Handler's editingStopped,
     * not here.
     */
    public boolean stopEditing() {
        if (isEditing()) {
            if (getCellEditor().stopCellEditing()) {
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Takes effect through the editor's editingCanceled call to the Handler, which removes the
     * component without writing a value.
     */
    public void cancelEditing() {
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
    }

    public void startEditingAtIndex(int index) {
        startEditingAtIndex(index, null);
    }

    /**
     * Guards in order: index within the model, not the index already being edited, editable,
     * selected; a failing guard returns silently. An edit open at another index is not ended here,
     * so the startEditing action ends it first.
     */
    public void startEditingAtIndex(int index, EventObject event) {
        if (index < 0 || index >= getModel().getSize()) {
            return;
        }

        if (index == editingIndex) {
            return;
        }

        if (!isIndexEditable(index, event)) {
            return;
        }

        boolean isSelected;
        if (!(isSelected = isSelectedIndex(index))) {
            return;
        }

        Object value = getModel().getElementAt(index);

        Component editorComponent;
        // The editor may decline by returning null, and then nothing changes.
        if ((editorComponent = cellEditor.getListCellEditorComponent(this, value,
                index, isSelected)) == null) {
            return;
        }

        // The editor becomes a child of the list laid over the cell's bounds, and the cell area is
        // repainted at once so it shows without waiting for a queued repaint.
        Rectangle r = getCellBounds(index, index);
        editorComponent.setBounds(r);

        add(editorComponent);
        editorComponent.validate();

        paintImmediately(r.x, r.y, r.width, r.height);

        SwingUtils.compositeRequestFocus(editorComponent);
        // When a mouse press started the edit, that press is converted to the coordinates of the
        // deepest child under the point and dispatched to it, so the click also acts inside the
        // editor.
        if (event instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) event;
            Point p = SwingUtilities.convertPoint(this, me.getPoint(), editorComponent);
            Component child;
            if ((child = SwingUtilities.getDeepestComponentAt(editorComponent, p.x, p.y)) != null) {
                child.dispatchEvent(SwingUtilities.convertMouseEvent(this, me, child));
            }
        }

        // State is recorded only after setup, so isEditing stays false during it; the Handler then
        // listens for the editor's stop and cancel calls.
        this.editorComponent = editorComponent;
        editingIndex = index;
        cellEditor.addCellEditorListener(getHandler());
    }

    public Component getEditorComponent() {
        return editorComponent;
    }

    /**
     * -1 when nothing is being edited.
     */
    public int getEditingIndex() {
        return editingIndex;
    }

    /**
     * Action listeners share JComponent's listener list with the list's other listeners, keyed by
     * ActionListener.class.
     */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    public ActionListener[] getActionListeners() {
        return listenerList
                .getListeners(ActionListener.class);
    }

    /**
     * The array holds class and listener in pairs, so the loop steps by two and tests each class
     * entry.
     */
    protected void fireActionPerformed(ActionEvent event) {
        Object listeners[] = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(event);
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Drawn after the cells so the selection rectangle lies on top; the support object exists
        // from the first updateUI on.
        dragSelectionSupport.paintDragSelectionArea(g);
    }

    /**
     * Lazy so the first updateUI, running inside JList's constructor, can create it.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Applies the mode's stored size, or its fallback, as fixed width and height; with neither, -1
     * makes JList size cells from the renderer again. Example: thumbnails with no stored size
     * become 130 by 150, list mode with none goes back to -1.
     */
    private void updateFixedCellSize(final int viewMode) {

        Dimension preferredSize = getCellPreferredSize(viewMode);
        if (preferredSize == null) {
            switch (viewMode) {
                case SMALL_ICON_VIEW_MODE:
                    preferredSize = null;
                    break;
                case LARGE_ICON_VIEW_MODE:
                    preferredSize = defaultLargeIconSize;
                    break;
                case LIST_VIEW_MODE:
                    preferredSize = null;
                    break;
                case THUMBNAILS_VIEW_MODE:
                    preferredSize = defaultThumbnailSize;
                    break;
                default:
                    preferredSize = null;
                    break;
            }
        }

        if (preferredSize == null) {
            setFixedCellWidth(-1);
            setFixedCellHeight(-1);
        } else {
            setFixedCellWidth(preferredSize.width);
            setFixedCellHeight(preferredSize.height);
        }

    }

    /**
     * One-shot 1.2-second timer whose action is the Handler, which starts the pending edit. It is
     * made in a field initializer, which runs after JList's constructor has called updateUI, so
     * getHandler returns the instance already registered as listener.
     */
    private Timer createClickTimer() {
        Timer timer = new Timer(1200, getHandler());
        timer.setRepeats(false);
        return timer;
    }

    /**
     * Key-bound actions; the name is compared by identity with the same literals used when binding
     * them in updateUI, and the event source is taken to be the list.
     */
    static class Actions extends AbstractAction {

        private String actionName;

        public Actions(String actionName) {
            super(actionName);
            this.actionName = actionName;
        }

        public void actionPerformed(ActionEvent e) {
            XList list;
            if ((list = (XList) e.getSource()) != null) {
                // F2 does nothing if the selected cell is already being edited; otherwise it
                // commits the open edit, or discards it if refused, and edits the selected cell.
                // With no selection the index is -1, which startEditingAtIndex rejects.
                if (actionName == "startEditing") {
                    int selectedIndex = list.getSelectedIndex();

                    if (list.isEditing()) {
                        if (list.getEditingIndex() == selectedIndex) {
                            return;
                        }
                        if (!list.stopEditing()) {
                            list.cancelEditing();
                        }
                    }

                    if (list.isIndexEditable(selectedIndex)) {
                        list.startEditingAtIndex(selectedIndex);
                    }
                } else if (actionName == "cancelEditing") {
                    if (list.isEditing()) {
                        list.cancelEditing();
                    }
                } else if (actionName == "fireAction") {
                    // Enter ends an open edit, committing it if the editor accepts; only with no
                    // edit open does it fire the list's ActionEvent, copying id, command and
                    // modifiers with the list as source.
                    if (list.isEditing()) {
                        list.stopEditing();
                    } else {
                        list.fireActionPerformed(new ActionEvent(list,
                                e.getID(), e.getActionCommand(),
                                e.getModifiers()));
                    }
                }

            }
        }
    }

    // Listeners
    class Handler implements ActionListener, MouseListener,
            PropertyChangeListener, CellEditorListener, ListSelectionListener {

        private XList owner;

        Handler() {
            owner = XList.this;
        }

        // ------------------------ action listener methods

        public void actionPerformed(ActionEvent e) {
            int index;
            // Timer expiry: starts editing the pending cell if it is still selected, then always
            // clears the pending state.
            if ((index = owner.pendingClickIndex) != -1) {
                if (owner.isSelectedIndex(index)) {
                    owner.startEditingAtIndex(owner.pendingClickIndex);
                }
            }

            if (owner.clickTimer.isRunning()) {
                owner.clickTimer.stop();
            }
            owner.pendingClickIndex = -1;
        }

        // ------------------------ cell editor listener methods

        public void editingStopped(ChangeEvent e) {
            // The value is written back before the index is cleared, since setElementAt needs the
            // index of the finished edit.
            if (owner.editorComponent != null && owner.editingIndex != -1) {
                owner.setElementAt(owner.getCellEditor().getCellEditorValue(),
                        owner.editingIndex);
            }

            if (owner.editorComponent != null) {
                // Focus returns to the list only if it, or something inside the editor, held
                // focus, so focus the editor took comes back while focus elsewhere is not taken.
                boolean requestFocus = owner.hasFocus() || (SwingUtilities.
                        findFocusOwner(owner.editorComponent) != null);

                owner.remove(owner.editorComponent);
                // Removed by identity, matching the handler added in startEditingAtIndex.
                owner.getCellEditor().removeCellEditorListener(owner.handler);

                if (owner.editingIndex != -1) {
                    Rectangle r = owner.getCellBounds(owner.editingIndex,
                            owner.editingIndex);
                    // Repaints the cell at once so its rendered value replaces the removed editor.
                    owner.paintImmediately(r.x, r.y, r.width, r.height);
                }

                owner.editorComponent = null;
                owner.editingIndex = -1;

                if (requestFocus) {
                    owner.requestFocus();
                }
            }
        }

        /**
         * Same teardown as editingStopped, without writing the value back.
         */
        public void editingCanceled(ChangeEvent e) {
            if (owner.editorComponent != null) {
                boolean requestFocus = owner.hasFocus() || (SwingUtilities.
                        findFocusOwner(owner.editorComponent) != null);

                owner.remove(owner.editorComponent);
                owner.getCellEditor().removeCellEditorListener(owner.handler);

                if (owner.editingIndex != -1) {
                    Rectangle r = owner.getCellBounds(owner.editingIndex,
                            owner.editingIndex);
                    owner.paintImmediately(r.x, r.y, r.width, r.height);
                }

                owner.editorComponent = null;
                owner.editingIndex = -1;

                if (requestFocus) {
                    owner.requestFocus();
                }
            }
        }

        // ------------------------ property change listener methods

        public void propertyChange(PropertyChangeEvent e) {
            // List view wraps into columns; the other modes wrap into rows. Renderer and editor
            // components get the ListViewMode's label under the "viewMode" client property.
            String name = e.getPropertyName();
            if (name == "viewMode") {
                int viewMode = ((Integer) e.getNewValue()).intValue();
                switch (viewMode) {
                    case THUMBNAILS_VIEW_MODE:
                    case SMALL_ICON_VIEW_MODE:
                    case LARGE_ICON_VIEW_MODE:
                        owner.setLayoutOrientation(JList.HORIZONTAL_WRAP);
                        break;
                    case LIST_VIEW_MODE:
                        owner.setLayoutOrientation(JList.VERTICAL_WRAP);
                        break;
                    default:
                }

                // Fixed cell sizes follow the new mode.
                owner.updateFixedCellSize(viewMode);

                AbstractCellRenderer customCellRenderer;
                if ((customCellRenderer = owner.getCustomCellRenderer()) != null) {
                    Component component;
                    if ((component = customCellRenderer.getComponent()) instanceof JComponent) {
                        final JComponent jcomponent = (JComponent) component;
                        jcomponent.putClientProperty("viewMode",
                                owner.listViewMode);
                    }
                }

                AbstractCellEditor customCellEditor;
                if ((customCellEditor = owner.getCellEditor()) != null) {
                    Component component;
                    if ((component = customCellEditor.getComponent()) instanceof JComponent) {
                        final JComponent jcomponent = (JComponent) component;
                        jcomponent.putClientProperty("viewMode",
                                owner.listViewMode);
                    }
                }

                return;
            }

            if (name == "cellRenderer") {
                // A null renderer is replaced by a DefaultCellRenderer; that call fires
                // cellRenderer again, and the nested event gives it the label.
                if (e.getNewValue() == null) {
                    owner.setCellRenderer(new DefaultCellRenderer());
                    return;
                }

                AbstractCellRenderer customCellRenderer;
                if ((customCellRenderer = owner.getCustomCellRenderer()) != null) {
                    Component component;
                    if ((component = customCellRenderer.getComponent()) instanceof JComponent) {
                        final JComponent jcomponent = (JComponent) component;
                        jcomponent.putClientProperty("viewMode",
                                owner.listViewMode);
                    }
                }
                return;
            }

            if (name == "cellEditor") {
                // Past this null check getCellEditor is non-null, so the component lookup below
                // needs no null test.
                if (e.getNewValue() == null) {
                    owner.setCellEditor(new DefaultCellEditor());
                    return;
                }

                Component component;
                if ((component = owner.getCellEditor().getComponent()) instanceof JComponent) {
                    final JComponent jcomponent = (JComponent) component;
                    jcomponent.putClientProperty("viewMode",
                            owner.listViewMode);
                }
                return;
            }

            // The old value carries the mode number from setCellPreferredSize; a size stored for a
            // mode not showing waits for the next setViewMode.
            if (name.equals("cellPreferredSize")) {
                int oldViewMode = ((Integer) e.getOldValue()).intValue();
                if (oldViewMode == owner.getViewMode()) {
                    owner.updateFixedCellSize(oldViewMode);
                }
                return;
            }
        }

        // ------------------------ list selection listener methods

        public void valueChanged(ListSelectionEvent e) {
            // Any selection change ends the open edit: committed if the editor accepts, cancelled
            // otherwise.
            if (owner.isEditing()) {
                if (!owner.stopEditing()) {
                    owner.cancelEditing();
                }
            }
        }

        // ------------------------ mouse listener methods

        private boolean isIgnoredEvent(MouseEvent e) {
            // Consumed events, other buttons and events on a disabled list are skipped by both
            // press and click handling.
            return e.isConsumed()
                    || !(SwingUtilities.isLeftMouseButton(e) && owner.isEnabled());
        }

        /**
         * A first press on a cell only marks it pending. A later press on the same cell whose
         * count is not above the editor's getClickCountToStart arms the timer, and its expiry
         * starts the edit; another such press while the timer runs disarms it. Example with
         * getClickCountToStart 1: a slow second press arms the timer, while in a double-click the
         * second press has count 2 and is skipped, and mouseClicked stops the timer and fires the
         * action.
         */
        public void mousePressed(MouseEvent e) {
            if (isIgnoredEvent(e)) {
                return;
            }

            Point p = e.getPoint();
            int index;
            index = owner.locationToIndex(p);
            if (index != -1) {
                if (!owner.getCellBounds(index, index).contains(p)) {
                    index = -1;
                }
            }

            if (index != -1) {
                if (index != owner.pendingClickIndex) {
                    owner.pendingClickIndex = index;
                    return;
                }

                int clickCount = e.getClickCount();
                if (owner.cellEditor.getClickCountToStart() >= clickCount) {
                    if (!owner.clickTimer.isRunning()) {
                        owner.clickTimer.start();
                        owner.pendingClickIndex = index;
                        return;
                    }

                    owner.clickTimer.stop();
                    owner.pendingClickIndex = -1;
                }

            }
        }

        /**
         * Once the count reaches actionClickCount, any open edit and any armed timer are ended; an
         * ActionEvent with command mouse-click, id 0 and no modifiers follows only if the point
         * lies inside a cell.
         */
        public void mouseClicked(MouseEvent e) {
            if (isIgnoredEvent(e)) {
                return;
            }

            Point p = e.getPoint();
            int clickCount = e.getClickCount();

            if (clickCount >= owner.getActionClickCount()) {

                if (owner.isEditing()) {
                    if (!owner.stopEditing()) {
                        owner.cancelEditing();
                    }
                }

                if (owner.clickTimer.isRunning()) {
                    owner.clickTimer.stop();
                }
                owner.pendingClickIndex = -1;

                int index;
                index = owner.locationToIndex(p);
                if (index != -1) {
                    if (!owner.getCellBounds(index, index).contains(p)) {
                        index = -1;
                    }
                }

                if (index == -1) {
                    return;
                }

                Rectangle r = owner.getCellBounds(index, index);
                if (!r.contains(p)) {
                    return;
                }

                ActionEvent actionEvent = new ActionEvent(e.getSource(),
                        0, "mouse-click", 0);
                owner.fireActionPerformed(actionEvent);
            }
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

    }

}
