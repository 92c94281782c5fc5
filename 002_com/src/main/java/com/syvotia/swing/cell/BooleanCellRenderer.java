/*
 * ObjectCellRenderer preset for Boolean values that centres its contents and keeps a replaceable
 * Converter, starting as a new BooleanConverter.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.cell.converter.BooleanConverter;
import com.syvotia.swing.cell.converter.Converter;

import javax.swing.SwingConstants;

public class BooleanCellRenderer extends ObjectCellRenderer {

    public static final int LABEL = 0;
    public static final int CHECK_BOX = 1;

    private Converter converter = new BooleanConverter();

    public BooleanCellRenderer() {
        super();
        defaultHorizontalAlignment = SwingConstants.CENTER;
    }

    public Converter getConverter() {
        return converter;
    }

    public void setConverter(Converter converter) {
        this.converter = converter;
    }

}
