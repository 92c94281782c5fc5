package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Stroke;
import java.awt.dnd.DropTarget;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {
    private static final Logger logger = Logger.getLogger(BasicDataGridUI.class.getName());
    private JDataGrid grid;
    private Handler handler;
    private DragDropHandler dragDropHandler;
    private DropTarget dropTarget;
    private int pressedRow = -1;
    private Stroke borderStroke;
    private Stroke borderStroke2;
    private boolean dragging;

    private static final int AUTO_SCROLL_DELAY = 300;

    interface FillHandler {
        void setGrid(JDataGrid grid);

        void fill(TableModel model, Cell source, Cell target);

        void setFilling(boolean filling);
    }

    static class DefaultFillHandler implements FillHandler {
        private JDataGrid grid;
        private boolean ascending;
        private static Calendar calendar;

        /**
         * Constants with a private constructor: only these five instances exist, so they are
         * compared with ==.
         */
        static class ValueType {
            private static final ValueType INTEGER = new ValueType("INTEGER");
            private static final ValueType DOUBLE = new ValueType("DOUBLE");
            private static final ValueType DATE = new ValueType("DATE");
            private static final ValueType STRING = new ValueType("STRING");
            private static final ValueType OTHER = new ValueType("OTHER");
            private String name;

            private ValueType(String name) {
                this.name = name;
            }

            @Override
            public String toString() {
                return name;
            }

            /**
             * Integer is tested first, so only Integer maps to INTEGER and every other Number maps
             * to DOUBLE. A null value is not an instance of any type, so it maps to OTHER.
             */
            private static ValueType typeOf(Object value) {
                ValueType valueType;
                if (value instanceof Integer) {
                    valueType = INTEGER;
                } else if (value instanceof Double || value instanceof Number) {
                    valueType = DOUBLE;
                } else if (value instanceof Date) {
                    valueType = DATE;
                } else if (value instanceof String) {
                    valueType = STRING;
                } else {
                    valueType = OTHER;
                }
                return valueType;
            }
        }

        /**
         * Like ValueType, only these instances exist and fillModel compares them with ==.
         */
        static class FillType {
            private static final FillType SAME_DIFFERENCE = new FillType("SAME_DIFFERENCE");
            private static final FillType SAME_TIMES = new FillType("SAME_TIMES");
            private static final FillType LOOP = new FillType("LOOP");
            private String name;

            private FillType(String name) {
                this.name = name;
            }

            @Override
            public String toString() {
                return name;
            }
        }

        /**
         * Describes how one source row or column is extended. fillModel reads fillType, valueType,
         * diffFactor, prefix, suffix, field and up.
         */
        static class Type {
            private ValueType valueType;
            private FillType fillType;
            private Number init;
            private Number diffFactor;
            private Number timesFactor;
            private String prefix;
            private String suffix;
            /**
             * -1 means no Calendar field is set; fieldName then returns null.
             */
            private int field = -1;
            private boolean up;

            // name of the Calendar field stored in field
            private String fieldName() {
                // Only the six fields below have names; any other value prints as null in
                // toString.
                switch (field) {
                    case Calendar.YEAR:
                        return "YEAR";
                    case Calendar.MONTH:
                        return "MONTH";
                    case Calendar.DAY_OF_MONTH:
                        return "DAY_OF_MONTH";
                    case Calendar.HOUR_OF_DAY:
                        return "HOUR_OF_DAY";
                    case Calendar.MINUTE:
                        return "MINUTE";
                    case Calendar.SECOND:
                        return "SECOND";
                    default:
                        return null;
                }
            }

            @Override
            public String toString() {
                return "valueType=" + valueType + ",fillType=" + fillType + ",init=" + init + ",diffFactor=" + diffFactor
                        + ",timesFactor=" + timesFactor + ",prefix=" + prefix + ",suffix=" + suffix
                        + ",field=" + fieldName() + ",up=" + up;
            }
        }

        private static final int[] CALENDAR_FIELDS = new int[] {
            Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
        };

        /**
         * One Calendar is shared by every DefaultFillHandler through this static field and is
         * created on the first date fill. It keeps the default time zone and locale that were in
         * effect at that moment.
         */
        private static Calendar cachedCalendar = null;

        /**
         * Builds the values for target from the cells in source, using one Type per source row
         * (rowWise) or per source column, then writes them into model in a single fill. forward
         * means the target lies right of or below the source. Cell classes are read from model
         * only when it is a DataGridModel; otherwise LOOP cells get a null class.
         */
        private void fillModel(TableModel model, Cell source, Cell target, List types, boolean rowWise, boolean forward) {
            DataGridModel dataGridModel = null;
            if (model instanceof DataGridModel) {
                dataGridModel = (DataGridModel)model;
            }
            // Staging model shaped like target. Its row and column indexes are offsets within
            // target, not positions in model.
            DataGridModel newModel = grid.createDataGridModel();
            newModel.setRowCount(target.getHeight());
            newModel.setColumnCount(target.getWidth());
            // Formula auto-calculation is switched off on the staging model, which only holds
            // values until they are copied into model.
            if (newModel instanceof AbstractDataGridModel) {
                //设置公式属性
                ((AbstractDataGridModel)newModel).setAutoCalculateFormula(false);
            }
            int i = 0;
            int j = 0;
            // In a row-wise fill, each source row i becomes row j of newModel, and the series runs
            // across the target's columns. types must hold one entry per source row, starting at
            // index 0, and the target must have as many rows as the source.
            if (rowWise) {
                if (forward) { //向右拖动填充
                    for (i = source.getFirstRow(); i <= source.getLastRow(); ++i, ++j) {
                        Type type = (Type)types.get(j);
                        FillType fillType = type.fillType;
                        ValueType valueType = type.valueType;
                        Object value = null;
                        Class cellClass = null;
                        if (fillType == FillType.LOOP) {
                            int col = source.getFirstColumn();
                            int colCount = source.getWidth();
                            int ii = 0;
                            for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++ii) {
                                // Cycles through the source columns in order. With source columns
                                // 2..4 (width 3) and seven target columns, ii 0..6 reads columns
                                // 2,3,4,2,3,4,2.
                                int idx = (ii % colCount) + col;
                                value = model.getValueAt(i, idx);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, idx);
                                } else {
                                    cellClass = null;
                                }
                                newModel.setCellClass(cellClass, j, ii);
                                newModel.setValueAt(value, j, ii);
                            }
                        } else if (fillType == FillType.SAME_DIFFERENCE) {
                            if (valueType == ValueType.INTEGER) {
                                // The series continues from the source cell nearest the target,
                                // here the last column, and that cell must hold a Number or the
                                // cast throws. With a last value of 10 and a diffFactor of 2,
                                // three target cells get 12, 14, 16.
                                Number number = (Number)model.getValueAt(i, source.getLastColumn());
                                Number diff = (Number)type.diffFactor;
                                int initInt = number.intValue();
                                int diffInt = diff.intValue();
                                int countInt = initInt;
                                int idx = 0;
                                for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++idx) {
                                    // This is int arithmetic, so a series that passes
                                    // Integer.MAX_VALUE silently wraps to negative values.
                                    countInt += diffInt;
                                    // Always stored as Integer with cell class Integer, whatever
                                    // class the source cell had.
                                    newModel.setCellClass(Integer.class, j, idx);
                                    newModel.setValueAt(new Integer(countInt), j, idx);
                                }
                            } else if (valueType == ValueType.DOUBLE) {
                                value = model.getValueAt(i, source.getLastColumn());
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, source.getLastColumn());
                                } else {
                                    cellClass = Number.class;
                                }
                                // Any Number other than Integer reaches this branch (see typeOf),
                                // so long and decimal values are converted to double and always
                                // stored as Double. The cell class is copied from the source cell
                                // when model is a DataGridModel, and is Number.class otherwise.
                                double initDouble = ((Number)value).doubleValue();
                                double diffDouble = ((Number)type.diffFactor).doubleValue();
                                double countDouble = initDouble;
                                int idx = 0;
                                for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++idx) {
                                    countDouble += diffDouble;
                                    newModel.setCellClass(cellClass, j, idx);
                                    newModel.setValueAt(new Double(countDouble), j, idx);
                                }
                            } else if (valueType == ValueType.STRING) {
                                Object obj = model.getValueAt(i, source.getLastColumn());
                                Type temp = new Type();
                                // parseAffixes fills temp only so the starting number can be read
                                // out of the source text. The prefix and suffix written to the
                                // cells come from type, not from temp, and a null suffix is left
                                // off. With prefix "Item", no suffix, a start of 3 and a
                                // diffFactor of 1, the cells get "Item4", "Item5".
                                parseAffixes(temp, obj);
                                int initInt = temp.init.intValue();
                                int diffInt = ((Number)type.diffFactor).intValue();
                                int countInt = initInt;
                                int idx = 0;
                                for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++idx) {
                                    countInt += diffInt;
                                    String s = type.prefix + countInt;
                                    if (type.suffix != null) {
                                        s += type.suffix;
                                    }
                                    newModel.setCellClass(String.class, j, idx);
                                    newModel.setValueAt(s, j, idx);
                                }
                            } else if (valueType == ValueType.DATE) {
                                value = model.getValueAt(i, source.getLastColumn());
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, source.getLastColumn());
                                } else {
                                    cellClass = Date.class;
                                }
                                Date date = (Date)value;
                                // Each step moves one unit of type.field. It is added only when
                                // type.up is set and the drag goes forward, and subtracted
                                // otherwise. Every step starts from the previous result, so the
                                // dates keep moving away from the source cell.
                                boolean add = type.up && forward;
                                int idx = 0;
                                for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++idx) {
                                    if (cachedCalendar == null) {
                                        cachedCalendar = Calendar.getInstance();
                                    }
                                    // setTime is called on every step, so no time from an earlier
                                    // fill carries over into this one.
                                    cachedCalendar.setTime(date);
                                    // Calendar.add carries into larger fields, so adding one MONTH
                                    // to month 11 (zero-based) lands in month 0 of the next year.
                                    cachedCalendar.add(type.field, add ? 1 : -1);
                                    date = cachedCalendar.getTime();
                                    // getTime returns a plain java.util.Date, so a java.sql source
                                    // type is rebuilt from the millisecond value and the filled
                                    // cells keep the source value's class. The three java.sql
                                    // types each extend java.util.Date directly, so at most one
                                    // test matches. Nanoseconds finer than a millisecond in a
                                    // Timestamp source are not carried over.
                                    if (value instanceof java.sql.Date) {
                                        date = new java.sql.Date(date.getTime());
                                    } else if (value instanceof java.sql.Time) {
                                        date = new java.sql.Time(date.getTime());
                                    } else  if (value instanceof java.sql.Timestamp) {
                                        date = new java.sql.Timestamp(date.getTime());
                                    }
                                    newModel.setCellClass(cellClass, j, idx);
                                    newModel.setValueAt(date, j, idx);
                                }
                            } else {
                                // Only logged, so this row of newModel is left as
                                // createDataGridModel made it. Rows whose fill type is neither
                                // LOOP nor SAME_DIFFERENCE likewise get nothing written.
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.fine("type error, fill type  should be loop");
                                }
                            }
                        }
                        // When ascending is off and model is a DataGridModel, cell attributes are
                        // copied in the same repeating pattern as LOOP, for every fill type. A
                        // number series therefore still picks up the cycle of the source cells'
                        // attributes.
                        if (!ascending && dataGridModel != null) {
                            int col = source.getFirstColumn();
                            int colCount = source.getWidth();
                            int ii = 0;
                            for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++ii) {
                                int idx = (ii % colCount) + col;
                                newModel.setCellAttributes(dataGridModel.getCellAttributes(i, idx), j, ii);
                            }
                        }
                    }
                } else { //向左拖动填充
                    for (i = source.getFirstRow(); i <= source.getLastRow(); ++i, ++j) {
                        Type type = (Type)types.get(j);
                        FillType fillType = type.fillType;
                        ValueType valueType = type.valueType;
                        Object value = null;
                        Class cellClass = null;
                        if (fillType == FillType.LOOP) {
                            int col = source.getLastColumn();
                            int colCount = source.getWidth();
                            int ii = 0;
                            for (int jj = target.getLastColumn(), k = target.getWidth() - 1; jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                // Walks the source backwards from its last column so the cycle
                                // stays unbroken across the boundary. With source columns 5..7 and
                                // target columns 0..4, k=4 takes column 7, k=3 column 6, k=2
                                // column 5, k=1 column 7 and k=0 column 6, giving 6,7,5,6,7 next
                                // to 5,6,7.
                                int idx = col - (ii % colCount);
                                value = model.getValueAt(i, idx);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, idx);
                                } else {
                                    cellClass = null;
                                }
                                newModel.setCellClass(cellClass, j, k);
                                newModel.setValueAt(value, j, k);
                            }
                        } else if (fillType == FillType.SAME_DIFFERENCE) {
                            if (valueType == ValueType.INTEGER) {
                                // Going left, the series starts from the first source column and
                                // subtracts diffFactor while moving away from it. k starts at the
                                // target's rightmost cell, the one touching the source. With 10
                                // and a diffFactor of 2, a three-column target gets 4, 6, 8 from
                                // left to right.
                                Number number = (Number)model.getValueAt(i, source.getFirstColumn());
                                Number diff = (Number)type.diffFactor;
                                int initInt = number.intValue();
                                int diffInt = diff.intValue();
                                int countInt = initInt;
                                int ii = 0;
                                int k = target.getWidth() - 1;
                                for (int jj = target.getLastColumn(); jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                    countInt -= diffInt;
                                    newModel.setCellClass(Integer.class, j, k);
                                    newModel.setValueAt(new Integer(countInt), j, k);
                                }
                            } else if (valueType == ValueType.DOUBLE) {
                                value = model.getValueAt(i, source.getFirstColumn());
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, source.getFirstColumn());
                                } else {
                                    cellClass = Number.class;
                                }
                                double initDouble = ((Number)value).doubleValue();
                                double diffDouble = ((Number)type.diffFactor).doubleValue();
                                double countDouble = initDouble;
                                int ii = 0;
                                int k = target.getWidth() - 1;
                                for (int jj = target.getLastColumn(); jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                    countDouble -= diffDouble;
                                    newModel.setCellClass(cellClass, j, k);
                                    newModel.setValueAt(new Double(countDouble), j, k);
                                }
                            } else if (valueType == ValueType.STRING) {
                                Object obj = model.getValueAt(i, source.getFirstColumn());
                                Type temp = new Type();
                                parseAffixes(temp, obj);
                                int initInt = temp.init.intValue();
                                int diffInt = ((Number)type.diffFactor).intValue();
                                int countInt = initInt;
                                int ii = 0;
                                int k = target.getWidth() - 1;
                                for (int jj = target.getLastColumn(); jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                    countInt -= diffInt;
                                    String s = type.prefix + countInt;
                                    if (type.suffix != null) {
                                        s += type.suffix;
                                    }
                                    newModel.setCellClass(String.class, j, k);
                                    newModel.setValueAt(s, j, k);
                                }
                            } else if (valueType == ValueType.DATE) {
                                value = model.getValueAt(i, source.getFirstColumn());
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, source.getFirstColumn());
                                } else {
                                    cellClass = Date.class;
                                }
                                Date date = (Date)value;
                                // forward is always false in this branch, so add is false and
                                // every step subtracts one unit of type.field, whatever type.up
                                // holds.
                                boolean add = type.up && forward;
                                int ii = 0;
                                int k = target.getWidth() - 1;
                                for (int jj = target.getLastColumn(); jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                    if (cachedCalendar == null) {
                                        cachedCalendar = Calendar.getInstance();
                                    }
                                    cachedCalendar.setTime(date);
                                    cachedCalendar.add(type.field, add ? 1 : -1);
                                    date = cachedCalendar.getTime();
                                    if (value instanceof java.sql.Date) {
                                        date = new java.sql.Date(date.getTime());
                                    } else if (value instanceof java.sql.Time) {
                                        date = new java.sql.Time(date.getTime());
                                    } else  if (value instanceof java.sql.Timestamp) {
                                        date = new java.sql.Timestamp(date.getTime());
                                    }
                                    newModel.setCellClass(cellClass, j, k);
                                    newModel.setValueAt(date, j, k);
                                }
                            } else {
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.fine("type error, fill type  should be loop");
                                }
                            }
                        }
                        if (!ascending && dataGridModel != null) {
                            int col = source.getLastColumn();
                            int colCount = source.getWidth();
                            int ii = 0;
                            int k = target.getWidth() - 1;
                            for (int jj = target.getLastColumn(); jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                int idx = col - (ii % colCount);
                                newModel.setCellAttributes(dataGridModel.getCellAttributes(i, idx), j, k);
                            }
                        }
                    }
                }
            } else {
                // Column-wise mirror of the row case: i is a source column, j is its column in
                // newModel, and the series runs down the target's rows. types needs one entry per
                // source column.
                if (forward) { //向下拖动填充
                    for (i = source.getFirstColumn(); i <= source.getLastColumn(); ++i, ++j) {
                        Type type = (Type)types.get(j);
                        FillType fillType = type.fillType;
                        ValueType valueType = type.valueType;
                        Object value = null;
                        Class cellClass = null;
                        if (fillType == FillType.LOOP) {
                            int row = source.getFirstRow();
                            int rowCount = source.getHeight();
                            int ii = 0;
                            for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++ii) {
                                int idx = (ii % rowCount) + row;
                                value = model.getValueAt(idx, i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(idx, i);
                                } else {
                                    cellClass = null;
                                }
                                newModel.setCellClass(cellClass, ii, j);
                                newModel.setValueAt(value, ii, j);
                            }
                        } else if (fillType == FillType.SAME_DIFFERENCE) {
                            if (valueType == ValueType.INTEGER) {
                                Number number = (Number)model.getValueAt(source.getLastRow(), i);
                                Number diff = (Number)type.diffFactor;
                                int initInt = number.intValue();
                                int diffInt = diff.intValue();
                                int countInt = initInt;
                                int idx = 0;
                                for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++idx) {
                                    countInt += diffInt;
                                    newModel.setCellClass(Integer.class, idx, j);
                                    newModel.setValueAt(new Integer(countInt), idx, j);
                                }
                            } else if (valueType == ValueType.DOUBLE) {
                                value = model.getValueAt(source.getLastRow(), i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(source.getLastRow(), i);
                                } else {
                                    cellClass = Number.class;
                                }
                                double initDouble = ((Number)value).doubleValue();
                                double diffDouble = ((Number)type.diffFactor).doubleValue();
                                double countDouble = initDouble;
                                int idx = 0;
                                for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++idx) {
                                    countDouble += diffDouble;
                                    newModel.setCellClass(cellClass, idx, j);
                                    newModel.setValueAt(new Double(countDouble), idx, j);
                                }
                            } else if (valueType == ValueType.STRING) {
                                Object obj = model.getValueAt(source.getLastRow(), i);
                                Type temp = new Type();
                                parseAffixes(temp, obj);
                                int initInt = temp.init.intValue();
                                int diffInt = ((Number)type.diffFactor).intValue();
                                int countInt = initInt;
                                int idx = 0;
                                for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++idx) {
                                    countInt += diffInt;
                                    String s = type.prefix + countInt;
                                    if (type.suffix != null) {
                                        s += type.suffix;
                                    }
                                    newModel.setCellClass(String.class, idx, j);
                                    newModel.setValueAt(s, idx, j);
                                }
                            } else if (valueType == ValueType.DATE) {
                                value = model.getValueAt(source.getLastRow(), i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(source.getLastRow(), i);
                                } else {
                                    cellClass = Date.class;
                                }
                                Date date = (Date)value;
                                boolean add = type.up && forward;
                                int idx = 0;
                                for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++idx) {
                                    if (cachedCalendar == null) {
                                        cachedCalendar = Calendar.getInstance();
                                    }
                                    cachedCalendar.setTime(date);
                                    cachedCalendar.add(type.field, add ? 1 : -1);
                                    date = cachedCalendar.getTime();
                                    if (value instanceof java.sql.Date) {
                                        date = new java.sql.Date(date.getTime());
                                    } else if (value instanceof java.sql.Time) {
                                        date = new java.sql.Time(date.getTime());
                                    } else  if (value instanceof java.sql.Timestamp) {
                                        date = new java.sql.Timestamp(date.getTime());
                                    }
                                    newModel.setCellClass(cellClass, idx, j);
                                    newModel.setValueAt(date, idx, j);
                                }
                            } else {
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.fine("type error, fill type  should be loop");
                                }
                            }
                        }
                        if (!ascending && dataGridModel != null) {
                            int row = source.getFirstRow();
                            int rowCount = source.getHeight();
                            int ii = 0;
                            for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++ii) {
                                int idx = (ii % rowCount) + row;
                                newModel.setCellAttributes(dataGridModel.getCellAttributes(idx, i), ii, j);
                            }
                        }
                    }
                } else { //向上拖动填充
                    // Upward fill mirrors the leftward case. Rows are read from the bottom of the
                    // source upward, and newModel is written from its bottom row, k = height - 1,
                    // toward row 0.
                    for (i = source.getFirstColumn(); i <= source.getLastColumn(); ++i, ++j) {
                        Type type = (Type)types.get(j);
                        FillType fillType = type.fillType;
                        ValueType valueType = type.valueType;
                        Object value = null;
                        Class cellClass = null;
                        if (fillType == FillType.LOOP) {
                            int row = source.getLastRow();
                            int rowCount = source.getHeight();
                            int ii = 0;
                            for (int jj = target.getLastRow(), k = target.getHeight() - 1; jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                int idx = row - (ii % rowCount);
                                value = model.getValueAt(idx, i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(idx, i);
                                } else {
                                    cellClass = null;
                                }
                                newModel.setCellClass(cellClass, k, j);
                                newModel.setValueAt(value, k, j);
                            }
                        } else if (fillType == FillType.SAME_DIFFERENCE) {
                            if (valueType == ValueType.INTEGER) {
                                Number number = (Number)model.getValueAt(source.getFirstRow(), i);
                                Number diff = (Number)type.diffFactor;
                                int initInt = number.intValue();
                                int diffInt = diff.intValue();
                                int countInt = initInt;
                                int ii = 0;
                                int k = target.getHeight() - 1;
                                for (int jj = target.getLastRow(); jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                    countInt -= diffInt;
                                    newModel.setCellClass(Integer.class, k, j);
                                    newModel.setValueAt(new Integer(countInt), k, j);
                                }
                            } else if (valueType == ValueType.DOUBLE) {
                                value = model.getValueAt(source.getFirstRow(), i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(source.getFirstRow(), i);
                                } else {
                                    cellClass = Number.class;
                                }
                                double initDouble = ((Number)value).doubleValue();
                                double diffDouble = ((Number)type.diffFactor).doubleValue();
                                double countDouble = initDouble;
                                int ii = 0;
                                int k = target.getHeight() - 1;
                                for (int jj = target.getLastRow(); jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                    countDouble -= diffDouble;
                                    newModel.setCellClass(cellClass, k, j);
                                    newModel.setValueAt(new Double(countDouble), k, j);
                                }
                            } else if (valueType == ValueType.STRING) {
                                Object obj = model.getValueAt(source.getFirstRow(), i);
                                Type temp = new Type();
                                parseAffixes(temp, obj);
                                int initInt = temp.init.intValue();
                                int diffInt = ((Number)type.diffFactor).intValue();
                                int countInt = initInt;
                                int ii = 0;
                                int k = target.getHeight() - 1;
                                for (int jj = target.getLastRow(); jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                    countInt -= diffInt;
                                    String s = type.prefix + countInt;
                                    if (type.suffix != null) {
                                        s += type.suffix;
                                    }
                                    newModel.setCellClass(String.class, k, j);
                                    newModel.setValueAt(s, k, j);
                                }
                            } else if (valueType == ValueType.DATE) {
                                value = model.getValueAt(source.getFirstRow(), i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(source.getFirstRow(), i);
                                } else {
                                    cellClass = Date.class;
                                }
                                Date date = (Date)value;
                                boolean add = type.up && forward;
                                int ii = 0;
                                int k = target.getHeight() - 1;
                                for (int jj = target.getLastRow(); jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                    if (cachedCalendar == null) {
                                        cachedCalendar = Calendar.getInstance();
                                    }
                                    cachedCalendar.setTime(date);
                                    cachedCalendar.add(type.field, add ? 1 : -1);
                                    date = cachedCalendar.getTime();
                                    if (value instanceof java.sql.Date) {
                                        date = new java.sql.Date(date.getTime());
                                    } else if (value instanceof java.sql.Time) {
                                        date = new java.sql.Time(date.getTime());
                                    } else  if (value instanceof java.sql.Timestamp) {
                                        date = new java.sql.Timestamp(date.getTime());
                                    }
                                    newModel.setCellClass(cellClass, k, j);
                                    newModel.setValueAt(date, k, j);
                                }
                            } else {
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.fine("type error, fill type  should be loop");
                                }
                            }
                        }
                        if (!ascending && dataGridModel != null) {
                            int row = source.getLastRow();
                            int rowCount = source.getHeight();
                            int ii = 0;
                            for (int jj = target.getLastRow(), k = target.getHeight() - 1; jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                int idx = row - (ii % rowCount);
                                newModel.setCellAttributes(dataGridModel.getCellAttributes(idx, i), k, j);
                            }
                        }
                    }
                }
            }
            // Guarded so newModel's string form is only built when FINE logging is enabled.
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("newModel:" + newModel);
            }
            // Both auto-set flags are off only for the copy, and finally restores the caller's
            // previous settings even when fill throws.
            if (model instanceof AbstractDataGridModel) {
                AbstractDataGridModel adgm = (AbstractDataGridModel)model;
                boolean oldSetClass = adgm.getAutoSetsCellClass();
                boolean oldSetValue = adgm.getAutoSetsCellValue();
                adgm.setAutoSetsCellClass(false);
                adgm.setAutoSetsCellValue(false);
                try {
                    adgm.fill(target, newModel);
                } finally {
                    adgm.setAutoSetsCellClass(oldSetClass);
                    adgm.setAutoSetsCellValue(oldSetValue);
                }
            } else {
                // A model that is not an AbstractDataGridModel is copied through ModelFactory,
                // with no flag handling.
                ModelFactory.fillTableModel(model, target, newModel);
            }
        }

    }

}
