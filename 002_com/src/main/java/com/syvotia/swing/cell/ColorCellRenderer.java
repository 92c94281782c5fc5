/*
 * Renders a Color value as a 32 by 16 colour swatch with no text; any other value keeps what the
 * superclass sets.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.ColorIcon;

import java.awt.Color;

public class ColorCellRenderer extends ObjectCellRenderer {

    /**
     * A single icon reused for every Color value and recoloured on each setValue call.
     */
    private ColorIcon colorIcon = new ColorIcon(32, 16);

    @Override
    protected void setValue(Object value) {
        super.setValue(value);
        if (value instanceof Color) {
            Color color = (Color) value;
            colorIcon.setColor(color);
            label.setIcon(colorIcon);
            label.setText(null);
        }
    }
}
