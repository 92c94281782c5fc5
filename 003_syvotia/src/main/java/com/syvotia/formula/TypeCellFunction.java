package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function TYPE.
 */
class TypeCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TypeCellFunction() {
        super("TYPE");
    }

    /**
     * Compute value of TYPE function. Returns a number that indicates the type of value:
     * 1 - number
     * 2 - text
     * 4 - logical
     * 16 - error
     * 64 - array
     * <p>
     * Returns <b>null</b> for any other value.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() != 1) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        // Checks run in this order on the unwrapped value: a date counts as a number, an error
        // (also one raised while the argument is computed) is recognised as an Exception and an
        // array constant as a CellArray. Anything else returns null rather than a code.
        Object argument = iter.next();
        Object arg = CellUtils.getException(argument);
        if (arg == null) {
            arg = CellUtils.isArray(argument) && !CellUtils.isReference(argument)
                ? (Object) CellUtils.getArray(argument) : CellUtils.getObject(argument);
        }
        if (arg instanceof Number || arg instanceof Date) {
            return new Integer(1);
        }
        else if (arg instanceof String) {
            return new Integer(2);
        }
        else if (arg instanceof Boolean) {
            return new Integer(4);
        }
        else if (arg instanceof Exception) {
            return new Integer(16);
        }
        else if (arg instanceof CellArray) {
            return new Integer(64);
        }
        else {
            return null;
        }
    }
}
