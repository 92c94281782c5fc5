/*
 * Returns TRUE exactly when CellUtils.isException accepts the single argument. Unlike ISERR, it
 * does not set the not-available error apart.
 */
package com.syvotia.formula;

import java.util.List;

class IserrorCellFunction extends CellFunction
{
    public IserrorCellFunction()
    {
        super("ISERROR");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            throw valueError;
        }

        return CellUtils.isException(arguments.iterator().next()) ?
                Boolean.TRUE : Boolean.FALSE;
    }
}
