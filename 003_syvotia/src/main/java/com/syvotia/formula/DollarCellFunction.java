/*
 * Implements DOLLAR with one or two arguments: the number and an optional count of decimals, which
 * defaults to 2. The fraction digits shown always equal that count.
 */
package com.syvotia.formula;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

class DollarCellFunction extends CellFunction
{
    public DollarCellFunction()
    {
        super("DOLLAR");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() < 1 || arguments.size() > 2)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();

        Number value = CellUtils.getNumber(it.next());

        int decimals = 2;

        if (it.hasNext())
        {
            // A second argument that is present but not numeric raises the value error. A missing
            // one keeps the default.
            Number number = CellUtils.getNumber(it.next());

            if (number == null)
            {
                throw valueError;
            }
            decimals = number.intValue();
        }

        if (value == null)
        {
            throw valueError;
        }

        // The number rounded to the decimals (left of the point when negative), as text in the
        // currency format of the default locale.
        BigDecimal rounded = new BigDecimal(value.toString()).setScale(decimals,
                BigDecimal.ROUND_HALF_UP);

        NumberFormat formatter = NumberFormat.getCurrencyInstance();

        // Negative decimals show no fraction digits: 1234.5 with -2 rounds half up to 1200 and
        // prints without a fraction.
        formatter.setMinimumFractionDigits(Math.max(decimals, 0));

        formatter.setMaximumFractionDigits(Math.max(decimals, 0));

        return formatter.format(rounded);
    }
}
