/*
 * ObjectCellRenderer whose default horizontal alignment is the trailing edge.
 */
package com.syvotia.swing.cell;

import javax.swing.SwingConstants;

public class BigDecimalCellRenderer extends ObjectCellRenderer {

    public BigDecimalCellRenderer() {
        super();
        defaultHorizontalAlignment = SwingConstants.TRAILING;
    }
}
