/*
 * A named formula function that evaluates a list of arguments in a given context.
 */
package com.syvotia.formula;

import java.util.List;

public interface Function
{
    public String getName();

    public Object evaluate(FormulaContext context, List arguments);
}
