/*
 * ObjectCellRenderer whose default horizontal alignment is the trailing edge.
 */
package com.syvotia.swing.cell;

import javax.swing.SwingConstants;

public class BigIntegerCellRenderer extends ObjectCellRenderer {

    public BigIntegerCellRenderer() {
        super();
        defaultHorizontalAlignment = SwingConstants.TRAILING;
    }
}
