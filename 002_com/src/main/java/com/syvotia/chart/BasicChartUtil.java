/*
 * Static helpers for bar-style charts: they scale a data value to a pixel height within a value
 * range, compute the step between axis ticks and the value at each tick, and find the smallest and
 * largest value in a chart model. Each number type gets its own branch, so integer, BigInteger and
 * BigDecimal inputs keep exact arithmetic, with double as the fallback.
 */
package com.syvotia.chart;

import com.syvotia.swing.BasicChartModel;

import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 基础图形的工具类
 */
class BasicChartUtil
{
    private BasicChartUtil()
    {
    }

    /**
     * 把计算各个柱状图的真实高度(不带源点值)
     */
    public static int calculateNodeHeight(Point2D range, double value, int chartHeight)
    {
        // Linear scale from range.x (min) to range.y (max). Range (0,100), value 25 and height 200
        // give (25-0)/100*200 = 50. When min equals max, the span falls back to |max|, so range
        // (5,5) still divides and gives 0 for the value 5. Range (0,0) leaves the span at 0 and
        // the height at 0. The cast truncates toward zero.
        double min = range.getX();
        double max = range.getY();
        double span = max - min;
        if (min == max)
        {
            span = Math.abs(max);
        }
        double height = 0;
        if (span != 0)
        {
            height = ((value - min) / span) * chartHeight;
        }
        return (int) height;
    }

    /**
     * Scales from zero instead of from min. When both bounds are on one side of zero, the value is
     * divided by that bound, so range (-200,0), value -50 and height 100 give a positive 25. When
     * the range crosses zero, the height is split by |min| and |max|: range (-100,300) with height
     * 400 gives 100 pixels below zero and 300 above, so -50 maps to 50 and 150 maps to 150.
     */
    public static int calculateNodeHeight2(Point2D range, double value, int chartHeight)
    {
        if (value == 0 || chartHeight == 0)
            return 0;
        double min = range.getX();
        double max = range.getY();
        if (min >= 0 && max >= 0)
        {
            return (int) ((value / max) * chartHeight);
        }
        else if (min <= 0 && max <= 0)
        {
            return (int) ((value / min) * chartHeight);
        }
        else
        {
            if (min < 0 && value < 0)
            {
                double sum = Math.abs(min) + Math.abs(max);
                double height = chartHeight * (Math.abs(min) / sum);
                return (int) ((value / min) * height);

            }
            else if (max > 0 && value > 0)
            {
                double sum = Math.abs(min) + Math.abs(max);
                double height = chartHeight * (Math.abs(max) / sum);
                return (int) ((value / max) * height);
            }
            else
            {
                return 0;
            }
        }
    }

    public static int calculateNodeHeight(Point2D range, double value, int chartHeight, boolean isHandZero)
    {
        // The flag picks the zero-anchored scale; otherwise the min-to-max scale is used.
        if (isHandZero)
        {
            return calculateNodeHeight2(range, value, chartHeight);
        }
        else
        {
            return calculateNodeHeight(range, value, chartHeight);
        }
    }

    /**
     * 计算出某一刻度的真实的值
     * 
     * @return value 计算出的刻度值
     */
    public static Number calculateTickValue(Number value, int index, boolean isNegative)
    {
        Number result = null;
        // The tick value is unit times index, negated for ticks below zero. Integer wrapper types
        // are computed in long, so this branch returns a Long even for an Integer unit.
        if (isInteger(value))
        {
            long longValue = value.longValue();
            result = longValue * index;
            result = isNegative ? (-(Long) result) : result;
            if (((Long) result) == 0)
                result = 0l;
        }
        else if (value instanceof BigInteger)
        {
            BigInteger bigVal = (BigInteger) value;
            bigVal = bigVal.multiply(new BigInteger("" + index));
            result = isNegative ? bigVal.negate() : bigVal;
        }
        else if (value instanceof BigDecimal)
        {
            BigDecimal bigVal = (BigDecimal) value;
            bigVal = bigVal.multiply(new BigDecimal("" + index));
            result = isNegative ? bigVal.negate() : bigVal;
        }
        else
        {
            double doubleValue = value.doubleValue();
            result = doubleValue * index;
            result = isNegative ? (-(Double) result) : result;
            // Negating 0.0 gives -0.0, which compares equal to 0; it is replaced so that no
            // negative zero is returned.
            if (((Double) result) == 0)
                result = 0.0;
        }

        return result;
    }

    /**
     * The unit is the value step per tick. The size covered is max when min is 0 or more, |min|
     * when max is 0 or less, and |min|+|max| when the range crosses zero. A tickCount of 0 returns
     * 0L instead of dividing.
     */
    public static Number calculateUnitValue(Number min, Number max, int tickCount)
    {
        if (tickCount == 0)
        {
            return 0l;
        }
        Number result = null;
        if (isInteger(min) && isInteger(max))
        {
            long lmin = min.longValue();
            long lMax = max.longValue();
            long size = (lmin >= 0) ? lMax : (lMax <= 0 ? Math.abs(lmin) : (Math.abs(lmin) + Math.abs(lMax)));
            // Ceiling division, so the ticks reach the size: 105 over 10 ticks gives 10 with
            // remainder 5, so the unit becomes 11.
            long t = size / tickCount;
            if ((size % tickCount) != 0)
            {
                ++t;
            }
            result = t;
        }
        else if (min instanceof BigInteger && max instanceof BigInteger)
        {
            BigInteger lmin = (BigInteger) min;
            BigInteger lMax = (BigInteger) max;
            BigInteger size = (lmin.compareTo(BigInteger.ZERO) >= 0) ? lMax : (lMax.compareTo(BigInteger.ZERO) <= 0 ? lmin.abs() : (lmin.abs().add(lMax.abs())));
            BigInteger tempResult = size.divide(new BigInteger(tickCount + ""));
            BigInteger remainder[] = size.divideAndRemainder(new BigInteger(tickCount + ""));
            if (!remainder[1].equals(BigInteger.ZERO))
            {
                tempResult = tempResult.add(BigInteger.ONE);
            }
            result = tempResult;
        }
        else if (min instanceof BigDecimal && max instanceof BigDecimal)
        {
            BigDecimal lmin = (BigDecimal) min;
            BigDecimal lMax = (BigDecimal) max;
            BigDecimal size = (lmin.compareTo(BigDecimal.ZERO) >= 0) ? lMax : (lMax.compareTo(BigDecimal.ZERO) <= 0 ? lmin.abs() : (lmin.abs().add(lMax.abs())));
            // Element 0 is the integer part of the quotient and is not rounded up, so 10.5 over 4
            // ticks gives 2.
            BigDecimal tempResult[] = size.divideAndRemainder(new BigDecimal(tickCount + ""));
            result = tempResult[0];
        }
        else
        {
            // Mixed types, such as a Long min with a BigDecimal max, also land here and use plain
            // double division.
            double lmin = min.doubleValue();
            double lMax = max.doubleValue();
            double size = (lmin >= 0) ? lMax : (lMax <= 0 ? Math.abs(lmin) : (Math.abs(lmin) + Math.abs(lMax)));
            result = size / tickCount;
        }
        return result;
    }

    // 判断这个数字是不是整型数字
    public static boolean isInteger(Number value)
    {
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean isFloat(Number value)
    {
        if (value instanceof Float || value instanceof Double)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 找出最大跨度值和最小值
     */
    public static RangeValue findRangeValue(BasicChartModel model)
    {
        Number min = null;
        Number max = null;

        int seriesCount = model.getSeriesCount();
        int dataCount = model.getCategoryCount();

        // Visits every category and series cell and skips nulls. The model's own Number objects
        // are kept, so the range keeps their types. Comparison goes through doubleValue, and on a
        // tie the later object replaces the stored one.
        for (int i = 0; i < dataCount; ++i)
        {
            for (int j = 0; j < seriesCount; ++j)
            {
                Number data = model.getValue(i, j);
                if (data != null)
                {
                    if (min == null)
                    {
                        min = data;
                        max = data;
                    }
                    else
                    {
                        min = (compareValues(min, data) < 0) ? min : data;
                        max = (compareValues(max, data) > 0) ? max : data;
                    }
                }
            }
        }
        // With no non-null cell, both bounds become Integer 0, which gives range (0,0).
        min = (min == null) ? 0 : min;
        max = (max == null) ? 0 : max;

        RangeValue rangeValue = new RangeValue(min, max);
        return rangeValue;
    }

    // 1 v1大 0 相等 -1 v2大
    private static int compareValues(Number v1, Number v2)
    {
        double dv1 = v1.doubleValue();
        double dv2 = v2.doubleValue();
        if (dv1 > dv2)
            return 1;
        else if (dv1 < dv2)
            return -1;
        else
            return 0;
    }

}
