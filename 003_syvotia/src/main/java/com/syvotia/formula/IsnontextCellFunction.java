/*
 * Returns FALSE when the unwrapped argument is a String and TRUE for everything else, including
 * null, numbers and booleans.
 */
package com.syvotia.formula;

import java.util.List;

class IsnontextCellFunction extends CellFunction
{
    public IsnontextCellFunction()
    {
        super("ISNONTEXT");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            throw valueError;
        }

        Object obj = CellUtils.getObject(arguments.iterator().next());

        return (obj instanceof String && obj != null) ? Boolean.FALSE : Boolean.TRUE;
    }
}
