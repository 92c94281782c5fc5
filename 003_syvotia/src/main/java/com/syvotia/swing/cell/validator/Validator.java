/*
 * Checks a value and signals rejection only by throwing ValidateException.
 */
package com.syvotia.swing.cell.validator;

public interface Validator {
    public void validate(Object value) throws ValidateException;
}
