package com.syvotia.swing.plaf.basic;

import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.CellSpanModel;
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JLineBar;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.StringCellRenderer;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI
{
    private static final Logger logger = Logger
            .getLogger(BasicDataGridUI.class.getName());

    private JDataGrid grid;

    private Handler handler;

    private DragDropHandler dragDropHandler;

    private DropTarget dropTarget;

    /**
     * the click count needed to start editing a cell, -1 for the default
     */
    private int pressedRow = -1;

    private Stroke borderStroke;

    private Stroke borderStroke2;

    private boolean dragging;

    private HeaderCellRenderer rowHeaderRenderer;

    private HeaderCellRenderer columnHeaderRenderer;

    private boolean dragEnabled;

    private Timer scrollTimer;

    private boolean blinkOn;

    private FillHandler fillHandler;

    /**
     * Paint a indicator to show the selected cell
     */
    private void paintSelectionBorder(Graphics graphics, Cell selectionCell,
            boolean focusRect, boolean drawFillHandle)
    {
        Color oldColor = graphics.getColor();
        // The graphics must be a Graphics2D, or the cast throws. Color and stroke are saved here
        // and restored before returning, so later painting is unaffected.
        java.awt.Graphics2D graphics2D = (Graphics2D) graphics;
        java.awt.Stroke oldStroke = graphics2D.getStroke();
        Rectangle rect = grid.getCellRect(selectionCell, true);
        Color originalColor = grid.getSelectionBorderColor();
        // A null selection border color falls back to black.
        Color color = originalColor != null ? originalColor : Color.black;
        graphics.setColor(color);
        if (focusRect)
        {
            if (borderStroke == null)
            {
                // The two strokes differ only in dash phase, 0 versus 2. With a 2-on/2-off
                // pattern, a phase of 2 swaps dashes and gaps exactly, so alternating between them
                // makes the border appear to march. Both are built once and reused.
                borderStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE,
                        BasicStroke.JOIN_MITER, 10f, new float[] { 2 }, 0);
                borderStroke2 = new BasicStroke(1, BasicStroke.CAP_SQUARE,
                        BasicStroke.JOIN_MITER, 10f, new float[] { 2 }, 2);
            }
            // Shrinking by 2 keeps the 1-pixel outline one pixel inside the right and bottom
            // edges. A 60x20 cell at x=100 gets an outline from 100 to 158.
            rect.width -= 2;
            rect.height -= 2;
            // alternate the dash phase to animate the border
            if (blinkOn)
            {
                graphics2D.setStroke(borderStroke);
            }
            else
            {
                graphics2D.setStroke(borderStroke2);
            }
            graphics2D.draw(rect);
            graphics2D.setStroke(oldStroke);
        }
        else if (drawFillHandle)
        {
            // draw selection border first
            graphics.drawLine(rect.x - 2, rect.y - 2, rect.x + rect.width,
                    rect.y - 2);
            graphics.drawLine(rect.x - 1, rect.y - 1, rect.x + rect.width - 1,
                    rect.y - 1);
            graphics.drawLine(rect.x, rect.y, rect.x + rect.width - 2, rect.y);
            graphics.drawLine(rect.x - 2, rect.y - 2, rect.x - 2, rect.y
                    + rect.height);
            graphics.drawLine(rect.x - 1, rect.y - 1, rect.x - 1, rect.y
                    + rect.height - 1);
            graphics.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height - 2);
            // bottom
            graphics.drawLine(rect.x - 2, rect.y + rect.height, rect.x
                    + rect.width - 5, rect.y + rect.height);
            graphics.drawLine(rect.x - 1, rect.y + rect.height - 1, rect.x
                    + rect.width - 1 - 4, rect.y + rect.height - 1);
            graphics.drawLine(rect.x, rect.y + rect.height - 2, rect.x
                    + rect.width - 2 - 3, rect.y + rect.height - 2);
            // right
            graphics.drawLine(rect.x + rect.width, rect.y - 2, rect.x
                    + rect.width, rect.y + rect.height - 5);
            graphics.drawLine(rect.x + rect.width - 1, rect.y - 1, rect.x
                    + rect.width - 1, rect.y + rect.height - 1 - 4);
            graphics.drawLine(rect.x + rect.width - 2, rect.y, rect.x
                    + rect.width - 2, rect.y + rect.height - 2 - 3);

            // paint fill handle
            Color fillHandleColor = grid.getFillHandleColor();
            Color oldColor2 = graphics2D.getColor();
            // The color is only switched, and later restored, when a fill handle color is set.
            // Otherwise the handle is drawn in the selection border color.
            if (fillHandleColor != null)
            {
                graphics2D.setColor(fillHandleColor);
            }
            // The 5x5 handle covers x+width-3 to x+width+1, so it straddles the cell's
            // bottom-right corner. For a cell at (100,40) sized 60x20 it fills 157..161 by 57..61.
            graphics2D.fillRect(rect.x + rect.width - 3,
                    rect.y + rect.height - 3, 5, 5);
            if (fillHandleColor != null)
            {
                graphics2D.setColor(oldColor2);
            }
        }
        else
        {
            // The origin moves one pixel up and left, but the size is kept, so the 3-pixel stroke
            // shifts as a whole toward the top-left.
            rect.x--;
            rect.y--;
            graphics2D.setStroke(new BasicStroke(3f));
            graphics2D.draw(rect);
            graphics2D.setStroke(oldStroke);
        }
        graphics.setColor(oldColor);
    }

    private boolean isTemporarilySelected()
    {
        return dragging;
    }

    private Timer createBlinkTimer()
    {
        // Ticks every 300 ms, after an initial delay of 300 ms. Each tick flips the dash phase and
        // repaints only the selected cell's rectangle. With no selected cell it only flips the
        // flag.
        Timer timer = new Timer(300, new ActionListener()
        {
            /**
             * toggles the blink state and repaints the selected cell.
             */
            public void actionPerformed(ActionEvent e)
            {
                BasicDataGridUI.this.blinkOn = !BasicDataGridUI.this.blinkOn;
                Cell selectionCell = grid.getSelectedCell();
                if (selectionCell != null)
                {
                    grid.repaint(grid.getCellRect(selectionCell, true));
                }
            }
        });
        timer.setInitialDelay(300);
        return timer;
    }

    private void onTemporarySelectionChanged(PropertyChangeEvent evt)
    {
        // Only the exact value "TemporarySelected" turns the blinking border on. Null or any other
        // value turns it off.
        if ("TemporarySelected".equals(evt.getNewValue()))
        {
            dragging = true;
        }
        else
        {
            // restore selectionBorder style indicator
            dragging = false;
        }
        // Repainting the selected cell switches its border style at once instead of on the next
        // timer tick.
        Cell selectionCell = grid.getSelectedCell();
        if (selectionCell != null)
        {
            grid.repaint(grid.getCellRect(selectionCell, true));
        }
        if (dragging)
        {
            // The timer is created on first use and reused afterwards. Restarting resets its
            // initial delay. Stopping it leaves blinkOn at whatever value it had.
            if (scrollTimer == null)
            {
                scrollTimer = createBlinkTimer();
                scrollTimer.start();
            }
            else
            {
                scrollTimer.restart();
            }
        }
        else
        {
            if (scrollTimer != null)
            {
                scrollTimer.stop();
            }
        }

    }

    /**
     * Updates the modern style flag from the value of
     * <code>JDataGrid.selectionStyle</code>.
     */
    private void updateModernStyle(Object newValue)
    {
        // Only the exact value "Modern" enables dragEnabled. Null or anything else disables it.
        if ("Modern".equals(newValue))
        {
            dragEnabled = true;
        }
        else
        {
            dragEnabled = false;
        }
    }

    /**
     * Applies a change of <code>JDataGrid.selectionStyle</code> and repaints
     * the grid.
     */
    private void onStylePropertyChanged(PropertyChangeEvent evt)
    {
        updateModernStyle(evt.getNewValue());
        grid.repaint();
    }

    /**
     * Handles the focus, mouse and property change events of the grid: cell
     * editing and selection, forwarding mouse events to the cell editor and
     * hyperlink activation.
     */
    private class Handler
            implements
                FocusListener,
                MouseListener,
                MouseMotionListener,
                PropertyChangeListener
    {
        /**
         * The component of the cell editor under the mouse, if the table is
         * editing.
         */
        private Component editorComponent;

        /**
         * Set to true if the mouse press selected the cell.
         */
        private boolean pressHandled;

        private boolean hyperlinkPressed;

        private CellStyle.Hyperlink pressedHyperlink;

        private Cursor handCursor = Cursor
                .getPredefinedCursor(Cursor.HAND_CURSOR);

        private Cursor savedCursor;

        /** The hyperlink the mouse entered last */
        private CellStyle.Hyperlink hoveredHyperlink;

        private void repaintLeadCell()
        {
            // Lead indices can be -1, or past the end after rows or columns are removed. Only a
            // lead cell inside both counts is repainted.
            int rowCount = table.getRowCount();
            int colCount = table.getColumnCount();

            int leadRow = table.getSelectionModel().getLeadSelectionIndex();
            int leadColumn = table.getColumnModel().getSelectionModel()
                    .getLeadSelectionIndex();

            boolean rowLeadOK = (leadRow >= 0) && (leadRow < rowCount);
            boolean colLeadOK = (leadColumn >= 0) && (leadColumn < colCount);

            if (rowLeadOK && colLeadOK)
            {
                grid.repaintCell(leadRow, leadColumn);
            }
        }

        public void focusGained(FocusEvent e)
        {
            repaintLeadCell();
        }

        public void focusLost(FocusEvent e)
        {
            repaintLeadCell();
        }

        /**
         * Sets the <code>editorComponent</code> instance variable to the
         * deepest component of the cell editor under the mouse.
         */
        private void updateEditorComponent(MouseEvent e)
        {
            Component editor = table.getEditorComponent();
            Point p = e.getPoint();
            // The point is scaled for zoom before it is converted into the editor's coordinates.
            scalePoint(p);
            // the editor component lives in the editor's coordinates.
            Point pp = SwingUtilities.convertPoint(table, p, editor);
            editorComponent = SwingUtilities.getDeepestComponentAt(editor, pp.x,
                    pp.y);
        }

        /**
         * Scales the target point's position by the zoom factor.
         */
        private void scalePoint(Point p)
        {
            double zoomFactor = grid.getZoomFactor();
            // A zoom factor of zero, below zero or exactly 1 leaves the point unchanged. With 2,
            // (50,30) becomes (100,60). With 0.5 it becomes (25,15), truncated toward zero.
            if (zoomFactor > 0 && zoomFactor != 1)
            {
                if (zoomFactor > 1)
                {
                    p.x = (int) (zoomFactor * p.x);
                    p.y = (int) (zoomFactor * p.y);
                }
                else
                {
                    p.x = (int) (zoomFactor * p.x);
                    p.y = (int) (zoomFactor * p.y);
                }

            }
        }

        private void translateEvent(MouseEvent e)
        {
            Point p = e.getPoint();
            scalePoint(p);
            // The event is modified in place. Anything reading e after this sees the scaled
            // coordinates.
            e.translatePoint(p.x - e.getX(), p.y - e.getY());
        }

        private boolean forwardToEditor(MouseEvent e)
        {
            // Does nothing and returns false unless an editor component was recorded and the table
            // is still editing.
            if (editorComponent == null || !table.isEditing())
            {
                return false;
            }
            // translate the event's coordinate to the
            // editor's component coordinate space.
            translateEvent(e);
            MouseEvent e2 = SwingUtilities.convertMouseEvent(table, e,
                    editorComponent);
            editorComponent.dispatchEvent(e2);
            return true;
        }

        private void setAdjusting(boolean isAdjusting)
        {
            grid.getCellSelectionModel().setValueIsAdjusting(isAdjusting);
        }

        /**
         * Returns true if the mouse event should be ignored: it is consumed,
         * it is not a left button event, or the table is disabled.
         */
        private boolean shouldIgnore(MouseEvent e)
        {
            return e.isConsumed()
                    || !SwingUtilities.isLeftMouseButton(e)
                    || !table.isEnabled();
        }

        /**
         * Starts editing and updates the selection for the cell under the
         * mouse.
         */
        private void handleCellClick(MouseEvent e)
        {
            if (shouldIgnore(e))
            {
                return;
            }
            Point point = e.getPoint();
            int row = table.rowAtPoint(point);
            int column = table.columnAtPoint(point);
            // The autoscroller can generate drag events outside the table's
            // range.
            if ((column == -1) || (row == -1))
            {
                return;
            }

            // cell start edit behavior
            boolean editCell = true;
            // pressedRow is a click-count threshold. With 2, a single click never starts editing
            // and a double click can. With -1, any click can.
            if (pressedRow != -1
                    && e.getClickCount() < pressedRow)
            {
                editCell = false;
            }

            boolean editing = true;
            if (table.isEditing())
            {
                // Clicking the cell already being edited, or a span that covers it, leaves editing
                // as false. The running editor then keeps its state and receives the event instead
                // of being restarted.
                if (table.getEditingRow() == row
                        && table.getEditingColumn() == column)
                    editing = false;
                // the clicked cell spans over the editing cell
                CellSpanModel spanModel = grid.getCellSpanModel();
                if (spanModel != null)
                {
                    Cell cellSpans = spanModel.getCellSpans(row, column);
                    if (cellSpans != null
                            && cellSpans.contains(table.getEditingRow(), table
                                    .getEditingColumn()))
                    {
                        editing = false;
                    }
                }
                // stop editing the cell
                if (editing && !editCell)
                {
                    if (!table.getCellEditor().stopCellEditing())
                    {
                        table.getCellEditor().cancelCellEditing();
                    }
                }
            }
            // editCellAt runs only when editCell is true. If editing is not allowed or is refused,
            // the table takes focus. Otherwise the event goes on to the editor component.
            if (editing && (!editCell || !table.editCellAt(row, column, e)))
            {
                if (table.isRequestFocusEnabled())
                {
                    table.requestFocus();
                }
            }
            else
            {
                updateEditorComponent(e);
                forwardToEditor(e);
            }
            CellEditor editor = table.getCellEditor();
            // The selection changes only when there is no editor or the editor agrees. Row and
            // column were taken before the event was scaled for forwarding.
            if (editor == null || editor.shouldSelectCell(e))
            {
                // If the isAdjusting property is set during a click-release
                // pair then it causes the ListeningSelectionModel to issue a
                // single event for the pair rather than two distinct events
                setAdjusting(e.getID() == MouseEvent.MOUSE_PRESSED);
                // extend the selection box or add selection value
                boolean toggle = e.isControlDown();
                boolean extend = e.isShiftDown();
                // Shift alone extends from the anchor. Every other modifier combination goes to
                // changeCellSelection with both flags.
                if (!toggle && extend)
                {
                    extendSelection(row, column, toggle, extend);
                }
                else
                {
                    changeCellSelection(row, column, toggle, extend);
                }
            }
        }

        /**
         * Invoked when a mouse button has been clicked on a cell.
         */
        public void mouseClicked(MouseEvent e)
        {
            // Activation fires only when the click lands on the same hyperlink that was pressed.
            // The cell under it is then selected as usual.
            if (hyperlinkPressed)
            {
                CellStyle.Hyperlink hyperlink = findHyperlink(e);
                if (hyperlink != null && hyperlink.equals(pressedHyperlink))
                {
                    fireHyperlinkEvent(HyperlinkEvent.EventType.ACTIVATED,
                            hyperlink);
                    pressedHyperlink = null;
                    handleCellClick(e);
                    return;
                }
            }
            if (shouldIgnore(e))
            {
                return;
            }
            if (table.getEditorComponent() != null)
            {
                updateEditorComponent(e);
                forwardToEditor(e);
                // The recorded editor component is cleared so a later event is not forwarded to a
                // stale editor.
                editorComponent = null;
            }
        }

        /**
         * Invoked when a mouse button has been pressed on a component.
         */
        public void mousePressed(MouseEvent e)
        {
            // A press on a hyperlink with the activation modifiers is remembered and skips
            // selection and editing. Release and drag are ignored until the next press without a
            // link.
            if (isLinkActivation(e))
            {
                CellStyle.Hyperlink hyperlink = findHyperlink(e);
                if (hyperlink != null)
                {
                    hyperlinkPressed = true;
                    pressedHyperlink = hyperlink;
                    return;
                }
            }
            hyperlinkPressed = false;
            pressedHyperlink = null;
            // Check if the click is already consumed by another listener.
            if (e.isConsumed())
            {
                pressHandled = false;
            }
            else
            {
                // handle the cell click
                pressHandled = true;
                handleCellClick(e);
            }
        }

        /**
         * Invoked when a mouse button has been released on a component.
         */
        public void mouseReleased(MouseEvent e)
        {
            if (hyperlinkPressed)
            {
                return;
            }
            if (pressHandled)
            {
                if (shouldIgnore(e))
                {
                    return;
                }
                forwardToEditor(e);
                editorComponent = null;
                // Ends the adjusting state set on the press, so the selection model reports the
                // press-release pair as one final change.
                setAdjusting(false);
            }
            else
            {
                handleCellClick(e);
            }
        }

        /**
         * Invoked when the mouse enters a component.
         */
        public void mouseEntered(MouseEvent e)
        {
        }

        /**
         * Invoked when the mouse exits a component.
         */
        public void mouseExited(MouseEvent e)
        {
        }

        /**
         * Invoked when a mouse button is pressed on a component and then dragged.
         */
        public void mouseDragged(MouseEvent e)
        {
            if (hyperlinkPressed)
            {
                return;
            }
            if (shouldIgnore(e))
            {
                return;
            }
            forwardToEditor(e);
            CellEditor editor = table.getCellEditor();
            if (editor == null || editor.shouldSelectCell(e))
            {
                // Dragging always extends the selection from the anchor, as if Shift were held.
                // Points outside the rows or columns are ignored.
                Point point = e.getPoint();
                int row = table.rowAtPoint(point);
                int column = table.columnAtPoint(point);
                if ((column == -1) || (row == -1))
                {
                    return;
                }
                extendSelection(row, column, false, true);
            }
        }

        /**
         * Returns true if the mouse event is an activation of a link
         *
         * This requires the left mouse button.
         * If {@code JDataGrid.activateLinkOnModifierDown} client property
         * is {@code true}, it additionally requires both the Ctrl-key and
         * the Shift-key to be held down.
         * Otherwise, it requires neither of them to be held down, since
         * by default they mean the cell selection.
         */
        private boolean isLinkActivation(MouseEvent event)
        {
            // Firstly check a left mouse click
            if (!SwingUtilities.isLeftMouseButton(event))
            {
                return false;
            }
            // Then check the required modifiers
            if (Boolean.TRUE.equals(grid
                    .getClientProperty("JDataGrid.activateLinkOnModifierDown")))
            {
                if (!event.isControlDown() || !event.isShiftDown())
                {
                    return false;
                }
            }
            else
            {
                // Or check definitely that was not a modifier key
                if (event.isControlDown() || event.isShiftDown())
                {
                    return false;
                }
            }
            return true;
        }

        /**
         * Invoked when the mouse button has been moved on a component
         * (with no buttons down).
         */
        public void mouseMoved(MouseEvent e)
        {
            // If the mouse is currently over a hyperlink,
            // change the cursor to a hand cursor, otherwise
            // change the cursor back to the one we saved.
            String[] tipText = new String[1];
            boolean hasText = findHyperlinkText(e, tipText);
            String text = tipText[0];
            if (hasText)
            {
                // The cursor is saved only when switching to the hand. Repeated moves over a link
                // therefore never overwrite the saved cursor with the hand cursor.
                if (table.getCursor() == handCursor)
                {
                    return;
                }
                savedCursor = table.getCursor();
                table.setCursor(handCursor);
            }
            else
            {
                if (table.getCursor() == handCursor)
                {
                    table.setCursor(savedCursor);
                }
            }

            CellStyle.Hyperlink hyperlink = findHyperlink(e);
            // ENTERED is fired on every move over a link, not only on entry. EXITED is fired once,
            // when the pointer leaves all links.
            if (hyperlink != null)
            {
                fireHyperlinkEvent(HyperlinkEvent.EventType.ENTERED, hyperlink);
                hoveredHyperlink = hyperlink;
            }
            else
            {
                if (hoveredHyperlink != null)
                {
                    fireHyperlinkEvent(HyperlinkEvent.EventType.EXITED,
                            hoveredHyperlink);
                }
                hoveredHyperlink = null;
            }
        }

        private void fireHyperlinkEvent(HyperlinkEvent.EventType type,
                CellStyle.Hyperlink hyperlink)
        {
            HyperlinkEvent e = createHyperlinkEvent(type, hyperlink);
            grid.fireHyperlinkUpdate(e);
        }

        /**
         * Create a hyperlink event for the passed in <code>hyperlink</code>.
         */
        private HyperlinkEvent createHyperlinkEvent(
                HyperlinkEvent.EventType type, CellStyle.Hyperlink hyperlink)
        {
            // The source element is null. The hyperlink's target is passed as the frame target.
            return new HTMLFrameHyperlinkEvent(grid, type,
                    hyperlink.getLinkURL(), hyperlink.getDescription(), null,
                    hyperlink.getTarget());
        }

        /**
         * Updates the UI in response to a property change of the grid.
         * <p>
         * JDataGrid properties:
         * <ul>
         * <li><code>JDataGrid.selectionBorderStyle</code> Set
         * <code>TemporarySelected</code> to show a blinking selection border.
         * <li><code>JDataGrid.selectionStyle</code> Set <code>Modern</code>
         * to use the modern selection style.
         * <li><code>JDataGrid.activateLinkOnModifierDown</code>
         * If this property is {@code true}, the modifiers of hyperlink
         * activation are the Ctrl-key and the Shift-key. Otherwise no
         * modifier is used.
         * </ul>
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            String property = e.getPropertyName();
            // update the JTableHeader component's ui's orientation
            // when the table's property changed.
            if ("componentOrientation" == property)
            {
                JTableHeader header = table.getTableHeader();
                if (header != null)
                {
                    header.setComponentOrientation((ComponentOrientation) e
                            .getNewValue());
                }
            }
            // the model auto sets the cell's value when some value changed.
            else if ("JDataGrid.autoSetsCellValue".equals(property))
            {
                DataGridModel dataGridModel = grid.getDataGridModel();
                // Only an AbstractDataGridModel takes this setting; other models ignore it. Any
                // value but Boolean.TRUE turns it off.
                if (dataGridModel instanceof AbstractDataGridModel)
                {
                    ((AbstractDataGridModel) dataGridModel)
                            .setAutoSetsCellValue(Boolean.TRUE.equals(e
                                    .getNewValue()));
                }
            }
            // the model auto sets the cell's class type when some value changed.
            else if ("JDataGrid.autoSetsCellClass".equals(property))
            {
                DataGridModel dataGridModel = grid.getDataGridModel();
                if (dataGridModel instanceof AbstractDataGridModel)
                {
                    ((AbstractDataGridModel) dataGridModel)
                            .setAutoSetsCellClass(Boolean.TRUE.equals(e
                                    .getNewValue()));
                }
            }
            // sets the model and renderer escape char
            else if ("JDataGrid.stringEscapeChar".equals(property))
            {
                // Any value that is not a Character, including null, becomes char 0. The escape
                // char is applied to the model, to the String renderer and to FormulaFactory's
                // class-level default, which is not per grid.
                char escapeChar = 0;
                if (e.getNewValue() instanceof Character)
                {
                    escapeChar = (Character) e.getNewValue();
                }
                // for the model
                DataGridModel dataGridModel = grid.getDataGridModel();
                if (dataGridModel instanceof AbstractDataGridModel)
                {
                    ((AbstractDataGridModel) dataGridModel)
                            .setStringEscapeChar(escapeChar);
                }
                // for the renderer
                AbstractCellRenderer renderer = grid
                        .getCellManager().getCellRenderer(String.class);
                if (renderer instanceof StringCellRenderer)
                {
                    ((StringCellRenderer) renderer).setEscapeChar(escapeChar);
                }
                FormulaFactory.setDefaultStringEscapeChar(escapeChar);

            }
            // change the click count to start editing.
            else if ("JDataGrid.clickCountToStartsEdit".equals(property))
            {
                // Any value that is not an Integer, including null, restores -1, meaning no
                // click-count limit.
                if (e.getNewValue() instanceof Integer)
                {
                    pressedRow = (Integer) e.getNewValue();
                }
                else
                {
                    pressedRow = -1;
                }
            }
            // set temporary selection style
            else if ("JDataGrid.selectionBorderStyle".equals(property))
            {
                onTemporarySelectionChanged(e);
            }
            // set selection style
            else if ("JDataGrid.selectionStyle".equals(property))
            {
                onStylePropertyChanged(e);
            }
            // row header property
            else if ("rowHeader".equals(property))
            {
                // The header renderer is installed on each new header. A null new value is
                // skipped.
                JLineBar rowHeader = (JLineBar) e.getNewValue();
                if (rowHeader != null)
                {
                    rowHeader.setCellRenderer(rowHeaderRenderer);
                }
            }
            // set header's default renderer
            else if ("tableHeader".equals(property))
            {
                JTableHeader tableHeader = (JTableHeader) e.getNewValue();
                if (tableHeader != null)
                {
                    // set renderer of the header
                    tableHeader.setDefaultRenderer(columnHeaderRenderer);
                }
            }
            // clear selection when selection mode changed.
            else
            {
                // Switching the selection mode clears the selection so it does not carry over into
                // the new mode.
                if ("rowSelectionAllowed".equals(property)
                        || "columnSelectionAllowed".equals(property)
                        || "cellSelectionEnabled".equals(property))
                {
                    grid.clearSelection();
                }
            }

        }
    }

    /**
     * Returns null when no hyperlink is under the mouse, so no tooltip is shown.
     */
    public String getToolTipText(JDataGrid grid, MouseEvent event)
    {
        String[] tipText = new String[1];
        if (findHyperlinkText(event, tipText))
        {
            return tipText[0];
        }
        return null;
    }

    /**
     * Returns the hyperlink of the cell under the mouse, or null.
     */
    private CellStyle.Hyperlink findHyperlink(MouseEvent event)
    {
        Point point = event.getPoint();
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        CellStyle.Hyperlink hyperlink = null;
        // Precedence is the value's hyperlink, then the cell style's hyperlink, then an HTML
        // anchor under the point. Points outside the grid give null.
        if (row != -1 && column != -1)
        {
            hyperlink = getValueHyperlink(row, column);
            if (hyperlink == null)
            {
                hyperlink = getCellHyperlink(row, column);
                if (hyperlink == null)
                {
                    hyperlink = findHtmlHyperlink(row, column, point);
                }
            }
        }
        return hyperlink;
    }

    /**
     * Stores the description or the URL of the hyperlink under the mouse in
     * <code>text[0]</code> and returns whether there is such a hyperlink.
     */
    private boolean findHyperlinkText(MouseEvent event, String[] text)
    {
        CellStyle.Hyperlink hyperlink = findHyperlink(event);
        if (hyperlink != null)
        {
            String description = hyperlink.getDescription();
            // Without a description, the URL's external form is used as the text.
            if (description == null)
            {
                description = hyperlink.getLinkURL().toExternalForm();
            }
            text[0] = description;
        }
        return hyperlink != null;
    }

    /**
     * Returns the attributes of the HTML anchor at the point in the rendered
     * cell, or null.
     */
    private AttributeSet getHtmlAnchorAttributes(int row, int column,
            Point point)
    {
        TableCellRenderer cellRenderer = grid.getCellRenderer(row, column);
        if (cellRenderer == null)
        {
            return null;
        }
        // The renderer is prepared and sized to its preferred size so the HTML view stored under
        // the "html" client property is laid out before hit testing.
        Component component = grid.prepareRenderer(cellRenderer, row, column);
        component.setSize(component.getPreferredSize());
        if (component instanceof JComponent)
        {
            View view = (View) ((JComponent) component)
                    .getClientProperty("html");
            if (view != null)
            {
                Rectangle cellRect = grid.getCellRect(row, column, false, true);
                // The point is made relative to the cell, and the view is given the cell's size as
                // its allocation.
                int offset = view.viewToModel(point.x - cellRect.x,
                        point.y - cellRect.y,
                        new Rectangle(0, 0, cellRect.width, cellRect.height));
                Document document = view.getDocument();
                if (document instanceof DefaultStyledDocument)
                {
                    Element element = ((DefaultStyledDocument) document)
                            .getCharacterElement(offset);
                    if (element != null)
                    {
                        AttributeSet attributes = element.getAttributes();
                        if (attributes != null)
                        {
                            // The value stored under the A tag is the anchor's own attribute set,
                            // which holds href, title and target.
                            return (AttributeSet) attributes
                                    .getAttribute(HTML.Tag.A);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates a hyperlink from the HTML anchor at the point in the rendered
     * cell, or returns null.
     */
    private CellStyle.Hyperlink findHtmlHyperlink(int row, int column,
            Point point)
    {
        CellStyle.Hyperlink hyperlink = null;
        AttributeSet set = getHtmlAnchorAttributes(row, column, point);
        if (set != null)
        {
            String href = (String) set.getAttribute(HTML.Attribute.HREF);
            String title = (String) set.getAttribute(HTML.Attribute.TITLE);
            String target = (String) set.getAttribute(HTML.Attribute.TARGET);
            if (href != null)
            {
                URL url = null;
                try
                {
                    // An href without a protocol, such as a relative path, cannot be parsed and
                    // yields no hyperlink. The failure is logged only at FINEST.
                    url = new URL(href);
                }
                catch (Exception e)
                {
                    if (logger.isLoggable(Level.FINEST))
                    {
                        logger.log(Level.FINEST, "the href cannot be formated", e);
                    }
                }
                if (url != null)
                {
                    hyperlink = new CellStyle.Hyperlink(url, title, target);
                }
            }
        }
        return hyperlink;
    }
}
