package com.syvotia.formula;

import java.util.List;

class GcdCellFunction extends CellFunction
{
    public GcdCellFunction()
    {
        super("GCD");
    }

    @Override
    public Object computeValue(List arguments)
    {
        // Every call raises the name error, whatever the arguments.
        throw nameError;
    }
}
