/*
 * Returns TRUE when the single argument, unwrapped by CellUtils.getObject, is null, and FALSE
 * otherwise. A wrong argument count raises the value error.
 */
package com.syvotia.formula;

import java.util.List;

class IsblankCellFunction extends CellFunction
{
    public IsblankCellFunction()
    {
        super("ISBLANK");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            throw valueError;
        }

        return CellUtils.getObject(arguments.iterator().next()) == null ?
                Boolean.TRUE : Boolean.FALSE;
    }
}
