/*
 * Converts a cell style's alignment attributes into JLabel alignment constants, returning the
 * caller's default when the attribute set is null, the attribute is missing or not an Integer, or
 * the value is unrecognised.
 */
package com.syvotia.swing.cell;

import javax.swing.JLabel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

class Utils {
    private Utils() {
    }

    public static int valign(AttributeSet a, int defaultValue) {
        int valign = defaultValue;
        Object o;
        if (a != null && (o = a.getAttribute(CellStyle.VERTICAL_ALIGNMENT))
                instanceof Integer) {
            // Justified has no vertical JLabel equivalent and falls back to centre, while
            // ALIGN_BOTTOM gives JLabel.BOTTOM.
            int value = ((Integer) o).intValue();
            if (value == CellStyle.ALIGN_TOP)
                valign = JLabel.TOP;
            else if (value == CellStyle.ALIGN_CENTER)
                valign = JLabel.CENTER;
            else if (value == CellStyle.ALIGN_BOTTOM)
                valign = JLabel.BOTTOM;
            else if (value == CellStyle.ALIGN_JUSTIFIED)
                valign = JLabel.CENTER;
        }
        return valign;
    }

    public static int halign(AttributeSet a, int defaultValue) {
        int halign = defaultValue;
        Object o;
        if (a == null) return halign;
        // Horizontal alignment comes from the standard StyleConstants.Alignment key, unlike
        // vertical alignment, which uses CellStyle's own key; justified again maps to centre.
        if ((o = a.getAttribute(StyleConstants.Alignment)) instanceof Integer) {
            int value = ((Integer) o).intValue();
            if (value == StyleConstants.ALIGN_LEFT) halign = JLabel.LEFT;
            else if (value == StyleConstants.ALIGN_CENTER) halign = JLabel.CENTER;
            else if (value == StyleConstants.ALIGN_RIGHT) halign = JLabel.RIGHT;
            else if (value == StyleConstants.ALIGN_JUSTIFIED) halign = JLabel.CENTER;
        }
        return halign;
    }
}
