package com.syvotia.formula;

import java.util.List;

class ErrorTypeCellFunction extends CellFunction
{
    public ErrorTypeCellFunction()
    {
        super("Error.Type");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            // A wrong argument count gives 7 rather than raising.
            return (new Integer(7));
        }

        CellException err =
            CellUtils.getException(arguments.iterator().next());

        if (err != null)
        {
            // The code comes from the error's own type value.
            return (new Integer(err.getTypeValue()));
        }
        else
        {
            // An argument that is not an error has no type.
            throw notAvailableError;
        }
    }
}
