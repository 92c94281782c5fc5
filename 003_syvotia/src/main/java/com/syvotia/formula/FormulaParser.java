package com.syvotia.formula;

import java.text.ParseException;

/**
 * Parses formula strings into {@link Formula} instances.
 *
 * @see FormulaFactory#getDefault()
 * @see FormulaFactory#createFormula(String)
 */
public abstract class FormulaParser
{
    /**
     * Subclasses turn the text into a Formula or throw ParseException.
     */
    public abstract Formula parse(String f) throws ParseException;

    public abstract Formula parse(String f, boolean locale) throws ParseException;
}
