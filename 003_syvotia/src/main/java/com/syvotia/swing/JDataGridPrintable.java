package com.syvotia.swing;

import com.syvotia.license.LicenseManager;
import com.syvotia.swing.cell.Cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Prints a {@link JDataGrid}.
 */

class JDataGridPrintable extends PrintFactory.AbstractPrintable {

    /**
     * <p>
     * The component to print.
     * </p>
     */
    private JDataGrid grid;

    /**
     * <p>
     * The column header.
     * </p>
     */
    private Component columnHeader;

    /**
     * <p>
     * The row header.
     * </p>
     */
    private Component rowHeader;

    /**
     * <p>
     * The row from which we resume printing.
     * </p>
     */
    private int currentRow;

    /**
     * <p>
     * The column from which we resume printing.
     * </p>
     */
    private int currentColumn;

    /**
     * <p>
     * The bounds of the current page of the grid.
     * </p>
     */
    private Rectangle pageBounds = new Rectangle(0, 0, 0, 0);

    /**
     * <p>
     * The bounds of the column header corresponding to the current page.
     * </p>
     */
    private Rectangle columnHeaderBounds = new Rectangle(0, 0, 0, 0);

    /**
     * <p>
     * The bounds of the row header corresponding to the current page.
     * </p>
     */
    private Rectangle rowHeaderBounds = new Rectangle(0, 0, 0, 0);

    /**
     * <p>
     * The page number corresponding to the current page, or
     * <code>-1</code> when printing has not started.
     * </p>
     */
    private int printedPage = -1;

    /**
     * <p>
     * <code>true</code> iff the row headers should be shown.
     * </p>
     */
    private boolean showRowHeader;

    /**
     * <p>
     * Whether the grid lines and the border should be shown, or
     * <code>null</code> to keep the grid's own line settings.
     * </p>
     */
    private Boolean showGridLines;

    /**
     * <p>
     * <code>true</code> iff the column headers should be shown.
     * </p>
     */
    private boolean showColumnHeader;

    /**
     * <p>
     * The cells that define the area that will be printed, or
     * <code>null</code> when the whole model will be printed.
     * </p>
     */
    private Cell printArea;

    /**
     * <p>
     * The zero-based index of the first row that will be printed.
     * </p>
     */
    private int firstRow;

    /**
     * <p>
     * The zero-based index of the last row that will be printed.
     * </p>
     */
    private int lastRow;

    /**
     * <p>
     * The zero-based index of the first column that will be printed.
     * </p>
     */
    private int firstColumn;

    /**
     * <p>
     * The zero-based index of the last column that will be printed.
     * </p>
     */
    private int lastColumn;

    /**
     * <p>
     * The x coordinates where printing starts.
     * </p>
     */
    private int startX;

    /**
     * <p>
     * The y coordinates where printing starts.
     * </p>
     */
    private int startY;

    /**
     * <p>
     * <code>true</code> iff the aspect ratio should be kept when scaling.
     * </p>
     */
    private boolean keepAspectRatio;

    /**
     * <p>
     * Initializes this <code>Printable</code> instance.
     * </p>
     *
     * @param component the component to be printed.
     * @param properties a <code>Map</code> with properties.
     * @throws ClassCastException if <code>component</code> is not a
     *         {@link JDataGrid}.
     */
    public JDataGridPrintable(Component component, Map properties) {
        // showColumnHeader, showRowHeader and printArea are read below. This class assigns them
        // only in init, so they must already be set by the time super returns.
        super(properties);
        grid = (JDataGrid) component;
        // The table header is preferred, and the column header view is the fallback.
        columnHeader = showColumnHeader ?
                grid.getTableHeader() != null ? grid.getTableHeader() :
                	grid.getColumnHeaderView() :
                    null;
        rowHeader = showRowHeader ?
                grid.getRowHeader() != null ? grid.getRowHeader() : grid.getRowHeaderView() :
                    null;
        // An empty grid leaves lastRow at -1, which is below firstRow.
        lastRow = grid.getRowCount() - 1;
        lastColumn = grid.getColumnCount() - 1;
        // The print area is clamped to the grid. For example, rows 2..50 on a 20-row grid print
        // rows 2..19.
        if (printArea != null) {
            firstRow = Math.max(printArea.getFirstRow(), firstRow);
            lastRow = Math.min(printArea.getLastRow(), lastRow);
            firstColumn = Math.max(printArea.getFirstColumn(), firstColumn);
            lastColumn = Math.min(printArea.getLastColumn(), lastColumn);
        }
        currentRow = firstRow;
        currentColumn = firstColumn;
        // This must follow the clamping, because the start offsets depend on firstRow and
        // firstColumn.
        startX = computeStartX();
        startY = computeStartY();
        pageBounds.x = startX;
        pageBounds.y = startY;
    }

    // @see AbstractPrintable#verifyLicense()
    protected boolean verifyLicense() {
        // Printing is allowed only when the base check passes and the "coregrid" library is
        // present.
        boolean result = super.verifyLicense();
        boolean hasLibrary = LicenseManager.getInstance().containsLibrary("coregrid");
        return result && hasLibrary;
    }

    // @see AbstractPrintable#init(Map)
    protected void init(Map properties) {
        super.init(properties);
        showRowHeader = getBooleanProperty(properties,
                "table-show-row-header", Boolean.FALSE);
        showColumnHeader = getBooleanProperty(properties,
                "table-show-column-header", Boolean.FALSE);
        // A missing or non-Boolean value stays null. That keeps the grid's own line flags and
        // still draws the border.
        showGridLines = getBooleanProperty(properties,
                "table-show-grid-line", (Boolean) null);
        printArea = getCellProperty(properties,
                "table-print-area", (Cell) null);
        // The key is read as "keep-aspect-radio"; a map using any other spelling leaves this
        // false.
        keepAspectRatio = getBooleanProperty(properties, "keep-aspect-radio", Boolean.FALSE);
    }

    // @see AbstractPrintable#printCenter(Graphics2D, Rectangle2D, int)
    protected boolean printCenter(Graphics2D g, Rectangle2D center, int page) {
        // fast forward till the page to be printed
        // account for page jumps or resets
        if (printedPage > page) {
            // Pages are laid out one after another, so asking for an earlier page restarts the
            // layout from the first one.
            printedPage = -1;
            currentRow = firstRow;
            currentColumn = firstColumn;
            pageBounds.setBounds(startX, startY, 0, 0);
            columnHeaderBounds.setBounds(0, 0, 0, 0);
            rowHeaderBounds.setBounds(0, 0, 0, 0);
        }
        // Each step lays out one page, so every page between the last printed one and the
        // requested one is walked through in order.
        while (printedPage < page) {
            if (orientation == SwingConstants.HORIZONTAL) {
                // In horizontal order currentRow moves only after a row band's last column page,
                // so passing lastRow means no pages remain.
                if (currentRow > lastRow) {
                    // we stop at the first page beyond the last
                    return false;
                }
            } else {
                if (currentColumn > lastColumn) {
                    // we stop at the first page beyond the last
                    return false;
                }
            }
            advancePage(center);
            ++printedPage;
        }

        // apply horizontal and vertical alignment
        double w = center.getX();
        double h = center.getY();

        double xScale = 1d;
        double yScale = 1d;

        // Fitting shrinks the grid plus row header to the width. For example, 900 + 100 wide
        // content in a 500 wide area gives a scale of 0.5. Alignment applies only when no scaling
        // is done.
        if (fitWidth && ((pageBounds.width + rowHeaderBounds.width) > center.getWidth())) {
            xScale = center.getWidth() / (pageBounds.width + rowHeaderBounds.width);
        } else {
            if (hAlign == SwingConstants.CENTER) {
                // For example, a 500 wide area holding 300 of page and 50 of header moves right by
                // 75.
                w += Math.floor((center.getWidth()
                                 - pageBounds.width
                                 - rowHeaderBounds.width)
                                / 2d);
            } else if (hAlign == SwingConstants.RIGHT) {
                w += center.getWidth() - pageBounds.width - rowHeaderBounds.width;
            }
        }

        if (fitHeight && ((pageBounds.height + columnHeaderBounds.height) > center.getHeight())) {
            yScale = center.getHeight() / (pageBounds.height + columnHeaderBounds.height);
        } else {
            if (vAlign == SwingConstants.CENTER) {
                h += Math.floor((center.getHeight()
                                 - pageBounds.height
                                 - columnHeaderBounds.height)
                                / 2d);
            } else if (vAlign == SwingConstants.BOTTOM) {
                h += center.getHeight() - pageBounds.height - columnHeaderBounds.height;
            }
        }
        
        // Only a single scaled axis is copied to the other; when both axes are scaled they keep
        // their own factors.
        if (this.keepAspectRatio && (xScale == 1d || yScale == 1d)) {
            if (xScale == 1d && yScale != 1d) {
            	xScale = yScale;
            } else if (xScale != 1d && yScale == 1d) {
            	yScale = xScale;
            }
        }

        g.translate(w, h);
        g.scale(xScale, yScale);

        // The scaled transform and clip are saved so each part below starts again from the scaled
        // origin.
        Shape clip = g.getClip();
        AffineTransform t = g.getTransform();

        // print the column header
        if (columnHeader != null) {
            // position the clip boundaries
            g.translate(rowHeaderBounds.width, 0);
            // Shifting left by the page's x lines up the header columns with the grid columns on
            // this page. The clip is then given in the same shifted space.
            g.translate(-columnHeaderBounds.x, 0); // update boundaries
            g.clip(columnHeaderBounds);
            try {
        	// The isPrinting client property is set only around the print call and is cleared in
        	// finally even if printing throws.
        	if(columnHeader instanceof JTableHeader)
                    ((JTableHeader) columnHeader).putClientProperty("JTableHeader.isPrinting", Boolean.TRUE);
                columnHeader.print(g);
            } finally {
        	if(columnHeader instanceof JTableHeader)
                    ((JTableHeader) columnHeader).putClientProperty("JTableHeader.isPrinting", null);
            }
            g.setTransform(t);
            g.setClip(clip);
            // The row header and the grid start below the column header.
            g.translate(0, columnHeaderBounds.height);
        }

        // print the row header
        if (rowHeader != null) {
            // Shifting up by the page's y shows only the header rows belonging to this page.
            g.translate(0, -rowHeaderBounds.y);
            g.clip(rowHeaderBounds);
            // For a JLineBar only its first child is printed, and nothing is printed when it has
            // no children.
            if (rowHeader instanceof JLineBar) {
            	JLineBar lineBar = (JLineBar) rowHeader;
            	if (lineBar.getComponentCount() > 0) {
                	try {
                            lineBar.putClientProperty("JLineBar.isPrinting", Boolean.TRUE);
                            // print the line bar's first child
                            lineBar.getComponent(0).print(g);
                	} finally {
                            lineBar.putClientProperty("JLineBar.isPrinting", null);
                	}
            	}
            } else {
            	rowHeader.print(g);
            }
            g.setTransform(t);
            g.setClip(clip);
            // The column header height is applied again because setTransform dropped the earlier
            // translate.
            g.translate(rowHeaderBounds.width, columnHeaderBounds.height);
        }

        // print the grid
        g.translate(-pageBounds.x, -pageBounds.y);
        g.clip(pageBounds);
        // The grid's line flags are saved because setShowGrid changes both, and they are restored
        // after printing.
        boolean hLines = grid.getShowHorizontalLines();
        boolean vLines = grid.getShowVerticalLines();
        if (showGridLines != null)
            grid.setShowGrid(showGridLines.booleanValue());
        grid.print(g);
        grid.setShowHorizontalLines(hLines);
        grid.setShowVerticalLines(vLines);

        // restore clip and transform then draw the border
        g.setTransform(t);
        g.setClip(clip);
        if (showGridLines == null || showGridLines.booleanValue()) {
            g.setColor(Color.black);
            // Subtracting 1 makes the outline cover exactly the content. For example, content 300
            // wide spans x 0 to 299.
            g.drawRect(0,
                       0,
                       pageBounds.width + rowHeaderBounds.width - 1,
                       pageBounds.height + columnHeaderBounds.height - 1);
        }

        // clean up
        g.translate(-w, -h);

        return true;
    }

    /**
     * <p>
     * Computes for <code>pageBounds.x</code>.
     * </p>
     *
     * @return an <code>int</code> value.
     */
    private int computeStartX() {
        // This sums the widths of the columns before firstColumn. For example, widths 75 and 100
        // before column 2 give 175.
        int x = 0;
        TableColumnModel tcm = grid.getColumnModel();
        for (int i = 0; i < firstColumn; ++i) {
            x += tcm.getColumn(i).getWidth();
        }
        return x;
    }

    /**
     * <p>
     * Computes for <code>pageBounds.y</code>.
     * </p>
     *
     * @return an <code>int</code> value.
     */
    private int computeStartY() {
        // This works like computeStartX, summing the heights of the rows above firstRow.
        int y = 0;
        for (int r = 0; r < firstRow; ++r)
            y += grid.getRowHeight(r);
        return y;
    }

    /**
     * <p>
     * Advances to next page.
     * </p>
     *
     * @param area a <code>Rectangle2D</code> value.
     */
    private void advancePage(Rectangle2D area) {

        // move the position of the page to the next one
        if (orientation == SwingConstants.HORIZONTAL) {
            // currentColumn back at firstColumn means the previous page ended a row band, so the
            // next page starts a new band below it. On the first page the height is still 0, so y
            // stays at startY.
            if (currentColumn == firstColumn) {
                pageBounds.x = startX;
                pageBounds.y += pageBounds.height;
            } else {
                pageBounds.x += pageBounds.width;
            }
        } else {
            if (currentRow == firstRow) {
                pageBounds.x += pageBounds.width;
                pageBounds.y = startY;
            } else {
                pageBounds.y += pageBounds.height;
            }
        }
        // The size is reset only after the old size has been used to move the origin.
        pageBounds.height = pageBounds.width = 0;

        // update the dimensions
        int colHeadersH = 0;
        int rowHeadersW = 0;
        // The header sizes are taken out of the page area so the headers and the grid together fit
        // in it.
        int pageW = (int) area.getWidth();
        int pageH = (int) area.getHeight();
        if (columnHeader != null) {
            colHeadersH = columnHeader.getHeight();
            pageH -= colHeadersH;
            columnHeaderBounds.height = colHeadersH;
        } else {
            columnHeaderBounds.height = 0;
        }
        if (rowHeader != null) {
            rowHeadersW = rowHeader.getWidth();
            pageW -= rowHeadersW;
            rowHeaderBounds.width = rowHeadersW;
        } else {
            rowHeaderBounds.width = 0;
        }


        // calculate the next page bounds
        TableColumnModel tcm = grid.getColumnModel();
        int r, c, w, h;
        if (orientation == SwingConstants.HORIZONTAL) {
            for (w = 0 ;; ) {
                // With fitWidth, every remaining column goes on this page and scaling shrinks it
                // later. Otherwise columns are added while they fit, and the first one that does
                // not fit is left for the next page; one wider than the page gets a page alone.
                w += tcm.getColumn(currentColumn).getWidth();
                if (fitWidth) {
                    if (++currentColumn > lastColumn) {
                        pageBounds.width = w;
                        // Wrapping to firstColumn marks the end of the row band.
                        currentColumn = firstColumn;
                        break;
                    }
                } else if (w <= pageW || pageBounds.width == 0) {
            	pageBounds.width = w;
                    if (++currentColumn > lastColumn) {
                        currentColumn = firstColumn;
                        break;
                    }
                } else {
                    break;
                }
            }
            // A local row index keeps the band's rows the same for every page across it.
            // currentRow moves only once the band is finished.
            for (h = 0, r = currentRow ;; ) {
                h += grid.getRowHeight(r);
                if (fitHeight) {
                    if (++r > lastRow) {
                        pageBounds.height = h;
                        break;
                    }    
                } else	if (h <= pageH || pageBounds.height == 0) {
                    pageBounds.height = h;
                    if (++r > lastRow) {
                        break;
                    }
                } else {
                	break;
                }
            }
            if (currentColumn == firstColumn)
                currentRow = r;
        } else {
            // Vertical order mirrors the loops above with rows and columns swapped: pages run down
            // a column band before moving right.
            for (h = 0 ;;) {
                h += grid.getRowHeight(currentRow);
                if (fitHeight) {
                    if (++currentRow > lastRow) {
                        pageBounds.height = h;
                        currentRow = firstRow;
                        break;
                    }
                } else if(h <= pageH || pageBounds.height == 0) {
                    pageBounds.height = h;
                    if (++currentRow > lastRow) {
                        currentRow = firstRow;
                        break;
                    }
                }else {
                    break;
                }
            }          
            for (w = 0, c = currentColumn ;; ) {
                w += tcm.getColumn(c).getWidth();
                if (fitWidth) {
                    if (++c > lastColumn) {
                        pageBounds.width = w;
                        break;
                    }
                }else if(w <= pageW || pageBounds.width == 0) {
                    pageBounds.width = w;
                    if (++c > lastColumn) {
                        break;
                    }
                }else {
                    break;
                }
            }
            if (currentRow == firstRow)
                currentColumn = c;
        }

        // apply column and row header bounds
        columnHeaderBounds.x = pageBounds.x;
        columnHeaderBounds.y = 0;
        columnHeaderBounds.width = pageBounds.width;
        rowHeaderBounds.x = 0;
        rowHeaderBounds.y = pageBounds.y;
        rowHeaderBounds.height = pageBounds.height;
    }

    /**
     * <p>
     * Validates a value from the print data.
     * </p>
     *
     * @param value a <code>Object</code> value.
     */
    private static void checkPrintData(Object value) {
        // Null is rejected with a NullPointerException.
        if (value == null)
            throw new NullPointerException("print data cannot be null");
    }

    /**
     * <p>
     * Validates <code>Orientation</code>.
     * </p>
     *
     * @param value an <code>int</code> value.
     * @return an <code>int</code> value.
     */
    private static int validateOrientation(int value) {
        // Any value other than HORIZONTAL or VERTICAL falls back to HORIZONTAL.
        if (value != SwingConstants.HORIZONTAL && value != SwingConstants.VERTICAL)
            value = SwingConstants.HORIZONTAL;
        return value;
    }

    /**
     * <p>
     * Validates a horizontal alignment value.
     * </p>
     *
     * @param value an <code>int</code> value.
     * @return an <code>int</code> value.
     */
    private static int validateHorizontalAlign(int value) {
        // Any value other than LEFT, RIGHT or CENTER falls back to LEFT.
        if (value != SwingConstants.LEFT &&
            value != SwingConstants.RIGHT &&
            value != SwingConstants.CENTER)
            value = SwingConstants.LEFT;
        return value;
    }

    /**
     * <p>
     * Validates a vertical alignment value.
     * </p>
     *
     * @param value an <code>int</code> value.
     * @return an <code>int</code> value.
     */
    private static int validateVerticalAlign(int value) {
        // Any value other than TOP, BOTTOM or CENTER falls back to TOP.
        if (value != SwingConstants.TOP &&
            value != SwingConstants.BOTTOM &&
            value != SwingConstants.CENTER)
            value = SwingConstants.TOP;
        return value;
    }

    /**
     * <p>
     * Returns the boolean value corresponding to a key.
     * </p>
     *
     * @param properties a <code>Map</code> value.
     * @param key a <code>String</code> value.
     * @param value a <code>Boolean</code> value.
     * @return a <code>Boolean</code> value.
     */
    private static Boolean getBooleanProperty(Map properties, String key, Boolean value) {
        // A missing key or a value of another type returns the default, which may be null. The
        // properties map itself must not be null.
        Object object = properties.get(key);
        if (object instanceof Boolean)
            value = (Boolean) object;
        return value;
    }

    /**
     * <p>
     * Returns the insets value corresponding to a key.
     * </p>
     *
     * @param properties a <code>Map</code> value.
     * @param key a <code>String</code> value.
     * @param value a <code>Insets</code> value.
     * @return a <code>Insets</code> value.
     */
    private static Insets getInsetsProperty(Map properties, String key, Insets value) {
        Object object = properties.get(key);
        if (object instanceof Insets)
            value = (Insets) object;
        return value;
    }

    /**
     * <p>
     * Returns the int value corresponding to a key.
     * </p>
     *
     * @param properties a <code>Map</code> value.
     * @param key a <code>String</code> value.
     * @param value an <code>int</code> value.
     * @return an <code>int</code> value.
     */
    private static int getIntProperty(Map properties, String key, int value) {
        Object object = properties.get(key);
        if (object instanceof Integer)
            value = ((Integer) object).intValue();
        return value;
    }

    /**
     * <p>
     * Returns the font value corresponding to a key.
     * </p>
     *
     * @param properties a <code>Map</code> value.
     * @param key a <code>String</code> value.
     * @param value a <code>Font</code> value.
     * @return a <code>Font</code> value.
     */
    private static Font getFontProperty(Map properties, String key, Font value) {
        Object object = properties.get(key);
        if (object instanceof Font)
            value = (Font) object;
        return value;
    }

    /**
     * <p>
     * Returns the cell value corresponding to a key.
     * </p>
     *
     * @param properties a <code>Map</code> value.
     * @param key a <code>String</code> value.
     * @param value a <code>Cell</code> value.
     * @return a <code>Cell</code> value.
     */
    private static Cell getCellProperty(Map properties, String key, Cell value) {
        Object object = properties.get(key);
        if (object instanceof Cell)
            value = (Cell) object;
        return value;
    }

    /**
     * <p>
     * Returns the message format value corresponding to a key.
     * </p>
     *
     * @param properties a <code>Map</code> value.
     * @param key a <code>String</code> value.
     * @param value a <code>MessageFormat</code> value.
     * @return a <code>MessageFormat</code> value.
     */
    private static MessageFormat getMessageFormatProperty(Map properties, String key, MessageFormat value) {
        Object object = properties.get(key);
        if (object instanceof MessageFormat)
            value = (MessageFormat) object;
        return value;
    }

    /**
     * <p>
     * Returns the icon value corresponding to a key.
     * </p>
     *
     * @param properties a <code>Map</code> value.
     * @param key a <code>String</code> value.
     * @param value an <code>Icon</code> value.
     * @return an <code>Icon</code> value.
     */
    private static Icon getIconProperty(Map properties, String key, Icon value) {
        // Besides an Icon, a URL or an Image is accepted, and it is wrapped in a new ImageIcon on
        // each call.
        Object object = properties.get(key);
        if (object instanceof Icon)
            return (Icon) object;
        if (object instanceof URL)
            return new ImageIcon((URL) object);
        if (object instanceof Image)
            return new ImageIcon((Image) object);
        return value;
    }
}
