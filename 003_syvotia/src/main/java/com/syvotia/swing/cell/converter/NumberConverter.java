/*
 * Converts between numbers and text with an optional NumberFormat. Without one it uses
 * Object.toString and Double.valueOf, so parsed values are then Doubles.
 */
package com.syvotia.swing.cell.converter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

public class NumberConverter implements Converter {
    
    private NumberFormat format;
    
    public NumberConverter() {
        super();
    }
    
    public NumberFormat getFormat() {
        return format;
    }
    
    public void setFormat(NumberFormat format) {
        this.format = format;
    }
    
    public String toString(Object value) throws ConvertException {
        if (format != null) {
            return format.format(value);
        } else {
            return value.toString();
        }
    }
    
    /**
     * With a format, the whole text must be consumed. For "12abc" parsing stops at index 2, which
     * is below 5, so it fails there; text that yields nothing reports the format's error index.
     * Failures are wrapped in ConvertException.
     */
    public Object valueOf(String text) throws ConvertException {
        if (format != null) {
            try {
                ParsePosition pos = new ParsePosition(0);
                Number result = format.parse(text, pos);
                if (pos.getIndex() == 0 || pos.getIndex() < text.length()) {
                    throw new ParseException(text, pos.getIndex() == 0 ? pos.getErrorIndex() : pos.getIndex());
                }
                return result;
            } catch (ParseException e) {
                throw new ConvertException(e);
            }
        } else {
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException e) {
                throw new ConvertException(e);
            }
        }
    }
    
}
