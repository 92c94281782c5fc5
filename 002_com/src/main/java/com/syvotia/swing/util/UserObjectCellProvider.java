/*
 * Supplies cell text and icons from a value. The text is the value's toString, and icons come only
 * from ValueAction values. No attributes are ever given.
 */
package com.syvotia.swing.util;

import com.syvotia.swing.ValueAction;
import com.syvotia.swing.cell.CellArgs;
import com.syvotia.swing.cell.CellProvider2;
import com.syvotia.swing.cell.IconMode;
import com.syvotia.swing.cell.TextMode;

import javax.swing.Icon;
import javax.swing.text.AttributeSet;

public class UserObjectCellProvider implements CellProvider2 {

    @Override
    public String getText(Object value, TextMode mode, CellArgs cellArgs) {
        // A null value gives an empty string. A ValueAction shows whatever its toString returns,
        // not necessarily its text.
        if (value != null) {
            return value.toString();
        }
        return "";
    }

    @Override
    public Icon getIcon(Object value, IconMode mode, CellArgs cellArgs) {
        if (value instanceof ValueAction) {
            ValueAction action = (ValueAction) value;
            // Every mode other than SMALL gets the large icon.
            if (mode == IconMode.SMALL) {
                return action.getIcon();
            }
            return action.getLargeIcon();
        } else {
            return null;
        }
    }

    @Override
    public AttributeSet getAttributes(Object value, CellArgs cellArgs) {
        // Returns null, so no styling is added.
        return null;
    }

}
