package com.syvotia.formula;

import java.util.List;

class DollarCellFunction extends CellFunction
{
    public DollarCellFunction()
    {
        super("DOLLAR");
    }

    @Override
    public Object computeValue(List arguments)
    {
        // Every call raises the name error, whatever the arguments.
        throw nameError;
    }
}
