package com.syvotia.swing.plaf.basic;
import com.syvotia.license.LicenseManager;
import com.syvotia.swing.CellSpanModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableColumnModel;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {

	private static final Logger logger = SwingUtils.getLogger();

	JDataGrid grid;

	private DragDropHandler dragDropHandler;

	private Stroke dashedStroke;
	private Stroke dashedStrokeOffset;
	private boolean dragging;

	private HeaderCellRenderer headerCellRenderer;
	private boolean modern;
	private boolean drawHeadersFirst;

	private Rectangle cachedRect = new Rectangle(0, 0, 0, 0);
	private Point pressPoint = new Point();
	private Point bottomRight = new Point();

	boolean fillDragging;

	static class FreezePart {
		public static final FreezePart TOP_LEFT = new FreezePart();
		public static final FreezePart LEFT = new FreezePart();
		public static final FreezePart TOP = new FreezePart();
		public static final FreezePart BOTTOM_RIGHT = new FreezePart();

		private FreezePart() {
		}
	}

	/* @see javax.swing.plaf.ComponentUI#paint(java.awt.Graphics,
	 * javax.swing.JComponent) */
	@Override
	public void paint(Graphics g, JComponent c) {
		int freezeRow = grid.getFreezeRow();
		int freezeCol = grid.getFreezeColumn();
		// Frozen painting is used only when the freeze row and column are inside the grid and are
		// not both 0. Otherwise the whole clip is painted in one pass. For example, freezeRow 2 on
		// 10 rows splits the grid into rows 0-1 and rows 2-9.
		if ((freezeRow == 0 && freezeCol == 0) || freezeRow < 0 || freezeRow > grid.getRowCount() - 1 || freezeCol < 0
				|| freezeCol > grid.getColumnCount() - 1) {
			paintCells(g);
		} else {
			// There are four parts: top-left, top, left and bottom-right. A part is built only
			// when its frozen side is above 0; the bottom-right part c3 always exists.
			Cell c0 = null;
			if (freezeRow > 0 && freezeCol > 0) {
				c0 = new Cell(0, freezeRow - 1, 0, freezeCol - 1);
			}
			Cell c1 = null;
			if (freezeRow > 0) {
				c1 = new Cell(0, freezeRow - 1, freezeCol, grid.getColumnCount() - 1);
			}
			Cell c2 = null;
			if (freezeCol > 0) {
				c2 = new Cell(freezeRow, grid.getRowCount() - 1, 0, freezeCol - 1);
			}
			Cell c3 = new Cell(freezeRow, grid.getRowCount() - 1, freezeCol, grid.getColumnCount() - 1);

			Rectangle freezeRect;
			// freezeRect holds the pixel size of the frozen band. With only rows frozen, its width
			// is 0 and its height reaches the bottom of the last frozen row. For example, row 1 at
			// y=16 with height 16 gives a height of 32.
			if (c0 != null) {
				freezeRect = grid.getCellRect(c0, false);
			} else if (freezeRow > 0) {
				freezeRect = grid.getCellRect(freezeRow - 1, 0, false);
				freezeRect.width = 0;
				freezeRect.height = freezeRect.y + freezeRect.height;
			} else {
				freezeRect = grid.getCellRect(0, freezeCol - 1, false);
				freezeRect.height = 0;
				freezeRect.width = freezeRect.x + freezeRect.width;
			}

			c.getVisibleRect();
			// Each slot matches a part, in the order TOP_LEFT, TOP, LEFT, BOTTOM_RIGHT. A slot
			// stays null when its part is absent, and layoutEditorInPart reads the slots by these
			// indexes.
			Rectangle[] rects = new Rectangle[4];
			if (c0 != null) {
				rects[0] = paintFrozenPart(g, c, c0, FreezePart.TOP_LEFT, freezeRect);
			}

			if (c1 != null) {
				rects[1] = paintFrozenPart(g, c, c1, FreezePart.TOP, freezeRect);
			}
			if (c2 != null) {
				rects[2] = paintFrozenPart(g, c, c2, FreezePart.LEFT, freezeRect);
			}
			rects[3] = paintFrozenPart(g, c, c3, FreezePart.BOTTOM_RIGHT, freezeRect);

			JComponent cmp = c;
			Graphics gg = g;
			BasicDataGridUI tu = this;
			if (!grid.isPrinting()) {
				Rectangle r = cmp.getVisibleRect();
				Color oldColor = gg.getColor();
				Color fc = tu.grid.getFreezeLineColor();
				if (fc == null) {
					fc = Color.BLACK;
				}
				gg.setColor(fc);
				tu.grid.getWidth();
				tu.grid.getHeight();
				// Freeze lines are offset by the visible origin because the frozen parts are
				// pinned to the viewport, not to the grid's origin.
				final int w = r.x + freezeRect.width;
				final int h = r.y + freezeRect.height;
				if (freezeRect.width != 0) {
					gg.drawLine(w, r.y, w, r.y + r.height);
				}
				if (freezeRect.height != 0) {
					gg.drawLine(r.x, h, r.x + r.width, h);
				}
				gg.setColor(oldColor);
			}

			Rectangle[] rects0 = rects;
			Cell c33 = c3;
			Cell c22 = c2;
			Cell c11 = c1;
			Cell c00 = c0;
			Graphics gg0 = g;

			BasicDataGridUI tu0 = this;
			if (grid.isEditing()) {
				final int row = tu0.grid.getEditingRow();
				final int column = tu0.grid.getEditingColumn();

				// The editor goes into the first part that contains the editing cell. If no part's
				// painted area fully holds it, the editor is shrunk to 0x0 so it does not show
				// over the wrong part.
				boolean editorPositioned = false;

				editorPositioned = tu0.layoutEditorInPart(editorPositioned, c00, row, column, gg0, rects0[0], FreezePart.TOP_LEFT);
				editorPositioned = tu0.layoutEditorInPart(editorPositioned, c11, row, column, gg0, rects0[1], FreezePart.TOP);
				editorPositioned = tu0.layoutEditorInPart(editorPositioned, c22, row, column, gg0, rects0[2], FreezePart.LEFT);
				editorPositioned = tu0.layoutEditorInPart(editorPositioned, c33, row, column, gg0, rects0[3], FreezePart.BOTTOM_RIGHT);

				if (!editorPositioned) {
					Component editorComponent = tu0.grid.getEditorComponent();
					editorComponent.setSize(0, 0);
					editorComponent.validate();
				}
			}
		}

		// The watermark is drawn after all cells so it lies on top. It is 30% opaque and sits at
		// about 60% (1/1.68) of the visible width and height. The composite and color are restored
		// afterwards.
		boolean containsLibrary = LicenseManager.getInstance().containsLibrary("swing");
		if (!containsLibrary) {
			final Graphics2D g2d = (Graphics2D) g;
			final Composite oldComp = g2d.getComposite();
			final Color oldColor = g.getColor();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
			g.setColor(Color.BLACK);
			final Rectangle rect = c.getVisibleRect();
			g.drawString("License Not Found", rect.x + (int) (rect.width / 1.68), rect.y + (int) (rect.height / 1.68));
			g2d.setComposite(oldComp);
			g.setColor(oldColor);
		}

	}

	/**
	 * Once a part has placed the editor, later calls return true without doing anything. Parts
	 * painted with a translation (TOP, LEFT, TOP_LEFT) shift the editor bounds by the part's
	 * origin on the pinned axis. The part rectangle is grown by one pixel so an editor expanded
	 * for its border still fits at the edge.
	 */
	private boolean layoutEditorInPart(boolean editorPositioned, Cell cell, int row, int column, Graphics g, Rectangle clip, FreezePart part) {
		if (!editorPositioned && cell != null && cell.contains(row, column)) {
			FreezePart freezePart = part;
			Rectangle clip0 = clip;
			int editingColumn = column;
			int editingRow = row;
			Graphics gg = g;
			BasicDataGridUI tu = this;
			boolean drawBorder = tu.grid.isSelectionBorderPainted();
			Rectangle r = tu.grid.getEditorPreferredBounds(editingRow, editingColumn);
			if (drawBorder) {
				r.x--;
				r.y--;
				r.width += 2;
				r.height += 2;
			}
			if (clip0 != null) {
				if (freezePart == FreezePart.TOP_LEFT || freezePart == FreezePart.TOP) {
					r.y += clip0.y;
				}
				if (freezePart == FreezePart.TOP_LEFT || freezePart == FreezePart.LEFT) {
					r.x += clip0.x;
				}
			}
			clip0.width++;
			clip0.height++;
			if (clip0.contains(r)) {
				tu.applyZoom(r);
				tu.positionEditor(r);
				editorPositioned = true;
			}
		}
		return editorPositioned;
	}

	/**
	 * Each part is clipped to its own size at its place in the visible area. The translation is
	 * applied only on the frozen axes: TOP stays pinned vertically and scrolls horizontally, LEFT
	 * does the reverse, TOP_LEFT is pinned on both, and BOTTOM_RIGHT is not translated. When
	 * printing, the anchor moves to the insets. The transform and clip are restored before
	 * returning.
	 */
	private Rectangle paintFrozenPart(Graphics g, JComponent c, Cell cell, FreezePart part, Rectangle freezeRect) {
		Rectangle cellRect = grid.getCellRect(cell, false);
		Rectangle vis = c.getVisibleRect();
		Rectangle oldClip = g.getClipBounds();
		Graphics2D g2D = (Graphics2D) g;
		AffineTransform oldAt = g2D.getTransform();

		int clipX = 0;
		int clipY = 0;
		int x = 0;
		int y = 0;

		if (grid.isPrinting()) {
			Insets i = grid.getInsets();
			vis.x = i.left;
			vis.y = i.top;
		}

		if (part == FreezePart.TOP_LEFT) {
			x = vis.x;
			y = vis.y;
			clipX = vis.x;
			clipY = vis.y;
		} else if (part == FreezePart.LEFT) {
			x = vis.x;
			clipX = vis.x;
			y = vis.y + freezeRect.height;
		} else if (part == FreezePart.TOP) {
			x = vis.x + freezeRect.width;
			y = vis.y;
			clipY = vis.y;
		} else {
			x = vis.x + freezeRect.width;
			y = vis.y + freezeRect.height;
		}

		g.clipRect(x, y, cellRect.width, cellRect.height);
		g.translate(clipX, clipY);
		paintCells(g);
		g2D.setTransform(oldAt);
		g.setClip(oldClip);

		return new Rectangle(x, y, cellRect.width, cellRect.height);
	}

	private void paintCells(Graphics g) {
		// These rectangles and points are reused on every call instead of being allocated.
		cachedRect = g.getClipBounds(cachedRect);

		Point upperLeft = pressPoint;
		upperLeft.x = cachedRect.x;
		upperLeft.y = cachedRect.y;
		Point lowerRight = bottomRight;
		// The -1 makes lowerRight the last pixel inside the clip rather than the first pixel past
		// it.
		lowerRight.x = cachedRect.x + cachedRect.width - 1;
		lowerRight.y = cachedRect.y + cachedRect.height - 1;

		int rMin = table.rowAtPoint(upperLeft);
		int rMax = table.rowAtPoint(lowerRight);
		if (rMin == -1) {
			rMin = 0;
		}
		// If rMax is -1, then we went off the end of the table.
		if (rMax == -1) {
			rMax = table.getRowCount() - 1;
		}

		boolean ltr = table.getComponentOrientation().isLeftToRight();

		// In right-to-left layout the lowest column index is at the right edge, so the corner
		// points are swapped.
		int cMin = table.columnAtPoint(ltr ? upperLeft : lowerRight);
		int cMax = table.columnAtPoint(ltr ? lowerRight : upperLeft);
		if (cMin == -1) {
			cMin = 0;
		}
		// If cMax is -1 then we've gone off the end of the table.
		if (cMax == -1) {
			cMax = table.getColumnCount() - 1;
		}

		if (drawHeadersFirst) {
			paintDraggedColumn(g, rMin, rMax, cMin, cMax);
			paintGridLines(g, rMin, rMax, cMin, cMax);
		} else {
			paintGridLines(g, rMin, rMax, cMin, cMax);
			paintDraggedColumn(g, rMin, rMax, cMin, cMax);
		}

		// Grid lines are drawn first, so an empty range still gets its lines painted before this
		// return.
		if (rMin > rMax || cMin > cMax) {
			return;
		}

		CellSpanModel cellSpanModel = grid.getCellSpanModel();
		if (cellSpanModel != null) {

			// A merged span is painted once, using its first row and column and the rectangle of
			// the whole span.
			Cell[] cellSpans = cellSpanModel.getCellSpans(rMin, rMax, cMin, cMax);

			Graphics gg = g;

			BasicDataGridUI u = this;
			Rectangle cellRect = null;
			Rectangle fillRect = null;
			for (int i = 0; i < cellSpans.length; i++) {
				Cell cell = cellSpans[i];
				cellRect = u.grid.getCellRect(cell, false, cellRect);
				fillRect = u.grid.getCellRect(cell, true, fillRect);

				Rectangle rect = fillRect;
				Graphics graphics = gg;
				BasicDataGridUI ui = u;
				// paint cell background

				Color origColor = graphics.getColor();
				graphics.setColor(ui.grid.getBackground());
				// The -1 on width and height leaves the right and bottom grid lines visible.
				graphics.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
				graphics.setColor(origColor);

				u.paintCell(gg, cellRect, cell.getFirstRow(), cell.getFirstColumn());

				u.paintCellBorders(gg, fillRect, cell.getFirstRow(), cell.getFirstColumn());
			}
			// Renderer components are removed after stamping so they do not stay in the renderer
			// pane.
			u.rendererPane.removeAll();
		}

		if (!grid.isPrinting() && modern) {
			List<Cell> afillList = null;
			// Only the selected cells that intersect the painted range are kept, and the list is
			// created only on the first match.
			List<Cell> fillList = grid.getSelectionList();
			int fillListSize = fillList.size();
			for (int i = 0; i < fillListSize; i++) {
				Cell cell = (Cell) fillList.get(i);
				if (cell.intersects(rMin, rMax, cMin, cMax)) {
					if (afillList == null) {
						afillList = new ArrayList<Cell>(fillListSize);
					}
					afillList.add(cell);
				}
			}
			if (afillList != null) {
				paintSelectedCells(g, afillList);
			}

			int rowActive = grid.getSelectionModel().getLeadSelectionIndex();
			int columnActive = grid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
			// The lead cell is repainted on top of the selection highlight. A lead cell inside a
			// span is mapped to the span's first cell.
			if ((rowActive >= rMin) && (rowActive <= rMax) && (columnActive >= cMin) && (columnActive <= cMax)) {
				Cell activeCell;
				int activeRow = rowActive;
				int activeColumn = columnActive;

				if (cellSpanModel != null && (activeCell = cellSpanModel.getCellSpans(activeRow, activeColumn)) != null) {
					activeRow = activeCell.getFirstRow();
					activeColumn = activeCell.getFirstColumn();
				}

				Rectangle r = grid.getCellRect(activeRow, activeColumn, false, true);
				this.paintCell(g, r, activeRow, activeColumn);

				rendererPane.removeAll();

				// paint cell borders
				r = grid.getCellRect(activeRow, activeColumn, true, true);
				this.paintCellBorders(g, r, activeRow, activeColumn);
			}
		}

		Cell activeCell = grid.getSelectedCell();
		boolean drawActiveCellBorder = grid.isSelectionBorderPainted();
		if (!grid.isPrinting() && drawActiveCellBorder && activeCell != null) {
			Cell cell = activeCell;
			Graphics gg = g;

			BasicDataGridUI tu = this;
			BasicDataGridUI u = tu;
			boolean active = u.dragging;
			boolean thick = u.grid.isFillHandlePainted();

			boolean activate = active;
			Cell activeCell2 = cell;
			Graphics g2 = gg;
			BasicDataGridUI tu2 = this;
			Color oldColor = g2.getColor();
			Graphics2D g2D = (Graphics2D) g2;
			Stroke oldStroke = g2D.getStroke();
			Rectangle r = tu2.grid.getCellRect(activeCell2, true);

			Color cc = tu2.grid.getSelectionBorderColor();
			if (cc == null) {
				cc = Color.black;
			}
			g2.setColor(cc);
			// While dragging, a dashed outline is drawn. fillDragging chooses between two dash
			// phases, 0 and 2, so the two patterns are shifted from each other.
			if (activate) {
				// dashed strokes are created once and reused
				if (tu2.dashedStroke == null) {
					// The pattern is 2 pixels on and 2 off.
					tu2.dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[] { 2.0f },
							0.0f);
					tu2.dashedStrokeOffset = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[] { 2.0f },
							2.0f);
				}

				// Shrinking by 2 keeps the dashed outline inside the cell rectangle.
				r.width -= 2;
				r.height -= 2;

				if (tu2.fillDragging) {
					g2D.setStroke(tu2.dashedStroke);
				} else {
					g2D.setStroke(tu2.dashedStrokeOffset);
				}
				g2D.draw(r);

				g2D.setStroke(oldStroke);
			} else if (thick) {

				g2.drawLine(r.x - 2, r.y - 2, r.x + r.width, r.y - 2);
				g2.drawLine(r.x - 1, r.y - 1, r.x + r.width - 1, r.y - 1);
				g2.drawLine(r.x, r.y, r.x + r.width - 2, r.y);
				g2.drawLine(r.x - 2, r.y - 2, r.x - 2, r.y + r.height);
				g2.drawLine(r.x - 1, r.y - 1, r.x - 1, r.y + r.height - 1);
				g2.drawLine(r.x, r.y, r.x, r.y + r.height - 2);
				// The bottom and right lines stop 3 to 4 pixels short of the corner to leave room
				// for the fill handle.
				g2.drawLine(r.x - 2, r.y + r.height, r.x + r.width - 2 - 3, r.y + r.height);
				g2.drawLine(r.x - 2 + 1, r.y + r.height - 2 + 1, r.x + r.width - 2 - 4 + 1, r.y + r.height - 2 + 1);
				g2.drawLine(r.x, r.y + r.height - 2, r.x + r.width - 2 - 3, r.y + r.height - 2);
				g2.drawLine(r.x + r.width, r.y - 2, r.x + r.width, r.y + r.height - 5);
				g2.drawLine(r.x + r.width - 1, r.y - 1, r.x + r.width - 1, r.y + r.height - 1 - 4);
				g2.drawLine(r.x + r.width - 2, r.y, r.x + r.width - 2, r.y + r.height - 2 - 3);

				Color fillHandleColor = tu2.grid.getFillHandleColor();
				Color oldColor2 = g2D.getColor();
				if (fillHandleColor != null) {
					g2D.setColor(fillHandleColor);
				}
				// The 5x5 handle runs from 3 pixels inside the bottom-right corner to 1 pixel past
				// it.
				g2D.fillRect(r.x + r.width - 3, r.y + r.height - 3, 5, 5);
				if (fillHandleColor != null) {
					g2D.setColor(oldColor2); // reset old color
				}
			} else {
				r.x--;
				r.y--;
				g2D.setStroke(new BasicStroke(3.0f));
				g2D.draw(r);
				g2D.setStroke(oldStroke);

			}

			g2.setColor(oldColor);

		}
		if (this.grid.isEditing()) {
			int row = grid.getEditingRow();
			int column = grid.getEditingColumn();
			// The editor is repositioned only when its cell lies in the painted range. When a
			// selection border is painted, the editor is widened by one pixel on each side so it
			// covers that border.
			if ((row >= rMin) && (row <= rMax) && (column >= cMin) && (column <= cMax)) {
				int row2 = row;
				int column2 = column;

				Graphics g2 = g;
				BasicDataGridUI tu2 = this;
				boolean drawBorder = tu2.grid.isSelectionBorderPainted();
				Rectangle r = tu2.grid.getCellRect(row2, column2, false, true);
				if (drawBorder) {
					r.x--;
					r.y--;
					r.width += 2;
					r.height += 2;
				}
				this.applyZoom(r);
				positionEditor(r);
			}
		}
	}

	private void applyZoom(Rectangle r) {
		double zoomFactor = grid.getZoomFactor();
		SwingUtils.zoomBounds(r, zoomFactor);
	}

	private void paintGridLines(Graphics g, int rMin, int rMax, int cMin, int cMax) {
		Color gridColor = table.getGridColor();
		g.setColor(gridColor);

		Rectangle minCell = table.getCellRect(rMin, cMin, true);
		Rectangle maxCell = table.getCellRect(rMax, cMax, true);
		Rectangle damagedArea = minCell.union(maxCell);
		grid.getFreezeRow();
		grid.getFreezeColumn();

		if (table.getShowHorizontalLines()) {
			int tableWidth = damagedArea.x + damagedArea.width;
			int y = damagedArea.y;
			// Row heights are added up so each horizontal line falls on the last pixel row of its
			// row.
			for (int row = rMin; row <= rMax; row++) {
				y += table.getRowHeight(row);
				g.drawLine(damagedArea.x, y - 1, tableWidth - 1, y - 1);
			}
		}
		if (table.getShowVerticalLines()) {
			TableColumnModel cm = table.getColumnModel();
			int tableHeight = damagedArea.y + damagedArea.height;
			int x;
			if (table.getComponentOrientation().isLeftToRight()) {
				x = damagedArea.x;
				for (int column = cMin; column <= cMax; column++) {
					int w = cm.getColumn(column).getWidth();
					x += w;
					g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
				}
			} else {
				x = damagedArea.x + damagedArea.width;
				for (int column = cMin; column < cMax; column++) {
					int w = cm.getColumn(column).getWidth();
					x -= w;
					g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
				}
				// In right-to-left layout, the last column's line is drawn at x rather than x-1,
				// so it stays on the left edge of the damaged area.
				int w = cm.getColumn(cMax).getWidth();
				x -= w;
				g.drawLine(x, 0, x, tableHeight - 1);
			}
		}
	}

}
