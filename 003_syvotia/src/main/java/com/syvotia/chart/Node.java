/*
 * Defines the contract every chart element meets: a tree of child nodes plus attached links and
 * handles, integer bounds with margins and a preferred size, layout, and hit testing. It also
 * covers tool tips, painting and repaint requests, behaviour flags, and paint, composite, stroke,
 * transform and font styling. Classes here override parts of it: GroupNode moves its children in
 * setBounds and answers findNodeAt itself, and LegendNode and LineChart place children in
 * doLayout.
 */
package com.syvotia.chart;

import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * 节点表示一个节点,如一个矩形或一个字符串
 *
 */
public interface Node {
    Object getLock();

    String getName();

    void setName(String name);

    void addLink(Link link);

    void removeLink(Link link);

    int getLinkCount();

    List getLinkList();

    void addHandle(Handle handle);

    void addHandle(Handle handle, int index);

    void removeHandle(Handle handle);

    void removeHandle(int index);

    int getHandleCount();

    List getHandleList();

    void addNode(Node node);

    /**
     * Index-based insertion; LegendNode relies on it to put icon and text at fixed pair positions.
     */
    void addNode(Node node, int index);

    void addNode(List nodes);

    void addNode(List nodes, int index);

    void removeNode(Node node);

    /**
     * LegendNode calls this twice at the same index to drop a pair, relying on later children
     * moving down one place.
     */
    void removeNode(int index);

    void removeNode(List nodes);

    void removeAllNode();

    int getNodeCount();

    Node getNode(int index);

    List getNodeList();

    int indexOfNode(Node node);

    /**
     * Coordinates share the space used for painting: GridNode compares them directly with the
     * graphics clip bounds.
     */
    int getX();

    int getY();

    int getWidth();

    int getHeight();

    int getCenterX();

    int getCenterY();

    void setLocation(int x, int y);

    void setCenterLocation(int centerX, int centerY);

    void setSize(int width, int height);

    void setBounds(int x, int y, int width, int height);

    void setBounds(Rectangle r);

    Rectangle getBounds(Rectangle r);

    Rectangle getPaintBounds(Rectangle r);

    Rectangle getCellBounds(Rectangle r);

    void setMargin(Insets margin);

    Insets getMargin();

    void setPreferredSize(Dimension prefSize);

    /**
     * LegendNode and LineChart size children from this; ImageNode returns its image's natural
     * size.
     */
    Dimension getPreferredSize();

    boolean isPreferredSizeSet();

    /**
     * Positions children; LineChart's version returns early until its series links exist.
     */
    void doLayout();

    /**
     * A Layout's doLayout receives the parent node whose children it arranges.
     */
    void setLayout(Layout manager);

    Layout getLayout();

    Node findNodeAt(int x, int y);

    boolean contains(int x, int y);

    boolean contains(int x, int y, int w, int h);

    boolean contains(Rectangle r);

    boolean intersects(int x, int y, int w, int h);

    boolean intersects(Rectangle r);

    boolean isEmpty();

    String getToolTipText(int x, int y);

    void setToolTipText(String text);

    String getToolTipText();

    void setCursor(Cursor cursor);

    Cursor getCursor();

    void setUserObject(Object userObject);

    Object getUserObject();

    void setChart(Chart chart);

    /**
     * ImageNode null-checks this before using the chart's container as image observer.
     */
    Chart getChart();

    /**
     * Nodes here call revalidate and then repaint after structural changes such as adding a legend
     * entry or series.
     */
    void revalidate();

    void paint(Graphics2D g2d);

    void repaint();

    void repaint(Rectangle r);

    void repaint(int x, int y, int width, int height);

    boolean isResizable();

    void setResizable(boolean resizable);

    boolean isMovable();

    void setMovable(boolean movable);

    boolean isRotatable();

    void setRotatable(boolean rotatable);

    boolean isAdjustable();

    void setAdjustable(boolean adjustable);

    boolean isSelectable();

    void setSelectable(boolean selectable);

    boolean isGroupable();

    void setGroupable(boolean groupable);

    boolean isLinkable();

    void setLinkable(boolean linkable);

    boolean isEditable();

    void setEditable(boolean editable);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isCellable();

    void setCellable(boolean celled);

    boolean isShadowable();

    void setShadowable(boolean shadowable);

    boolean isDrawable();

    void setDrawable(boolean drawable);

    boolean isFillable();

    void setFillable(boolean fillable);

    Paint getShadowPaint();

    void setShadowPaint(Paint shadowPaint);

    Composite getShadowComposite();

    void setShadowComposite(Composite shadowComposite);

    void setShadowTransform(AffineTransform shadowTransform);

    AffineTransform getShadowTransform();

    void setDrawPaint(Paint drawPaint);

    Paint getDrawPaint();

    void setFillPaint(Paint fillPaint);

    Paint getFillPaint();

    void setDrawComposite(Composite drawComposite);

    Composite getDrawComposite();

    void setFillComposite(Composite fillComposite);

    Composite getFillComposite();

    void setTransform(AffineTransform transform);

    AffineTransform getTransform();

    void setStroke(Stroke stroke);

    Stroke getStroke();

    void setFont(Font font);

    Font getFont();
}
