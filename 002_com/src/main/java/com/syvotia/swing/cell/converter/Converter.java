/*
 * Two-way conversion between cell values and text or a target class, where an old value can guide
 * the result's form.
 */
package com.syvotia.swing.cell.converter;

public interface Converter {

    String toString(Object o) throws ConvertException;

    Object valueOf(String s) throws ConvertException;

    Object toType(Object o, Class type) throws ConvertException;

    Object valueOf(Object value, Class type, Object oldValue) throws ConvertException;
}
