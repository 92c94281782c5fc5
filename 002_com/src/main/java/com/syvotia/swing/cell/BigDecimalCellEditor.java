/*
 * ObjectCellEditor preset to align its contents to the trailing edge and to use BigDecimal as its
 * default type.
 */
package com.syvotia.swing.cell;

import java.math.BigDecimal;

import javax.swing.SwingConstants;

public class BigDecimalCellEditor extends ObjectCellEditor {

    public BigDecimalCellEditor() {
        super();
        defaultHorizontalAlignment = SwingConstants.TRAILING;
        defaultType = BigDecimal.class;
    }
}
