/*
 * Draws a background grid over the node's bounds, either as lines (both directions, horizontal
 * only or vertical only) or as dots at each grid crossing. The mode decides whether a rectangular
 * paint shape exists, while the cell size, point size and origin offset are kept as fields that
 * drawShape reads on each paint. Drawing is limited to the part of the node inside the graphics
 * clip. setOriginLocation always requests a repaint, and setGridMode and setGridSize request one
 * only when the value changes.
 */
package com.syvotia.chart;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 网格图形结点。
 * 
 */
public class GridNode extends AbstractNode {
	/** 网格模式 */
	private GridMode gridMode;
	/** 网格宽度 */
	private int gridWidth = 8;
	/** 网格高度 */
	private int gridHeight = 8;
	/** 原点(0,0)的X坐标 */
	private int originX;
	/** 原点(0,0)的Y坐标 */
	private int originY;
	/** 网点大小 */
	private int gridPointSize = 1;

	/**
	 * 构造函数。
	 * <p>
	 * 使用网点网格模式构造网格结点。
	 * 
	 */
	public GridNode() {
		// The default mode is dots (POINT), one pixel each unless setGridPointSize changes it.
		this(GridMode.POINT);
	}

	/**
	 * 构造函数。
	 * <p>
	 * 构造指定网格模式的网格结点
	 * 
	 * @param gridMode
	 *            网格绘制模式
	 */
	public GridNode(GridMode gridMode) {
		setGridMode(gridMode);
		setEditable(false);
		setCellable(false);
		setShadowable(false);
	}

	/**
	 * Used only by the line modes; in dot mode setGridMode sets the paint shape to null.
	 */
	@Override
	protected Shape createPaintShape() {
		return new Rectangle2D.Float();
	}

	/**
	 * 设置此网格结点的相对于默认坐标系的原点(0,0)坐标。
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 */
	public void setOriginLocation(int x, int y) {
		// Offsets are relative to the node's own top-left corner, because drawShape adds
		// getX/getY, so (0,0) puts a grid line or dot on the node's corner.
		originX = x;
		originY = y;
		repaint();
	}

	/**
	 * 返回此网格结点的原点(0,0)的X坐标。
	 * 
	 * @return 原点(0,0)的X坐标
	 */
	public int getOriginX() {
		return originX;
	}

	/**
	 * 返回此网格结点的原点(0,0)的Y坐标。
	 * 
	 * @return 原点(0,0)的Y坐标
	 */
	public int getOriginY() {
		return originY;
	}

	/**
	 * 设置网格的绘制模式。
	 * 
	 * @param gridMode
	 *            网格绘制模式
	 */
	public void setGridMode(GridMode gridMode) {
		GridMode oldValue = this.gridMode;
		this.gridMode = gridMode;
		// Only the three line modes get a rectangle paint shape; any other mode, null included,
		// clears it and is drawn as dots.
		if (gridMode == GridMode.LINE || gridMode == GridMode.HORIZONTAL_LINE
				|| gridMode == GridMode.VERTICAL_LINE) {
			setPaintShape(createPaintShape());
		} else {
			setPaintShape(null);
		}
		// The paint shape is rebuilt either way, but a repaint is requested only when the mode
		// really changed.
		if (oldValue != gridMode) {
			repaint();
		}
	}

	/**
	 * 返回网格的绘制模式。
	 *  
	 */
	public GridMode getGridMode() {
		return gridMode;
	}

	/**
	 * 设置网格的宽度和高度。
	 * 
	 * @param gridWidth
	 *            网格宽度
	 * @param gridHeight
	 *            网格高度
	 */
	public void setGridSize(int gridWidth, int gridHeight) {
		// Zero or negative sizes are rejected because drawShape steps its loops by these values,
		// and a step of 0 would never leave the loop.
		if (gridWidth <= 0 || gridHeight <= 0) {
			throw new IllegalArgumentException("The grid width or height cannot less than 1");
		}
		int oldGridWidth = this.gridWidth;
		int oldGridHeight = this.gridHeight;
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		if (oldGridWidth != gridWidth || oldGridHeight != gridHeight) {
			repaint();
		}
	}

	/**
	 * 设置网格的宽度。
	 * 
	 * @param gridWidth
	 *            网格的宽度
	 */
	public void setGridWidth(int gridWidth) {
		// Goes through setGridSize so the same check and change-only repaint apply.
		setGridSize(gridWidth, gridHeight);
	}

	/**
	 * 返回网格的宽度。
	 * 
	 * @return 网格的宽度
	 */
	public int getGridWidth() {
		return this.gridWidth;
	}

	/**
	 * 设置网格的高度。
	 * 
	 * @param gridHeight
	 *            网格的高度
	 */
	public void setGridHeight(int gridHeight) {
		setGridSize(gridWidth, gridHeight);
	}

	/**
	 * 返回网格的高度。
	 * 
	 * @return 网格的高度
	 */
	public int getGridHeight() {
		return this.gridHeight;
	}

	@Override
	protected void drawShape(Graphics2D g, Shape paintShape) {
		// The node bounds are intersected with the clip so only the visible part is drawn; e.g.
		// node x=10 width=100 and clip x=50 width=200 give x0=50, x1=min(250,110)=110.
		Rectangle clipRect = g.getClipBounds();
		int x = getX();
		int y = getY();
		int width = getWidth();
		int height = getHeight();
		int x1 = Math.min(clipRect.x + clipRect.width, x + width);
		int y1 = Math.min(clipRect.y + clipRect.height, y + height);
		int x0 = Math.max(x, clipRect.x);
		int y0 = Math.max(y, clipRect.y);
		width = x1 - x0;
		height = y1 - y0;
		x1 = x0 + width;
		y1 = y0 + height;

		int startx = getOriginX();
		int starty = getOriginY();
		// The origin is stored relative to the node, so it is shifted by the node's position into
		// graphics coordinates.
		startx += getX();
		starty += getY();

		if (gridMode == GridMode.LINE || gridMode == GridMode.HORIZONTAL_LINE
				|| gridMode == GridMode.VERTICAL_LINE) {
			if (gridMode == GridMode.LINE || gridMode == GridMode.HORIZONTAL_LINE) {
				// Lines are stepped outward from the origin, first toward the far clip edge and
				// then back toward the near one, so the grid stays aligned to the origin whatever
				// part is visible; the origin line is drawn by both loops.
				for (int py = starty; py <= y1; py += gridHeight) {
					g.drawLine(x0, py, x1, py);
				}
				for (int py = starty; py >= y0; py -= gridHeight) {
					g.drawLine(x0, py, x1, py);
				}
			}
			if (gridMode == GridMode.LINE || gridMode == GridMode.VERTICAL_LINE) {
				for (int px = startx; px <= x1; px += gridWidth) {
					g.drawLine(px, y0, px, y1);
				}
				for (int px = startx; px >= x0; px -= gridWidth) {
					g.drawLine(px, y0, px, y1);
				}
			}
		} else {
			// A point size of zero or less falls back to 1.
			int gridPointSize = this.gridPointSize <= 0 ? 1 : this.gridPointSize;
			// A one-pixel dot is a zero-length drawLine at the crossing, which sets a single
			// pixel.
			if (gridPointSize == 1) {
				for (int py = starty; py >= y0; py -= gridHeight) {
					for (int px = startx; px >= x0; px -= gridWidth) {
						g.drawLine(px, py, px, py);
					}
					for (int px = startx; px <= x1; px += gridWidth) {
						g.drawLine(px, py, px, py);
					}
				}
				for (int py = starty; py <= y1; py += gridHeight) {
					for (int px = startx; px >= x0; px -= gridWidth) {
						g.drawLine(px, py, px, py);
					}
					for (int px = startx; px <= x1; px += gridWidth) {
						g.drawLine(px, py, px, py);
					}
				}
			} else {
				// Larger dots are centred on the crossing: for size 5, dx = 2 and the oval covers
				// px-2 to px+2.
				int dx = gridPointSize / 2;
				for (int py = starty; py >= y0; py -= gridHeight) {
					for (int px = startx; px >= x0; px -= gridWidth) {
						fillDot(g, px - dx, py - dx, gridPointSize);
					}
					for (int px = startx; px <= x1; px += gridWidth) {
						fillDot(g, px - dx, py - dx, gridPointSize);
					}
				}
				for (int py = starty; py <= y1; py += gridHeight) {
					for (int px = startx; px >= x0; px -= gridWidth) {
						fillDot(g, px - dx, py - dx, gridPointSize);
					}
					for (int px = startx; px <= x1; px += gridWidth) {
						fillDot(g, px - dx, py - dx, gridPointSize);
					}
				}
			}
		}
		// The grid is drawn first, then the parent's shape drawing runs on top of it.
		super.drawShape(g, paintShape);
	}

	/**
	 * 绘制网点。
	 * 
	 * @param g
	 *            图形上下文
	 * @param dx
	 *            网点左上角的x坐标
	 * @param dy
	 *            网点左上角的y坐标
	 * @param gridPointSize
	 *            网点大小
	 */
	private static void fillDot(Graphics2D g, int dx, int dy, int gridPointSize) {
		// Width and height are both gridPointSize, so the oval is a circle with its top-left at
		// (dx, dy).
		g.fillOval(dx, dy, gridPointSize, gridPointSize);
	}

	/**
	 * 设置网点模式的网格网点的大小。
	 * 
	 * @param gridPointSize
	 *            网格网点大小
	 */
	public void setGridPointSize(int gridPointSize) {
		// No check or repaint here; the value is read at the next drawShape, which treats zero or
		// less as 1.
		this.gridPointSize = gridPointSize;
	}

	/**
	 * 返回网格网点的大小。
	 * 
	 * @return 网格网点大小
	 */
	public int getGridPointSize() {
		return gridPointSize;
	}
}
