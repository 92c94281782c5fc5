package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/** Printable implementation for tables
 *
 */
class JTablePrintable extends PrintFactory.AbstractPrintable {

    /** The table to print. */
    private JTable table;
    /** The table header */
    private JTableHeader tableHeader;
    /** The current row */
    private int currentRow;
    /** The current column */
    private int currentColumn;
    /** The current cell bounds */
    private Rectangle cellBounds = new Rectangle(0, 0, 0, 0);
    /** The table header bounds */
    private Rectangle headerBounds = new Rectangle(0, 0, 0, 0);
    /** The last printed page */
    private int lastPrintedPage = -1;
    // Setting properties
    /** Show column header */
    private boolean showColumnHeader;
    /** Show table grid line */
    private Boolean showGrid;
    /** Print the cells in the area only */
    private Cell printArea;
    /** Fist row */
    private int firstRow;
    /** Last row */
    private int lastRow;
    /** First column */
    private int firstColumn;
    /** Last column */
    private int lastColumn;
    /** X offset for first page */
    private int startX;
    /** Y offset for first page */
    private int startY;
    /** Whether keep aspect ratio for fit-width or fit-height property */
    private boolean keepAspectRatio;


    /** Creates a JTablePrintable.
     * @param component the table to print
     * @param props the print properties
     */
    public JTablePrintable(Component component, Map props) {
        // Fields filled by init are read just below. They must stay without initializers, since
        // Java runs initializers after super(props) returns and would overwrite them.
        super(props);
        this.table = (JTable)component;
        tableHeader = (showColumnHeader) ? table.getTableHeader() : null;
        lastRow = table.getRowCount() - 1;
        lastColumn = table.getColumnCount() - 1;
        // A print area narrows the range to its overlap with the table; otherwise the first row
        // and column stay at 0.
        if (printArea != null) {
            firstRow = Math.max(printArea.getFirstRow(), firstRow);
            lastRow = Math.min(printArea.getLastRow(), lastRow);
            firstColumn = Math.max(printArea.getFirstColumn(), firstColumn);
            lastColumn = Math.min(printArea.getLastColumn(), lastColumn);
        }
        currentRow = firstRow;
        currentColumn = firstColumn;
        // Determine initial offsets
        this.startX = computeXOffset();
        this.startY = computeYOffset();
        cellBounds.x = startX;
        cellBounds.y = startY;
    }

    /**
     * Missing or non-Boolean properties take the defaults. A null showGrid keeps the table's own
     * grid setting.
     */
    protected void init(Map props) {
        super.init(props);
        showColumnHeader = getBooleanProperty(props,
            "table-show-column-header", Boolean.FALSE).booleanValue();
        showGrid = getBooleanProperty(props,
            "table-show-grid-line", null);
        // Only a Cell value counts as a print area; anything else prints the whole table.
        Object value = props.get("table-print-area");
        printArea =  (value instanceof Cell) ? (Cell)value : null;
        keepAspectRatio = getBooleanProperty(props,
            "keep-aspect-radio", Boolean.FALSE).booleanValue();
    }

    /** Gets the area for the specified page. This method
     * detects whether the page may be printed and most of the
     * computations happen here.
     * @param pageIndex the page index to print
     * @param g2d the graphics object to print with
     * @param pageBounds the calculated page bounds which must be considered
     * @return <code>true</code>, if the page may be printed, <code>false</code>
     *         otherwise
     */
    protected boolean printCenter(Graphics2D g2d, Rectangle2D pageBounds, int pageIndex) {
        // Pages can only be laid out in order, since each one starts where the previous ended.
        // Asking for an earlier page resets the layout state and walks again from page 0.
        if (lastPrintedPage > pageIndex) {
            // A previous page is being reprinted. So we need to 
            // reinitialize everything in order to print the correct page.
            lastPrintedPage = -1;
            currentRow = firstRow;
            currentColumn = firstColumn;
            cellBounds.setBounds(startX, startY, 0, 0);
            headerBounds.setBounds(0, 0, 0, 0);
        }
        // Iterate over the pages up to pageIndex
        while (lastPrintedPage < pageIndex) {
            // Each pass lays out one page. Orientation 0 fills every column strip of a row band
            // before moving down; any other value fills every row strip of a column strip before
            // moving right.
            if (orientation == 0) { // vertical
                if (currentRow > lastRow) {
                    // No more rows or columns to print. There are no more pages.
                    return false;
                }
            }
            else { // horizontal
                if (currentColumn > lastColumn) {
                    // No more rows or columns to print. There are no more pages.
                    return false;
                }
            }
            // Set the printable starting point
            if (orientation == 0) { // vertical
                // A new row band starts back at the left edge, below the previous page. cellBounds
                // still holds the previous page's size here; on the first page that height is 0,
                // so y stays at startY.
                if (currentColumn == firstColumn) {
                        cellBounds.x = startX;
                        cellBounds.y += cellBounds.height;
                }
                else {
                    cellBounds.x += cellBounds.width;
                }
            }
            else { // horizontal
                if (currentRow == firstRow) {
                    cellBounds.y = startY;
                    cellBounds.x += cellBounds.width;
                }
                else {
                    cellBounds.y += cellBounds.height;
                }
            }
            // The size is rebuilt from zero for this page.
            cellBounds.height = cellBounds.width = 0;
            int maxWidth = (int)pageBounds.getWidth();
            int maxHeight = (int)pageBounds.getHeight();
            tableHeader = (showColumnHeader) ? table.getTableHeader() : null;
            if (tableHeader != null) {
                // The header repeats on every page, so its height is taken from the room for rows.
                int headerHeight = tableHeader.getHeight();
                maxHeight -= headerHeight;
                headerBounds.height = headerHeight;
            }
            else {
                headerBounds.height = 0;
            }
            TableColumnModel cm = table.getColumnModel();
            if (orientation == 0) { // vertical
                int width = 0;
                do {
                    width += cm.getColumn(currentColumn).getWidth();
                    // Under fit-width every remaining column goes onto this page and is scaled
                    // down later.
                    if (fitWidth) {
                        currentColumn++;
                        if (currentColumn > lastColumn) {
                            cellBounds.width = width;
                            currentColumn = firstColumn;
                            break;
                        }
                    }
                    else {
                        // fit page-width
                        if (width > maxWidth) {
                            break; // the last->current col. does not fit into the page, make a break
                        }
                        cellBounds.width = width;
                        currentColumn++;
                        if (currentColumn > lastColumn) {
                            currentColumn = firstColumn;
                            break; // all fields fit into the page
                        }
                    }
                } while(true);
                // Now the rows
                int row = currentRow;
                int height = 0;
                do {
                    // Rows are added until the next one would overflow, e.g. 16-pixel rows in 100
                    // pixels of room give 6 rows, 96 pixels high.
                    height += table.getRowHeight(row);
                    if (fitHeight) {
                        row++;
                        if (row > lastRow) {
                            cellBounds.height = height;
                            break;
                        }
                    }
                    else {
                        // fit page-height
                        if (height > maxHeight) {
                            break; // the last->current row does not fit into the page, make a break
                        }
                        cellBounds.height = height;
                        row++;
                        if (row > lastRow) {
                            break; // all fields fit into the page
                        }
                    }
                } while(true);
                // currentRow advances only after the column strips have wrapped back to the first
                // column, so all pages across one band print the same rows.
                if (currentColumn == firstColumn) {
                    currentRow = row;
                }
            }
            else { // horizontal preview
                int height = 0;
                do {
                    height += table.getRowHeight(currentRow);
                    if (fitHeight) {
                        currentRow++;
                        if (currentRow > lastRow) {
                            cellBounds.height = height;
                            currentRow = firstRow;
                            break;
                        }
                    }
                    else { // fit-height
                        if (height > maxHeight) {
                            break; // the last->current row does not fit into the page, make a break
                        }
                        cellBounds.height = height;
                        currentRow++;
                        if (currentRow > lastRow) {
                            currentRow = firstRow;
                            break;
                        }
                    }
                } while(true);
                int col = currentColumn;
                int width = 0;
                do {
                    width += cm.getColumn(col).getWidth();
                    if (fitWidth) {
                        col++;
                        if (col > lastColumn) {
                            cellBounds.width = width;
                            break;
                        }
                    }
                    else {
                        // fit page-width
                        if (width > maxWidth) {
                            break; // the last->current col. does not fit into the page, make a break
                        }
                        cellBounds.width = width;
                        col++;
                        if (col > lastColumn) {
                            break; // all fields fit into the page
                        }
                    }
                } while(true);
                // Mirror of the vertical case: currentColumn advances only once every row strip of
                // this column strip is done.
                if (currentRow == firstRow) {
                    currentColumn = col;
                }
            }
            // The header slice covers the same columns as the cells on this page and sits at its
            // top.
            headerBounds.x = cellBounds.x;
            headerBounds.y = 0;
            headerBounds.width = cellBounds.width;
            // Page successfully set up
            lastPrintedPage++;
        }
        // Prepare stretching to fit page size
        // Note: The default origin is the upper-left corner of the page,
        // see Printable.print
        double x = pageBounds.getX();
        double y = pageBounds.getY();
        double sx = 1.0;
        double sy = 1.0;
        // Content wider than the page is shrunk only under fit-width, e.g. 800 pixels on a
        // 600-pixel page gives sx 0.75. Otherwise it keeps its size and is aligned.
        if (fitWidth && 
            cellBounds.width > pageBounds.getWidth()) 
        {
            sx = pageBounds.getWidth() / cellBounds.width;
        }
        else {
            if (hAlign == 0) { // center
                // e.g. 300 pixels of content on a 500-pixel page moves x by 100.
                x += Math.floor((pageBounds.getWidth() - cellBounds.width) / 2);
            }
            else if (hAlign == 4) { // right
                x += pageBounds.getWidth() - cellBounds.width;
            }
        }
        if (fitHeight && 
            (cellBounds.height + headerBounds.height) > pageBounds.getHeight()) 
        {
            // The header counts toward the height being shrunk.
            sy = pageBounds.getHeight() / (cellBounds.height + headerBounds.height);
        }
        else {
            if (vAlign == 0) { // center
                y += Math.floor((pageBounds.getHeight() - cellBounds.height
                    - headerBounds.height) / 2);
            }
            else if (vAlign == 3) { // bottom
                y += pageBounds.getHeight() - cellBounds.height - headerBounds.height;
            }
        }
        // When only one axis was shrunk, the other gets the same factor so the content keeps its
        // shape. When both were shrunk, each keeps its own factor.
        if (keepAspectRatio) {
            if ((sx == 1.0 || sy == 1.0)) {
                if (sx == 1.0 && sy != 1.0) {
                    sx = sy;
                }
                else if (sx != 1.0 && sy == 1.0) {
                    sy = sx;
                }
            }
        }
        g2d.translate(x, y);
        g2d.scale(sx, sy);
        // Print the actual content
        Shape clip = g2d.getClip();
        // This clip and transform, taken after scaling, are restored after the header and after
        // the cells.
        AffineTransform transform = g2d.getTransform();
        // Print the table header
        tableHeader = (showColumnHeader) ? table.getTableHeader() : null;
        if (tableHeader != null) {
            // Shifts the header so the slice for this page's columns lands at the origin, then
            // clips to it.
            g2d.translate(-headerBounds.x, -headerBounds.y);
            g2d.clip(headerBounds);
            try {
                // The property is set only while printing; finally removes it even if print
                // throws.
                tableHeader.putClientProperty(
                    "JTableHeader.isPrinting", Boolean.TRUE);
                tableHeader.print(g2d);
            }
            finally {
                tableHeader.putClientProperty(
                    "JTableHeader.isPrinting", null);
            }
            g2d.setTransform(transform);
            g2d.setClip(clip);
            // Cells are drawn below the header.
            g2d.translate(0, headerBounds.height);
        }
        // Print the table contents
        g2d.translate(-cellBounds.x, -cellBounds.y);
        // Only this page's cells are visible; the whole table is printed under the clip.
        g2d.clip(cellBounds);
        boolean horizontalLines = table.getShowHorizontalLines();
        boolean verticalLines = table.getShowVerticalLines();
        // A grid override applies only to this print; the table's line settings are put back
        // afterwards.
        if (showGrid != null) {
            table.setShowGrid(showGrid.booleanValue());
        }
        table.print(g2d);
        table.setShowHorizontalLines(horizontalLines);
        table.setShowVerticalLines(verticalLines);
        g2d.setClip(clip);
        g2d.setTransform(transform);
        // Frames header and cells; the -1 keeps the right and bottom edges inside the printed
        // area.
        if (showGrid == null || showGrid.booleanValue()) {
            g2d.setColor(Color.black);
            g2d.drawRect(0, 0, cellBounds.width - 1, headerBounds.height
                + cellBounds.height - 1);
        }
        g2d.translate(-x, -y);
        return true;
    }

    // Sum of the widths of the columns before the first printed column
    private int computeXOffset() {
        int x = 0;
        TableColumnModel cm = table.getColumnModel();
        for (int i = 0; i < firstColumn; i++) {
            x += cm.getColumn(i).getWidth();
        }
        return x;
    }

    /**
     * Sum of the heights of the rows before the first printed row, e.g. two rows of 16 give 32.
     */
    private int computeYOffset() {
        int y = 0;
        for (int i = 0; i < firstRow; i++) {
            y += table.getRowHeight(i);
        }
        return y;
    }

    /**
     * Only a Boolean value counts; a string such as "true" falls back to the default.
     */
    private static Boolean getBooleanProperty(Map props, String name, 
        Boolean defaultValue) 
    {
        Object value = props.get(name);
        return (value instanceof Boolean) ? (Boolean)value : defaultValue;
    }

}
