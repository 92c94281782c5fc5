/*
 * Returns TRUE only when the argument's error is the notAvailableError instance itself, compared
 * by identity. Other errors and values that are not errors give FALSE.
 */
package com.syvotia.formula;

import java.util.List;

class IsnaCellFunction extends CellFunction
{
    public IsnaCellFunction()
    {
        super("ISNA");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            throw valueError;
        }

        CellException err = CellUtils.getException(arguments.iterator().next());

        return err == notAvailableError ? Boolean.TRUE : Boolean.FALSE;
    }
}
