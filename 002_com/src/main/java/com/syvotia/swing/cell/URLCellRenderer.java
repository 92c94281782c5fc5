/*
 * Draws cell values as hyperlinks. After the base renderer sets the value, it picks underlining
 * from linkBehavior and the row's selection state. It swaps in linkColor only where the foreground
 * still comes from the look and feel. For ValueAction values it also shows the action's icon and
 * picks a color in a fixed order. Disabled actions stop early with disabledLinkColor. Otherwise
 * the active color applies when an XLinkList host's link row matches this row, and visited
 * overrides it because it is checked last.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.ValueAction;
import com.syvotia.swing.XLinkList;

import java.awt.Color;

import javax.swing.plaf.UIResource;

public class URLCellRenderer extends ObjectCellRenderer {

    /**
     * Zero, so it is also the behavior of a new renderer, since linkBehavior starts at zero.
     */
    public static final int ALWAYS_UNDERLINE = 0;
    /**
     * Only draw underline when the cell is selected.
     *
     */
    public static final int HOVER_UNDERLINE = 1;
    /**
     * Never underline link.
     *
     */
    public static final int NEVER_UNDERLINE = 2;
    private Color linkColor = Color.blue;
    private Color activeLinkColor = Color.red;
    private Color visitedLinkColor = new Color(128, 0, 128);
    /**
     * Color to draw link when not enabled.
     *
     */
    private Color disabledLinkColor = Color.LIGHT_GRAY;
    /**
     * Current value for link behavior.
     *
     */
    private int linkBehavior;

    @Override
    protected void setValue(Object value) {
        super.setValue(value);
        label.setBorder(null);
        boolean underline = false;
        if (linkBehavior == ALWAYS_UNDERLINE) {
            underline = true;
        } else if (linkBehavior == HOVER_UNDERLINE && getCellArgs().isSelected()) {
            underline = true;
        }
        if (label instanceof StyledCell) {
            ((StyledCell) label).setForceSingleUnderline(underline);
        }
        // Replaces only a look-and-feel supplied foreground (a UIResource), so a color the caller
        // set explicitly is kept.
        if (label.getForeground() instanceof UIResource) {
            label.setForeground(linkColor);
        }
        if (value instanceof ValueAction) {
            ValueAction action;
            if ((action = (ValueAction) value).getIcon() != null) {
                label.setIcon(action.getIcon());
            }
            // Returns before the active and visited checks, so a disabled action never shows those
            // colors.
            if (!action.isEnabled()) {
                label.setForeground(disabledLinkColor);
                return;
            }
            getCellArgs().isSelected();
            XLinkList host;
            // The active color applies only when the host is an XLinkList whose current link index
            // equals the row being rendered.
            if (getCellArgs().getHost() instanceof XLinkList
                    && (host = (XLinkList) getCellArgs().getHost()).getLinkIndex() == getCellArgs().getRow()) {
                label.setForeground(activeLinkColor);
            }
            // Checked after the active test, so a visited link shows visitedLinkColor even on the
            // active row.
            if (action.isVisited()) {
                label.setForeground(visitedLinkColor);
            }
        }
    }

    /**
     * Get link behavior style.
     *
     * @return link behavior.
     * @see #ALWAYS_UNDERLINE
     * @see #HOVER_UNDERLINE
     * @see #NEVER_UNDERLINE
     */
    public int getLinkBehavior() {
        return linkBehavior;
    }

    /**
     * Set link behavior style.
     */
    public void setLinkBehavior(int linkBehavior) {
        if (linkBehavior != ALWAYS_UNDERLINE && linkBehavior != HOVER_UNDERLINE && linkBehavior != NEVER_UNDERLINE) {
            throw new IllegalArgumentException("Not a legal LinkBehavior");
        }
        this.linkBehavior = linkBehavior;
    }

    public Color getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(Color linkColor) {
        this.linkColor = linkColor;
    }

    public Color getActiveLinkColor() {
        return activeLinkColor;
    }

    public void setActiveLinkColor(Color activeLinkColor) {
        this.activeLinkColor = activeLinkColor;
    }

    public Color getDisabledLinkColor() {
        return disabledLinkColor;
    }

    public void setDisabledLinkColor(Color disabledLinkColor) {
        this.disabledLinkColor = disabledLinkColor;
    }

    public Color getVisitedLinkColor() {
        return visitedLinkColor;
    }

    public void setVisitedLinkColor(Color visitedLinkColor) {
        this.visitedLinkColor = visitedLinkColor;
    }
}
