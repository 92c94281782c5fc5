package com.syvotia.swing.plaf.basic;

import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.CellManager;
import com.syvotia.swing.CellSpanModel;
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JLineBar;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.StringCellRenderer;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {

    private final static Logger logger = SwingUtils.getLogger();

    JDataGrid grid;
    private Handler handler;

    private DragDropHandler dragDropHandler;

    private DropTarget dropTarget;

    private HeaderCellRenderer headerCellRenderer;

    private static class Actions extends AbstractAction {

        private JTable table;

        /**
         * Moves the edit column forward inside the span cell. When editCol is the span's first
         * column it jumps straight to the last column. Otherwise it starts at the first column and
         * widens to the furthest last column of any span covering that column in the cell's rows.
         * If that still lies before editCol and before the last column, it then adds one for each
         * later span that starts before the next column. If the first column is not before
         * editCol, the first column is returned unchanged.
         */
        private static int nextColumnInSpan(int editCol, Cell cell, CellSpanModel csm) {
            if (editCol == cell.getFirstColumn()) {
                return cell.getLastColumn();
            }
            int x;
            if ((x = cell.getFirstColumn()) < editCol) {
                Cell[] cells = csm.getCellSpans(cell.getFirstRow(), cell.getLastRow(), x, x);
                for (int i = 0; i < cells.length; ++i) {
                    x = Math.max(x, cells[i].getLastColumn());
                }
                if (x < editCol && x < cell.getLastColumn()) {
                    int next = x + 1;
                    cells = csm.getCellSpans(cell.getFirstRow(), cell.getLastRow(), next, cell.getLastColumn());
                    for (int i = 0; i < cells.length; ++i) {
                        if (cells[i].getFirstColumn() < next) {
                            ++x;
                        }
                    }
                } else {
                    x = cell.getLastColumn();
                }
            }
            return x;
        }

        /**
         * Mirror of nextColumnInSpan for moving backward. It jumps to the first column when
         * editCol is the last column, and starts from the last column narrowed to the smallest
         * first column of spans covering it. If the last column is not after editCol, it is
         * returned unchanged.
         */
        private static int prevColumnInSpan(int editCol, Cell cell, CellSpanModel csm) {
            if (editCol == cell.getLastColumn()) {
                return cell.getFirstColumn();
            }
            int x;
            if ((x = cell.getLastColumn()) > editCol) {
                Cell[] cells = csm.getCellSpans(cell.getFirstRow(), cell.getLastRow(), x, x);
                for (int i = 0; i < cells.length; ++i) {
                    x = Math.min(x, cells[i].getFirstColumn());
                }
                if (x > editCol && x > cell.getFirstColumn()) {
                    int prev = x - 1;
                    cells = csm.getCellSpans(cell.getFirstRow(), cell.getLastRow(), cell.getFirstColumn(), prev);
                    for (int i = 0; i < cells.length; ++i) {
                        if (cells[i].getLastColumn() > prev) {
                            ++x;
                        }
                    }
                } else {
                    x = cell.getFirstColumn();
                }
            }
            return x;
        }

        /**
         * Selects the single cell as a one-by-one range.
         */
        private static void selectCell(JDataGrid grid, int rowIndex, int colIndex, boolean isAnchor, boolean isLead) {
            grid.changeSelection(rowIndex, rowIndex, colIndex, colIndex, isAnchor, isLead, true);
        }
    }

    private class Handler implements FocusListener, MouseListener, MouseMotionListener,
            PropertyChangeListener {

        private Component editorComponent;

        private boolean pressed;

        private boolean startedEditing;

        private boolean hyperlinkPressed;

        private CellStyle.Hyperlink pressedHyperlink;

        private Cursor savedCursor;

        private Cursor linkCursor;

        private CellStyle.Hyperlink hoveredHyperlink;

        private BasicDataGridUI owner;

        private Handler() {
            owner = BasicDataGridUI.this;
            startedEditing = false;
            // A predefined cursor is a shared instance, which lets mouseMoved test for it with ==.
            linkCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        }

        private void repaintLeadCell() {
            int r = owner.table.getRowCount();
            int c = owner.table.getColumnCount();
            int lr = owner.table.getSelectionModel().getLeadSelectionIndex();
            int lc = owner.table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
            // The lead indices are -1 with no selection and can exceed the current size after rows
            // or columns are removed. Only an in-range lead cell is repainted.
            if (lr >= 0 && lr < r && lc >= 0 && lc < c) {
                owner.grid.repaintCell(lr, lc);
            }
        }

        @Override
        public void focusGained(FocusEvent e) {
            repaintLeadCell();
        }

        @Override
        public void focusLost(FocusEvent e) {
            repaintLeadCell();
        }

        private void updateEditorComponent(MouseEvent e) {
            Component ec = owner.table.getEditorComponent();
            Point p = e.getPoint();
            scalePoint(p);
            p = SwingUtilities.convertPoint(owner.table, p, ec);
            editorComponent = SwingUtilities.getDeepestComponentAt(ec, p.x, p.y);
        }

        /**
         * Scales the point in place by the zoom factor; a factor that is not positive, or exactly
         * 1, leaves it unchanged. For example, 1.5 maps (5, 10) to (7, 15), because the int cast
         * truncates.
         */
        private void scalePoint(Point point) {
            double f = owner.grid.getZoomFactor();
            if (f > 0.0d && f != 1.0d) {
                point.x = (int) (f * point.x);
                point.y = (int) (f * point.y);
            }
        }

        private boolean dispatchToEditor(MouseEvent e, boolean isMouseDown) {
            if (editorComponent != null && owner.table.isEditing()) {
                // move the event to the zoomed location before converting it
                Point p = e.getPoint();
                scalePoint(p);
                // This shifts e itself, not a copy, so any caller reading e's point after this
                // call sees the scaled coordinates.
                e.translatePoint(p.x - e.getX(), p.y - e.getY());
                MouseEvent e2 = SwingUtilities.convertMouseEvent(owner.table, e,
                        editorComponent);
                JTextComponent text = null;
                if (editorComponent instanceof JTextComponent) {
                    text = (JTextComponent) editorComponent;
                }
                boolean selectAll = false;
                if (isMouseDown && text != null) {
                    if (!Boolean.TRUE.equals(owner.grid.getClientProperty(
                            "JDataGrid.selectCellTextOnStartsEdit"))) {
                        // Forces a click count of 1 so a multi-click that started the edit is not
                        // repeated inside the text editor. A text component would otherwise treat
                        // it as a word or line selection. With the client property set, the whole
                        // text is selected after dispatch instead.
                        e2 = new MouseEvent(e2.getComponent(), e2.getID(),
                                e2.getWhen(), e2.getModifiers(), e2.getX(), e2.getY(),
                                1, e2.isPopupTrigger(), e2.getButton());
                    } else {
                        selectAll = true;
                    }
                }
                editorComponent.dispatchEvent(e2);
                if (text != null && selectAll) {
                    text.selectAll();
                }
                return true;
            }
            return false;
        }

        private void setSelectionAdjusting(boolean adjusting) {
            owner.grid.getCellSelectionModel().setValueIsAdjusting(adjusting);
        }

        /**
         * Only unconsumed left-button events on an enabled table are handled.
         */
        private boolean isIgnoredMouse(MouseEvent e) {
            if (!e.isConsumed() && SwingUtilities.isLeftMouseButton(e)
                    && owner.table.isEnabled()) {
                return false;
            } else {
                return true;
            }
        }

        private void handleCellPress(MouseEvent e) {
            startedEditing = false;
            if (isIgnoredMouse(e)) return;
            Point p = e.getPoint();
            int rowIndex;
            int colIndex;
            if ((colIndex = owner.table.columnAtPoint(p)) == -1
                    || (rowIndex = owner.table.rowAtPoint(p)) == -1) {
                return;
            }
            // Editing is kept, and no new edit is started, when the press hits the cell being
            // edited or a span that contains it. Any other press ends the current edit, and
            // cancels it if stopping fails.
            boolean dontEdit = true;
            if (owner.table.isEditing()) {
                if (owner.table.getEditingRow() == rowIndex && owner.table.getEditingColumn() == colIndex) {
                    dontEdit = false;
                }
                CellSpanModel csm;
                if ((csm = owner.grid.getCellSpanModel()) != null) {
                    Cell cs;
                    if ((cs = csm.getCellSpans(rowIndex, colIndex)) != null) {
                        if (cs.contains(owner.table.getEditingRow(), owner.table.getEditingColumn())) {
                            dontEdit = false;
                        }
                    }
                }
                if (dontEdit && !owner.table.getCellEditor().stopCellEditing()) {
                    owner.table.getCellEditor().cancelCellEditing();
                }
            }
            boolean wasEditing = owner.table.isEditing();
            if (dontEdit && !owner.table.editCellAt(rowIndex, colIndex, e)) {
                if (owner.table.isRequestFocusEnabled()) {
                    owner.table.requestFocus();
                }
            } else {
                // startedEditing is true only when this press turned editing on. It is passed as
                // isMouseDown so that only the starting click gets the click count or select-all
                // treatment.
                if (wasEditing != owner.table.isEditing()) {
                    startedEditing = true;
                }
                updateEditorComponent(e);
                dispatchToEditor(e, startedEditing);
            }
            CellEditor ce;
            if ((ce = owner.table.getCellEditor()) == null || ce.shouldSelectCell(e)) {
                // Adjusting is set only on a press, so the matching release in mouseReleased ends
                // the adjusting sequence.
                setSelectionAdjusting(e.getID() == MouseEvent.MOUSE_PRESSED);
                boolean toggle = e.isControlDown();
                boolean extend = e.isShiftDown();
                // Shift alone extends from the anchor. Every other modifier combination goes
                // through changeCellSelection with the toggle and extend flags.
                if (!toggle && extend) {
                    owner.extendCellSelection(rowIndex, colIndex, toggle, extend);
                } else {
                    owner.changeCellSelection(rowIndex, colIndex, toggle, extend);
                }
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            CellStyle.Hyperlink link;
            // A link is activated only when the press and the click land on equal links.
            // hyperlinkPressed stays set until the next press, so release and drag handling stay
            // skipped meanwhile.
            if (hyperlinkPressed
                    && (link = owner.getHyperlinkAt(e)) != null
                    && link.equals(pressedHyperlink)) {
                fireHyperlinkEvent(HyperlinkEvent.EventType.ACTIVATED, link);
                pressedHyperlink = null;
                handleCellPress(e);
                return;
            }
            if (isIgnoredMouse(e)) return;
            Component ec;
            if ((ec = owner.table.getEditorComponent()) != null) {
                updateEditorComponent(e);
                dispatchToEditor(e, startedEditing);
                editorComponent = null;
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            boolean interactionFlag;
            // With JDataGrid.activateLinkOnModifierDown set, a link reacts only to a left press
            // with Ctrl and Shift held. Otherwise it reacts only when neither is held. All other
            // presses go to cell handling.
            if (!SwingUtilities.isLeftMouseButton(e)) {
                interactionFlag = false;
            } else if (Boolean.TRUE.equals(owner.grid.getClientProperty(
                    "JDataGrid.activateLinkOnModifierDown"))) {
                interactionFlag = e.isControlDown() && e.isShiftDown();
            } else {
                interactionFlag = !e.isControlDown() && !e.isShiftDown();
            }

            CellStyle.Hyperlink link;
            if (interactionFlag && (link = owner.getHyperlinkAt(e)) != null) {
                // The press is kept for a link so mouseClicked can check that the click hits the
                // same link.
                hyperlinkPressed = true;
                pressedHyperlink = link;
            } else {
                hyperlinkPressed = false;
                pressedHyperlink = null;
                // A consumed press clears pressed, so the following release is handled as a press
                // by handleCellPress.
                if (e.isConsumed()) {
                    pressed = false;
                    return;
                }
                pressed = true;
                handleCellPress(e);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (hyperlinkPressed) return;
            if (pressed) {
                if (isIgnoredMouse(e)) return;
                dispatchToEditor(e, false);
                editorComponent = null;
                setSelectionAdjusting(false);
            } else {
                handleCellPress(e);
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (hyperlinkPressed) return;
            if (isIgnoredMouse(e)) return;
            dispatchToEditor(e, false);
            CellEditor ce;
            if ((ce = owner.table.getCellEditor()) == null || ce.shouldSelectCell(e)) {
                Point p = e.getPoint();
                int rowIndex;
                int colIndex;
                if ((colIndex = owner.table.columnAtPoint(p)) == -1
                        || (rowIndex = owner.table.rowAtPoint(p)) == -1) {
                    return;
                }
                owner.extendCellSelection(rowIndex, colIndex, false, true);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            String[] text = new String[1];
            boolean hasLink;
            if (hasLink = owner.fillToolTipText(e, text)) {
                // Returning here also skips the hyperlink events below. ENTERED is therefore fired
                // on the move that switches to the hand cursor, not on every move over the link.
                if (owner.table.getCursor() == linkCursor) return;
                savedCursor = owner.table.getCursor();
                owner.table.setCursor(linkCursor);
            } else if (owner.table.getCursor() == linkCursor) {
                // Restores whatever cursor was showing before the hand cursor was applied.
                owner.table.setCursor(savedCursor);
            }
            CellStyle.Hyperlink link;
            if ((link = owner.getHyperlinkAt(e)) != null) {
                fireHyperlinkEvent(HyperlinkEvent.EventType.ENTERED, link);
                hoveredHyperlink = link;
            } else {
                if (hoveredHyperlink != null) {
                    fireHyperlinkEvent(HyperlinkEvent.EventType.EXITED, hoveredHyperlink);
                }
                hoveredHyperlink = null;

            }
        }

        private void fireHyperlinkEvent(HyperlinkEvent.EventType type, CellStyle.Hyperlink link) {
            // No source element is passed; the link's target fills the frame target.
            HTMLFrameHyperlinkEvent e = new HTMLFrameHyperlinkEvent(owner.grid,
                    type,
                    link.getLinkURL(),
                    link.getDescription(),
                    null,
                    link.getTarget());
            owner.grid.fireHyperlinkUpdate(e);
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            String name = e.getPropertyName();
            if ("componentOrientation" == name) {
                JTableHeader header = owner.table.getTableHeader();
                if (header != null) {
                    header.setComponentOrientation((ComponentOrientation) e.getNewValue());
                }
            } else if ("JDataGrid.autoSetsCellValue".equals(name)) {
                DataGridModel dgm = owner.grid.getDataGridModel();
                if (dgm instanceof AbstractDataGridModel) {
                    AbstractDataGridModel adgm = (AbstractDataGridModel) dgm;
                    adgm.setAutoSetsCellValue(Boolean.TRUE.equals(e.getNewValue()));
                }
            } else if ("JDataGrid.autoSetsCellClass".equals(name)) {
                DataGridModel dgm = owner.grid.getDataGridModel();
                if (dgm instanceof AbstractDataGridModel) {
                    AbstractDataGridModel adgm = (AbstractDataGridModel) dgm;
                    adgm.setAutoSetsCellClass(Boolean.TRUE.equals(e.getNewValue()));
                }
            } else if ("JDataGrid.stringEscapeChar".equals(name)) {
                // A missing or non-Character value sets the escape char to 0. The same char goes
                // to the model, the String renderer and the FormulaFactory default, and that last
                // one is static and shared by all grids.
                char esc = 0;
                Object v;
                if ((v = e.getNewValue()) instanceof Character) {
                    Character c = (Character) v;
                    esc = c;
                }
                DataGridModel dgm = owner.grid.getDataGridModel();
                if (dgm instanceof AbstractDataGridModel) {
                    AbstractDataGridModel adgm = (AbstractDataGridModel) dgm;
                    adgm.setStringEscapeChar(esc);
                }
                CellManager manager = owner.grid.getCellManager();
                AbstractCellRenderer r = manager.getCellRenderer(String.class);
                if (r instanceof StringCellRenderer) {
                    StringCellRenderer scr = (StringCellRenderer) r;
                    scr.setEscapeChar(esc);
                }
                FormulaFactory.setDefaultStringEscapeChar(esc);
            } else if ("JDataGrid.clickCountToStartsEdit".equals(name)) {
                // A value that is not an Integer is passed on as -1.
                if (e.getNewValue() instanceof Integer) {
                    Integer i = (Integer) e.getNewValue();
                    owner.setClickCountToStartsEdit(i);
                } else {
                    owner.setClickCountToStartsEdit(-1);
                }
            } else if ("JDataGrid.selectionBorderStyle".
                    equals(name)) {
                owner.selectionBorderStyleChange(e);
            } else if ("JDataGrid.selectionStyle".
                    equals(name)) {
                owner.selectionStyleChange(e);
            } else if ("rowHeader".equals(name)) {
                JLineBar oldHeader = (JLineBar) e.getOldValue();
                JLineBar newHeader = (JLineBar) e.getNewValue();
                owner.swapRowHeaderRenderers(oldHeader, newHeader);
            } else if ("tableHeader".equals(name)) {
                JTableHeader oldHeader = (JTableHeader) e.getOldValue();
                JTableHeader newHeader = (JTableHeader) e.getNewValue();
                owner.swapHeaderRenderers(oldHeader, newHeader);
            } else if ("rowSelectionAllowed".equals(name)
                    || "columnSelectionAllowed".equals(name)
                    || "cellSelectionEnabled".equals(name)) {
                // A change in selection mode clears the current selection.
                owner.grid.clearSelection();
            } else if (name == "JDataGrid.paintCellsFirst") {
                owner.updatePaintCellsFirst();
            }
        }
        
    }

    /**
     * Fixed set of identity constants. The private constructor means these four are the only
     * instances, so they can be compared with ==.
     */
    static class FreezePart {
        public static final FreezePart TOP_LEFT = new FreezePart();
        public static final FreezePart LEFT = new FreezePart();
        public static final FreezePart TOP = new FreezePart();
        public static final FreezePart BOTTOM_RIGHT = new FreezePart();
        private FreezePart(){}
    }
}
