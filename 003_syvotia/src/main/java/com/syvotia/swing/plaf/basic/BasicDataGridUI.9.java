package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.dnd.DropTarget;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI
{
    private static final Logger logger = Logger.getLogger(BasicDataGridUI.class.getName());

    private JDataGrid grid;

    private Handler handler;

    private DragDropHandler dragDropHandler;

    private DropTarget dropTarget;

    /**
     * 填充处理器
     * 
     * 
     */
    interface FillHandler
    {
        void setGrid(JDataGrid grid);
        
        void fill(TableModel model, Cell selStart, Cell selEnd);
        
        /**
         * 设置填充过程是否结束
         * 
         * @param filling
         */
        void setFilling(boolean filling);
    };
    
    /**
     * 默认填充处理器
     * 
     * <p>
     * 根据数据区域内容决定本次填充使用等差步进还是循环填充
     * </p>
     * <p>
     * 从数据区域内容的第一个单元格开始，依次比较该列每个单元格的内容，
     * 根据差值和比值确定填充规则
     * </p>
     * <p>
     * 若内容可以判断为数字类型，则加入数字判断；
     * 若内容为日期类型，则加入日期判断；
     * 若内容为字符串类型，且数字前或后一样（如A1、A2，AA-BA-1、AA-BA-2等），则加入字符串判断
     * </p>
     * <p>
     * 若没有一种适合的填充规则，则切换到循环填充
     * </p>
     * 
     *
     */
    static class DefaultFillHandler implements FillHandler
    {
        /** 列表格模型 */
        private JDataGrid grid;

        /** 填充过程是否继续 */
        private boolean ascending;
        
        /**
         * 填充时可以使用
         */
        private static Calendar calendar;
        
        /**
         * 值类型
         * 
         *
         */
        static class ValueType
        {
            /** 整数 */
            private static final ValueType INTEGER = new ValueType("INTEGER");
            
            /** 小数 */
            private static final ValueType DOUBLE = new ValueType("DOUBLE");
            
            /** 日期 */
            private static final ValueType DATE = new ValueType("DATE");
            
            /** 字符串，该类型只有部分字符串适用，如AB-1、AB-2等 */
            private static final ValueType STRING = new ValueType("STRING");
            
            /** 其它类型，不适用于该填充配置，使用循环填充 */
            private static final ValueType OTHER = new ValueType("OTHER");

            /** 内容类型名称 */
            private String name;

            /**
             * Instances exist only as the constants above, so value types are compared with ==
             * throughout.
             */
            private ValueType(String name)
            {
                this.name = name;
            }
            
            public String toString()
            {
                return name;
            }
            
            /**
             * 根据值判断类型
             * 
             * @param value
             *            要判断的值
             * @return 判断的结果，参见ValueType的类别
             */
            private static ValueType classify(Object value)
            {
                ValueType result = null;
                // Integer is tested first. Every other Number, such as Long, Float or BigDecimal,
                // falls to DOUBLE. A null cell matches no instanceof and is classified OTHER.
                if (value instanceof Integer)
                {
                    result = ValueType.INTEGER;
                }
                else if (value instanceof Double || value instanceof Number)
                {
                    result = ValueType.DOUBLE;
                }
                else if (value instanceof Date)
                {
                    result = ValueType.DATE;
                }
                else if (value instanceof String)
                {
                    result = ValueType.STRING;
                }
                else
                {
                    result = ValueType.OTHER;
                }
                return result;
            }
        }

        /**
         * 填充类型
         * 
         *
         */
        static class FillType
        {
            /** 等差 */
            private static final FillType SAME_DIFFERENCE = new FillType("SAME_DIFFERENCE");
            
            /** 等比 */
            private static final FillType SAME_TIMES = new FillType("SAME_TIMES");
            
            /** 循环 */
            private static final FillType LOOP = new FillType("LOOP");

            /** 填充方式名 */
            private String name;

            /**
             * Instances exist only as the constants above, so fill types are compared with ==.
             */
            private FillType(String name)
            {
                this.name = name;
            }
            
            public String toString()
            {
                return name;
            }
        }
        
        /**
         * 填充分析结果
         * 
         *
         */
        static class Type
        {
            /** 类型 */
            private ValueType valueType;

            /** 填充类型 */
            private FillType fillType;

            /** 初始值 */
            private Number init;
            
            /** 等差因子 */
            private Number diffFactor;
            
            /** 等比因子 */
            private Number timesFactor;
            
            /** 数字前缀 */
            private String prefix;
            
            /** 数字后缀 */
            private String suffix;
            
            /** 时间属性 */
            private int field = -1;
            
            /** 时间步进方向 */
            private boolean up;
            
            /**
             * Returns null for any field other than these six, including the initial -1, which
             * means no date step has been found yet.
             */
            private String fieldName()
            {
                String result = null;
                switch (field)
                {
                    case Calendar.YEAR:
                        result = "YEAR";
                        break;
                    case Calendar.MONTH:
                        result = "MONTH";
                        break;
                    case Calendar.DAY_OF_MONTH:
                        result = "DAY_OF_MONTH";
                        break;
                    case Calendar.HOUR_OF_DAY:
                        result = "HOUR_OF_DAY";
                        break;
                    case Calendar.MINUTE:
                        result = "MINUTE";
                        break;
                    case Calendar.SECOND:
                        result = "SECOND";
                }
                return result;
            }
            
            public String toString()
            {
                StringBuilder sb = new StringBuilder();
                sb.append("valueType=").append(valueType);
                sb.append(",fillType=").append(fillType);
                sb.append(",init=").append(init);
                sb.append(",diffFactor=").append(diffFactor);
                sb.append(",timesFactor=").append(timesFactor);
                sb.append(",prefix=").append(prefix);
                sb.append(",suffix=").append(suffix);
                sb.append(",field=").append(fieldName());
                sb.append(",up=").append(up);
                return sb.toString();
            }
        }
        
        /**
         * 根据选择的单元格内容分析填充所使用的填充方式
         * <p>
         * 比较各个单元格之间的差值或比值，确定填充类型和填充因子
         * </p>
         * 
         * @param model
         *            单元格值模型
         * @param column
         *            列号
         * @param startRow
         *            开始行号
         * @param endRow
         *            结束行号
         * @return 填充类型
         */
        private Type analyzeFill(TableModel model,
                                 int column,
                                 int startRow,
                                 int endRow)
        {
            Object value = model.getValueAt(startRow, column);
            Type type = new Type();

            // 确定值类型
            type.valueType = ValueType.classify(value);
            // A first cell that is null or of an unsupported type decides the whole column, and no
            // further rows are read.
            if (type.valueType == ValueType.OTHER)
            {
                type.fillType = FillType.LOOP;
            }
            else
            {
                Object prev = value;
                // With a single selected row the loop body never runs. diffFactor then stays null
                // and field stays -1, so the result falls back to LOOP below.
                for (int row = startRow + 1; row <= endRow; row++)
                {
                    value = model.getValueAt(row, column);
                    
                    ValueType vt = ValueType.classify(value);
                    // For numeric types accumulate never sets LOOP, so every row is compared. For
                    // strings and dates the scan stops at the first pair that fails.
                    if (type.valueType == vt)
                    {
                        accumulate(type, prev, value);
                        prev = value;
                        // 当填充类型为循环时直接端出
                        if (type.fillType == FillType.LOOP)
                        {
                            break;
                        }
                    }
                    else if (type.valueType == ValueType.INTEGER
                            && vt == ValueType.DOUBLE)
                    {
                        // 上一个Cell为整型值而当前Cell为小数，类型变化为DOUBLE，同时检测附加类型
                        type.valueType = ValueType.DOUBLE;
                        // Once widened to DOUBLE the type never narrows back, so a later Integer
                        // is handled by the branch below.
                        accumulate(type, prev, value);
                        prev = value;
                        // 当填充类型为循环时直接端出
                        if (type.fillType == FillType.LOOP)
                        {
                            break;
                        }
                    }
                    else if (type.valueType == ValueType.DOUBLE
                            && vt == ValueType.INTEGER)
                    {
                        // 上一个Cell为小数而当前Cell为整型值，类型不变，同时检测附加类型
                        accumulate(type, prev, value);
                        prev = value;
                        // 当填充类型为循环时直接端出
                        if (type.fillType == FillType.LOOP)
                        {
                            break;
                        }
                    }
                    else
                    {
                        // Any other mix, such as a number followed by a string or a null, abandons
                        // pattern detection for the column.
                        type.valueType = ValueType.OTHER;
                        type.fillType = FillType.LOOP;
                        break;
                    }
                }
            }

            // 确定填充类型
            if (type.fillType == null)
            {
                // Only diffFactor decides between SAME_DIFFERENCE and LOOP here. It is non-null
                // only if every consecutive pair had exactly the same difference.
                if (type.valueType == ValueType.INTEGER || type.valueType == ValueType.DOUBLE)
                {
                    if (type.diffFactor != null)
                    {
                        type.fillType = FillType.SAME_DIFFERENCE;
                    }
                    else
                    {
                        type.fillType = FillType.LOOP;
                    }
                }
                else if (type.valueType == ValueType.STRING)
                {
                    if (type.diffFactor != null)
                    {
                        type.fillType = FillType.SAME_DIFFERENCE;
                    }
                    else
                    {
                        type.fillType = FillType.LOOP;
                    }
                }
                else if (type.valueType == ValueType.DATE)
                {
                    // field is set only when the first pair stepped by one unit. Any later pair
                    // with a different unit or direction has already set LOOP.
                    if (type.field != -1)
                    {
                        type.fillType = FillType.SAME_DIFFERENCE;
                    }
                    else
                    {
                        type.fillType = FillType.LOOP;
                    }
                }
                else
                {
                    type.fillType = FillType.LOOP;
                }
            }
            return type;
        }

        /**
         * 跟随对填充规则进行累加计算
         * 
         * @param type
         * @param value
         */
        private void accumulate(Type type, Object prev, Object value)
        {
            ValueType valueType = type.valueType;
            FillType fillType = type.fillType;
            if (valueType == ValueType.INTEGER)
            {
                // The casts in these helpers hold because analyzeFill only calls accumulate after
                // classify has matched the value type.
                accumulateInteger(type, prev, value);
            }
            else if (valueType == ValueType.DOUBLE)
            {
                accumulateDouble(type, prev, value);
            }
            else if (valueType == ValueType.DATE)
            {
                accumulateDate(type, prev, value);
            }
            else if (valueType == ValueType.STRING)
            {
                accumulateString(type, prev, value);
            }
            else if (valueType == ValueType.OTHER)
            {
                // 这个分支不存在
                type.fillType = FillType.LOOP;
            }
        }

        private void accumulateInteger(Type type, Object prev, Object value)
        {
            // After widening from INTEGER, prev may still be an Integer, so both values are read
            // through Number.
            accumulateNumbers(type, (Number) prev, (Number) value);
        }

        private void accumulateDouble(Type type, Object prev, Object value)
        {
            accumulateNumbers(type, (Number) prev, (Number) value);
        }

        private void accumulateString(Type type, Object prev, Object value)
        {
            Type prevType = new Type();
            parseAffixes(prevType, prev);
            Type currType = new Type();
            parseAffixes(currType, value);
            Number prevNumber = prevType.init;
            Number currNumber = currType.init;
            if (prevNumber != null && currNumber != null)
            {
                // Prefix and suffix must match across each consecutive pair, so "A1", "A2", "B3"
                // fails on the second pair and loops.
                if (equalsNullSafe(prevType.prefix, currType.prefix)
                        && equalsNullSafe(prevType.suffix, currType.suffix))
                {
                    // 初始化时存储前缀和后缀
                    if (type.init == null)
                    {
                        // Affixes are stored only from the first pair, and every later pair must
                        // equal it.
                        type.prefix = prevType.prefix;
                        type.suffix = prevType.suffix;
                    }
                    accumulateNumbers(type, prevNumber, currNumber);
                }
                else
                {
                    type.fillType = FillType.LOOP;
                }
            }
            else
            {
                // Either cell has no digits, is empty, or holds a number too large for an int.
                type.fillType = FillType.LOOP;
            }
        }

        /**
         * 数值累加
         * 
         * @param type
         * @param prev
         * @param value
         */
        private void accumulateNumbers(Type type, Number prev, Number value)
        {
            // init is null only before the first pair. For 2, 4, 6 the first pair gives init 2,
            // diffFactor 2 and timesFactor 2. The second pair keeps diffFactor 2 and clears
            // timesFactor, since 6/4 is 1.5.
            if (type.init == null)
            {
                // 第一次比较，设置初始值为上一次的值
                type.init = new Double(prev.doubleValue());
                // 设置等差因子
                type.diffFactor = new Double(value.doubleValue() - prev.doubleValue());
                // 设置等比因子
                type.timesFactor = new Double(value.doubleValue() / prev.doubleValue());
            }
            else
            {
                // A cleared factor stays null for the rest of the scan, because later pairs cannot
                // restore it.
                if (type.diffFactor != null)
                {
                    // 如果当前因子和之前因子不符，取消等差因子标记
                    double _diffFactor = value.doubleValue() - prev.doubleValue();
                    // The comparison is exact in double arithmetic. For 0.1, 0.2, 0.3 the
                    // differences are 0.1 and 0.09999999999999998, so diffFactor is cleared.
                    if (_diffFactor != type.diffFactor.doubleValue())
                    {
                        type.diffFactor = null;
                    }
                }

                if (type.timesFactor != null)
                {
                    // 如果当前因子和之前因子不符，取消等比因子标记
                    double _timesFactor = value.doubleValue() / prev.doubleValue();
                    // If prev is 0 the ratio is Infinity or NaN. NaN never equals itself, so a NaN
                    // factor is cleared on the next pair.
                    if (_timesFactor != type.timesFactor.doubleValue())
                    {
                        type.timesFactor = null;
                    }
                }
            }
        }

        /**
         * 解析字串的前缀和后缀
         * 
         * @param type
         *            填充解析结果缓冲区
         * @param value
         *            字串
         */
        private void parseAffixes(Type type, Object value)
        {
            String str = (String) value;
            int len = str.length();
            // An empty string leaves init null, and the caller then switches to LOOP.
            if (len == 0)
            {
                return;
            }
            int start = -1;
            int end = -1;
            for (int i = 0; i < len; i++)
            {
                char ch = str.charAt(i);
                if (Character.isDigit(ch))
                {
                    start = i;
                }
                // Scanning stops at the first non-digit after a digit, so any later digits in the
                // string stay in the suffix.
                if (start != -1 && !Character.isDigit(ch))
                {
                    end = i;
                    break;
                }
            }
            String prefix = null;
            String init = null;
            String suffix = null;
            // A string with no digits sets nothing on type, which leaves init null.
            if (start != -1)
            {
                // A '-' before the digits stays in the prefix, so "AB-1" parses as prefix "AB-"
                // and the positive number 1.
                prefix = str.substring(0, start);
                if (end == -1)
                {
                    init = str.substring(start);
                }
                else
                {
                    init = str.substring(start, end);
                    suffix = str.substring(end);
                }
                // Integer.valueOf rejects digit runs beyond the int range. init then stays null,
                // and the caller loops.
                try
                {
                    type.init = Integer.valueOf(init);
                    type.prefix = prefix;
                    type.suffix = suffix;
                }
                catch (NumberFormatException ex)
                {

                }
            }
        }

        /**
         * 按天、月、年、小时、分钟、秒的顺序排列Calendar中使用到的常量
         */
        private static final int[] CALENDAR_FIELDS = { Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR,
                Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };

        /**
         * 处理日期
         * 
         * <p>
         * 分别以天、月、年、小时、分钟、秒为单位向前向后步进，以此确定日期的步进方向（如前、后）和步进信息（年、月、日等）
         * </p>
         * 
         * @param prev
         * @param value
         */
        private void accumulateDate(Type type, Object prev, Object value)
        {
            // 开始日期
            Date prevDate = (Date) prev;
            // 当前日期
            Date currDate = (Date) value;
            // One calendar is shared by all instances and created on first use, with the default
            // time zone and locale.
            if (calendar == null)
            {
                calendar = Calendar.getInstance();
            }
            int fieldResult = -1;
            Boolean upResult = null;
            // Fields are tried in array order, and the first exact match wins. Jan 31 to Feb 28 in
            // a non-leap year is not one day, but Calendar.add clamps the day when adding a month,
            // so the pair matches MONTH upward.
            for (int i = 0; i < CALENDAR_FIELDS.length; i++)
            {
                // add mutates the calendar, so it is reset to prevDate before each attempt.
                calendar.setTime(prevDate);
                calendar.add(CALENDAR_FIELDS[i], 1);
                // Matching is to the millisecond, so only a step of exactly one unit counts. A
                // two-day gap matches no field and ends in LOOP.
                if (calendar.getTime().getTime() == currDate.getTime())
                {
                    fieldResult = CALENDAR_FIELDS[i];
                    upResult = Boolean.TRUE;
                    break;
                }
                else
                {
                    calendar.setTime(prevDate);
                    calendar.add(CALENDAR_FIELDS[i], -1);
                    if (calendar.getTime().getTime() == currDate.getTime())
                    {
                        fieldResult = CALENDAR_FIELDS[i];
                        upResult = Boolean.FALSE;
                        break;
                    }
                }
            }
            // 本次比较无法确定日期步进方向，使用循环填充
            if (fieldResult == -1 || upResult == null)
            {
                type.fillType = FillType.LOOP;
            }
            else
            {
                // 首次比较后确定是向前还是向后步进
                if (type.field == -1)
                {
                    // 记录日期步进的类型
                    type.field = fieldResult;
                    // upResult is non-null on this branch, so unboxing it cannot fail.
                    type.up = upResult;
                }
                else
                {
                    // 日期不是指定方向的步进时，确定用循环填充
                    if (type.field != fieldResult || type.up != upResult)
                    {
                        type.fillType = FillType.LOOP;
                    }
                }
            }
        }

        /** 缓存的日历 */
        private static Calendar cachedCalendar = null;
    }

}
