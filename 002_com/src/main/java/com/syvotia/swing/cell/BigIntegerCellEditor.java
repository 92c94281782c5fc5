/*
 * ObjectCellEditor preset to align its contents to the trailing edge and to use BigInteger as its
 * default type.
 */
package com.syvotia.swing.cell;

import java.math.BigInteger;

import javax.swing.SwingConstants;

public class BigIntegerCellEditor extends ObjectCellEditor {

    public BigIntegerCellEditor() {
        super();
        defaultHorizontalAlignment = SwingConstants.TRAILING;
        defaultType = BigInteger.class;
    }
}
