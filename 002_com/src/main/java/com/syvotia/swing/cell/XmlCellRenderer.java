/*
 * Renders values as literal text by setting Swing's html.disable property on the label.
 */
package com.syvotia.swing.cell;

public class XmlCellRenderer extends ObjectCellRenderer {

    public XmlCellRenderer() {
        label.putClientProperty("html.disable", Boolean.TRUE);
    }
}
