/*
 * Converts a single numeric argument from radians to degrees and returns a Double. A wrong
 * argument count, or a value CellUtils cannot read as a number, raises the value error.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class DegreesCellFunction extends CellFunction
{
    public DegreesCellFunction()
    {
        super("DEGREES");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();

        Number number = CellUtils.getNumber(it.next());

        if (number == null)
        {
            throw valueError;
        }

        // For example, Math.PI radians gives 180.0.
        return new Double(Math.toDegrees(number.doubleValue()));
    }
}
