/*
 * A two-way mapping between cell values and their text, which fails with ConvertException.
 */
package com.syvotia.swing.cell.converter;

public interface Converter {
    public String toString(Object value) throws ConvertException;
    
    public Object valueOf(String text) throws ConvertException;
}
