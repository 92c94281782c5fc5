/*
 * Number-defaulting converter that passes its optional NumberFormat to CellConverter inside a
 * SimpleCellVisitContext.
 */
package com.syvotia.swing.cell.converter;

import com.syvotia.swing.cell.CellConverter;
import com.syvotia.swing.cell.SimpleCellVisitContext;

import java.text.NumberFormat;

public class NumberConverter extends AbstractConverter {

    private NumberFormat format;

    public NumberFormat getFormat() {
        return format;
    }

    public void setFormat(NumberFormat format) {
        this.format = format;
    }

    public NumberConverter() {
        super(Number.class);
    }

    @Override
    protected Object convertImpl(Object value, Class type) throws ConvertException {
        try {
            // The format is null until setFormat is called. Any failure is wrapped in
            // ConvertException.
            return CellConverter.getDefault().toType(value, type, new SimpleCellVisitContext(null, format));
        } catch (Exception e) {
            throw new ConvertException(e);
        }
    }
}
