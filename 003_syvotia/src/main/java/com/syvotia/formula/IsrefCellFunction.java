/*
 * Returns TRUE when CellUtils.isReference accepts the single argument and FALSE otherwise. A wrong
 * argument count raises the value error.
 */
package com.syvotia.formula;

import java.util.List;

class IsrefCellFunction extends CellFunction
{
    public IsrefCellFunction()
    {
        super("ISREF");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            throw valueError;
        }

        return CellUtils.isReference(arguments.iterator().next()) ?
                Boolean.TRUE : Boolean.FALSE;
    }
}
