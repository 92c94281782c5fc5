/*
 * Returns TRUE when CellUtils.isBoolean accepts the single argument and FALSE otherwise. A wrong
 * argument count raises the value error.
 */
package com.syvotia.formula;

import java.util.List;

class IslogicalCellFunction extends CellFunction
{
    public IslogicalCellFunction()
    {
        super("ISLOGICAL");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            throw valueError;
        }

        return CellUtils.isBoolean(arguments.iterator().next()) ?
                Boolean.TRUE : Boolean.FALSE;
    }
}
