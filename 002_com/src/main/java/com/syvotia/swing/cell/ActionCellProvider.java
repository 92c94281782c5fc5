/*
 * Supplies cell text and icons for values that are a ValueAction or a Swing Action, and falls back
 * to toString text for other values. ValueAction values use their own getters, while plain Action
 * values use their property keys. One shared instance serves all callers.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.ValueAction;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.text.AttributeSet;

class ActionCellProvider implements CellProvider2 {

    /**
     * The provider keeps no state, so a single shared instance is enough.
     */
    private static final CellProvider INSTANCE = new ActionCellProvider();

    static CellProvider getInstance() {
        return INSTANCE;
    }

    /**
     * A null or DEFAULT mode gives the action's name, and TOOLTIP gives its tooltip or short
     * description. Any other mode falls through to toString. The name can itself be null when the
     * action holds none.
     */
    @Override
    public String getText(Object value, TextMode textMode, CellArgs args) {
        if (value instanceof ValueAction) {
            ValueAction action = (ValueAction) value;
            if (textMode == null || textMode == TextMode.DEFAULT) {
                return action.getText();
            } else if (textMode == TextMode.TOOLTIP) {
                return action.getToolTipText();
            }
        } else if (value instanceof Action) {
            Action action = (Action) value;
            if (textMode == null || textMode == TextMode.DEFAULT) {
                return (String) action.getValue(Action.NAME);
            } else if (textMode == TextMode.TOOLTIP) {
                return (String) action.getValue(Action.SHORT_DESCRIPTION);
            }
        }

        // Non-action values and unmatched modes use toString; a null value gives an empty string.
        if (value != null) {
            return value.toString();
        }
        return "";
    }

    @Override
    public Icon getIcon(Object value, IconMode iconMode, CellArgs args) {
        // Both LARGE and THUMBNAIL fall back to the small icon when no large icon exists. A null
        // or unlisted mode falls through and returns null.
        if (value instanceof ValueAction) {
            ValueAction action = (ValueAction) value;
            if (iconMode == IconMode.SMALL) {
                return action.getIcon();
            } else if (iconMode == IconMode.LARGE) {
                Icon icon = action.getLargeIcon();
                if (icon == null) {
                    icon = action.getIcon();
                }
                return icon;
            } else if (iconMode == IconMode.OPEN) {
                return action.getOpenIcon();
            } else if (iconMode == IconMode.CLOSED) {
                return action.getClosedIcon();
            } else if (iconMode == IconMode.LEAF) {
                return action.getLeafIcon();
            } else if (iconMode == IconMode.THUMBNAIL) {
                Icon icon = action.getLargeIcon();
                if (icon == null) {
                    icon = action.getIcon();
                }
                return icon;
            }
        } else if (value instanceof Action) {
            Action action = (Action) value;
            // For a plain Action, every mode other than SMALL, null included, tries the literal
            // large-icon key first and then falls back to SMALL_ICON.
            if (iconMode == IconMode.SMALL) {
                return (Icon) action.getValue(Action.SMALL_ICON);
            }
            Icon icon = (Icon) action.getValue("SwingLargeIconKey");
            if (icon == null) {
                icon = (Icon) action.getValue(Action.SMALL_ICON);
            }
            return icon;
        }
        return null;
    }

    @Override
    public AttributeSet getAttributes(Object value, CellArgs args) {
        // No text attributes are supplied for any value.
        return null;
    }
}
