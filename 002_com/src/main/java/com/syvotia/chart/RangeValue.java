package com.syvotia.chart;

/**
 * The smallest and largest value of a chart model, as BasicChartUtil.findRangeValue finds them.
 */
class RangeValue
{
    private Number minValue;
    private Number maxValue;

    public RangeValue(Number minValue, Number maxValue)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public Number getMinValue()
    {
        return minValue;
    }

    public Number getMaxValue()
    {
        return maxValue;
    }
}
