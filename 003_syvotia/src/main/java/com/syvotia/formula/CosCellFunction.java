/*
 * COS returns the cosine of one numeric argument, which Math.cos takes as radians; a missing,
 * extra or non-numeric argument raises a value error.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * 返回余弦值
 * <p>
 * 使用方法： COS(number)
 * 
 */
class CosCellFunction extends CellFunction
{
    public CosCellFunction()
    {
        super("COS");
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
        return new Double(Math.cos(number.doubleValue()));
    }
}
