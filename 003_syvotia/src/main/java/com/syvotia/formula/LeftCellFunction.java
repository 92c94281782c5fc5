/*
 * Returns the leading characters of a text: one by default, or as many as the optional second
 * argument asks. A count past the text's length returns the whole text.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class LeftCellFunction extends CellFunction
{
    public LeftCellFunction()
    {
        super("LEFT");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() < 1)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();

        String text = CellUtils.getString(it.next());

        if (text == null)
        {
            throw valueError;
        }
        else
        {
            int chars = 1;

            if (it.hasNext())
            {
                Number number = CellUtils.getNumber(it.next());

                // A non-numeric count is ignored and the default of 1 stays.
                if (number != null)
                {
                    chars = number.intValue();
                }
            }

            // Negative counts raise the value error, and zero gives empty text. A count of 2.7
            // truncates to 2.
            if (chars < 0)
            {
                throw valueError;
            }
            else if (chars > text.length())
            {
                return text;
            }
            else
            {
                return text.substring(0, chars);
            }
        }
    }
}
