/*
 * Unchecked exception signalling that a Converter could not turn a value into text or text into a
 * value.
 */
package com.syvotia.swing.cell.converter;

public class ConvertException extends RuntimeException {
    
    public ConvertException() {
        super();
    }
    
    public ConvertException(String message) {
        super(message);
    }
    
    public ConvertException(Throwable cause) {
        super(cause);
    }
    
}
