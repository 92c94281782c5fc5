package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {
    private static final Logger logger = SwingUtils.getLogger();
    JDataGrid dataGrid;
    private Handler handler;
    private DragDropHandler dragDropHandler;
    private DropTarget dropTarget;
    private Stroke stroke;
    private Stroke alternateStroke;
    private boolean temporarySelected;
    private HeaderCellRenderer headerCellRenderer;
    private Rectangle tempRect = new Rectangle(0, 0, 0, 0);
    private Timer selectionTimer;
    private FillHandler fillHandler;

    interface FillHandler {
        void setDataGrid(JDataGrid dataGrid);

        void fill(TableModel model, Cell oldCell, Cell newCell);

        void setFillCellValueOnly(boolean fillCellValueOnly);
    }

    /**
     * Fills cells of <code>model</code> with the values of <code>sourceModel</code>, returns the cell area
     * that was filled, or null if <code>sourceModel</code> is empty or can't be tiled into <code>newCell</code>.
     *
     * @param newCell  cell area to fill if not tiling, the area fills with <code>sourceModel</code> if tiling
     * @param tile     if the <code>model</code> should fill by tiling way
     */
    private static Cell fillCells(JDataGrid grid, TableModel model,
            Cell newCell, TableModel sourceModel, boolean adjusting, boolean tile) {
        Cell mergedCell = newCell;
        int sourceRows = sourceModel.getRowCount();
        int sourceColumns = sourceModel.getColumnCount();
        // An empty source has nothing to copy, so null means nothing was filled. This check also
        // keeps the modulo tests below from dividing by zero.
        if (sourceRows <= 0 || sourceColumns <= 0) {
            return null;
        }

        if (tile) {
            boolean cannotFill = false;
            // Tiling needs a larger target to be a whole multiple of the source in each direction.
            // For example, a 2-column source tiles 4 or 6 columns but not 5. A smaller target must
            // still leave room in the model for one whole source block from its first column or
            // row.
            if (newCell.getWidth() > sourceColumns
                    && newCell.getWidth() % sourceColumns != 0) {
                cannotFill = true;
            }
            if (newCell.getWidth() < sourceColumns
                    && newCell.getFirstColumn() + sourceColumns > model.getColumnCount()) {
                cannotFill = true;
            }
            if (newCell.getHeight() > sourceRows
                    && newCell.getHeight() % sourceRows != 0) {
                cannotFill = true;
            }
            if (newCell.getHeight() < sourceRows
                    && newCell.getFirstRow() + sourceRows > model.getRowCount()) {
                cannotFill = true;
            }
            if (cannotFill) {
                beep(null);
                return null;
            }
        }

        // Outside an adjusting pass, a target that differs from the source is widened to at least
        // the source size and clipped to the model's last row and column. For example, a 1x1
        // target at row 3, column 2, with a 2x3 source in a 10x10 model becomes rows 3-4, columns
        // 2-4.
        if (tile && !adjusting && (newCell.getWidth() != sourceColumns
                || newCell.getHeight() != sourceRows)) {
            int width = Math.max(newCell.getWidth(), sourceModel.getColumnCount());
            int height = Math.max(newCell.getHeight(), sourceModel.getRowCount());
            int lastRow = Math.min(model.getRowCount() - 1,
                    newCell.getFirstRow() + height - 1);
            int lastColumn = Math.min(model.getColumnCount() - 1,
                    newCell.getFirstColumn() + width - 1);
            mergedCell = new Cell(newCell.getFirstRow(), lastRow,
                    newCell.getFirstColumn(), lastColumn);
        }

        // When refused, the area is still returned but nothing is written. Only an empty or
        // untileable source returns null.
        if (!canCutPaste(grid, model, mergedCell)) {
            beep(null);
            return mergedCell;
        }
        
        AbstractDataGridModel abstractModel = null;
        if (model instanceof AbstractDataGridModel) {
            abstractModel = (AbstractDataGridModel)model;
        }
        // Blocks step by the source size from newCell's first row and column, not from mergedCell.
        // Each block is a full source size, so for a target smaller than the source the single
        // block runs past newCell. The fit check above keeps that block inside the model.
        if (tile) {
            int firstRow = newCell.getFirstRow();
            int lastRow = newCell.getLastRow();
            int firstColumn = newCell.getFirstColumn();
            int lastColumn = newCell.getLastColumn();
            for (int row = firstRow; row <= lastRow; row += sourceRows) {
                for (int column = firstColumn; column <= lastColumn; column += sourceColumns) {
                    Cell c = new Cell(row, row + sourceRows - 1,
                            column, column + sourceColumns - 1);
                    // An AbstractDataGridModel fills itself; any other TableModel goes through
                    // ModelFactory.
                    if (abstractModel != null) {
                        abstractModel.fill(c, sourceModel);
                    } else {
                        ModelFactory.fillTableModel(model, c, sourceModel);
                    }
                }
            }
        } else {
            if (abstractModel != null) {
                abstractModel.fill(mergedCell, sourceModel);
            } else {
                ModelFactory.fillTableModel(model, mergedCell, sourceModel);
            }
        }
        return mergedCell;
    }

    private DragDropHandler getDragDropHandler() {
        if (dragDropHandler == null) {
            dragDropHandler = new DragDropHandler();
        }
        return dragDropHandler;
    }

    /** Changes the selection from the current lead cell to the given cell. */
    static void selectToLead(BasicDataGridUI ui, int row, int column, boolean toggle, boolean extend) {
        int leadRow = ui.table.getSelectionModel().getLeadSelectionIndex();
        int leadColumn = ui.table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        ui.dataGrid.changeSelection(row, leadRow, column, leadColumn, toggle, extend, true);
    }

    /** Selects the given cell, or deselects it when toggling on ctrl down is enabled and it is selected. */
    static void selectCell(BasicDataGridUI ui, int row, int column, boolean toggle, boolean extend) {
        boolean deselected = false;
        // Deselection happens only when the client property is exactly Boolean.TRUE. The unit
        // removed depends on the mode: a single cell when rows and columns are both selectable, a
        // whole row in row mode, a whole column in column mode. It is removed only if it is
        // already selected.
        if (toggle && Boolean.TRUE.equals(ui.dataGrid.getClientProperty("JDataGrid.toggleSelectionOnCtrlDown"))) {
            if (ui.dataGrid.getRowSelectionAllowed() && ui.dataGrid.getColumnSelectionAllowed()) {
                if (ui.dataGrid.isCellSelected(row, column)) {
                    ui.dataGrid.getCellSelectionModel().removeSelectionCell(new Cell(row, column));
                    deselected = true;
                }
            } else if (ui.dataGrid.getRowSelectionAllowed()) {
                if (ui.dataGrid.isFullRowSelected(row)) {
                    ui.dataGrid.getCellSelectionModel().removeSelectionCell(
                            new Cell(row, row, 0, ui.dataGrid.getColumnCount() - 1));
                    deselected = true;
                }
            } else if (ui.dataGrid.getColumnSelectionAllowed() && ui.dataGrid.isFullColumnSelected(column)) {
                ui.dataGrid.getCellSelectionModel().removeSelectionCell(
                        new Cell(0, ui.dataGrid.getRowCount() - 1, column, column));
                deselected = true;
            }
        }
        // Reached when toggle is off, the property is not set, or the clicked unit was not
        // selected. A ctrl-click on an unselected cell still goes through changeSelection with
        // toggle passed on.
        if (!deselected) {
            ui.dataGrid.changeSelection(row, row, column, column, toggle, extend, true);
        }
    }

    /** Returns the index unchanged. */
    static int mapIndex(BasicDataGridUI ui, int index) {
        return index;
    }

    /** Starts or stops the repaint timer of the temporary selection. */
    static void temporarySelectionChanged(final BasicDataGridUI ui, PropertyChangeEvent event) {
        // Any new value other than the string "TemporarySelected", including null, ends the
        // temporary selection.
        if ("TemporarySelected".equals(event.getNewValue())) {
            ui.temporarySelected = true;
        } else {
            ui.temporarySelected = false;
        }
        // Repaints at once so the change shows without waiting for the timer.
        Cell selectedCell = ui.dataGrid.getSelectedCell();
        if (selectedCell != null) {
            ui.dataGrid.repaint(ui.dataGrid.getCellRect(selectedCell, true));
        }
        // The timer is created once per UI and reused. A later change restarts it, so repaints
        // begin 300 ms after the latest change and repeat every 300 ms until the state ends.
        if (ui.temporarySelected) {
            if (ui.selectionTimer == null) {
                Timer timer = new Timer(300, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Cell cell = ui.dataGrid.getSelectedCell();
                        if (cell != null) {
                            ui.dataGrid.repaint(ui.dataGrid.getCellRect(cell, true));
                        }
                    }
                });
                timer.setInitialDelay(300);
                ui.selectionTimer = timer;
                ui.selectionTimer.start();
                return;
            }
            ui.selectionTimer.restart();
            return;
        }
        // Stopping keeps the timer for the next restart.
        if (ui.selectionTimer != null) {
            ui.selectionTimer.stop();
        }
    }

    static void propertyValueChanged(BasicDataGridUI ui, PropertyChangeEvent event) {
        ui.applyPropertyValue(event.getNewValue());
        ui.dataGrid.repaint();
    }

    /**
     * The component is not used; feedback always goes through beep(null).
     */
    static void provideErrorFeedback(Component component) {
        beep(null);
    }

    static Transferable createTransferable(TableModel model, Cell cell) {
        TableModel cellModel;
        if (model instanceof AbstractDataGridModel) {
            cellModel = ((AbstractDataGridModel) model).toModel(cell);
        } else {
            cellModel = ModelFactory.toTableModel(model, cell);
        }
        return DefaultTransferable.createTransferable(cellModel);
    }

    static void clearCells(JDataGrid grid, TableModel model, Cell cell) {
        // A rejected area is left untouched, with a beep.
        if (!canCutPaste(grid, model, cell)) {
            beep(null);
            return;
        }
        if (model instanceof AbstractDataGridModel) {
            ((AbstractDataGridModel) model).clear(cell);
            return;
        }
        ModelFactory.clearTableModel(model, cell);
    }

    static TableModel getTableModel(Transferable transferable) {
        return DefaultTransferable.getTableModel(transferable);
    }

    /** Fills by tiling, whatever <code>tile</code> is. */
    static Cell tileCells(JDataGrid grid, TableModel model, Cell cell, TableModel sourceModel,
            boolean adjusting, boolean tile) {
        return fillCells(grid, model, cell, sourceModel, adjusting, true);
    }

    /**
     * Created on the first call and bound to the dataGrid of that moment. Later calls return the
     * same handler without rebinding it.
     */
    static FillHandler getFillHandler(BasicDataGridUI ui) {
        if (ui.fillHandler == null) {
            ui.fillHandler = new DefaultFillHandler();
            ui.fillHandler.setDataGrid(ui.dataGrid);
        }
        return ui.fillHandler;
    }

    static boolean isTemporarySelected(BasicDataGridUI ui) {
        return ui.temporarySelected;
    }

    static GlassPane createGlassPane(JDataGrid grid) {
        return new GlassPane(grid);
    }

    static boolean isFlavorSupported(DataFlavor[] flavors) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and retainAll
        // would fail on removal. The result is true when at least one flavor is also supported.
        List<DataFlavor> list = new ArrayList<DataFlavor>(Arrays.asList(flavors));
        list.retainAll(DefaultTransferable.getSupportedFalvors());
        return !list.isEmpty();
    }

    /** Fills without tiling, whatever <code>adjusting</code> is. */
    static Cell fillWithoutTiling(JDataGrid grid, TableModel model, Cell cell, TableModel sourceModel,
            boolean adjusting) {
        return fillCells(grid, model, cell, sourceModel, false, false);
    }

    static class DefaultFillHandler implements FillHandler {

        private JDataGrid dataGrid;
        /** whether only the cell values are filled */
        private boolean fillCellValueOnly;
        public DefaultFillHandler() {
        }
        public void setDataGrid(JDataGrid dataGrid) {
            this.dataGrid = dataGrid;
        }

        public void fill(TableModel model, Cell srcCell, Cell newCell) {
            // With equal heights, each source row is analyzed across its columns and the fill
            // extends sideways. Otherwise each column is analyzed down its rows. Either way there
            // is one Type per row or column.
            boolean rowSame = srcCell.getHeight() == newCell.getHeight();
            List<Type> types = rowSame ?
                    new ArrayList<Type>(srcCell.getHeight())
                    : new ArrayList<Type>(srcCell.getWidth());
            if (rowSame) {
                int firstColumn = srcCell.getFirstColumn();
                int lastColumn = srcCell.getLastColumn();
                for (int i = srcCell.getFirstRow(), lastRow = srcCell.getLastRow(); i <= lastRow; i++) {
                    types.add(analyzeRow(model, i, firstColumn, lastColumn));
                }
            } else {
                int firstRow = srcCell.getFirstRow();
                int lastRow = srcCell.getLastRow();
                for (int i = srcCell.getFirstColumn(), lastColumn = srcCell.getLastColumn(); i <= lastColumn; i++) {
                    types.add(analyzeColumn(model, i, firstRow, lastRow));
                }
            }
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(new StringBuilder("fill types:").append(types).toString());
            }
            // fill new cells
            boolean down;
            Cell filledCell;
            if (rowSame) {
                // down means toward higher indices. For example, with source columns 2-3, a target
                // of 2-6 fills columns 4-6 and a target of 0-3 fills columns 0-1.
                down = newCell.getLastColumn() > srcCell.getLastColumn();
                if (down) {
                    filledCell = new Cell(newCell.getFirstRow(), newCell.getLastRow(),
                            srcCell.getLastColumn()+1, newCell.getLastColumn());
                } else {
                    filledCell = new Cell(newCell.getFirstRow(), newCell.getLastRow(),
                            newCell.getFirstColumn(), srcCell.getFirstColumn()-1);
                }
            } else {
                // Same rule vertically: rows after the source's last row, or before its first.
                down = newCell.getLastRow() > srcCell.getLastRow();
                if (down) {
                    filledCell = new Cell(srcCell.getLastRow()+1, newCell.getLastRow(),
                            newCell.getFirstColumn(), newCell.getLastColumn());
                } else {
                    filledCell = new Cell(newCell.getFirstRow(), srcCell.getFirstRow()-1,
                            newCell.getFirstColumn(), newCell.getLastColumn());
                }
            }
            fillGrid(model, srcCell, filledCell, types, rowSame, down);
        }

        /** Analyzes the value and pattern of the cells on a row */
        private Type analyzeRow(TableModel model, int row, int firstColumn, int lastColumn) {
            // The first value fixes the value type. Each later value is compared with the one
            // before it, and the first type mismatch or break in the pattern ends the scan as
            // loop.
            Object value = model.getValueAt(row, firstColumn);
            Type type = new Type();
            type.valueType = ValueType.valueTypeOf(value);
            if (type.valueType == ValueType.otherType) {
                type.fillType = FillType.loop;
            } else {
                Object v1 = value;
                for (int j = firstColumn + 1; j <= lastColumn; j++) {
                    Object v2 = model.getValueAt(row, j);
                    ValueType valueType = ValueType.valueTypeOf(v2);
                    if (type.valueType == valueType) {
                        updateType(type, v1, v2);
                        v1 = v2;
                        if (type.fillType == FillType.loop) {
                            break;
                        }
                        continue;
                    }
                    // Integers and doubles may mix; the row is then treated as double and the
                    // pattern check goes on.
                    if ((type.valueType == ValueType.integerType
                            && valueType == ValueType.doubleType) ||
                            (type.valueType == ValueType.doubleType
                            && valueType == ValueType.integerType)) {
                        type.valueType = ValueType.doubleType;
                        updateType(type, v1, v2);
                        v1 = v2;
                        if (type.fillType == FillType.loop) {
                            break;
                        }
                        continue;
                    }
                    // other types, not looking further
                    type.valueType = ValueType.otherType;
                    type.fillType = FillType.loop;
                    break;
                }
            }
            // A null fillType means every pair kept the pattern. For example, 1, 3, 5 keeps
            // diffFactor 2 and fills by same difference. A single cell has no pairs, so diffFactor
            // stays null and field stays -1, and it fills by loop.
            if (type.fillType == null) { // can infer next value
                if (type.valueType == ValueType.integerType
                        || type.valueType == ValueType.doubleType) {
                    if (type.diffFactor != null) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else if (type.valueType == ValueType.stringType) {
                    if (type.diffFactor != null) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else if (type.valueType == ValueType.dateType) {
                    if (type.field != -1) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else {
                    type.fillType = FillType.loop;
                }
            }
            return type;
        }

        /** Analyzes the value and pattern of the cells on a column */
        private Type analyzeColumn(TableModel model, int column, int firstRow, int lastRow) {
            Object value = model.getValueAt(firstRow, column);
            Type type = new Type();
            type.valueType = ValueType.valueTypeOf(value);
            if (type.valueType == ValueType.otherType) {
                type.fillType = FillType.loop;
            } else {
                Object v1 = value;
                for (int i = firstRow + 1; i <= lastRow; i++) {
                    Object v2 = model.getValueAt(i, column);
                    ValueType valueType = ValueType.valueTypeOf(v2);
                    if (type.valueType == valueType) {
                        updateType(type, v1, v2);
                        v1 = v2;
                        if (type.fillType == FillType.loop) {
                            break;
                        }
                        continue;
                    }
                    if ((type.valueType == ValueType.integerType
                            && valueType == ValueType.doubleType) ||
                            (type.valueType == ValueType.doubleType
                            && valueType == ValueType.integerType)) {
                        type.valueType = ValueType.doubleType;
                        updateType(type, v1, v2);
                        v1 = v2;
                        if (type.fillType == FillType.loop) {
                            break;
                        }
                        continue;
                    }
                    // other types, not looking further
                    type.valueType = ValueType.otherType;
                    type.fillType = FillType.loop;
                    break;
                }
            }
            if (type.fillType == null) { // can infer next value
                if (type.valueType == ValueType.integerType
                        || type.valueType == ValueType.doubleType) {
                    if (type.diffFactor != null) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else if (type.valueType == ValueType.stringType) {
                    if (type.diffFactor != null) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else if (type.valueType == ValueType.dateType) {
                    if (type.field != -1) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else {
                    type.fillType = FillType.loop;
                }
            }
            return type;
        }

        private void updateType(Type type, Object v1, Object v2) {
            ValueType valueType = type.valueType;
            FillType fillType = type.fillType;
            // Integers and doubles share the same factor tracking, compared as double values.
            if (valueType == ValueType.integerType) {
                updateFactors(type, (Number)v1, (Number)v2);
            } else if (valueType == ValueType.doubleType) {
                updateFactors(type, (Number)v1, (Number)v2);
            } else if (valueType == ValueType.dateType) {
                Date d1 = (Date)v1;
                Date d2 = (Date)v2;
                int field = -1;
                Boolean up = null;
                // The Calendar is static and shared by every handler. It is created on the first
                // date comparison, with the default time zone and locale.
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                // Fields are tried in calendarFields order, +1 before -1, and the first one that
                // maps d1 exactly onto d2 wins. A step of exactly one day, month, year, hour,
                // minute or second is recognized. A two-day gap matches no field and gives loop.
                for (int i = 0; i < calendarFields.length; i++) {
                    calendar.setTime(d1);
                    calendar.add(calendarFields[i], 1);
                    Date date = calendar.getTime();
                    if (date.getTime() == d2.getTime()) {
                        field = calendarFields[i];
                        up = true;
                        break;
                    }
                    calendar.setTime(d1);
                    calendar.add(calendarFields[i], -1);
                    date = calendar.getTime();
                    if (date.getTime() == d2.getTime()) {
                        field = calendarFields[i];
                        up = false;
                        break;
                    }
                }
                // The first matching pair sets field and direction. A later pair with a different
                // field or direction turns the pattern into loop.
                if (field != -1 && up != null) {
                    if (type.field == -1) {
                        type.field = field;
                        type.increasing = up;
                    } else if (type.field != field || type.increasing != up) {
                        type.fillType = FillType.loop;
                    }
                } else {
                    type.fillType = FillType.loop;
                }
            } else if (valueType == ValueType.stringType) {
                // Strings continue the pattern only when both hold a number with equal prefix and
                // suffix. For example, "Item1" and "Item2" give prefix "Item" and difference 1.
                // The prefix and suffix are taken from the first such pair.
                Type t1 = new Type();
                parseValue(t1, v1);
                Type t2 = new Type();
                parseValue(t2, v2);
                Number n1 = t1.initValue;
                Number n2 = t2.initValue;
                if (n1 == null || n2 == null) {
                    type.fillType = FillType.loop;
                } else if (objectsEqual(t1.prefix, t2.prefix)
                        && objectsEqual(t1.suffix, t2.suffix)) {
                    if (type.initValue == null) {
                        type.prefix = t1.prefix;
                        type.suffix = t1.suffix;
                    }
                    updateFactors(type, n1, n2);
                } else {
                    type.fillType = FillType.loop;
                }
            } else if (valueType == ValueType.otherType) { // no idea about other types now
                type.fillType = FillType.loop;
            }
        }

        private static void updateFactors(Type type, Number n1, Number n2) {
            double d;
            if (type.initValue == null) {
                // The first pair stores the start value, the difference and the ratio. Later pairs
                // drop a factor as soon as their step differs. The test is exact double equality,
                // so 0.1, 0.2, 0.3 loses diffFactor: 0.3 - 0.2 is 0.09999999999999998, not 0.1. A
                // zero n1 gives an infinite or NaN ratio, not an exception.
                type.initValue = new Double(n1.doubleValue());
                d = n2.doubleValue() - n1.doubleValue(); // difference
                type.diffFactor = new Double(d);
                d = n2.doubleValue() / n1.doubleValue(); // times
                type.timesFactor = new Double(d);
                return;
            }
            if (type.diffFactor != null) {
                d = n2.doubleValue() - n1.doubleValue();
                if (d != type.diffFactor.doubleValue()) {
                    type.diffFactor = null;
                }
            }
            if (type.timesFactor != null) {
                d = n2.doubleValue() / n1.doubleValue();
                if (d != type.timesFactor.doubleValue()) {
                    type.timesFactor = null;
                }
            }
        }

        /**
         * Splits at the first run of digits: text before it is the prefix and text after it is the
         * suffix. For example, "Row12a" gives "Row", 12 and "a". A string ending in digits, such
         * as "12", gives prefix "" and a null suffix. A minus sign stays in the prefix, so "-5"
         * gives "-" and 5.
         */
        private static void parseValue(Type type, Object value) {
            String s = (String)value;
            int length = s.length();
            if (length == 0) {
                return;
            }
            int dStart = -1, dEnd = -1;
            for (int i = 0; i < length; i++) {
                char c = s.charAt(i);
                if (dStart == -1 && Character.isDigit(c)) {
                    dStart = i;
                }
                if (dStart != -1 && !Character.isDigit(c)) {
                    dEnd = i;
                    break;
                }
            }
            if (dStart != -1) {
                String prefix = s.substring(0, dStart);
                String suffix = null;
                String valueStr;
                if (dEnd == -1) { // end is digit
                    valueStr = s.substring(dStart);
                } else {
                    valueStr = s.substring(dStart, dEnd);
                    suffix = s.substring(dEnd);
                }
                // An empty string, a string without digits, or a run too large for an int leaves
                // initValue null. The caller then falls back to loop.
                try {
                    type.initValue = Integer.valueOf(valueStr);
                    type.prefix = prefix;
                    type.suffix = suffix;
                } catch (NumberFormatException ex) {
                    // not a number, leave the type unchanged
                }
            }
        }

        /**
         * One per analyzed row or column. It holds the inferred value type and the fill pattern.
         */
        static class Type {
            /** value type, common type if there are integer and double values */
            private ValueType valueType;
            private FillType fillType;
            private Number initValue;
            private Number diffFactor; // difference
            /** ratio between consecutive values */
            private Number timesFactor;
            private String prefix;
            private String suffix;
            /** valid when valueType is dateType */
            private int field = -1;
            /**
             * Meaningful only once field is set.
             */
            private boolean increasing;
            public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append("valueType=").append(valueType)
                    .append(",fillType=").append(fillType)
                    .append(",init=").append(initValue)
                    .append(",diffFactor=").append(diffFactor)
                    .append(",timesFactor=").append(timesFactor)
                    .append(",prefix=").append(prefix)
                    .append(",suffix=").append(suffix)
                    .append(",field=");
                String fieldStr = null;
                switch (field) {
                case Calendar.YEAR:
                    fieldStr = "YEAR";
                    break;
                case Calendar.MONTH:
                    fieldStr = "MONTH";
                    break;
                case Calendar.DATE:
                    fieldStr = "DAY_OF_MONTH";
                    break;
                case Calendar.HOUR_OF_DAY:
                    fieldStr = "HOUR_OF_DAY";
                    break;
                case Calendar.MINUTE:
                    fieldStr = "MINUTE";
                    break;
                case Calendar.SECOND:
                    fieldStr = "SECOND";
                    break;
                }
                sb.append(fieldStr)
                    .append(",up=").append(increasing);
                return sb.toString();
            }
            
        }

        /**
         * Instances are private singletons compared with ==.
         */
        static class ValueType {
            private static final ValueType integerType = new ValueType("INTEGER");
            private static final ValueType doubleType = new ValueType("DOUBLE");
            private static final ValueType dateType = new ValueType("DATE");
            private static final ValueType stringType = new ValueType("STRING");
            /** fill by loop */
            private static final ValueType otherType = new ValueType("OTHER");
            private String name;
            private ValueType(String s) {
                name = s;
            }
            public String toString() {
                return name;
            }

            static ValueType valueTypeOf(Object value) {
                ValueType valueType;
                if (value instanceof Integer) {
                    valueType = integerType;
                } else if (value instanceof Double || value instanceof Number) {
                    valueType = doubleType;
                } else if (value instanceof Date) {
                    valueType = dateType;
                } else if (value instanceof String) {
                    valueType = stringType;
                } else {
                    valueType = otherType;
                }
                return valueType;
            }
        }

        static class FillType {
            private static final FillType sameDifference = new FillType("SAME_DIFFERENCE");
            private static final FillType loop;
            private String name;

            static {
                new FillType("SAME_TIMES");
                loop = new FillType("LOOP");
            }

            private FillType(String s) {
                name = s;
            }
            public String toString() {
                return name;
            }
        }

        public void setFillCellValueOnly(boolean fillCellValueOnly) {
            this.fillCellValueOnly = fillCellValueOnly;
        }
        /**
         * Order matters, because updateType takes the first field whose one-step add matches,
         * starting with DATE.
         */
        private static final int[] calendarFields = {
            Calendar.DATE,
            Calendar.MONTH,
            Calendar.YEAR,
            Calendar.HOUR_OF_DAY,
            Calendar.MINUTE,
            Calendar.SECOND,
        };
        private static Calendar calendar = null;
        private static Calendar fallbackCalendar = null;
    }
}
