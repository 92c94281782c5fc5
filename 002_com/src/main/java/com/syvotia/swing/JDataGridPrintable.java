/*
 * Prints a JDataGrid, optionally limited to a print area, by cutting the grid's pixel space into
 * page-sized rectangles and painting each one with its matching column-header and row-header
 * slices. The constructor fixes the cell range and its pixel origin, using settings that init
 * reads from the options. printCenter keeps a cursor (currentPage, row, column, pageBounds) and
 * moves it forward one page at a time until it reaches the requested page. When an earlier page is
 * requested it rewinds to the start, so pages are cheapest when requested in order. Each page is
 * then fitted into the given rectangle by scaling or alignment. It is painted through translated
 * and clipped graphics, which are restored between the grid pass and the header passes.
 */
package com.syvotia.swing;

import com.syvotia.license.LicenseManager;
import com.syvotia.swing.cell.Cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * An object implementing the Printable interface that renders a table
 */
class JDataGridPrintable extends PrintFactory.AbstractPrintable {

	private JDataGrid grid;

	private Component columnHeaderComponent;

	private Component rowHeaderComponent;

	private Rectangle pageBounds = new Rectangle(0, 0, 0, 0);

	private Rectangle columnHeaderBounds = new Rectangle(0, 0, 0, 0);

	private Rectangle rowHeaderBounds = new Rectangle(0, 0, 0, 0);

	/**
	 * Index of the last page whose bounds have been computed; -1 means the cursor is before the
	 * first page.
	 */
	private int currentPage = -1;

	/**
	 * Row and column where the next page starts, kept within firstRow..lastRow and
	 * firstColumn..lastColumn.
	 */
	private int row;

	private int column;

	private boolean showRowHeader;

	private boolean showColumnHeader;

	/**
	 * Null keeps the grid's own line settings and still draws the outer border; TRUE or FALSE
	 * forces grid lines on or off for the print.
	 */
	private Boolean showGridLine;

	/** 添加表格的打印区域支持 */
	private Cell printArea;

	/**
	 * Inclusive cell range to print; it starts as the whole grid and is narrowed by printArea.
	 */
	private int firstRow;

	private int lastRow;

	private int firstColumn;

	private int lastColumn;

	/**
	 * Pixel offset of firstColumn and firstRow inside the grid, used as the origin of the first
	 * page.
	 */
	private int startX;

	private int startY;

	private boolean keepAspectRatio;

	/**
	 * Reads showColumnHeader, showRowHeader and printArea, which only init assigns, so they hold
	 * whatever init set during super(options), or false and null if it set nothing.
	 */
	public JDataGridPrintable(Component component, Map options) {
		super(options);
		grid = (JDataGrid) component;
		columnHeaderComponent = showColumnHeader ? ((grid.getTableHeader() != null) ? grid.getTableHeader() : grid.getColumnHeaderView()) : null;
		rowHeaderComponent = showRowHeader ? ((grid.getRowHeader() != null) ? grid.getRowHeader() : grid.getRowHeaderView()) : null;
		lastRow = grid.getRowCount() - 1;
		lastColumn = grid.getColumnCount() - 1;
		// Intersects the print area with the grid; for example, an area over rows 5..20 on a
		// 10-row grid gives firstRow 5 and lastRow 9.
		if (printArea != null) {
			firstRow = Math.max(printArea.getFirstRow(), firstRow);
			lastRow = Math.min(printArea.getLastRow(), lastRow);
			firstColumn = Math.max(printArea.getFirstColumn(), firstColumn);
			lastColumn = Math.min(printArea.getLastColumn(), lastColumn);
		}
		row = firstRow;
		column = firstColumn;
		startX = computeStartX();
		startY = computeStartY();
		// The first page starts at the area's pixel origin with zero size, so the first pass of
		// the paging loop leaves it at startX, startY.
		pageBounds.x = startX;
		pageBounds.y = startY;
	}

	@Override
	protected boolean verifyLicense() {
		// Both the inherited check and the "swing" library entry must pass.
		boolean b1 = super.verifyLicense();
		boolean b2 = LicenseManager.getInstance().containsLibrary("swing");
		if (b1 && b2) {
			return true;
		}
		return false;
	}

	@Override
	protected void init(Map options) {
		super.init(options);
		showRowHeader = getBooleanOption(options, "table-show-row-header", Boolean.FALSE).booleanValue();
		showColumnHeader = getBooleanOption(options, "table-show-column-header", Boolean.FALSE).booleanValue();
		showGridLine = getBooleanOption(options, "table-show-grid-line", null);
		// Any value that is not a Cell is ignored, and the whole grid is printed.
		printArea = (Cell) ((options.get("table-print-area") instanceof Cell) ? options.get("table-print-area") : null);
		keepAspectRatio = getBooleanOption(options, "keep-aspect-radio", Boolean.FALSE).booleanValue();
	}

	@Override
	protected boolean printCenter(Graphics2D g2d, Rectangle2D r, int pageIndex) {

		// A request for an earlier page rewinds the cursor to the start, and the loop below
		// replays the pages up to pageIndex.
		if (currentPage > pageIndex) {
			currentPage = -1;
			row = firstRow;
			column = firstColumn;
			pageBounds.setBounds(startX, startY, 0, 0);
			columnHeaderBounds.setBounds(0, 0, 0, 0);
			rowHeaderBounds.setBounds(0, 0, 0, 0);
		}

		// Each pass lays out one more page until the cursor reaches pageIndex, and returns false
		// when the range has no page pageIndex.
		while (currentPage < pageIndex) {

			if (orientation == SwingConstants.HORIZONTAL) {
				if (row > lastRow)
					return false;
			} else if (column > lastColumn)
				return false;

			// Horizontal order moves right across column strips, then starts a new row band below
			// at startX; the other order moves down through row bands, then to the next column
			// strip.
			if (orientation == SwingConstants.HORIZONTAL) {
				if (column != firstColumn) {
					pageBounds.x += pageBounds.width;
				} else {
					pageBounds.x = startX;
					pageBounds.y += pageBounds.height;
				}
			} else {
				if (row == firstRow) {
					pageBounds.y = startY;
					pageBounds.x += pageBounds.width;
				} else {
					pageBounds.y += pageBounds.height;
				}
			}

			pageBounds.height = pageBounds.width = 0;

			// Space left for cells after the header sizes are taken from the printable rectangle.
			int titleWidth = (int) r.getWidth();
			int titleHeight = (int) r.getHeight();

			if (columnHeaderComponent != null) {
				int hh = columnHeaderComponent.getHeight();
				titleHeight -= hh;
				columnHeaderBounds.height = hh;
			} else {
				columnHeaderBounds.height = 0;
			}

			if (rowHeaderComponent != null) {
				int rw = rowHeaderComponent.getWidth();
				titleWidth -= rw;
				rowHeaderBounds.width = rw;
			} else {
				rowHeaderBounds.width = 0;
			}

			TableColumnModel tableColumnModel = grid.getColumnModel();
			// Packs columns until the next one would overflow the width, but always keeps at least
			// one, so a column wider than the page gets a page of its own. For example, width 500
			// and columns of 200, 200 and 200 give a first page 400 wide, and the next page starts
			// at the third column. With fitWidth, every column goes on one page and is scaled
			// later.
			if (orientation == SwingConstants.HORIZONTAL) {
				int w = 0;
				do {
					w += tableColumnModel.getColumn(column).getWidth();
					if (fitWidth) {
						column++;
						if (column > lastColumn) {
							pageBounds.width = w;
							column = firstColumn;
							break;
						}
					} else {
						if (w > titleWidth && pageBounds.width > 0)
							break;
						pageBounds.width = w;
						column++;
						if (column > lastColumn) {
							column = firstColumn;
							break;
						}
					}
				} while (true);
				// The row band is measured with a local counter, and row only moves on once the
				// column cursor has wrapped back to firstColumn, so every column strip of a band
				// shows the same rows.
				int r1 = row;
				int h = 0;
				do {
					h += grid.getRowHeight(r1);
					if (fitHeight) {
						r1++;
						if (r1 > lastRow) {
							pageBounds.height = h;
							break;
						}
					} else {
						if (h > titleHeight && pageBounds.height > 0)
							break;
						pageBounds.height = h;
						r1++;
						if (r1 > lastRow)
							break;
					}
				} while (true);
				if (column == firstColumn)
					row = r1;
			} else {
				// Mirror of the branch above with rows and columns swapped: rows are packed first,
				// and column only advances after the last row band of a strip.
				int h = 0;
				do {
					h += grid.getRowHeight(row);
					if (fitHeight) {
						row++;
						if (row > lastRow) {
							pageBounds.height = h;
							row = firstRow;
							break;
						}
					} else {
						if (h > titleHeight && pageBounds.height > 0)
							break;
						pageBounds.height = h;
						row++;
						if (row > lastRow) {
							row = firstRow;
							break;
						}
					}
				} while (true);
				int c1 = column;
				int w = 0;
				do {
					w += tableColumnModel.getColumn(c1).getWidth();
					if (fitWidth) {
						c1++;
						if (c1 > lastColumn) {
							pageBounds.width = w;
							break;
						}
					} else {
						if (w > titleWidth && pageBounds.width > 0)
							break;
						pageBounds.width = w;
						c1++;
						if (c1 > lastColumn)
							break;
					}
				} while (true);
				if (row == firstRow)
					column = c1;
			}

			// Header slices follow the page: the column header covers the page's columns, and the
			// row header covers its rows.
			columnHeaderBounds.x = pageBounds.x;
			columnHeaderBounds.y = 0;
			columnHeaderBounds.width = pageBounds.width;
			rowHeaderBounds.x = 0;
			rowHeaderBounds.y = pageBounds.y;
			rowHeaderBounds.height = pageBounds.height;
			currentPage++;
		}

		double titleX = r.getX();
		double titleY = r.getY();
		double xScale = 1.0;
		double yScale = 1.0;

		// Only shrinks; content that already fits is aligned instead. For example, a page 400 wide
		// plus a row header of 50 in a width of 600 gets a centre offset of floor(150 / 2) = 75.
		if (fitWidth && (pageBounds.width + rowHeaderBounds.width) > r.getWidth()) {
			xScale = r.getWidth() / (pageBounds.width + rowHeaderBounds.width);
		} else {
			if (hAlign == SwingConstants.CENTER) {
				titleX += Math.floor((r.getWidth() - pageBounds.width - rowHeaderBounds.width) / 2.0);
			} else if (hAlign == SwingConstants.RIGHT) {
				titleX += r.getWidth() - pageBounds.width - rowHeaderBounds.width;
			}
		}

		if (fitHeight && (pageBounds.height + columnHeaderBounds.height) > r.getHeight()) {
			yScale = r.getHeight() / (pageBounds.height + columnHeaderBounds.height);
		} else {
			if (vAlign == SwingConstants.CENTER) {
				titleY += Math.floor((r.getHeight() - pageBounds.height - columnHeaderBounds.height) / 2.0);
			} else if (vAlign == SwingConstants.BOTTOM) {
				titleY += r.getHeight() - pageBounds.height - columnHeaderBounds.height;
			}
		}

		// When only one axis was scaled, the other takes the same factor, so cells keep their
		// shape.
		if (keepAspectRatio && (xScale == 1.0 || yScale == 1.0)) {
			if (xScale == 1.0 && yScale != 1.0) {
				xScale = yScale;
			} else if (xScale != 1.0 && yScale == 1.0) {
				yScale = xScale;
			}
		}

		g2d.translate(titleX, titleY);
		g2d.scale(xScale, yScale);

		// Saved after the translate and scale, so each restore returns to the placed and scaled
		// page origin before a header pass.
		Shape oldClip = g2d.getClip();
		AffineTransform oldTransform = g2d.getTransform();

		if (columnHeaderComponent != null)
			g2d.translate(0, columnHeaderBounds.height);
		if (rowHeaderComponent != null)
			g2d.translate(rowHeaderBounds.width, 0);

		// Moves the page's slice of the grid to the origin and clips to it, so only cells inside
		// pageBounds appear.
		g2d.translate(-pageBounds.x, -pageBounds.y);
		g2d.clip(pageBounds);

		// The grid line settings are saved so the showGridLine override can be undone after
		// printing.
		boolean showHorizontalLines = grid.getShowHorizontalLines();
		boolean showVerticalLines = grid.getShowVerticalLines();
		if (showGridLine != null) {
			grid.setShowGrid(showGridLine.booleanValue());
		}

		try {
			// The printing flags are client properties set only while painting, and the finally
			// block clears them even if print throws.
			if (columnHeaderComponent instanceof JTableHeader)
				setPrintingFlag((JComponent) columnHeaderComponent, "JTableHeader.isPrinting", true);
			if (rowHeaderComponent instanceof JLineBar)
				setPrintingFlag((JComponent) rowHeaderComponent, "JLineBar.isPrinting", true);

			grid.print(g2d);
		} finally {
			if (columnHeaderComponent instanceof JTableHeader)
				setPrintingFlag((JComponent) columnHeaderComponent, "JTableHeader.isPrinting", false);
			if (rowHeaderComponent instanceof JLineBar)
				setPrintingFlag((JComponent) rowHeaderComponent, "JLineBar.isPrinting", false);
		}

		grid.setShowHorizontalLines(showHorizontalLines);
		grid.setShowVerticalLines(showVerticalLines);

		g2d.setTransform(oldTransform);
		g2d.setClip(oldClip);

		// Shifts right past the row header and left by the page's x, so the header slice lines up
		// with the printed columns.
		if (columnHeaderComponent != null) {
			g2d.translate(rowHeaderBounds.width, 0);
			g2d.translate(-columnHeaderBounds.x, 0);
			g2d.clip(columnHeaderBounds);
			try {
				if (columnHeaderComponent instanceof JTableHeader)
					setPrintingFlag((JComponent) columnHeaderComponent, "JTableHeader.isPrinting", true);
				columnHeaderComponent.print(g2d);
			} finally {
				if (columnHeaderComponent instanceof JTableHeader)
					setPrintingFlag((JComponent) columnHeaderComponent, "JTableHeader.isPrinting", false);
			}
			g2d.setTransform(oldTransform);
			g2d.setClip(oldClip);
		}

		if (rowHeaderComponent != null) {
			if (columnHeaderComponent != null)
				g2d.translate(0, columnHeaderBounds.height);
			g2d.translate(0, -rowHeaderBounds.y);
			g2d.clip(rowHeaderBounds);
			// For a JLineBar only its first child is printed, and nothing is printed when it has
			// no children.
			if (rowHeaderComponent instanceof JLineBar) {
				JLineBar lineBar = (JLineBar) rowHeaderComponent;
				if (lineBar.getComponentCount() > 0) {
					try {
						setPrintingFlag((JComponent) lineBar, "JLineBar.isPrinting", true);
						lineBar.getComponent(0).print(g2d);
					} finally {
						setPrintingFlag((JComponent) lineBar, "JLineBar.isPrinting", false);
					}
				}
			} else {
				rowHeaderComponent.print(g2d);
			}
			g2d.setTransform(oldTransform);
			g2d.setClip(oldClip);
		}

		// Outer border around the headers and cells, drawn one pixel inside the placed size.
		if (showGridLine == null || showGridLine.booleanValue()) {
			g2d.setColor(Color.black);
			g2d.drawRect(0, 0, pageBounds.width + rowHeaderBounds.width - 1, pageBounds.height + columnHeaderBounds.height - 1);
		}

		g2d.translate(-titleX, -titleY);

		return true;
	}

	/**
	 * Clearing stores null, which removes the client property rather than setting it to FALSE.
	 */
	private static void setPrintingFlag(JComponent component, String key, boolean printingFlag) {
		if (component == null)
			return;
		component.putClientProperty(key, printingFlag ? Boolean.TRUE : null);
	}

	/**
	 * Sum of the widths of the columns before firstColumn; for example, widths of 80 and 100 with
	 * firstColumn 2 give 180.
	 */
	private int computeStartX() {
		int offset = 0;
		TableColumnModel model = grid.getColumnModel();
		for (int i = 0; i < firstColumn; i++) {
			offset += model.getColumn(i).getWidth();
		}
		return offset;
	}

	private int computeStartY() {
		int offset = 0;
		for (int i = 0; i < firstRow; i++) {
			offset += grid.getRowHeight(i);
		}
		return offset;
	}

	/**
	 * Absent keys and non-Boolean values both yield def.
	 */
	private static Boolean getBooleanOption(Map options, String key, Boolean def) {
		Object v = options.get(key);
		return v instanceof Boolean ? (Boolean) v : def;
	}

}
