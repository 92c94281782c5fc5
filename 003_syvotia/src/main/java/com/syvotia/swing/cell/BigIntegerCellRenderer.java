/*
 * Paints BigInteger cells through ObjectCellRenderer, with the trailing edge as the default
 * alignment, so digits line up on the right in left-to-right layouts.
 */
package com.syvotia.swing.cell;

import javax.swing.SwingConstants;

public class BigIntegerCellRenderer extends ObjectCellRenderer  {
    /**
     * Constructs an BigIntegerCellRenderer object.
     */
    public BigIntegerCellRenderer() {    
        defaultHorizontalAlignment = SwingConstants.TRAILING;         
    }
    
    protected void setValue(Object value) {
        super.setValue(value);        
    }
   
}
