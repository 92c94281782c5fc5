package com.syvotia.formula;

import java.util.List;

class LcmCellFunction extends CellFunction
{
    public LcmCellFunction()
    {
        super("LCM");
    }

    @Override
    public Object computeValue(List arguments)
    {
        // Every call raises the name error, whatever the arguments.
        throw nameError;
    }
}
