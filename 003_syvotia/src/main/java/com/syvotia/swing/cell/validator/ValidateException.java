/*
 * Unchecked exception that a Validator throws when a value fails validation.
 */
package com.syvotia.swing.cell.validator;

public class ValidateException extends RuntimeException{
    
    public ValidateException() {
        super();
    }
    
    public ValidateException(String message) {
        super(message);
    }
}
