package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JLineBar;
import com.syvotia.swing.SwingUtils;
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
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;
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
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTML;

/**
 * A basic L&F implementation of DataGridUI.
 */
public class BasicDataGridUI extends BasicTableUI implements DataGridUI {
    private static final Logger logger = SwingUtils.getLogger();

    JDataGrid grid;

    private Handler handler;

    private DropTarget dropTarget;

    private HeaderCellRenderer headerCellRenderer;

    private boolean modern;

    /**
     * The composite used for filling selected cells.
     */
    private Composite fillComposite = AlphaComposite.getInstance(3, 0.5F);

    private Timer timer;

    /**
     * Paints the cells of the given range, and the dragged column moved by the
     * header's dragged distance.
     */
    private void paintDraggedColumn(Graphics g, int rowMin, int rowMax, int columnMin, int columnMax) {
        TableColumn draggedColumn;
        JTableHeader tableHeader = this.table.getTableHeader();
        if (tableHeader == null) {
            draggedColumn = null;
        } else {
            draggedColumn = tableHeader.getDraggedColumn();
        }
        TableColumnModel columnModel = this.table.getColumnModel();
        int columnMargin = columnModel.getColumnMargin();
        Rectangle cellRect = null;
        Rectangle borderRect = null;
        if (this.table.getComponentOrientation().isLeftToRight()) {
            for (int row = rowMin; row <= rowMax; row++) {
                // Left to right: the rectangle is fetched once per row at columnMin and then
                // walked. Each step adds the full column width, while the painted width leaves out
                // the margin. With width 75 and margin 1, a cell is 74 wide and the next starts 75
                // further right.
                cellRect = this.grid.getCellRect(row, columnMin, false, cellRect);
                for (int column = columnMin; column <= columnMax; column++) {
                    TableColumn tableColumn = columnModel.getColumn(column);
                    int columnWidth = tableColumn.getWidth();
                    cellRect.width = columnWidth - columnMargin;
                    borderRect = this.grid.getCellRect(row, column, true, borderRect);
                    // The dragged column is skipped here and painted after the loop, so it lands
                    // on top of its neighbours.
                    if (tableColumn != draggedColumn) {
                        paintCell(g, cellRect, row, column);
                        paintCellBorders(g, borderRect, row, column);
                    }
                    cellRect.x += columnWidth;
                }
            }
        } else {
            for (int row = rowMin; row <= rowMax; row++) {
                // Right to left: column numbers grow leftward. Each following column starts at the
                // previous x minus its own width.
                cellRect = this.grid.getCellRect(row, columnMin, false, cellRect);
                TableColumn tableColumn = columnModel.getColumn(columnMin);
                if (tableColumn != draggedColumn) {
                    cellRect.width = tableColumn.getWidth() - columnMargin;
                    borderRect = this.grid.getCellRect(row, columnMin, true, borderRect);
                    paintCell(g, cellRect, row, columnMin);
                    paintCellBorders(g, borderRect, row, columnMin);
                }
                for (int column = columnMin + 1; column <= columnMax; column++) {
                    TableColumn tableColumn2 = columnModel.getColumn(column);
                    int columnWidth = tableColumn2.getWidth();
                    cellRect.width = columnWidth - columnMargin;
                    cellRect.x -= columnWidth;
                    borderRect = this.grid.getCellRect(row, column, true, borderRect);
                    if (tableColumn2 != draggedColumn) {
                        paintCell(g, cellRect, row, column);
                        paintCellBorders(g, borderRect, row, column);
                    }
                }
            }
        }
        if (draggedColumn != null) {
            int draggedDistance = tableHeader.getDraggedDistance();

            // View index of the dragged column, -1 if the model does not hold it
            TableColumnModel currentModel = this.table.getColumnModel();
            int columnIndex = -1;
            for (int i = 0; i < currentModel.getColumnCount(); i++) {
                if (currentModel.getColumn(i) == draggedColumn) {
                    columnIndex = i;
                    break;
                }
            }

            Rectangle rect = this.table.getCellRect(rowMin, columnIndex, true)
                    .union(this.table.getCellRect(rowMax, columnIndex, true));

            // Fill the place the column was dragged from
            g.setColor(this.table.getParent().getBackground());
            g.fillRect(rect.x, rect.y, rect.width, rect.height);

            rect.x += draggedDistance;

            g.setColor(this.table.getBackground());
            g.fillRect(rect.x, rect.y, rect.width, rect.height);

            if (this.table.getShowVerticalLines()) {
                g.setColor(this.table.getGridColor());
                int x1 = rect.x;
                int y1 = rect.y;
                int x2 = x1 + rect.width - 1;
                int y2 = y1 + rect.height - 1;
                g.drawLine(x1 - 1, y1, x1 - 1, y2);
                g.drawLine(x2, y1, x2, y2);
            }

            Rectangle draggedCellRect = null;
            Rectangle draggedBorderRect = null;
            Rectangle lineRect = null;
            for (int row = rowMin; row <= rowMax; row++) {
                draggedCellRect = this.grid.getCellRect(row, columnIndex, false, draggedCellRect);
                // Both rectangles move by the header's drag distance, so the cells follow the
                // header while it is being dragged.
                draggedCellRect.x += draggedDistance;

                draggedBorderRect = this.grid.getCellRect(row, columnIndex, true, draggedBorderRect);
                draggedBorderRect.x += draggedDistance;

                paintCell(g, draggedCellRect, row, columnIndex);
                paintCellBorders(g, draggedBorderRect, row, columnIndex);
                if (this.table.getShowHorizontalLines()) {
                    g.setColor(this.table.getGridColor());
                    lineRect = this.grid.getCellRect(row, columnIndex, true, lineRect);
                    lineRect.x += draggedDistance;
                    int x1 = lineRect.x;
                    int y1 = lineRect.y;
                    int x2 = x1 + lineRect.width - 1;
                    int y2 = y1 + lineRect.height - 1;
                    g.drawLine(x1, y2, x2, y2);
                }
            }
        }
        // Renderer components are dropped from the renderer pane once painting ends, so they are
        // not kept as its children.
        this.rendererPane.removeAll();
    }


    private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        TableCellRenderer tableCellRenderer = this.table.getCellRenderer(row, column);
        Component component = this.table.prepareRenderer(tableCellRenderer, row, column);
        this.rendererPane.paintComponent(g, component, this.table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
        // Draw the grid lines as well when printing scaled down
        if (this.table.getShowVerticalLines() && ((Graphics2D)g).getTransform().getScaleX() < 1.0D) {
            g.drawLine(cellRect.x - 1, cellRect.y, cellRect.x - 1, cellRect.y + cellRect.height - 1);
            g.drawLine(cellRect.x + cellRect.width, cellRect.y, cellRect.x + cellRect.width, cellRect.y + cellRect.height - 1);
        }
        if (this.table.getShowHorizontalLines() && ((Graphics2D)g).getTransform().getScaleY() < 1.0D) {
            g.drawLine(cellRect.x, cellRect.y - 1, cellRect.x + cellRect.width - 1, cellRect.y - 1);
            g.drawLine(cellRect.x, cellRect.y + cellRect.height, cellRect.x + cellRect.width - 1, cellRect.y + cellRect.height);
        }
    }

    private void paintCellBorders(Graphics g, Rectangle cellRect, int row, int column) {
        AttributeSet cellAttributes = this.grid.getCellAttributes(row, column, true);
        // rectangle1 is the same object as cellRect, so the one-pixel shift below changes the
        // caller's rectangle too. Callers pass a rectangle they refill for every cell, so the
        // shift never builds up.
        Rectangle rectangle1 = cellRect;
        // Moving up and left by one pixel makes neighbours share an edge. For a border rect at
        // x=100, width=75, the left line falls at 99 and the right line at 174. The next cell
        // starts at x=175, so its left line also falls at 174, and a border set on either side
        // lands on the same pixel.
        cellRect.x--;
        rectangle1.y--;
        // When printing, the shift is undone on row 0 unless the column header is printed too, and
        // on column 0 unless the row header is printed too.
        if (this.grid.isPrinting()) {
            if (row == 0) {
                boolean printingHeader;
                JTableHeader jTableHeader = this.grid.getTableHeader();
                if (jTableHeader != null && Boolean.TRUE.equals(jTableHeader.getClientProperty("JTableHeader.isPrinting"))) {
                    printingHeader = true;
                } else {
                    Component component = this.grid.getColumnHeaderView();
                    printingHeader = component instanceof JDataGrid && ((JDataGrid) component).isPrinting();
                }
                if (!printingHeader)
                    rectangle1.y++;
            }
            if (column == 0) {
                boolean printingHeader;
                JLineBar jLineBar = this.grid.getRowHeader();
                if (jLineBar != null && Boolean.TRUE.equals(jLineBar.getClientProperty("JLineBar.isPrinting"))) {
                    printingHeader = true;
                } else {
                    Component component = this.grid.getRowHeaderView();
                    printingHeader = component instanceof JDataGrid && ((JDataGrid) component).isPrinting();
                }
                if (!printingHeader)
                    rectangle1.x++;
            }
        }
        Graphics2D graphics2D = (Graphics2D)g;
        // The stroke and paint are saved once and restored after each edge, but only when that
        // edge changed them. This keeps every edge starting from the caller's settings.
        Stroke stroke = graphics2D.getStroke();
        Paint paint = graphics2D.getPaint();
        AttributeSet neighbourAttributes;

        // Top
        CellStyle.Border border = null;
        if (cellAttributes != null)
            border = CellStyle.getTopBorder(cellAttributes);
        // The cell's own border wins. The neighbour's facing border is used only when the cell has
        // none (null). Border.NONE is not null, so it blocks the fallback and nothing is drawn on
        // that edge.
        if (border == null && row > 0 &&
                (neighbourAttributes = this.grid.getCellAttributes(row - 1, column, true)) != null)
            border = CellStyle.getBottomBorder(neighbourAttributes);
        if (border != null && border != CellStyle.Border.NONE) {
            if (border.getPaint() != null)
                graphics2D.setPaint(border.getPaint());
            if (border.getStroke() != null)
                graphics2D.setStroke(border.getStroke());
            graphics2D.drawLine(rectangle1.x, rectangle1.y, rectangle1.x + rectangle1.width, rectangle1.y);
            if (border.getPaint() != null)
                graphics2D.setPaint(paint);
            if (border.getStroke() != null)
                graphics2D.setStroke(stroke);
        }

        // Left
        border = null;
        if (cellAttributes != null)
            border = CellStyle.getLeftBorder(cellAttributes);
        if (border == null && column > 0 &&
                (neighbourAttributes = this.grid.getCellAttributes(row, column - 1, true)) != null)
            border = CellStyle.getRightBorder(neighbourAttributes);
        if (border != null && border != CellStyle.Border.NONE) {
            if (border.getPaint() != null)
                graphics2D.setPaint(border.getPaint());
            if (border.getStroke() != null)
                graphics2D.setStroke(border.getStroke());
            graphics2D.drawLine(rectangle1.x, rectangle1.y, rectangle1.x, rectangle1.y + rectangle1.height);
            if (border.getPaint() != null)
                graphics2D.setPaint(paint);
            if (border.getStroke() != null)
                graphics2D.setStroke(stroke);
        }

        // Bottom
        border = null;
        if (cellAttributes != null)
            border = CellStyle.getBottomBorder(cellAttributes);
        if (border == null && row < this.grid.getRowCount() - 1 &&
                (neighbourAttributes = this.grid.getCellAttributes(row + 1, column, true)) != null)
            border = CellStyle.getTopBorder(neighbourAttributes);
        if (border != null && border != CellStyle.Border.NONE) {
            if (border.getPaint() != null)
                graphics2D.setPaint(border.getPaint());
            if (border.getStroke() != null)
                graphics2D.setStroke(border.getStroke());
            graphics2D.drawLine(rectangle1.x, rectangle1.y + rectangle1.height, rectangle1.x + rectangle1.width, rectangle1.y + rectangle1.height);
            if (border.getPaint() != null)
                graphics2D.setPaint(paint);
            if (border.getStroke() != null)
                graphics2D.setStroke(stroke);
        }

        // Right
        border = null;
        if (cellAttributes != null)
            border = CellStyle.getRightBorder(cellAttributes);
        if (border == null && column < this.grid.getColumnCount() - 1 &&
                (neighbourAttributes = this.grid.getCellAttributes(row, column + 1, true)) != null)
            border = CellStyle.getLeftBorder(neighbourAttributes);
        if (border != null && border != CellStyle.Border.NONE) {
            if (border.getPaint() != null)
                graphics2D.setPaint(border.getPaint());
            if (border.getStroke() != null)
                graphics2D.setStroke(border.getStroke());
            graphics2D.drawLine(rectangle1.x + rectangle1.width, rectangle1.y, rectangle1.x + rectangle1.width, rectangle1.y + rectangle1.height);
            if (border.getPaint() != null)
                graphics2D.setPaint(paint);
            if (border.getStroke() != null)
                graphics2D.setStroke(stroke);
        }
    }

    private void positionEditor(Rectangle cellRect) {
        Component component = this.grid.getEditorComponent();
        // validate lays out the editor's children at the new bounds.
        component.setBounds(cellRect);
        component.validate();
    }

    private void paintSelectedCells(Graphics g, List selectedCells) {
        Graphics2D graphics2D = (Graphics2D)g;
        Color color = graphics2D.getColor();
        Composite composite = graphics2D.getComposite();
        // The selection colour is laid over the already painted cells through fillComposite.
        graphics2D.setColor(this.grid.getSelectionBackground());
        graphics2D.setComposite(this.fillComposite);
        Rectangle rectangle = null;
        for (int i = 0, size = selectedCells.size(); i < size; i++) {
            Cell cell = (Cell)selectedCells.get(i);
            rectangle = this.grid.getCellRect(cell, false, rectangle);
            graphics2D.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        }
        // Colour and composite are restored so later painting on this Graphics is not translucent.
        graphics2D.setColor(color);
        graphics2D.setComposite(composite);
    }

    private void updateModernFlag(Object key) {
        // Only the exact string "Modern" sets the flag. Any other key, null included, clears it.
        if ("Modern".equals(key)) {
            this.modern = true;
        } else {
            this.modern = false;
        }
    }

    public String getToolTipText(JDataGrid dataGrid, MouseEvent event) {
        // The one-element array carries the text out of fillToolTipText.
        String[] toolTipText = new String[1];
        boolean found;
        if (found = fillToolTipText(event, toolTipText)) {
            return toolTipText[0];
        } else {
            // Null means no tooltip is shown when no hyperlink is under the pointer.
            return null;
        }
    }

    private CellStyle.Hyperlink getHyperlinkAt(MouseEvent event) {
        Point point = event.getPoint();
        int row = this.table.rowAtPoint(point);
        int column = this.table.columnAtPoint(point);
        CellStyle.Hyperlink hyperlink = null;
        Cell cell;
        // A point outside every row or column yields null.
        if (row != -1 && column != -1) {
            // A spanned cell is looked up by its first row and column, so every point inside the
            // span gives the same hyperlink.
            if (this.grid.getCellSpanModel() != null && (cell = this.grid.getCellSpanModel().getCellSpans(row, column)) != null) {
                row = cell.getFirstRow();
                column = cell.getFirstColumn();
            }
            Object value;
            // The order is: a URL value, then a hyperlink in the cell attributes, then an HTML
            // anchor in the rendered text. The URL value is skipped only when the client property
            // is exactly Boolean.FALSE; if the property is absent, URL values still count.
            if ((value = this.grid.getValueAt(row, column)) instanceof URL && !Boolean.FALSE.equals(this.grid.getClientProperty("JDataGrid.generateHyperlinkEventForURLValue"))) {
                URL url = (URL)value;
                hyperlink = new CellStyle.Hyperlink(url, null, null);
            }
            if (hyperlink == null) {
                AttributeSet cellAttributes;
                if ((cellAttributes = this.grid.getCellAttributes(row, column, true)) != null)
                    hyperlink = CellStyle.getHyperlink(cellAttributes);
                if (hyperlink == null)
                    hyperlink = getHtmlHyperlink(row, column, point);
            }
        }
        return hyperlink;
    }

    private boolean fillToolTipText(MouseEvent event, String[] toolTipText) {
        CellStyle.Hyperlink hyperlink;
        if ((hyperlink = getHyperlinkAt(event)) != null) {
            String str;
            if ((str = hyperlink.getDescription()) == null) {
                str = hyperlink.getLinkURL().toExternalForm();
            } else {
                // The text is the link's external form. When a description exists, it is followed
                // by " - " and the description.
                str = hyperlink.getLinkURL().toExternalForm() + " - " + str;
            }
            toolTipText[0] = str;
        }
        return (hyperlink != null);
    }

    /**
     * Returns the hyperlink of the HTML anchor under the point in the rendered cell.
     */
    private CellStyle.Hyperlink getHtmlHyperlink(int row, int column, Point point) {
        AttributeSet attributeSet = null;
        TableCellRenderer renderer = grid.getCellRenderer(row, column);
        if (renderer != null) {
            Component rendererComponent =
                    grid.prepareRenderer(renderer, row, column);
            // The renderer is sized to its preferred size, so its HTML view is laid out before a
            // point is mapped to a text offset.
            rendererComponent.setSize(rendererComponent.getPreferredSize());
            if (rendererComponent instanceof JComponent) {
                JComponent rComponent = (JComponent) rendererComponent;
                View view = (View) rComponent.getClientProperty("html");
                if (view != null) {
                    Rectangle rect =
                            grid.getCellRect(row, column, false, true);
                    // The mouse point is made relative to the cell's top-left corner, and the cell
                    // rect without spacing is used as the view's area.
                    int offset = view.viewToModel(point.x - rect.x, point.y - rect.y,
                            new Rectangle(0, 0, rect.width, rect.height));
                    Document document = view.getDocument();
                    if (document instanceof DefaultStyledDocument) {
                        DefaultStyledDocument dd = (DefaultStyledDocument) document;
                        Element element = dd.getCharacterElement(offset);
                        if (element != null) {
                            AttributeSet attributeSet1 = element.getAttributes();
                            if (attributeSet1 != null) {
                                // The anchor is stored as a nested attribute set under HTML.Tag.A
                                // on the character element. Text outside an anchor leaves this
                                // null.
                                attributeSet = (AttributeSet) attributeSet1.getAttribute(HTML.Tag.A);
                            }
                        }
                    }
                }
            }
        }

        CellStyle.Hyperlink hyperlink = null;
        if (attributeSet != null) {
            String href = (String) attributeSet.getAttribute(HTML.Attribute.HREF);
            String description = (String) attributeSet.getAttribute(HTML.Attribute.TITLE);
            String target = (String) attributeSet.getAttribute(HTML.Attribute.TARGET);
            if (href != null) {
                URL linkURL = null;
                try {
                    // An href that java.net.URL cannot parse, such as a relative one, throws. It
                    // is logged at FINEST, and no hyperlink is returned.
                    linkURL = new URL(href);
                } catch (Exception ex) {
                    if (logger.isLoggable(Level.FINEST))
                        logger.log(Level.FINEST, "the href cannot be formated", ex);
                }
                if (linkURL != null) {
                    hyperlink = new CellStyle.Hyperlink(linkURL, description, target);
                }
            }
        }

        return hyperlink;
    }

    private static void beep(Component component) {
        Toolkit toolkit;
        // The component's own toolkit is used when there is one. With a null component, the
        // default toolkit beeps.
        if (component != null) {
            toolkit = component.getToolkit();
        } else {
            toolkit = Toolkit.getDefaultToolkit();
        }
        toolkit.beep();
    }

    /**
     * Whether a cut/paste may be done on the cell: full rows or columns unless
     * disabled, otherwise only when every cell of the range is editable.
     */
    private static boolean canCutPaste(JDataGrid dataGrid, TableModel tableModel, Cell cell) {
        boolean disabled = Boolean.TRUE.equals(dataGrid.getClientProperty("JDataGrid.fullRowColumnCutPasteDisabled"));
        // A full row or full column passes without checking editability, unless the client
        // property is exactly Boolean.TRUE. Otherwise every cell in the inclusive range must be
        // editable, and the first one that is not ends the check.
        if (!disabled && (cell
                .isFullRow(0, tableModel.getColumnCount() - 1) || cell.isFullColumn(0, tableModel
                .getRowCount() - 1)))
            return true;
        int firstRow = cell.getFirstRow();
        int lastRow = cell.getLastRow();
        int firstColumn = cell.getFirstColumn();
        int lastColumn = cell.getLastColumn();
        for (int r = firstRow; r <= lastRow; r++) {
            for (int c = firstColumn; c <= lastColumn; c++) {
                if (!tableModel.isCellEditable(r, c)) {
                    return false;
                }
            }
        }
        return true;
    }

}
