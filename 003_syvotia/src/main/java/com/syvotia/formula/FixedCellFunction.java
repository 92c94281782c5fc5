package com.syvotia.formula;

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

        // Defaults to two decimals. A negative scale is clamped to zero.
        int scale = 2;

        if (it.hasNext())
        {
            Number number = CellUtils.getNumber(it.next());

            if (number != null)
            {
                scale = number.intValue();

                if (scale < 0)
                {
                    scale = 0;
                }
            }
        }

        if (value == null)
        {
            throw valueError;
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

        // The default-locale pattern applies, so separators follow the JVM locale. In an English
        // locale, 1234.5 with scale 2 gives "1,234.50".
        DecimalFormat formatter = new DecimalFormat();

        formatter.setMaximumFractionDigits(scale);

        formatter.setMinimumFractionDigits(scale);

        // The third argument only toggles whether the decimal separator is always shown.
        formatter.setDecimalSeparatorAlwaysShown(!noCommas);

        return formatter.format(value);
    }
}
