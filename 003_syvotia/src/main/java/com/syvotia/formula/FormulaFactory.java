/*
 * Holds the process-wide default formula factory and the string-escape and argument-separator
 * characters it uses. getDefault creates the default lazily under a lock, by reflection on
 * CellFormulaFactory, then copies the static default characters onto it. The static setters also
 * push new characters into an existing default so that it stays in step. Subclasses supply the
 * parsing of strings into Formula objects and a registry of named functions.
 */
package com.syvotia.formula;

import java.text.ParseException;

/**
 * A factory for creating instances of {@link Formula}.
 *
 * To obtain a new instance, call {@link #getDefault()}.
 */
public abstract class FormulaFactory
{

    /**
     * Only getDefault synchronizes on this lock.
     */
    private static final Object LOCK = new Object();

    /**
     * Null until getDefault first creates a factory or setDefault replaces it.
     */
    private static FormulaFactory defaultFactory = null;

    private static char defaultStringEscapeChar = '\'';

    /**
     * The instance's own copy, set from the static default when getDefault creates the factory or
     * by setDefaultStringEscapeChar.
     */
    private char stringEscapeChar;

    private static char defaultArgumentSeparatorChar = ',';

    private char argumentSeparatorChar;

    /**
     * Retrieves the default implementation of {@link FormulaFactory}.
     *
     * @return the default factory.
     */
    public static FormulaFactory getDefault()
    {
        synchronized (LOCK)
        {
            if (defaultFactory == null)
            {
                try
                {
                    // Creation goes by class name, so the concrete factory is found at run time.
                    defaultFactory =
                            (FormulaFactory) Class.forName(
                                    "com.syvotia.formula.CellFormulaFactory").newInstance();
                    defaultFactory.setStringEscapeChar(getDefaultStringEscapeChar());
                    defaultFactory.setArgumentSeparatorChar(getDefaultArgumentSeparatorChar());
                }
                catch (Exception ex)
                {
                    // If creation fails, the exception is printed and not rethrown. defaultFactory
                    // stays null, so this call returns null and the next call tries again.
                    ex.printStackTrace();
                }
            }
            return defaultFactory;
        }
    }

    /**
     * The new factory keeps its own characters. The static defaults are not copied onto it here.
     */
    public static void setDefault(FormulaFactory factory)
    {
        defaultFactory = factory;
    }

    public static void setDefaultStringEscapeChar(char c)
    {
        defaultStringEscapeChar = c;
        if (defaultFactory != null)
        {
            defaultFactory.setStringEscapeChar(c);
        }
    }

    public static char getDefaultStringEscapeChar()
    {
        return defaultStringEscapeChar;
    }

    /**
     * Creates a new formula from its string representation.
     *
     * @param s the string representation.
     * @return a new formula instance representing the string.
     * @throws ParseException on any parse error.
     */
    public abstract Formula createFormula(String s) throws ParseException;

    public abstract Formula createFormula(String s, FormulaContext context) throws ParseException;

    public abstract Formula createFormula(String s, FormulaContext context, boolean localized)
            throws ParseException;

    public abstract Function getFunction(String name);

    public abstract void addFunction(Function f);

    public abstract void removeFunction(String name);

    public abstract String[] getAllFunctionNames();

    public void setStringEscapeChar(char c)
    {
        stringEscapeChar = c;
    }

    public char getStringEscapeChar()
    {
        return (stringEscapeChar);
    }

    public static char getDefaultArgumentSeparatorChar()
    {
        return (defaultArgumentSeparatorChar);
    }

    public static void setDefaultArgumentSeparatorChar(char c)
    {
        defaultArgumentSeparatorChar = c;
        if (defaultFactory != null)
        {
            defaultFactory.setArgumentSeparatorChar(defaultArgumentSeparatorChar);
        }
    }

    public char getArgumentSeparatorChar()
    {
        return (argumentSeparatorChar);
    }

    public void setArgumentSeparatorChar(char c)
    {
        argumentSeparatorChar = c;
    }

    public FormulaContext createFormulaContext()
    {
        // The base version returns null.
        return null;
    }
}
