/*
 * Returns TRUE for any error except the not-available one, which is compared by identity with
 * notAvailableError. Values that are not errors give FALSE.
 */
package com.syvotia.formula;

import java.util.List;

class IserrCellFunction extends CellFunction
{
    public IserrCellFunction()
    {
        super("ISERR");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            throw valueError;
        }

        CellException err =
            CellUtils.getException(arguments.iterator().next());

        return (err != null && err != notAvailableError) ?
            Boolean.TRUE : Boolean.FALSE;
    }
}
