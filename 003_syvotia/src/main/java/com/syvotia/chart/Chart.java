package com.syvotia.chart;

import com.syvotia.chart.event.ChartEvent;
import com.syvotia.chart.event.ChartListener;
import com.syvotia.chart.event.GroupEvent;
import com.syvotia.chart.event.GroupListener;
import com.syvotia.chart.event.LinkEvent;
import com.syvotia.chart.event.LinkListener;
import com.syvotia.chart.event.SelectionEvent;
import com.syvotia.chart.event.SelectionListener;
import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.StringCellEditor;
import com.syvotia.swing.cell.StringCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Chart is a root container allow to add nodes.
 *
 */
public class Chart extends AbstractNode {
    /**
     * Kept in selection order with no duplicates. The last element is the node returned by
     * getSelectedNode.
     */
    private LinkedList selection = new LinkedList();
    /**
     * Created on first call to getSelectionList. Being transient, it is null after deserialization
     * and is rebuilt on the next call.
     */
    private transient List selectionView;
    private List groups = new LinkedList();
    private transient List groupView;
    /**
     * The renderer pane and the editor component are added to this container, and repaint requests
     * go to it.
     */
    private JComponent container; // host container.
    private Tool tool;
    private boolean toolEnabled = true;
    private CellRendererPane rendererPane;
    private Node editingNode;
    private AbstractCellRenderer renderer;
    private AbstractCellEditor editor;
    private Component editorComponent;
    private Handler handler;
    private boolean gridSnaped;
    private GridNode gridNode;
    private Map renderingHints;
    protected EventListenerList listenerList = new EventListenerList();

    public Chart() {
        setPaintShape(createPaintShape());
        // initialize grid node.
        gridNode = createGridNode();
        gridNode.setChart(this);
        // initialize rendering pane.
        rendererPane = new CellRendererPane();
        // create event handler.
        handler = new Handler();
    }

    public void setContainer(JComponent container) {
        JComponent old = this.container;
        // True exactly when the host changes. Editing is cancelled while this.container still
        // holds the old host, because clearEditing removes the editor component from
        // this.container.
        if ((old == null) && (container != null) ||
                (old != null) && (container != old)) {
            cancelEditing();
        }
        this.container = container;
        // The renderer pane moves with the host so renderers are painted inside the current
        // container.
        if (old != container) {
            if (old != null) {
                old.remove(rendererPane);
            }//end if
            if (container != null) {
                container.add(rendererPane);
            }//end if
            repaint();
        }//end if
    }


    public JComponent getContainer() {
        return container;
    }

    public boolean isEditing() {
        return editingNode != null;
    }

    /**
     * Returns true when no editor has been created yet. Otherwise it returns the editor's answer,
     * which may refuse to stop.
     */
    public boolean stopEditing() {
        if (editor != null) {
            return editor.stopCellEditing();
        }//end if
        return true;
    }

    public void cancelEditing() {
        // Does nothing when no node is being edited.
        if (isEditing() && (editor != null)) {
            editor.cancelCellEditing();
        }//end if
    }

    public void startEditingAtNode(Node node) {
        // node must not be null. The editor is created on first use and covers the node's cell
        // bounds.
        if (container == null) { // Can not add editor component without container.
            return;
        }//end if
        editingNode = node;
        editorComponent = getEditor().getCellEditorComponent(container, node.getUserObject(), isSelected(node));
        editorComponent.setBounds(node.getCellBounds(null));
        container.add(editorComponent);
        editorComponent.validate();
    }

    public Node getEditingNode() {
        return editingNode;
    }

    public Component getEditorComponent() {
        return editorComponent;
    }

    // Paint given node cell.
    void paintNode(Node node, Graphics2D g) {
        if (container == null) { // not linked to container.
            return;
        }//end if
        Rectangle bounds = node.getCellBounds(null);
        if (editingNode == node) {
            editorComponent.setBounds(bounds);
            editorComponent.validate();
        } else {
            Component c = getRenderer().getCellRendererComponent(container, node.getUserObject(), isSelected(node), false);
            rendererPane.paintComponent(g, c, container, bounds.x, bounds.y, bounds.width, bounds.height, true);
        }//end if
    }

    // tool methods.

    // set tool.
    public void setTool(Tool tool) {
        // The old tool is detached and the cursor reset to null (inherit) before the new tool is
        // attached. Both tools' paint bounds are repainted so the old tool is erased and the new
        // one drawn.
        Tool old = this.tool;
        this.tool = tool;
        if (old != tool) {
            if (old != null) {
                old.setChart(null);
                if (getContainer() != null) {
                    getContainer().setCursor(null);
                }//end if
            }//end if
            if (tool != null) {
                tool.setChart(this);
                if (getContainer() != null) {
                    getContainer().setCursor(tool.getCursor());
                }//end if
            }//end if
            // fire repaint rect.
            if (old != null) {
                repaint(old.getPaintBounds(null));
            }//end if
            if (tool != null) {
                repaint(tool.getPaintBounds(null));
            }//end if
        }//end if
    }

    public Tool getTool() {
        return tool;
    }

    /**
     * Whether the tool acts on the mouse: off while a slide show plays, on in the slide editor.
     */
    public void setToolEnabled(boolean toolEnabled) {
        this.toolEnabled = toolEnabled;
    }

    public boolean isToolEnabled() {
        return toolEnabled;
    }

    // grid methods.

    private GridNode createGridNode() {
        // The grid is background only. It is hidden by default, cannot be selected, moved or
        // resized, and is not filled.
        GridNode ret = new GridNode();
        ret.setFillable(false);
        ret.setVisible(false);
        ret.setSelectable(false);
        ret.setMovable(false);
        ret.setResizable(false);
        return ret;
    }

    // set grid mode.
    public void setGridMode(GridMode mode) {
        // A null mode is rejected so the grid node always has a mode.
        if (mode == null) {
            throw new NullPointerException("grid mode cannot be null");
        }//end if
        gridNode.setGridMode(mode);
    }

    // get grid mode.
    public GridMode getGridMode() {
        return gridNode.getGridMode();
    }

    public void setGridSize(int width, int height) {
        gridNode.setGridSize(width, height);
    }

    public void setGridWidth(int width) {
        gridNode.setGridWidth(width);
    }

    public int getGridWidth() {
        return gridNode.getGridWidth();
    }

    public void setGridHeight(int height) {
        gridNode.setGridHeight(height);
    }

    public int getGridHeight() {
        return gridNode.getGridHeight();
    }

    // set snap to grid enabled.
    public void setGridSnaped(boolean snaped) {
        gridSnaped = snaped;
    }

    // is snap to grid enabled ?
    public boolean isGridSnaped() {
        return gridSnaped;
    }

    // show grid ?
    public void setGridShown(boolean shown) {
        gridNode.setVisible(shown);
    }

    // grid is show ?
    public boolean isGridShown() {
        return gridNode.isVisible();
    }

    // 布局节点空间.
    public void doLayout() {
        super.doLayout();
        // Runs after the children are laid out, so the grid always spans the chart's current
        // bounds.
        gridNode.setBounds(getX(), getY(), getWidth(), getHeight());
    }

    // draws the shape, then the grid when shown.
    protected void drawShape(Graphics2D g, Shape shape) {
        super.drawShape(g, shape);
        // draw grid node.
        if (gridNode.isVisible()) {
            gridNode.paint(g);
        }//end if
    }

    // looks for a handle of a selected node first, then for a node.
    public Node findNodeAt(int x, int y) {
        // find handle.
        Node ret = findHandleAt(x, y);
        if (ret == null)
            ret = super.findNodeAt(x, y);
        return ret;
    }

    // find the visible handle of a visible selected node at the given point.
    private Handle findHandleAt(int x, int y) {
        Iterator it = selection.iterator();
        Node node;
        List list;
        Handle handle;
        int len, j;
        while (it.hasNext()) {
            node = (Node) it.next();
            if (node.isVisible()) {
                list = node.getHandleList();
                len = list.size();
                j = 0;
                while (j < len) {
                    handle = (Handle) list.get(j);
                    j++;
                    if (handle.isVisible() &&
                            handle.contains(x, y)) {
                        // return handle.
                        return handle;
                    }//end if
                }//end while
            }//end if
        }//end while
        return null;
    }

    // order methods.

    // to top.
    public void moveToFront(Node node) {
        // Re-adds the node at index 0, which this class treats as the front (group also adds at
        // 0). A null node is ignored.
        if (node == null)
            return;
        addNode(node, 0);
    }

    // to bottom.
    public void moveToBack(Node node) {
        // Re-adds the node at index -1, the back of the order.
        if (node == null)
            return;
        addNode(node, -1);
    }

    // selection methods.

    // add selection.
    public void addSelection(Node node) {
        // Removing first avoids duplicates and moves a re-selected node to the end, making it the
        // selected node. Handles are shown and a selected event fires even if the node was already
        // selected.
        if (node == null) {
            return;
        }//end if
        // lock
        synchronized (getLock()) {
            selection.remove(node); // remove if contians.
            selection.add(node);    // add to end.
            // set control points visible.
            updateSelection(node, true);
        }//end sync
    }

    // add selection.
    public void addSelection(List list) {
        // The list must hold no nulls. Every node in it gets its handles shown and a selected
        // event, including nodes already selected.
        if (list == null) {
            return;
        }//end if
        // lock
        synchronized (getLock()) {
            selection.removeAll(list);
            selection.addAll(list);
            // set control points visible.
            updateSelections(list, true);
        }//end sync
    }

    // remove selection.
    public void removeSelection(Node node) {
        if (node == null) {
            return;
        }//end if
        // lock
        synchronized (getLock()) {
            // Handles are hidden and an unselected event fires only if the node was actually
            // selected.
            if (selection.remove(node)) {
                // set control points unvisible.
                updateSelection(node, false);
            }//end if
        }//end sync
    }

    // remove selection.
    public void removeSelection(List list) {
        if (list == null) {
            return;
        }//end if
        // lock
        synchronized (getLock()) {
            // Unlike the single-node form, unselected events fire for every node in the list,
            // selected or not.
            selection.removeAll(list);
            // set control points unvisible.
            updateSelections(list, false);
        }//end sync
    }

    // deselect all;
    public void clearSelection() {
        // lock
        synchronized (getLock()) {
            // The copy keeps the former members so their events can fire after clearing. Listeners
            // already see an empty selection.
            List list = (List) selection.clone();
            selection.clear();
            // set control points unvisible.
            updateSelections(list, false);
        }//end sync
    }

    // get selection count.
    public int getSelectionCount() {
        return selection.size();
    }

    // is selection empty
    public boolean isSelectionEmpty() {
        return selection.isEmpty();
    }

    // get selection list
    public List getSelectionList() {
        // The view is live: later selection changes show through it, and it cannot be modified.
        if (selectionView == null) {
            selectionView = Collections.unmodifiableList(selection);
        }//end if
        return selectionView;
    }

    public Node getSelectedNode() {
        // The most recently added node, or null when nothing is selected.
        return selection.isEmpty() ? null : (Node) selection.getLast();
    }

    // is node selected
    public boolean isSelected(Node node) {
        return selection.contains(node);
    }

    // 直接选择节点
    public void select(Node node) {
        // deselect all
        clearSelection();
        // select it.
        addSelection(node);
    }

    // select all
    public void selectAll() {
        // is chart empty ?
        // and add all nodes to selection.
        if (getNodeCount() > 0) {
            // Nodes are added in chart order, so the last node in the list becomes the selected
            // node.
            addSelection(getNodeList());
        }//end if
    }

    // set all given nodes' handles visible to given states.
    private void updateSelections(List nodeList, boolean visible) {
        int len = nodeList.size();
        // select all given nodes.
        for (int i = 0; i < len; i++) {
            // set control points visible.
            updateSelection((Node) nodeList.get(i), visible);
        }//end for
    }

    // set all given node's handles visible to given state.
    private void updateSelection(Node node, boolean visible) {
        // Handle visibility is set before the event fires, so listeners see the updated handles.
        List list = node.getHandleList();
        int len = list.size();
        // visible all handles.
        for (int i = 0; i < len; i++) {
            // set control points visible.
            ((Handle) list.get(i)).setVisible(visible);
        }//end for
        if (visible) {
            fireNodeSelected(node);
        } else {
            fireNodeUnselected(node);
        }//end if
    }

    // group methods.

    public List getGroupList() {
        if (groupView == null) {
            groupView = Collections.unmodifiableList(groups);
        }//end if
        return groupView;
    }

    // is node grouped ?
    public boolean isGrouped(Node node) {
        // Only direct members of groups created by this chart count, found by a linear scan.
        Iterator it = groups.iterator();
        GroupNode group;
        while (it.hasNext()) {
            group = (GroupNode) it.next();
            if (group.indexOfNode(node) != -1) { // is ownere node ?.
                return true;
            }//end if
        }//end while
        return false;
    }

    // group selected nodes
    public boolean group(List list) {
        // has no nodes ?
        if ((list == null) || (list.size() < 2)) {
            return false;
        }//end if
        // lock
        synchronized (getLock()) {
            // Each node's index in this chart, or -1 when it is not a child here.
            int idx[] = new int[list.size()], i;
            for (i = 0; i < idx.length; i++) {
                idx[i] = indexOfNode((Node) list.get(i));
            }//end for
            List trueList = new ArrayList(idx.length);
            for (i = 0; i < idx.length; i++) {
                if (idx[i] != -1) {
                    trueList.add(getNode(idx[i]));
                }//end if
            }//end for
            // remove nodes
            removeNode(trueList); // remove nodes.
            GroupNode group = new GroupNode(trueList);
            groups.add(group);
            // add group
            addNode(group, 0); // add first.
            //fire nodesgrouped
            fireNodeGrouped(group, Collections.unmodifiableList(new ArrayList(trueList)));
            // select it.
            addSelection(group);
        }//end sync
        return true;
    }

    // ungroup selected nodes.
    public boolean ungroup(GroupNode group) {
        if (group == null) {
            return false;
        }//end if
        // Only a direct child can be ungrouped. Its index is taken before removal so the members
        // return to the group's old position.
        int index = indexOfNode(group);
        if (index == -1) {
            return false;
        }//end if
        // lock
        synchronized (getLock()) {
            // remove group
            groups.remove(group);
            removeNode(group);
            // get group list.
            List list = group.getNodeList();
            // add nodes to old index.
            addNode(list, index);
            //fire nodesungroup event.
            fireNodeUngrouped(group, Collections.unmodifiableList(new ArrayList(list)));
            // select all restored nodes.
            addSelection(list);
        }//end sync
        return true;
    }

    // hints methods.

    // set hints.
    public void setRenderingHints(Map hints) {
        renderingHints = hints;
    }

    // get hints
    public Map getRenderingHints() {
        return renderingHints;
    }

    // create mem screen.
    public BufferedImage toBufferedImage() {
        // Size is the chart's width and height. BufferedImage throws IllegalArgumentException when
        // either is zero or less. Unpainted areas stay transparent.
        BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            // The chart paints at its bounds in the host; the picture starts at its origin.
            g.translate(-getX(), -getY());
            paint(g);
        } finally {
            g.dispose();
        }//end finally
        return image;
    }

    public void repaint(int x, int y, int width, int height) {
        // Coordinates are passed through unchanged. Nothing happens without a host.
        if (container != null) {
            container.repaint(x, y, width, height);
        }//end if
    }

    // get preferred size.
    public Dimension getPreferredSize() {
        // Without an explicit size or layout, the size is the far edge of the direct children
        // measured from the origin. For example, nodes at (10,20) 100x50 and (200,5) 30x30 give
        // 230x70. An empty chart gives 0x0.
        if (isPreferredSizeSet() || (getLayout() != null)) {
            return super.getPreferredSize();
        }//end if
        Dimension size = new Dimension();
        Node node;
        int i, j = getNodeCount();
        for (i = 0; i < j; i++) {
            node = getNode(i);
            size.width = Math.max(size.width, node.getX() + node.getWidth());
            size.height = Math.max(size.height, node.getY() + node.getHeight());
        }//end for
        return size;
    }

    // the chart paint shape is a rectangle.
    protected Shape createPaintShape() {
        return new Rectangle2D.Float();
    }

    public void paint(Graphics2D g) {
        // lock
        synchronized (getLock()) {
            // add rendering hints.
            if (renderingHints != null) {
                // The hints stay set on the caller's graphics after return.
                g.setRenderingHints(renderingHints);
            }//end if
            super.paint(g);
            // remove used components.
            rendererPane.removeAll();
        }//end sync
    }

    // draw child nodes.
    protected void paintNodes(Graphics2D g) {
        // Order sets the stacking: children first, then handles over them, then the tool over
        // everything.
        super.paintNodes(g);
        Rectangle clip = g.getClipBounds();
        // paint handles of selected nodes.
        paintHandles(g, clip);
        // paint current tool.
        paintFloatingTool(g, clip);
    }

    private void paintHandles(Graphics2D g, Rectangle clip) {
        // Reused for every handle so the loop does not allocate a rectangle per handle.
        Rectangle bound = new Rectangle(); // Rectangle pool.
        Iterator it = selection.iterator();
        List list;
        Handle handle;
        int i;
        Node node;
        while (it.hasNext()) {
            node = (Node) it.next();
            if (node.isVisible()) {
                list = node.getHandleList();
                for (i = list.size() - 1; i >= 0; i--) {
                    handle = (Handle) list.get(i);
                    if (handle.isVisible()) {
                        bound = handle.getPaintBounds(bound);
                        if (bound.intersects(clip)) {
                            // draw handle.
                            handle.paint(g);
                        }//end if
                    }//end if
                }//end for
            }//end if
        }//end while
    }

    // paint floating tool.
    private void paintFloatingTool(Graphics2D g, Rectangle clip) {
        // The tool is itself a node. It is painted only when visible and inside the clip.
        Node node = tool;
        if ((node != null) && node.isVisible() &&
                node.getPaintBounds(null).intersects(clip)) {
            node.paint(g);
        }//end if
    }

    // edit methods.

    // 创建默认单元格渲染器. may override.
    protected AbstractCellRenderer createRenderer() {
        // Transparent and multi-line, so the node's own shape shows behind its text.
        StringCellRenderer ret = new StringCellRenderer();
        ret.setOpaque(false);
        ret.setMultiLine(true);
        return ret;
    }

    // 获取编辑节点的渲染器. may override.
    public AbstractCellRenderer getRenderer() {
        if (renderer == null) {
            renderer = createRenderer();
        }//end if
        return renderer;
    }

    // 创建单元格编辑器. may override.
    protected AbstractCellEditor createEditor() {
        StringCellEditor ret = new StringCellEditor();
        ret.setOpaque(false);
        ret.setMultiLine(true);
        ret.setFocusLostBehavior(AbstractCellEditor.STOP_EDITING_ON_FOCUS_LOST);
        return ret;
    }

    // 返回编辑器. may override.
    public AbstractCellEditor getEditor() {
        // The listener is registered only when the editor is created. An overridden createEditor
        // therefore still reports to Handler.
        if (editor == null) {
            editor = createEditor();
            editor.addCellEditorListener(handler);
        }//end if
        return editor;
    }

    // removes the editor component of the editing node.
    private void clearEditing() {
        // Requires a node being edited. The node is repainted before editingNode is cleared, so
        // the renderer image replaces the editor.
        if (container == null) { // Can not remove editor component without container.
            return;
        }//end if
        container.remove(editorComponent);
        editingNode.repaint();
        editorComponent = null;
        editingNode = null;
    }

    protected String paramString() {
        return super.paramString() +
                ",container=" + container +
                ",pane=" + rendererPane +
                ",editingNode=" + editingNode +
                ",renderer=" + renderer +
                ",editor=" + editor +
                ",editorComponent=" + editorComponent +
                ",gridSnaped=" + gridSnaped +
                ",gridNode=" + gridNode +
                ",hints=" + renderingHints;
    }

    // 编辑监听器.
    private class Handler implements CellEditorListener {
        /**
         * The edited value is written back to the node before the editor component is removed.
         */
        public void editingStopped(ChangeEvent e) {
            Object userObject = editor.getCellEditorValue();
            editingNode.setUserObject(userObject);
            clearEditing();
        }//end editingStopped

        public void editingCanceled(ChangeEvent e) {
            clearEditing();
        }//end editingCanceled
    }

    // 添加节点监听器.
    public void addChartListener(ChartListener listener) {
        listenerList.add(ChartListener.class, listener);
    }

    // 移除节点监听器.
    public void removeChartListener(ChartListener listener) {
        listenerList.remove(ChartListener.class, listener);
    }

    // 返回节点监听器.
    public ChartListener[] getChartListeners() {
        return listenerList.getListeners(
                ChartListener.class);
    }

    //  触发节点加入事件
    protected void fireNodeAdded(Node node) {
        // The array holds class and listener pairs. Walking from the end notifies the
        // latest-registered listener first, and one event is shared and built only if a listener
        // matches.
        Object[] listeners = listenerList.getListenerList();
        ChartEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChartListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new ChartEvent(this, node);
                ((ChartListener) listeners[i + 1]).nodeAdded(e);
            }//end if
        }//end for
    }

    //  触发节点移除事件
    protected void fireNodeRemoved(Node node) {
        Object[] listeners = listenerList.getListenerList();
        ChartEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChartListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new ChartEvent(this, node);
                ((ChartListener) listeners[i + 1]).nodeRemoved(e);
            }//end if
        }//end for
    }

    //  触发大小事件
    protected void fireNodeResized(Node node) {
        Object[] listeners = listenerList.getListenerList();
        ChartEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChartListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new ChartEvent(this, node);
                ((ChartListener) listeners[i + 1]).nodeResized(e);
            }//end if
        }//end for
    }

    // fires moved event
    protected void fireNodeMoved(Node node) {
        Object[] listeners = listenerList.getListenerList();
        ChartEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChartListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new ChartEvent(this, node);
                ((ChartListener) listeners[i + 1]).nodeMoved(e);
            }//end if
        }//end for
    }

    // 触发一个节点旋转事件
    protected void fireNodeRotated(Node node) {
        Object[] listeners = listenerList.getListenerList();
        ChartEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChartListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new ChartEvent(this, node);
                ((ChartListener) listeners[i + 1]).nodeRotated(e);
            }//end if
        }//end for
    }

    // 选择节点的事件监听器

    // 增加一个选择监听器
    public void addSelectionListener(SelectionListener listener) {
        listenerList.add(SelectionListener.class, listener);
    }

    // 移除选择监听器
    public void removeSelectionListener(SelectionListener listener) {
        listenerList.remove(SelectionListener.class, listener);
    }

    // 返回选择监听器
    public SelectionListener[] getSelectionListeners() {
        return listenerList.getListeners(
                SelectionListener.class);
    }

    // 触发个节点选择触发事件
    protected void fireNodeSelected(Node node) {
        Object[] listeners = listenerList.getListenerList();
        SelectionEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SelectionListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new SelectionEvent(this, node);
                ((SelectionListener) listeners[i + 1]).nodeSelected(e);
            }//end if
        }//end for
    }

    // 触发个节点不选择触发事件
    protected void fireNodeUnselected(Node node) {
        Object[] listeners = listenerList.getListenerList();
        SelectionEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SelectionListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new SelectionEvent(this, node);
                ((SelectionListener) listeners[i + 1]).nodeUnselected(e);
            }//end if
        }//end for
    }

    // 添加组事件监听器
    public void addGroupListener(GroupListener listener) {
        listenerList.add(GroupListener.class, listener);
    }

    // 移除组事件监听器
    public void removeGroupListener(GroupListener listener) {
        listenerList.remove(GroupListener.class, listener);
    }

    // 返回一个组监听器
    public GroupListener[] getGroupListeners() {
        return listenerList.getListeners(
                GroupListener.class);
    }

    // 触发一个组事件
    protected void fireNodeGrouped(GroupNode group, List nodeList) {
        Object[] listeners = listenerList.getListenerList();
        GroupEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == GroupListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new GroupEvent(this, group, nodeList);
                ((GroupListener) listeners[i + 1]).nodeGrouped(e);
            }//end if
        }//end for
    }

    // 触发一个取消组事件
    protected void fireNodeUngrouped(GroupNode group, List nodeList) {
        Object[] listeners = listenerList.getListenerList();
        GroupEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == GroupListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new GroupEvent(this, group, nodeList);
                ((GroupListener) listeners[i + 1]).nodeUngrouped(e);
            }//end if
        }//end for
    }

    // link event methods.

    // 添加连接监听器
    public void addLinkListener(LinkListener listener) {
        listenerList.add(LinkListener.class, listener);
    }

    // 移除一个连接监听器
    public void removeLinkListener(LinkListener listener) {
        listenerList.remove(LinkListener.class, listener);
    }

    // 返回一个连接监听器
    public LinkListener[] getLinkListeners() {
        return listenerList.getListeners(
                LinkListener.class);
    }

    // 触发一个连接事件
    protected void fireNodeLinked(Link link, Node left, Node right) {
        Object[] listeners = listenerList.getListenerList();
        LinkEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == LinkListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new LinkEvent(this, link, left, right);
                ((LinkListener) listeners[i + 1]).nodeLinked(e);
            }//end if
        }//end for
    }

    // 触发一个取消的链接事件
    protected void fireNodeUnlinked(Link link, Node left, Node right) {
        Object[] listeners = listenerList.getListenerList();
        LinkEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == LinkListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new LinkEvent(this, link, left, right);
                ((LinkListener) listeners[i + 1]).nodeUnlinked(e);
            }//end if
        }//end for
    }

    /**
     * Returns only the listeners registered under listenerType.
     */
    public EventListener[] getListeners(Class listenerType) {
        return listenerList.getListeners(listenerType);
    }
}
