/*
 * Prints a JTable, optionally with its column header, by cutting a row and column range into
 * blocks that each fit one page. The constructor fixes that range, either the whole table or the
 * part inside printArea, and the pixel position of its first cell. layoutNextCell moves the row
 * and column cursor and cellBounds to the next block, working across columns first in HORIZONTAL
 * orientation and down rows first otherwise. printCenter repeats that layout up to the requested
 * page, then scales or aligns the block within the page and paints the header and table through a
 * clip. The cursor, pageIndex and both rectangles are shared between these methods, so asking for
 * an earlier page restarts the layout.
 */
package com.syvotia.swing;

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
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * JTable打印类
 */
class JTablePrintable extends PrintFactory.AbstractPrintable {

    private JTable table;
    private JTableHeader header;
    /**
     * Cursor for the cell where the next block begins.
     */
    private int row, column;
    /**
     * cellBounds is the current page's block in table pixel coordinates. headerBounds is the
     * matching strip of the header, with the header's height.
     */
    private Rectangle cellBounds = new Rectangle(0, 0, 0, 0),
            headerBounds = new Rectangle(0, 0, 0, 0);
    /**
     * Index of the page whose layout cellBounds now holds, or -1 before any layout.
     */
    private int pageIndex = -1;
    private boolean showColumnHeader;
    /**
     * A null value leaves the table's own grid-line setting alone, while TRUE or FALSE forces it
     * during printing.
     */
    private Boolean showGrid;
    private Cell printArea;
    private int firstRow, lastRow, firstColumn, lastColumn;
    /**
     * Pixel position of firstColumn and firstRow inside the table, used whenever a new band of
     * blocks starts.
     */
    private int originX, originY;
    private boolean keepAspectRatio;

    /**
     * 构造函数
     *
     * @param table Component
     * @param properties Map
     */
    public JTablePrintable(Component table, Map properties) {
        super(properties);

        this.table = (JTable) table;

        // The header choice and the clamping below use showColumnHeader and printArea, which init
        // reads from the properties map.
        header = showColumnHeader ? this.table.getTableHeader() : null;
        lastRow = this.table.getRowCount() - 1;
        lastColumn = this.table.getColumnCount() - 1;

        // printArea can only narrow the range, e.g. with 10 rows and an area of rows 2 to 20, rows
        // 2 to 9 are printed.
        if (printArea != null) {
            firstRow = Math.max(printArea.getFirstRow(), firstRow);
            lastRow = Math.min(printArea.getLastRow(), lastRow);
            firstColumn = Math.max(printArea.getFirstColumn(), firstColumn);
            lastColumn = Math.min(printArea.getLastColumn(), lastColumn);
        }

        row = firstRow;
        column = firstColumn;

        // Example: with column widths 80 and 100 and firstColumn 2, originX is 180.
        originX = computeXOffset();
        originY = computeYOffset();
        cellBounds.x = originX;
        cellBounds.y = originY;
    }

    /**
     * 承接初始化所有的属性
     *
     * @param properties Map
     */
    protected void init(Map properties) {

        super.init(properties);

        showColumnHeader = getBooleanProperty(properties, "table-show-column-header", Boolean.FALSE);
        showGrid = getBooleanProperty(properties, "table-show-grid-line", (Boolean) null);
        printArea = getCellProperty(properties, "table-print-area", (Cell) null);
        keepAspectRatio = getBooleanProperty(properties, "keep-aspect-radio", Boolean.FALSE);
    }

    /**
     * 打印中间内容
     *
     * @param g Graphics2D
     * @param pageBounds Rectangle2D
     * @param pageIndex int
     * @return boolean
     */
    protected boolean printCenter(Graphics2D g, Rectangle2D pageBounds, int pageIndex) {

        // A request for a page before the one held resets the cursor and both rectangles, and the
        // layout is replayed from page 0.
        if (this.pageIndex > pageIndex) {
            this.pageIndex = -1;
            row = firstRow;
            column = firstColumn;
            cellBounds.setBounds(originX, originY, 0, 0);
            headerBounds.setBounds(0, 0, 0, 0);
        }
        // Lays out block after block until the requested page is reached. Returning false once the
        // cursor has passed the last row (HORIZONTAL) or last column signals that the page does
        // not exist.
        while (this.pageIndex < pageIndex) {
            if (orientation == SwingConstants.HORIZONTAL) {
                if (row > lastRow) {
                    return false;
                }
            } else {
                if (column > lastColumn) {
                    return false;
                }
            }
            layoutNextCell(pageBounds);
            this.pageIndex++;
        }

        double x = pageBounds.getX(), y = pageBounds.getY(), xScale = 1, yScale = 1;
        // With fitWidth the block shrinks to the page, e.g. a width of 800 on a 600-wide page
        // gives xScale 0.75. Otherwise hAlign only shifts the block, e.g. a 400-wide block on a
        // 600-wide page is centered by adding 100.
        if (fitWidth && cellBounds.width > pageBounds.getWidth()) {
            xScale = pageBounds.getWidth() / (double) cellBounds.width;
        } else {
            if (hAlign == SwingConstants.CENTER) {
                x += Math.floor((pageBounds.getWidth() - cellBounds.width) / 2.0);
            } else if (hAlign == SwingConstants.RIGHT) {
                x += pageBounds.getWidth() - cellBounds.width;
            }
        }
        // The height test counts the header too, because the header is drawn above the block on
        // the same page.
        if (fitHeight && cellBounds.height + headerBounds.height > pageBounds.getHeight()) {
            yScale = pageBounds.getHeight() / (double) (cellBounds.height + headerBounds.height);
        } else {
            if (vAlign == SwingConstants.CENTER) {
                y += Math.floor((pageBounds.getHeight() - cellBounds.height - headerBounds.height) / 2.0);
            } else if (vAlign == SwingConstants.BOTTOM) {
                y += pageBounds.getHeight() - cellBounds.height - headerBounds.height;
            }
        }

        // When only one axis was shrunk, keepAspectRatio applies the same factor to the other axis
        // so the table is not distorted.
        if (keepAspectRatio && (xScale == 1 || yScale == 1)) {
            if (xScale == 1 && yScale != 1) {
                xScale = yScale;
            } else if (xScale != 1 && yScale == 1) {
                yScale = xScale;
            }
        }

        // Everything below is drawn in table pixels, placed at the page offset and scaled.
        g.translate(x, y);
        g.scale(xScale, yScale);

        Shape clip = g.getClip();
        AffineTransform tx = g.getTransform();
        header = showColumnHeader ? table.getTableHeader() : null;
        if (header != null) {
            // The shift puts the header strip for this block's columns at the origin, and the clip
            // keeps other columns off the page.
            g.translate(-headerBounds.x, -headerBounds.y);
            g.clip(headerBounds);
            try {
                // The client property is set only while the header prints and is cleared in
                // finally, even if print throws.
                header.putClientProperty("JTableHeader.isPrinting", Boolean.TRUE);
                header.print(g);
            } finally {
                header.putClientProperty("JTableHeader.isPrinting", null);
            }
            g.setTransform(tx);
            g.setClip(clip);
            // The table body is then drawn just below the header, in scaled units.
            g.translate(0, headerBounds.height);
        }

        g.translate(-cellBounds.x, -cellBounds.y);
        g.clip(cellBounds);
        // setShowGrid changes both line flags, so they are saved here and restored after printing
        // to leave the on-screen table unchanged.
        boolean hl = table.getShowHorizontalLines(), vl = table.getShowVerticalLines();
        if (showGrid != null) {
            table.setShowGrid(showGrid);
        }
        table.print(g);
        table.setShowHorizontalLines(hl);
        table.setShowVerticalLines(vl);

        g.setClip(clip);
        g.setTransform(tx);

        // A border is drawn around the block and header unless grid lines were turned off
        // explicitly.
        if (showGrid == null || showGrid) {
            // draw whole cell line
            g.setColor(Color.black);
            g.drawRect(0, 0, cellBounds.width - 1, headerBounds.height + cellBounds.height - 1);
        }

        g.translate(-x, -y);

        return true;
    }

    /**
     * 计算X方向初始的位置
     *
     * @return int
     */
    private int computeXOffset() {
        // Sums the widths of the columns before firstColumn.
        int offset = 0;
        TableColumnModel cm = table.getColumnModel();
        for (int i = 0; i < firstColumn; i++) {
            offset += cm.getColumn(i).getWidth();
        }
        return offset;
    }

    /**
     * 计算Y方向初始的位置
     *
     * @return int
     */
    private int computeYOffset() {
        int offset = 0;
        for (int i = 0; i < firstRow; i++) {
            offset += table.getRowHeight(i);
        }
        return offset;
    }

    /**
     * 布局下一个格子
     *
     * @param pageBounds Rectangle2D
     */
    private void layoutNextCell(Rectangle2D pageBounds) {
        // column == firstColumn means the last block finished a band, or that this is the first
        // call. A new band then starts at originX, below the last block. On the first call the
        // height is still 0, so y stays at originY.
        if (orientation == SwingConstants.HORIZONTAL) {
            if (column == firstColumn) {
                cellBounds.x = originX;
                cellBounds.y += cellBounds.height;
            } else {
                cellBounds.x += cellBounds.width;
            }
        } else {
            if (row == firstRow) {
                cellBounds.y = originY;
                cellBounds.x += cellBounds.width;
            } else {
                cellBounds.y += cellBounds.height;
            }
        }

        cellBounds.height = cellBounds.width = 0;
        int width = (int) pageBounds.getWidth(), height = (int) pageBounds.getHeight();

        // The header takes its height from every page, which leaves less room for rows.
        header = showColumnHeader ? table.getTableHeader() : null;
        if (header != null) {
            int headerHeight = header.getHeight();
            height -= headerHeight;
            headerBounds.height = headerHeight;
        } else {
            headerBounds.height = 0;
        }

        TableColumnModel cols = table.getColumnModel();
        if (orientation == SwingConstants.HORIZONTAL) {
            // set width and column
            int w = 0;
            // Without fitWidth, columns are added while the total fits, e.g. on a 500-wide page
            // with three 200-wide columns the block takes 2 columns and the cursor stops at the
            // third. The cellBounds.width == 0 test keeps at least one column even if it is wider
            // than the page. With fitWidth every remaining column is taken and printCenter scales
            // the block down.
            do {
                w += cols.getColumn(column).getWidth();
                if (fitWidth) {
                    column++;
                    if (column > lastColumn) {
                        cellBounds.width = w;
                        // Returning the column cursor to firstColumn marks the band as done for
                        // the next call.
                        column = firstColumn;
                        break;
                    }
                } else {
                    if (w <= width || cellBounds.width == 0) {
                        cellBounds.width = w;
                        column++;
                        if (column > lastColumn) {
                            column = firstColumn;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } while (true);

            // set height and row
            int r = row;
            int h = 0;
            // Rows are counted in a local index, so the row cursor moves only when the band is
            // done and every column block of the band shares the same rows.
            do {
                h += table.getRowHeight(r);

                if (fitHeight) {
                    r++;
                    if (r > lastRow) {
                        cellBounds.height = h;
                        break;
                    }
                } else {
                    if (h <= height) {
                        cellBounds.height = h;
                        r++;
                        if (r > lastRow) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } while (true);

            // The row cursor moves to the first row not yet printed only after the band's last
            // column block.
            if (column == firstColumn) {
                row = r;
            }
        } else {
            // set height and row
            int h = 0;
            // Vertical orientation mirrors the above. Rows fill the page height first and the row
            // cursor returns to firstRow when a column band is done.
            do {
                h += table.getRowHeight(row);
                if (fitHeight) {
                    row++;
                    if (row > lastRow) {
                        cellBounds.height = h;
                        row = firstRow;
                        break;
                    }
                } else {
                    if (h <= height) {
                        cellBounds.height = h;
                        row++;
                        if (row > lastRow) {
                            row = firstRow;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } while (true);

            // set width and column
            int c = column, w = 0;
            do {
                w += cols.getColumn(c).getWidth();
                if (fitWidth) {
                    c++;
                    if (c > lastColumn) {
                        cellBounds.width = w;
                        break;
                    }
                } else {
                    if (w <= width || cellBounds.width == 0) {
                        cellBounds.width = w;
                        c++;
                        if (c > lastColumn) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } while (true);

            // The column cursor moves only after the last row block of the column band.
            if (row == firstRow) {
                column = c;
            }
        }

        // The header strip covers the same columns as the block. Its y is 0 because the header is
        // painted in its own coordinates.
        headerBounds.x = cellBounds.x;
        headerBounds.y = 0;
        headerBounds.width = cellBounds.width;
    }

    /**
     * 检查对象是否为null
     *
     * @param data Object
     */
    private static void checkNotNull(Object data) {
        if (data == null) {
            throw new NullPointerException("print data cannot be null");
        }
    }

    /**
     * 检查方向参数
     *
     * @param orientation int
     * @return int
     */
    private static int checkOrientation(int orientation) {
        return (orientation != SwingConstants.VERTICAL && orientation != SwingConstants.HORIZONTAL)
                ? SwingConstants.HORIZONTAL : orientation;
    }

    /**
     * 检查水平对齐参数
     *
     * @param hAlign int
     * @return int
     */
    private static int checkHorizontalAlign(int hAlign) {
        return (hAlign != SwingConstants.LEFT && hAlign != SwingConstants.RIGHT && hAlign != SwingConstants.CENTER)
                ? SwingConstants.LEFT : hAlign;
    }

    /**
     * 检查垂直对齐参数
     *
     * @param vAlign int
     * @return int
     */
    private static int checkVerticalAlign(int vAlign) {
        return (vAlign != SwingConstants.TOP && vAlign != SwingConstants.BOTTOM && vAlign != SwingConstants.CENTER)
                ? SwingConstants.TOP : vAlign;
    }

    /**
     * 从管理者中取得boolean类型属性值
     *
     * @param prop Map
     * @param key String
     * @param defaultValue Boolean
     * @return Boolean
     */
    private static Boolean getBooleanProperty(Map prop, String key, Boolean defaultValue) {
        // A missing key or a value that is not a Boolean gives the default, which may be null so
        // that a setting can stay unset.
        Object booleanObj = prop.get(key);
        if (booleanObj instanceof Boolean) {
            return (Boolean) booleanObj;
        } else {
            return defaultValue;
        }
    }

    /**
     * 从管理者中取得Insets类型属性值
     *
     * @param prop Map
     * @param key String
     * @param defaultValue Insets
     * @return Insets
     */
    private static Insets getInsetsProperty(Map prop, String key, Insets defaultValue) {
        Object insetsObj = prop.get(key);
        if (insetsObj instanceof Insets) {
            return (Insets) insetsObj;
        } else {
            return defaultValue;
        }
    }

    /**
     * 从管理者中取得int类型属性值
     *
     * @param prop Map
     * @param key String
     * @param defaultValue int
     * @return int
     */
    private static int getIntProperty(Map prop, String key, int defaultValue) {
        Object intObj = prop.get(key);
        if (intObj instanceof Integer) {
            return (Integer) intObj;
        } else {
            return defaultValue;
        }
    }

    /**
     * 从管理者中取得Font类型属性值
     *
     * @param prop Map
     * @param key String
     * @param defaultValue Font
     * @return Font
     */
    private static Font getFontProperty(Map prop, String key, Font defaultValue) {
        Object fontObj = prop.get(key);
        if (fontObj instanceof Font) {
            return (Font) fontObj;
        } else {
            return defaultValue;
        }
    }

    /**
     * 从管理者中取得Cell类型属性值
     *
     * @param prop Map
     * @param key String
     * @param defaultValue Cell
     * @return Cell
     */
    private static Cell getCellProperty(Map prop, String key, Cell defaultValue) {
        // Only a Cell value is accepted. Anything else gives the default, which leaves the whole
        // table printable.
        Object cellObj = prop.get(key);
        if (cellObj instanceof Cell) {
            return (Cell) cellObj;
        } else {
            return defaultValue;
        }
    }

    /**
     * 从管理者中取得MessageFormat类型属性值
     *
     * @param prop Map
     * @param key String
     * @param defaultValue MessageFormat
     * @return MessageFormat
     */
    private static MessageFormat getMessageFormatProperty(Map prop, String key, MessageFormat defaultValue) {
        Object formatObj = prop.get(key);
        if (formatObj instanceof MessageFormat) {
            return (MessageFormat) formatObj;
        } else {
            return defaultValue;
        }
    }

    /**
     * 从管理者中取得Icon类型属性值
     *
     * @param prop Map
     * @param key String
     * @param defaultValue Icon
     * @return Icon
     */
    private static Icon getIconProperty(Map prop, String key, Icon defaultValue) {
        Object imageObj = prop.get(key);
        if (imageObj instanceof Icon) {
            return (Icon) imageObj;
        } else if (imageObj instanceof URL) {
            return new ImageIcon((URL) imageObj);
        } else if (imageObj instanceof Image) {
            return new ImageIcon((Image) imageObj);
        } else {
            return defaultValue;
        }
    }
}
