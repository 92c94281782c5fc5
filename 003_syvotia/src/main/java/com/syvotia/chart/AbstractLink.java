/*
 * A chart element drawn as a line between a start point and an end point, each held by a handle,
 * with optional bend handles in between. The endpoints can be tied to start and end nodes, and
 * doLayout moves them to those nodes' centers. Every change of position goes through setLocation
 * or the point methods, which move handles and then call configureLinkShape so a subclass can
 * rebuild the painted shape. Arrows are kept in a lazily created list that shares the chart with
 * the link and is painted after the line.
 */
package com.syvotia.chart;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * 连接类
 */
public abstract class AbstractLink extends AbstractNode implements Link {
    /**
     * 箭头集合
     */
    private List arrows;
    
    /**
     * Cached read-only view over arrows; it wraps the same list, so later adds and removes show
     * through it.
     */
    private transient List arrowListView;
    
        /**
         * Ordered handles: the start handle is always first and the end handle last, with bend
         * points inserted between them.
         */
        private List handles = new ArrayList(2);
        
        private Node startNode;
        private Node endNode;
        private Arrow startArrow;
        private Arrow endArrow;
        
        private Handle startHandle;
        private Handle endHandle;
    
    /**
     * Both endpoint handles start at (0,0) until setLocation or doLayout moves them.
     */
    protected AbstractLink() {
        setFillable(false);
        setCellable(false);
        setEditable(false);
        
        startHandle = createHandle(0, 0);
        endHandle = createHandle(0, 0);
        
        handles.add(startHandle);
        handles.add(endHandle);
    }
    
    @Override
    protected List createHandles() {
        // Returns a copy, so callers changing the returned list do not change this link's handles.
        return new ArrayList(handles);
    }

    @Override
    protected void drawShape(Graphics2D g, Shape shape) {
        super.drawShape(g, shape);
        if (arrows != null) {
            // Walks the arrows from last to first, so the arrow added first is painted last and
            // ends up on top.
            ListIterator itr = arrows.listIterator(arrows.size());
            while (itr.hasPrevious()) {
                Arrow arrow = (Arrow)itr.previous();
                if (arrow.isVisible()) {
                    arrow.paint(g);
                }
            }
        }
    }

    protected void configureLinkShape() {
        // Skipped while there is no paint shape yet, since there is nothing to rebuild.
        if (getPaintShape() != null) {
            configureLinkShape(getPaintShape());
        }
    }
    
    protected void configureLinkShape(Shape shape) {
        configureLinkShape(shape, 
                getStartX(), 
                getStartY(), 
                getEndX(), 
                getEndY());
    }

    /**
     * Does nothing here; a subclass overrides it to rebuild the shape from the new endpoint
     * coordinates.
     */
    protected void configureLinkShape(Shape shape, 
                                             int newStartX, 
                                             int newStartY, 
                                             int newEndX, 
                                             int newEndY) {
    }

    @Override
    public void doLayout() {
        // Starts from the current handle positions and replaces each end with the center of its
        // node when one is attached. For example, start node centered at (10,20), no end node and
        // end handle at (50,60) gives setLocation(10,20,50,60).
        int x1 = getStartX();
        int y1 = getStartY();
        int x2 = getEndX();
        int y2 = getEndY();
        if (startNode != null) {
            x1 = startNode.getCenterX();
            y1 = startNode.getCenterY();
        }
        if (endNode != null) {
            x2 = endNode.getCenterX();
            y2 = endNode.getCenterY();
        }
        setLocation(x1, y1, x2, y2);
    }
    
    @Override
    void onChartChanged(Chart chart) {
        if (arrows != null) {
            int size = arrows.size();
            for (int i = 0; i < size; i++) {
                // Arrow extends Node, so the cast holds for every arrow in the list.
                Node arrow = (Node)arrows.get(i);
                arrow.setChart(chart);
            }
        }
    }
    
    //==================================================================
    // arrows methods
    private void updateArrowChart(Arrow arrow, boolean add) {
        if (add) {
            arrow.setChart(getChart());
        }
        else {
            arrow.setChart(null);
        }
        
        // Repaints the arrow's area on both add and remove, so a removed arrow's old pixels are
        // cleared.
        repaint(arrow.getPaintBounds(null));
    }
    
    public void addArrow(Arrow arrow) {
        // Null is ignored silently.
        if (arrow == null) {
            return;
        }
        
        synchronized  (getLock()) {
            ensureArrows();
            
            // A second add of an arrow already in the list, by equals, is ignored so it is not
            // painted twice.
            if (arrows.contains(arrow)) {
                return;
            }
            
            if (arrows.add(arrow)) {
                // The arrow is revalidated before it is given the chart and repainted.
                arrow.revalidate();
                updateArrowChart(arrow, true);
            }
        }
    }

    public void removeArrow(Arrow arrow) {
        if (arrow == null) {
            return ;
        }
        
        synchronized (getLock()) {
            // Nothing to remove if no arrow was ever added.
            if (arrows == null) {
                return;
            }
            
            if (arrows.remove(arrow)) {
                updateArrowChart(arrow, false);
            }
        }
    }
    
    public int getArrowCount() {
        return arrows == null ? 0 : arrows.size();
    }
    
    public List getArrowList() {
        // Building the view forces the arrows list to exist, so the view stays bound to that one
        // list.
        if (arrowListView == null) {
            synchronized (getLock()) {
                ensureArrows();
                arrowListView = Collections.unmodifiableList(arrows);
            }
        }
        return arrowListView;
    }
    
    private void ensureArrows() {
        if (arrows == null) {
            arrows = new LinkedList();
        }
    }
    
    //===================================================================
    // AbstractLink properties
    public void setStartNode(Node node) {
        Node oldNode = startNode;
        startNode = node;
        
        // Compared by identity; on a real change this link unregisters from the old node and
        // registers with the new one, keeping both sides in step.
        if (oldNode != startNode) {
            if (oldNode != null) {
                oldNode.removeLink(this);
            }
            
            if (startNode != null) {
                startNode.addLink(this);
            }
        }
    }
    
    public Node getStartNode() {
        return startNode;
    }

    public void setEndNode(Node node) {
        Node oldNode = endNode;
        endNode = node;
        
        if (oldNode != endNode) {
            if (oldNode != null) {
                oldNode.removeLink(this);
            }

            if (endNode != null) {
                endNode.addLink(this);
            }
        }
    }
    
    public Node getEndNode() {
        return endNode;
    }

    public void setStartArrow(Arrow arrow) {
        Arrow oldArrow = startArrow;
        startArrow = arrow;
        
        // The start and end arrows are stored apart from the arrows list that drawShape paints; a
        // change only triggers a repaint.
        if (oldArrow != startArrow) {
            repaint();
        }
    }

    public Arrow getStartArrow() {
        return startArrow;
    }

    public void setEndArrow(Arrow arrow) {
        Arrow oldArrow = endArrow;
        endArrow = arrow;
        
        if (oldArrow != endArrow) {
            repaint();
        }
    }

    public Arrow getEndArrow() {
        return endArrow;
    }
    
    public void setStartLocation(int x, int y) {
        // Keeps the current end point and moves only the start.
        setLocation(x, y, getEndX(), getEndY());
    }
    
    public int getStartX() {
        return getStartHandle().getCenterX();
    }

    public int getStartY() {
        return getStartHandle().getCenterY();
    }

    public void setEndLocation(int x, int y) {
        setLocation(getStartX(), getStartY(), x, y);
    }
    
    public int getEndX() {
        return getEndHandle().getCenterX();
    }

    public int getEndY() {
        return getEndHandle().getCenterY();
    }

    public void setLocation(int x1, int y1, int x2, int y2) {
        synchronized (getLock()) {
            int oldStartX = getStartX();
            int oldStartY = getStartY();
            int oldEndX = getEndX();
            int oldEndY = getEndY();
            
            // Setting the same four coordinates returns at once without touching handles or the
            // shape.
            if (oldStartX == x1
                    && oldStartY == y1
                    && oldEndX == x2
                    && oldEndY == y2) {
                return ;
            }
            
            // Only a handle whose coordinates changed is moved.
            if (oldStartX != x1 || oldStartY != y1) {
                getStartHandle().setCenterLocation(x1, y1);
            }
            if (oldEndX != x2 || oldEndY != y2) {
                getEndHandle().setCenterLocation(x2, y2);
            }        
            
            // Receives the new coordinates directly, which now match the handles.
            configureLinkShape(getPaintShape(), x1, y1, x2, y2);
        }
    }
    
    public void reset() {
        // Clears the path in place when the paint shape is a GeneralPath; other shapes are left
        // for configureLinkShape.
        if (getPaintShape() instanceof GeneralPath) {
            GeneralPath path = (GeneralPath)getPaintShape();
            path.reset();
        }
        
        Handle startHandle = getStartHandle();
        Handle endHandle = getEndHandle();
        
        // Removes every bend handle through the iterator, which avoids a concurrent modification
        // while walking the list; the two endpoint handles are kept.
        ListIterator itr = handles.listIterator();
        while (itr.hasNext()) {
            Handle handle = (Handle)itr.next();
            if (handle == startHandle || handle == endHandle) {
                continue;
            }
            itr.remove();
            removeHandle(handle);
        }
        configureLinkShape();
        repaint();
    }
    
    public void addPoint(int x, int y) {
        synchronized (getLock()) {
            Handle handle = createHandle(x, y);
            // Inserts just before the end handle: handles [start, end] plus point (5,5) become
            // [start, (5,5), end].
            handles.add(handles.size() - 1, handle);
            addHandle(handle, handles.size() - 1);
            configureLinkShape();
        }
    }
    
    public void removePoint(int x, int y) {
        synchronized (getLock()) {
            // Matches only a handle whose center equals (x,y) exactly; the first match in list
            // order wins.
            Handle handle = findPoint(x, y);
            if (handle == null) {
                return ;
            }
            // Endpoint handles are never removed, so the list keeps at least two entries.
            if (handle == getStartHandle() || handle == getEndHandle()) {
                return ;
            }
            
            handles.remove(handle);
            removeHandle(handle);
            configureLinkShape();
        }
    }
    
    public int getPointX(int index) {
        // Index 0 is the start point and getPointCount() - 1 the end point; an index outside that
        // range makes the list throw.
        return ((Handle)handles.get(index)).getCenterX();   
    }
    
    public int getPointY(int index) {
        return ((Handle)handles.get(index)).getCenterY();
    }
    
    public int getPointCount() {
        return handles.size();
    }
    
    public int getMinPointCount() {
        return 2;
    }
    
    public int getMaxPointCount() {
        return 2;
    }
    
    private boolean hasPoint(int x, int y) {
        return indexOfPoint(x, y) != -1;
    }
    
    /**
     * Linear scan returning the first handle centered exactly on (x,y), or -1 when none is.
     */
    private int indexOfPoint(int x, int y) {
        int size = handles.size();
        for (int i = 0; i < size; i++) {
            Handle handle = (Handle)handles.get(i);
            if (handle.getCenterX() == x && handle.getCenterY() == y) {
                return i;
            }
        }
        return -1;
    }
    
    private Handle getStartHandle() {
        return startHandle;
    }
    
    private Handle getEndHandle() {
        return endHandle;
    }
    
    private Handle findPoint(int x, int y) {
        int index = indexOfPoint(x, y);
        if (index != -1) {
            return (Handle)handles.get(index);
        }
        return null;
    }
    
    private boolean isEndpoint(int x, int y) {
        // True when (x,y) equals either endpoint exactly.
        if (getStartX() == x && getStartY() == y) {
            return true;
        }
        if (getEndX() == x && getEndY() == y) {
            return true;
        }
        return false;
    }
    
    private Handle createHandle(int x, int y) {
        // Each handle is tied to this link and shows a crosshair cursor.
        Handle handle = new LinkHandle(this);
        handle.setCenterLocation(x, y);
        handle.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        return handle;
    }
    
    @Override
    public String toString() {
        return getClass().getName() +
            "[x1=" + getStartX() + ",y1=" + getStartY() +
            ",x2=" + getEndX() + ",y2=" + getEndY() + "]";
    }
}
