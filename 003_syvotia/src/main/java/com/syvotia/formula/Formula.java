package com.syvotia.formula;

/**
 * A parsed formula. Instances are obtained from a {@link FormulaFactory}.
 */
public interface Formula
{
    /**
     * Evaluate the formula with the provided context.
     *
     * @param context The context the formula is evaluated in.
     * @return The value of the formula.
     */
    public Object evaluate(FormulaContext context);

    /**
     * Get the formula value.
     *
     * @return the formula value.
     */
    public Object getValue();

    /**
     * Get the formula in its external String form.
     * @return a formula string.
     */
    public String toString();

    /**
     * Get the formula in its external String form for the given context.
     * @param context The context to use.
     * @return a formula string.
     */
    public String toString(FormulaContext context);

    /**
     * The context may be null, since FormulaFactory.createFormulaContext returns null unless
     * overridden.
     */
    public Formula normalize(FormulaContext context);

    /**
     * Sets the exception attached to this formula.
     *
     * @param ex The exception attached to this formula.
     */
    public void setException(Exception ex);
}
