/*
 * Returns FALSE whatever arguments it gets, including none or null.
 */
package com.syvotia.formula;

import java.util.List;

class FalseCellFunction extends CellFunction
{
    public FalseCellFunction()
    {
        super("FALSE");
    }

    @Override
    public Object computeValue(List arguments)
    {
        return (Boolean.FALSE);
    }
}
