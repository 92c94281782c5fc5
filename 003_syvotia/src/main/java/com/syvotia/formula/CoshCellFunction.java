/*
 * COSH returns the hyperbolic cosine of exactly one numeric argument.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * 返回双曲余弦值
 * <p>
 * 使用方式：COSH( number )
 * 
 */
class CoshCellFunction extends CellFunction
{
    public CoshCellFunction()
    {
        super("COSH");
    }

    @Override
    public Object computeValue(List parameters)
    {
        if (parameters == null || parameters.size() != 1)
        {
            throw valueError;
        }
        Iterator iterator = parameters.iterator();
        Number number = (CellUtils.getNumber(iterator.next()));
        if (number == null)
        {
            throw valueError;
        }
        double d = number.doubleValue();
        // The value is (e^d + e^-d) / 2; for d = 0 both powers are 1, giving 1.
        return new Double((Math.pow(Math.E, d) + Math.pow(Math.E, -d)) / 2);
    }
}
