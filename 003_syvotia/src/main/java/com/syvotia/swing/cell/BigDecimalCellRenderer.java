/*
 * Paints BigDecimal cells through ObjectCellRenderer, with the trailing edge as the default
 * alignment, so digits line up on the right in left-to-right layouts.
 */
package com.syvotia.swing.cell;

import javax.swing.SwingConstants;

public class BigDecimalCellRenderer extends ObjectCellRenderer {
    /**
     * Constructs an BigDecimalCellRenderer object.
     */
    public BigDecimalCellRenderer() {
        defaultHorizontalAlignment = SwingConstants.TRAILING;
    }
    
    protected void setValue(Object value) {
        super.setValue(value);
    }

}
