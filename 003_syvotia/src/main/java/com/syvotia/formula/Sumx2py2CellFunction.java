package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUMX2PY2.
 *
 * TODO: Implement method.
 */
class Sumx2py2CellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public Sumx2py2CellFunction() {
        super("SUMX2PY2");
    }

    /**
     * Compute value of SUMX2PY2 function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so SUMX2PY2 always
        // reports that error.
        throw nameError;
    }
}
