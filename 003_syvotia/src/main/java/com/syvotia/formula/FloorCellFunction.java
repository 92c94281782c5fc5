package com.syvotia.formula;

import java.util.List;

class FloorCellFunction extends CellFunction
{
    public FloorCellFunction()
    {
        super("FLOOR");
    }

    @Override
    public Object computeValue(List arguments)
    {
        // Every call raises the name error, whatever the arguments.
        throw nameError;
    }
}
