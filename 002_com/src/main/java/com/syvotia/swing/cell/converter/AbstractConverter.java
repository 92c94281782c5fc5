/*
 * Base for converters that resolve a target class and hand the work to the shared CellConverter.
 * Subclasses set a default type through the constructor and may override convertImpl. The three
 * convenience methods all funnel into the four-argument valueOf.
 */
package com.syvotia.swing.cell.converter;

import com.syvotia.swing.cell.CellConverter;

public abstract class AbstractConverter implements Converter {

    /**
     * Null when the no-argument constructor is used, so conversions without a type or old value
     * reach convertImpl with a null type.
     */
    private Class defaultType;

    public AbstractConverter() {
    }

    public AbstractConverter(Class type) {
        defaultType = type;
    }

    /**
     * Converts through toType with String.class and casts the result, so a non-String result
     * throws ClassCastException.
     */
    public String toString(Object o) throws ConvertException {
        return (String) toType(o, String.class);
    }

    public Object valueOf(String s) throws ConvertException {
        return valueOf(s, defaultType, null);
    }

    public Object toType(Object value, Class type) throws ConvertException {
        return valueOf(value, type, null);
    }

    /**
     * The target type is chosen in order: the explicit type, then the old value's class, then
     * defaultType. For example, valueOf("5", null, 3) targets Integer.class.
     */
    public Object valueOf(Object value, Class type, Object oldValue) throws ConvertException {
        if (type == null && oldValue != null) {
            type = oldValue.getClass();
        }
        if (type == null) {
            type = defaultType;
        }
        return convertImpl(value, type);
    }

    /**
     * Any failure from CellConverter, checked or not, is wrapped in ConvertException.
     */
    protected Object convertImpl(Object value, Class type) throws ConvertException {
        try {
            return CellConverter.getDefault().toType(value, type, null);
        } catch (Exception e) {
            throw new ConvertException(e);
        }
    }
}
