package com.syvotia.formula;

/**
 * A marker interface providing information for computing a formula's value.
 *
 * @see com.syvotia.formula.Formula#evaluate(FormulaContext)
 */
public interface FormulaContext
{
}
