/*
 * Formats a number as text with a fixed count of decimals. The value is rounded half up as a
 * BigDecimal, then printed by a DecimalFormat whose minimum and maximum fraction digits both equal
 * that count.
 */
package com.syvotia.formula;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

class FixedCellFunction extends CellFunction
{
    public FixedCellFunction()
    {
        super("FIXED");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() < 1)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();

        Number value = CellUtils.getNumber(it.next());

        // Defaults to two decimals. A negative scale rounds left of the point and shows none.
        int scale = 2;

        if (it.hasNext())
        {
            Number number = CellUtils.getNumber(it.next());

            // A non-numeric decimals argument is ignored and the default stays.
            if (number != null)
            {
                scale = number.intValue();
            }
        }

        if (value == null)
        {
            throw valueError;
        }

        // BigDecimal.valueOf starts from Double.toString, so 2.675 rounds to 2.68 here, not to the
        // 2.67 that the exact binary value would give.
        value = BigDecimal.valueOf(value.doubleValue()).setScale(scale, BigDecimal.ROUND_HALF_UP);

        // The scale is clamped only after rounding, so a negative scale still rounds: 1234.5 with
        // -2 becomes 1200 and is printed with no decimals.
        if (scale < 0)
        {
            scale = 0;
        }

        boolean noCommas = false;

        if (it.hasNext())
        {
            Boolean b = CellUtils.getBoolean(it.next());

            if (b != null)
            {
                noCommas = b.booleanValue();
            }
        }

        // The no-argument DecimalFormat uses the default locale's symbols, so the decimal and
        // grouping separators vary by locale.
        DecimalFormat formatter = new DecimalFormat();

        formatter.setMaximumFractionDigits(scale);

        formatter.setMinimumFractionDigits(scale);

        // The third argument drops the thousands separators.
        formatter.setGroupingUsed(!noCommas);

        return formatter.format(value);
    }
}
