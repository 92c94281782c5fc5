package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.CellSpanModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.plaf.DataGridUI;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;

/**
 * Basic UI implementation for JDataGrid.
 * Not only handle the data cell UI, but also the row header and column header,
 * just like a big JTable, and support 2 more features: frozen rows/columns
 * and cell merge.
 *
 * @see com.syvotia.swing.JDataGrid
 */
public class BasicDataGridUI extends BasicTableUI implements DataGridUI {
    private final static Logger logger = Logger.getLogger(BasicDataGridUI.class.getName());

    private JDataGrid grid;
    private Handler handler;
    private DragDropHandler dragDropHandler;
    private boolean dragEnabled;
    private boolean dragging;

    /**
     * fill receives the table model and the source and destination cells. setFilling marks the
     * start and end of a fill.
     */
    interface FillHandler {
        void setGrid(JDataGrid grid);
        void fill(TableModel model, Cell source, Cell destination);
        void setFilling(boolean filling);
    }
    
    //---------------------------------------------------------------------------
    // Paint
    //---------------------------------------------------------------------------
    private Rectangle cellBounds = new Rectangle(0, 0, 0, 0);
    private Point startPoint = new Point();
    private Point bottomRightPoint = new Point();

    private void paintGrid(Graphics g, JComponent c) {
        // Reuses the same Rectangle for the clip bounds instead of allocating one on every paint.
        cellBounds = g.getClipBounds(cellBounds);

        // Compute the corner points of the clipping bounds.
        setCornerPoints(cellBounds, startPoint, bottomRightPoint);

        // The startPoint is the top-left corner of clipping bounds.
        // The bottomRightPoint is the bottom-right corner of clipping bounds.
        int startRow = table.rowAtPoint(startPoint);
        int endRow = table.rowAtPoint(bottomRightPoint);
        // A -1 from rowAtPoint means the point lies outside the rows. The top is clamped to row 0
        // and the bottom to the last row. With no rows, endRow becomes -1, so the range is empty.
        if (startRow == -1) {
            startRow = 0;
        }
        if (endRow == -1) {
            endRow = table.getRowCount() - 1;
        }

        // Some useful facts: In left-to-right mode startPoint will be
        // top-left and bottomRightPoint will be bottom-right.
        // In right-to-left mode, startPoint will be top-right and
        // bottomRightPoint will be bottom-left.
        boolean ltor = table.getComponentOrientation().isLeftToRight();

        // Paint the visible portion of the table for each column
        int startColumn = table.columnAtPoint(ltor ? startPoint : bottomRightPoint);
        int endColumn = table.columnAtPoint(ltor ? bottomRightPoint : startPoint);
        if (startColumn == -1) {
            startColumn = 0;
        }
        if (endColumn == -1) {
            endColumn = table.getColumnCount() - 1;
        }

        // Paint the grid lines
        paintGridLines(g, startRow, endRow, startColumn, endColumn);

        //paintCells
        paintCellRange(g, startRow, endRow, startColumn, endColumn);

        // Spans, selection and editor are painted only for a non-empty range
        if (startRow <= endRow && startColumn <= endColumn) {
            // Paint the cells with column span
            CellSpanModel cellSpanModel = grid.getCellSpanModel();
            if (cellSpanModel != null) {
                Cell cellSpans[] = cellSpanModel.getCellSpans(startRow, endRow,
                    startColumn, endColumn);
                paintCells(g, cellSpans);
            }

            // Paint the cell-range selection
            if (!grid.isPrinting() && dragging) {
                // Item selection - get all selections in visible region
                List list = null;
                List selectionList = grid.getSelectionList();
                Cell selection;
                // The list is created only once a selection intersects the visible range. A null
                // list means there is nothing to shade.
                int m = selectionList.size();
                for (int i = 0; i < m; ++i) {
                    selection = (Cell) selectionList.get(i);
                    if (selection.intersects(startRow, endRow, startColumn,
                        endColumn)) {
                        if (list == null) {
                            list = new ArrayList(m);
                        }
                        list.add(selection);
                    }
                }

                if (list != null) {
                    paintSelection(g, list);
                }

                // Paint the lead cell on top
                int lead = grid.getSelectionModel().getLeadSelectionIndex();
                // This is the lead index of the column selection model, used as the lead column.
                int anchor = grid.getColumnModel().getSelectionModel().getLeadSelectionIndex();

                if ((lead >= startRow) && (lead <= endRow) &&
                    (anchor >= startColumn) && (anchor <= endColumn)) {
                    int startRow2 = lead;
                    int startColumn2 = anchor;

                    // When the lead cell lies inside a merged span, it is repainted from the
                    // span's first row and column. Otherwise only one covered piece of the merged
                    // cell would be drawn on top of the selection.
                    if (cellSpanModel != null) {
                        Cell cell = cellSpanModel.getCellSpans(startRow2,
                                startColumn2);

                        if (cell != null) {
                            startRow2 = cell.getFirstRow();
                            startColumn2 = cell.getFirstColumn();
                        }
                    }

                    // Paint cell contents
                    Rectangle r = grid.getCellRect(startRow2, startColumn2, false,
                            true);
                    paintCell(g, r, startRow2, startColumn2);

                    // Paint cell border
                    rendererPane.removeAll();
                    r = grid.getCellRect(startRow2, startColumn2, true, true);
                    paintCellBorders(g, r, startRow2, startColumn2);
                }
            }

            // Paint the fill handle of the selected cell
            final Cell selectedCell = grid.getSelectedCell();
            boolean selectionBorderPainted = grid.isSelectionBorderPainted();
            // The fill handle is never printed, and is shown only when the selection border is
            // painted.
            if (!grid.isPrinting() && selectionBorderPainted && (selectedCell != null)) {
                paintFillHandle(g, selectedCell);
            }

            if (grid.isEditing()) {
                int editingRow = grid.getEditingRow();
                int editingColumn = grid.getEditingColumn();

                // Position the editor of the cell being edited
                if ((editingRow >= startRow) && (editingRow <= endRow) &&
                        (editingColumn >= startColumn) &&
                        (editingColumn <= endColumn)) {
                    paintSelectionBorder(g, editingRow, editingColumn);
                }
            }
        }
    }

    /**
     * The rectangle grows by one pixel on each side when the selection border is painted. For
     * example, (10,20,50,16) becomes (9,19,52,18) before zoom scaling, so the editor also covers
     * the border.
     */
    private void paintSelectionBorder(Graphics g, int editingRow,
        int editingColumn) {
        boolean selectionBorderPainted = grid.isSelectionBorderPainted();
        Rectangle r = grid.getCellRect(editingRow, editingColumn, false, true);

        if (selectionBorderPainted) {
            // Grow the rectangle to cover the selection border
            --r.x;
            --r.y;
            r.width += 2;
            r.height += 2;
        }

        scaleRectangle(r);
        positionEditor(g, r);
    }

    /**
     * Compound assignment truncates each scaled value back to int. For example, with factor 1.5, x
     * 9 becomes 13 (13.5 truncated) and width 52 becomes 78. A factor of zero or below, or exactly
     * 1.0, leaves the rectangle untouched.
     */
    private void scaleRectangle(Rectangle r) {
        double factor = grid.getZoomFactor();

        if ((factor > 0.0) && (factor != 1.0)) {
            r.x *= factor;
            r.y *= factor;
            r.width *= factor;
            r.height *= factor;
        }
    }

    /**
     * Paint the grid lines within <I>aRect</I>, using the grid
     * color set with <I>setGridColor</I>. Paints vertical lines
     * if <code>getShowVerticalLines()</code> returns true and paints
     * horizontal lines if <code>getShowHorizontalLines()</code>
     * returns true.
     */
    private void paintGridLines(Graphics g, int startRow, int endRow,
        int startColumn, int endColumn) {
        g.setColor(table.getGridColor());
        // Get bound.
        Rectangle rect = table.getCellRect(startRow, startColumn, true);
        rect = rect.union(table.getCellRect(endRow, endColumn, true));
        grid.getFreezeRow();
        grid.getFreezeColumn();

        if (table.getShowHorizontalLines()) {
            int tableWidth = rect.x + rect.width;
            int y = rect.y;

            // Each horizontal line is drawn on the last pixel row of its row, at y-1 after adding
            // that row's height.
            for (int row = startRow; row <= endRow; row++) {
                y += table.getRowHeight(row);
                g.drawLine(rect.x, y - 1, tableWidth - 1, y - 1);
            }
        }

        if (table.getShowVerticalLines()) {
            TableColumnModel cm = table.getColumnModel();

            int tableHeight = rect.y + rect.height;

            int x;

            if (table.getComponentOrientation().isLeftToRight()) {
                x = rect.x;

                for (int column = startColumn; column <= endColumn; column++) {
                    x += cm.getColumn(column).getWidth();
                    g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
                }
            } else {
                // Right-to-left lines start at the right edge and step left. The last line is
                // drawn at x rather than x-1 so it stays inside the range's left edge.
                x = rect.x + rect.width;

                for (int column = startColumn; column < endColumn; column++) {
                    x -= cm.getColumn(column).getWidth();
                    g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
                }

                x -= cm.getColumn(endColumn).getWidth();
                g.drawLine(x, 0, x, tableHeight - 1);
            }
        }
    }

    /**
     * Looks the column up by identity. Returns -1 when the model does not hold it.
     */
    private int getColumnIndex(TableColumn aColumn) {
        TableColumnModel columnModel = table.getColumnModel();

        for (int column = 0;
                column < columnModel.getColumnCount();
                column++) {
            if (columnModel.getColumn(column) == aColumn) {
                return column;
            }
        }

        return -1;
    }

    private void paintCellRange(Graphics g, int startRow, int endRow,
        int startColumn, int endColumn) {
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = (header == null) ? null
                                                     : header.getDraggedColumn();
        TableColumnModel cm = table.getColumnModel();
        int columnMargin = cm.getColumnMargin();
        Rectangle cellRect = null;
        Rectangle borderRect = null;
        TableColumn aColumn;
        int columnWidth;

        if (table.getComponentOrientation().isLeftToRight()) {
            for (int row = startRow; row <= endRow; row++) {
                // The cell rectangle is computed once per row at startColumn. It is then advanced
                // by each column's full width, while its width excludes the column margin.
                cellRect = grid.getCellRect(row, startColumn, false, cellRect);
                

                for (int column = startColumn; column <= endColumn; column++) {
                    aColumn = cm.getColumn(column);
                    columnWidth = aColumn.getWidth();
                    cellRect.width = columnWidth - columnMargin;

                    borderRect = grid.getCellRect(row, column, true, borderRect);

                    // The column being dragged in the header is skipped here and painted
                    // afterwards at its dragged offset, so it sits on top.
                    if (aColumn != draggedColumn) {
                        paintCell(g, cellRect,row, column);
                        paintCellBorders(g, borderRect, row, column);
                    }
                    cellRect.x += columnWidth;
                }
            }
        } else {
            for (int row = startRow; row <= endRow; row++) {
                cellRect = grid.getCellRect(row, startColumn, false, cellRect);
                aColumn = cm.getColumn(startColumn);

                if (aColumn != draggedColumn) {
                    columnWidth = aColumn.getWidth();
                    cellRect.width = columnWidth - columnMargin;
                    borderRect = grid.getCellRect(row, startColumn, true,
                            borderRect);


                    paintCell(g, cellRect, row, startColumn);
                    paintCellBorders(g, borderRect, row, startColumn);
                }

                for (int column = startColumn + 1; column <= endColumn;
                        column++) {
                    aColumn = cm.getColumn(column);
                    columnWidth = aColumn.getWidth();
                    cellRect.width = columnWidth - columnMargin;

                    // In right-to-left mode, higher column indexes lie further left, so x moves
                    // left by the width of the column about to be painted.
                    cellRect.x -= columnWidth;

                    borderRect = grid.getCellRect(row, column, true, borderRect);

                    if (aColumn != draggedColumn) {
                        paintCell(g, cellRect, row, column);
                        paintCellBorders(g, borderRect, row, column);
                    }
                }
            }
        }

        // Paint the dragged column if we are dragging
        if (draggedColumn != null) {
            paintDraggedColumn(g, startRow, endRow, draggedColumn,
                header.getDraggedDistance());
        }

        // Remove any renderers that may be left in the rendererPane.
        rendererPane.removeAll();
    }

    /**
     * Paint a cell that is being dragged.
     * @param g the graphics to paint to
     * @param startRow the first selected row in the cell drag event
     * @param endRow the last selected row in the cell drag event
     * @param draggedColumn the column being dragged.
     * @param distance the distance the column has been dragged, accounting
     *                 for the initial drag point.
     */
    private void paintDraggedColumn(Graphics g, int startRow, int endRow,
        TableColumn draggedColumn, int distance) {
        // A gray well in the parent's background colour marks the column's original position. The
        // column is then redrawn shifted by the drag distance.
        int draggedColumnIndex = getColumnIndex(draggedColumn);
        Rectangle oneRectangle = table.getCellRect(startRow,
                draggedColumnIndex, true);
        Rectangle draggedRectangle = table.getCellRect(endRow,
                draggedColumnIndex, true);
        Rectangle draggedColumnRectangle = oneRectangle.union(draggedRectangle);

        // Draw a gray well in place of the moving column.
        g.setColor(table.getParent().getBackground());
        g.fillRect(draggedColumnRectangle.x, draggedColumnRectangle.y,
            draggedColumnRectangle.width, draggedColumnRectangle.height);

        draggedColumnRectangle.x += distance;

        // Fill the background.
        g.setColor(table.getBackground());
        g.fillRect(draggedColumnRectangle.x, draggedColumnRectangle.y,
            draggedColumnRectangle.width, draggedColumnRectangle.height);

        if (table.getShowVerticalLines()) {
            g.setColor(table.getGridColor());

            int x1 = draggedColumnRectangle.x;
            int y1 = draggedColumnRectangle.y;
            // x2 and y2 are inclusive edges. The left line sits one pixel outside the column at
            // x1-1.
            int x2 = x1 + draggedColumnRectangle.width - 1;
            int y2 = y1 + draggedColumnRectangle.height - 1;

            // Left
            g.drawLine(x1 - 1, y1, x1 - 1, y2);

            // Right
            g.drawLine(x2, y1, x2, y2);
        }

        Rectangle cellRect = null;
        Rectangle borderRect = null;
        Rectangle gridLineRect = null;

        for (int row = startRow; row <= endRow; row++) {
            cellRect = grid.getCellRect(row, draggedColumnIndex, false,
                    cellRect);

            cellRect.x += distance;

            borderRect = grid.getCellRect(row, draggedColumnIndex, true, borderRect);

            borderRect.x += distance;

            // Paint cell.
            paintCell(g, cellRect,row, draggedColumnIndex);

            // Paint border.
            paintCellBorders(g, borderRect, row, draggedColumnIndex);

            if (table.getShowHorizontalLines()) {
                g.setColor(table.getGridColor());

                gridLineRect = grid.getCellRect(row, draggedColumnIndex,
                        true, gridLineRect);
                gridLineRect.x += distance;

                int x1 = gridLineRect.x;
                int y1 = gridLineRect.y;
                int x2 = x1 + gridLineRect.width - 1;
                int y2 = y1 + gridLineRect.height - 1;
                g.drawLine(x1, y2, x2, y2);
            }
        }
    }

    private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        // Paint cell content.
        TableCellRenderer renderer = table.getCellRenderer(row, column);
        Component c = table.prepareRenderer(renderer, row, column);
        rendererPane.paintComponent(g, c, table, cellRect.x, cellRect.y,
            cellRect.width, cellRect.height, true);

        // If the grid is zoom out then the line may not paint correctly,
        // so draw the grid line by using zoom level previously.
        if (table.getShowVerticalLines() && (((Graphics2D) g).getTransform().getScaleX() < 1.0)) {
            g.drawLine(cellRect.x - 1, cellRect.y, cellRect.x - 1,
                cellRect.y + cellRect.height - 1);
            g.drawLine(cellRect.x + cellRect.width, cellRect.y,
                cellRect.x + cellRect.width, cellRect.y + cellRect.height - 1);
        }

        if (table.getShowHorizontalLines() && (((Graphics2D) g).getTransform().getScaleY() < 1.0)) {
            g.drawLine(cellRect.x, cellRect.y - 1, cellRect.x + cellRect.width - 1,
                cellRect.y - 1);
            g.drawLine(cellRect.x, cellRect.y + cellRect.height,
                cellRect.x + cellRect.width - 1, cellRect.y + cellRect.height);
        }
    }

    /**
     * A cell's own top border wins. Otherwise the bottom border of the cell above is used, so a
     * shared edge looks the same from either side. Row 0 has no cell above and returns null when
     * it has no border of its own.
     */
    private CellStyle.Border resolveTopBorder(int row, int column,
        AttributeSet attr) {
        CellStyle.Border topBorder = null;

        if (attr != null) {
            topBorder = CellStyle.getTopBorder(attr);
        }

        if ((topBorder == null) && (row > 0)) {
            attr = grid.getCellAttributes(row - 1, column);

            if (attr != null) {
                topBorder = CellStyle.getBottomBorder(attr);
            }
        }

        return topBorder;
    }

    /**
     * Mirrors resolveTopBorder: the cell's own bottom border, else the top border of the cell
     * below. The last row has no cell below.
     */
    private CellStyle.Border resolveBottomBorder(int row, int column,
        AttributeSet attr) {
        CellStyle.Border bottomBorder = null;

        if (attr != null) {
            bottomBorder = CellStyle.getBottomBorder(attr);
        }

        if ((bottomBorder == null) && (row < (grid.getRowCount() - 1))) {
            attr = grid.getCellAttributes(row + 1, column);

            if (attr != null) {
                bottomBorder = CellStyle.getTopBorder(attr);
            }
        }

        return bottomBorder;
    }

    /**
     * The cell's own left border, else the right border of the cell to its left. Column 0 has no
     * neighbour.
     */
    private CellStyle.Border resolveLeftBorder(int row, int column,
        AttributeSet attr) {
        CellStyle.Border leftBorder = null;

        if (attr != null) {
            leftBorder = CellStyle.getLeftBorder(attr);
        }

        if ((leftBorder == null) && (column > 0)) {
            attr = grid.getCellAttributes(row, column - 1);

            if (attr != null) {
                leftBorder = CellStyle.getRightBorder(attr);
            }
        }

        return leftBorder;
    }

    /**
     * The cell's own right border, else the left border of the next column. The last column has no
     * neighbour.
     */
    private CellStyle.Border resolveRightBorder(int row, int column,
        AttributeSet attr) {
        CellStyle.Border rightBorder = null;

        if (attr != null) {
            rightBorder = CellStyle.getRightBorder(attr);
        }

        if ((rightBorder == null) &&
                (column < (grid.getColumnCount() - 1))) {
            attr = grid.getCellAttributes(row, column + 1);

            if (attr != null) {
                rightBorder = CellStyle.getLeftBorder(attr);
            }
        }

        return rightBorder;
    }

    /**
     * The rectangle passed in is shifted in place (r aliases rect), so callers must not reuse it
     * afterwards without recomputing it. Paint and stroke are restored after each edge, but only
     * when that edge changed them.
     */
    private void paintCellBorders(Graphics g, Rectangle rect, int row, int column) {
        AttributeSet attr = grid.getCellAttributes(row, column);
        Rectangle r = rect;

        // Reduce the rect.
        --r.x;
        --r.y;

        Graphics2D g2 = (Graphics2D) g;
        Stroke oldStroke = g2.getStroke();
        Paint oldPaint = g2.getPaint();
        CellStyle.Border border = null;

        // Top
        border = resolveTopBorder(row, column, attr);

        if (border != null) {
            if (border.getPaint() != null) {
                g2.setPaint(border.getPaint());
            }

            if (border.getStroke() != null) {
                g2.setStroke(border.getStroke());
            }

            g2.drawLine(r.x, r.y, r.x + r.width, r.y);

            if (border.getPaint() != null) {
                g2.setPaint(oldPaint);
            }

            if (border.getStroke() != null) {
                g2.setStroke(oldStroke);
            }
        }

        // Left
        border = resolveLeftBorder(row, column, attr);

        if (border != null) {
            if (border.getPaint() != null) {
                g2.setPaint(border.getPaint());
            }

            if (border.getStroke() != null) {
                g2.setStroke(border.getStroke());
            }

            g2.drawLine(r.x, r.y, r.x, r.y + r.height);

            if (border.getPaint() != null) {
                g2.setPaint(oldPaint);
            }

            if (border.getStroke() != null) {
                g2.setStroke(oldStroke);
            }
        }

        // Bottom
        border = resolveBottomBorder(row, column, attr);

        if (border != null) {
            if (border.getPaint() != null) {
                g2.setPaint(border.getPaint());
            }

            if (border.getStroke() != null) {
                g2.setStroke(border.getStroke());
            }

            g2.drawLine(r.x, r.y + r.height, r.x + r.width, r.y + r.height);

            if (border.getPaint() != null) {
                g2.setPaint(oldPaint);
            }

            if (border.getStroke() != null) {
                g2.setStroke(oldStroke);
            }
        }

        // Right
        border = resolveRightBorder(row, column, attr);

        if (border != null) {
            if (border.getPaint() != null) {
                g2.setPaint(border.getPaint());
            }

            if (border.getStroke() != null) {
                g2.setStroke(border.getStroke());
            }

            g2.drawLine(r.x + r.width, r.y, r.x + r.width, r.y + r.height);

            if (border.getPaint() != null) {
                g2.setPaint(oldPaint);
            }

            if (border.getStroke() != null) {
                g2.setStroke(oldStroke);
            }
        }
    }

    /**
     * The editor bounds are set while painting, so any change in zoom or size is picked up on the
     * next repaint.
     */
    private void positionEditor(Graphics g, Rectangle clipBounds) {
        Component editor = grid.getEditorComponent();
        editor.setBounds(clipBounds);
        editor.validate();
    }

    /**
     * Merged spans are painted after the plain cell range. The background fill hides the content
     * already drawn for the covered cells. Each span takes its renderer and borders from its first
     * row and column.
     */
    private void paintCells(Graphics g, Cell[] cellSpans) {
        Rectangle r = null;
        Rectangle br = null;

        for (int i = 0; i < cellSpans.length; i++) {
            Cell cell = cellSpans[i];
            r = grid.getCellRect(cell, false, r);
            br = grid.getCellRect(cell, true, br);

            // Fill background to overwrite default column text.
            fillCellBackground(g, br);
            paintCell(g, r, cell.getFirstRow(), cell.getFirstColumn());
            paintCellBorders(g, br, cell.getFirstRow(), cell.getFirstColumn());
        }

        rendererPane.removeAll();
    }

    private void fillCellBackground(Graphics g, Rectangle rect) {
        Color c = g.getColor();
        g.setColor(grid.getBackground());
        // One pixel is left off the width and height so that the right and bottom grid lines stay
        // visible.
        g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        g.setColor(c);
    }

    //---------------------------------------------------------------------------
    // Selection & Fill Handle paint
    //---------------------------------------------------------------------------
    private Composite selectionComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            0.5f);

    private static final int AUTO_SCROLL_DELAY = 300;
    private static final int AUTO_SCROLL_INTERVAL = 300;
    private Timer scrollTimer;
    private boolean blinkOn;
    private DataGridDragGestureRecognizer dragGestureRecognizer;
    private FillHandler fillHandler;

    /**
     * Colour and composite are restored so that later painting is not translucent.
     */
    private void paintSelection(Graphics g, List selections) {
        Graphics2D g2 = (Graphics2D) g;
        Color oldColor = g2.getColor();
        Composite oldComposite = g2.getComposite();
        g2.setColor(grid.getSelectionBackground());
        g2.setComposite(selectionComposite);

        Rectangle rect = null;
        Cell selection;
        int m = selections.size();

        for (int i = 0; i < m; ++i) {
            selection = (Cell) selections.get(i);
            rect = grid.getCellRect(selection, false, rect);
            g2.fillRect(rect.x, rect.y, rect.width, rect.height);
        }

        // Together with the composite reset below, this leaves the graphics state as it was found.
        g2.setColor(oldColor); //recover color
        g2.setComposite(oldComposite);
    }

    private void paintFillHandle(Graphics g, Cell selectedCell) {
        paintSelectedCell(g, selectedCell, isFillHandleActive(), grid.isFillHandlePainted());
    }
}
