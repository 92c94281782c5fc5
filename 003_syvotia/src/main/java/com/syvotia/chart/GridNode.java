/*
 * Paints a background grid, either as ruled lines (horizontal, vertical or both) or as a lattice
 * of single-pixel dots, over the node's own bounds. Spacing comes from gridWidth and gridHeight.
 * The pattern is anchored at an origin stored relative to the node, so drawShape adds getX and
 * getY before drawing. setGridMode decides whether a rectangular paint shape exists, and each
 * setter repaints only when a value actually changes. Drawing is limited to the overlap of the
 * graphics clip and the node, and steps outward from the origin in both directions, so lines stay
 * aligned with it whatever part is repainted.
 */
package com.syvotia.chart;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * <code>GridNode</code>代表一个网格。
 * 当页调用setGridMode({@link GridMode#LINE})时，
 * 一个网格节点将绘制为一张网格背景，当调用setGridMode({@link
 * GridMode#POINT})时，将绘制为一个点阵背景。
 */
public class GridNode extends AbstractNode {
    /**
     * Line modes get a rectangular paint shape; any other value, including POINT, leaves the node
     * without one.
     */
    private GridMode gridMode;
    /**
     * Pixel spacing between columns and rows; setGridSize keeps both at least 1, which guarantees
     * the drawing loops advance.
     */
    private int gridWidth = 8;
    private int gridHeight = 8;
    /**
     * Grid origin relative to the node's top-left corner; (0, 0) anchors the grid at that corner.
     */
    private int originX;
    private int originY;
    public GridNode() {
        this(GridMode.POINT);
    }
    /**
     * Both constructors end here, so every grid node has editing, cells and shadows turned off
     * whatever its mode.
     */
    public GridNode(GridMode gridMode) {
        setGridMode(gridMode);
        setEditable(false);
        setCellable(false);
        setShadowable(false);
    }
    protected Shape createPaintShape() {
        return new Rectangle2D.Float();
    }
    /**
     * 设置网格绘制原点的位置(相对本身)。
     * @param originX 原点的X坐标
     * @param originY 原点的Y坐标
     * @see #getOriginX()
     * @see #getOriginY()
     */
    public void setOriginLocation(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
        repaint();
    }
    /**
     * 获得原点的X坐标(相对本身)。
     * 绘制时需要加上<code>getX</code>的值
     * @see #setOriginLocation(int,int)
     * @see #getOriginY()
     */
    public int getOriginX() {
        return originX;
    }
    /**
     * 获得原点的Y坐标(相对本身)。
     * 绘制时需要加上<code>getY</code>的值
     * @see #setOriginLocation(int,int)
     * @see #getOriginX()
     */
    public int getOriginY() {
        return originY;
    }
    /**
     * 设置网格绘制模式
     * 如果<code>gridMode</code>参数是<code>{@link GridMode#LINE}</code>和
     * <code>{@link GridMode#HORIZONTAL_LINE}</code>或
     * <code>{@link GridMode#VERTICAL_LINE}</code>参数,
     * 其标识一个网格节点将由一系列直线所描绘成的网格组成,那么节点绘制背景为矩形
     * 如果<code>gridMode</code>参数是<code>{@link GridMode#POINT}</code>，
     * <code>{@link GridNode#getGridWidth()}</code>和
     * <code>{@link GridNode#getGridHeight()}</code>值在被绘制成为网格时作为点之间的间隔
     * @see #getGridMode()
     */
    public void setGridMode(GridMode gridMode) {
        // The paint shape is rebuilt on every call, even when the mode is unchanged, but a repaint
        // is requested only on a real change.
        GridMode oldMode = this.gridMode;
        this.gridMode = gridMode;
        if (GridMode.LINE == gridMode || GridMode.HORIZONTAL_LINE == gridMode
                || GridMode.VERTICAL_LINE == gridMode) {
            setPaintShape(createPaintShape());
        }else {
            setPaintShape(null);
        }
        if (oldMode != gridMode) {
            repaint();
        }
    }
    /**
     * 获取网格绘制模式
     * @see #setGridMode(GridMode)
     */
    public GridMode getGridMode() {
        return gridMode;
    }
    /**
     * 设置网格的宽度和高度
     * @param gridWidth 网格的宽度
     * @param gridHeight 网格的高度
     * @see #getGridWidth()
     * @see #getGridHeight()
     * @throws IllegalArgumentException 如果<code>gridWidth</code>和<code>gridHeight</code>参数小于1
     */
    public void setGridSize(int gridWidth, int gridHeight) {
        // Validation happens before any field changes, so a rejected size leaves the old spacing
        // intact.
        if (gridWidth < 1 || gridHeight < 1) {
            throw new IllegalArgumentException(
                    "The grid width or height cannot less than 1");
        }
        int oldWidth = this.gridWidth;
        int oldHeight = this.gridHeight;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        if (oldWidth != gridWidth || oldHeight != gridHeight) {
            repaint();
        }
    }
    /**
     * 设置网格的宽度,其最小值为1
     * @param gridWidth 网格的宽度
     * @see #getGridWidth()
     * @see #getGridHeight()
     * @see #setGridHeight(int)
     * @throws IllegalArgumentException 如果参数小于1
     */
    public void setGridWidth(int gridWidth) {
        // Keeps the current height and routes through setGridSize so the same minimum-of-1 check
        // applies.
        setGridSize(gridWidth, gridHeight);
    }
    /**
     * 获取网格的宽度
     * @see #setGridWidth(int)
     * @see #setGridHeight(int)
     */
    public int getGridWidth() {
        return gridWidth;
    }
    /**
     * 设置网格的高度,其最小值为1
     * @param gridHeight 网格的高度
     * @see #getGridHeight()
     * @see #getGridWidth()
     * @see #setGridWidth(int)
     * @throws IllegalArgumentException 如果参数小于1
     */
    public void setGridHeight(int gridHeight) {
        // Keeps the current width and routes through setGridSize for the same check.
        setGridSize(gridWidth, gridHeight);
    }
    /**
     * 获取网格的高度
     * @see #setGridHeight(int)
     * @see #setGridWidth(int)
     */
    public int getGridHeight() {
        return gridHeight;
    }
    protected void drawShape(Graphics2D g, Shape shape) {
        Rectangle bounds = g.getClipBounds();
        int boundsX = getX();
        int boundsY = getY();
        int boundsWidth = getWidth();
        int boundsHeight = getHeight();
        // Right and bottom edges of the area to draw: whichever of the clip edge and the node edge
        // comes first.
        int boundsRight = Math.min(bounds.x + bounds.width, boundsX + boundsWidth);
        int boundsBottom = Math.min(bounds.y + bounds.height, boundsY +
                boundsHeight);
        // Left and top take the later edge, so these bounds form the clip-node overlap; e.g. node
        // x=10 width 100 with clip x=50 width 200 gives left 50 and boundsRight min(250, 110) =
        // 110.
        int left = Math.max(boundsX, bounds.x);
        int top = Math.max(boundsY, bounds.y);
        // Despite their names, right and bottom are the overlap's width and height, so clipX2 and
        // clipY2 end up equal to boundsRight and boundsBottom.
        int right = boundsRight - left;
        int bottom = boundsBottom - top;
        int clipX1 = left;
        int clipY1 = top;
        int clipX2 = clipX1 + right;
        int clipY2 = clipY1 + bottom;

        int componentX = getOriginX();
        int componentY = getOriginY();
        // Origin converted into the same coordinate space as the clip bounds.
        int nodeX = componentX + getX();
        int nodeY = componentY + getY();

        if (GridMode.LINE == gridMode || GridMode.HORIZONTAL_LINE == gridMode
                || GridMode.VERTICAL_LINE == gridMode) {
            if (GridMode.LINE == gridMode || GridMode.HORIZONTAL_LINE == gridMode) {
                int startY = nodeY;
                // Rows go from the origin down to the clip bottom, then from the origin up to the
                // clip top, so one row always passes through the origin; e.g. nodeY 120,
                // gridHeight 8, clipY1 20: the upward loop draws 120, 112, … 24 and stops at 16.
                for (int y = startY; y <= clipY2; y += gridHeight) {
                    g.drawLine(clipX1, y, clipX2, y);
                }
                for (int y = startY; y >= clipY1; y -= gridHeight) {
                    g.drawLine(clipX1, y, clipX2, y);
                }
            }
            if (GridMode.LINE == gridMode || GridMode.VERTICAL_LINE == gridMode) {
                int startX = nodeX;
                // Columns use the same two-way walk along x, from the origin right to clipX2 and
                // left to clipX1.
                for (int x = startX; x <= clipX2; x += gridWidth) {
                    g.drawLine(x, clipY1, x, clipY2);
                }
                for (int x = startX; x >= clipX1; x -= gridWidth) {
                    g.drawLine(x, clipY1, x, clipY2);
                }
            }
        } else {
            // drawLine with equal ends paints one pixel per crossing; the first pass covers rows
            // from the origin upward, the second rows from the origin downward, each spreading
            // left and right from startX.
            int startY = nodeY;
            int startX = nodeX;
            for (int y = startY; y >= clipY1; y -= gridHeight) {
                for (int x = startX; x >= clipX1; x -= gridWidth) {
                    g.drawLine(x, y, x, y);
                }
                for (int x = startX; x <= clipX2; x += gridWidth) {
                    g.drawLine(x, y, x, y);
                }
            }
            startY = nodeY;
            startX = nodeX;
            for (int y = startY; y <= clipY2; y += gridHeight) {
                for (int x = startX; x >= clipX1; x -= gridWidth) {
                    g.drawLine(x, y, x, y);
                }
                for (int x = startX; x <= clipX2; x += gridWidth) {
                    g.drawLine(x, y, x, y);
                }
            }
        }
        // Called after the grid, so anything the base drawing adds is painted on top of it.
        super.drawShape(g,shape);

    }
}
