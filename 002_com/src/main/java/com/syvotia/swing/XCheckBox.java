package com.syvotia.swing;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.Action;
import javax.swing.DefaultButtonModel;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * A multiple state checkbox. In addition to the selected and deselected states, the component can
 * be in a pending state.
 */

public class XCheckBox extends JCheckBox {
    /** Indicates that this checkbox is selected. */
    public static final int SELECTED = 1;

    /** Indicates that this checkbox is not selected and not pending. */
    public static final int DESELECTED = 2;

    /** Indicates that this checkbox is pending. */
    public static final int PENDING = 3;

    private Icon pendingIcon;
    private Icon rolloverPendingIcon;
    private Icon disabledPendingIcon;
    /**
     * Holds 1 to 3 and starts DESELECTED. isSelected reads this field, not the button model's
     * selected flag.
     */
    private int selectState = DESELECTED;

    /**
     * Has no initializer because updateUI runs inside the superclass constructor; an initializer
     * would reset the flag afterwards.
     */
    private boolean uiRegistered;

    /**
     * Create an unselected checkbox, with no icon or text.
     * @see javax.swing.JCheckBox#JCheckBox()
     */
    public XCheckBox() {
        this(null, null, false);
    }

    /**
     * Create an unselected checkbox, with an icon but with no text.
     * @see javax.swing.JCheckBox#JCheckBox(Icon)
     */
    public XCheckBox(Icon icon) {
        this(null, icon, false);
    }

    /**
     * Create a checkbox, with an icon but with no text, with a specified state.
     * @see javax.swing.JCheckBox#JCheckBox(Icon,boolean)
     */
    public XCheckBox(Icon icon, boolean selected) {
        this(null, icon, selected);
    }

    /**
     * Create an unselected checkbox with text.
     * @see javax.swing.JCheckBox#JCheckBox(String)
     */
    public XCheckBox(String text) {
        this(text, null, false);
    }

    /**
     * Create an unselected checkbox for the action.
     * @see javax.swing.JCheckBox#JCheckBox(Action)
     */
    public XCheckBox(Action a) {
        this();
        setAction(a);
    }

    /**
     * Create a checkbox with text and the the specified state.
     * @see javax.swing.JCheckBox#JCheckBox(String,boolean)
     */
    public XCheckBox(String text, boolean selected) {
        this(text, null, selected);
    }

    /**
     * Create an unselected checkbox with text and an icon.
     * @see javax.swing.JCheckBox#JCheckBox(String,Icon)
     */
    public XCheckBox(String text, Icon icon) {
        this(text, icon, false);
    }

    /**
     * Create a checkbox with text, icon, and a specified state.
     * @see javax.swing.JCheckBox#JCheckBox(String,Icon,boolean)
     */
    public XCheckBox(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        setBorderPainted(false);
        setHorizontalAlignment(LEADING);
        // Replaces the default model with one that moves between the three states itself on
        // release.
        setModel(new XCheckBoxModel());
        setSelected(selected);
    }

    /**
     * Create a checkbox with text, icon, and a specified select state.
     */
    public XCheckBox(String text, Icon icon, int selectState) {
        this(text, icon);
        setSelectState(selectState);
    }

    /**
     * Registers if necessary, then calls the superclass method.
     */
    public void updateUI() {
        if (!uiRegistered) {
            // Writes the delegate class name into the global UIManager defaults before
            // super.updateUI looks it up under getUIClassID.
            UIManager.getDefaults().put("XCheckBoxUI",
                    "com.syvotia.swing.plaf.basic.BasicXCheckBoxUI");
            uiRegistered = true;
        }
        super.updateUI();
    }

    public String getUIClassID() {
        return "XCheckBoxUI";
    }

    //
    // Support for pending icons
    //

    /**
     * Sets the icon used to draw the image in the pending state.
     */
    public void setPendingIcon(Icon pendingIcon) {
        Icon oldValue = this.pendingIcon;
        this.pendingIcon = pendingIcon;
        // Pending icon changes are reported under the selected-icon property name.
        firePropertyChange(JCheckBox.SELECTED_ICON_CHANGED_PROPERTY, oldValue, pendingIcon);
        if (accessibleContext != null) {
	    accessibleContext.firePropertyChange(
	                                         AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
	                                         oldValue, pendingIcon);
        }
        // A new icon causes a repaint only while the checkbox is pending.
        if (pendingIcon != oldValue) {
            if (isPendingState()) {
                repaint();
            }
        }
    }

    /**
     * Returns the pendingIcon property for the checkbox.
     */
    public Icon getPendingIcon() {
        return pendingIcon;
    }

    /*
     * Sets the rollover pending icon for the checkbox.
     */

    public void setRolloverPendingIcon(Icon rolloverPendingIcon) {
        Icon oldValue = this.rolloverPendingIcon;
        this.rolloverPendingIcon = rolloverPendingIcon;
        firePropertyChange(JCheckBox.SELECTED_ICON_CHANGED_PROPERTY, oldValue, rolloverPendingIcon);
        if (accessibleContext != null) {
	    accessibleContext.firePropertyChange(
	                                         AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
	                                         oldValue, rolloverPendingIcon);
        }
        // Rollover is turned on even when the icon is set to null.
        setRolloverEnabled(true);
        if (rolloverPendingIcon != oldValue) {
            if (isPendingState()) {
                repaint();
            }
        }
    }

    public Icon getRolloverPendingIcon() {
        return rolloverPendingIcon;
    }

    /**
     * Set the disabled pending icon for this checkbox.
     */
    public void setDisabledPendingIcon(Icon disabledPendingIcon) {
        Icon oldValue = this.disabledPendingIcon;
        this.disabledPendingIcon = disabledPendingIcon;
        firePropertyChange(JCheckBox.SELECTED_ICON_CHANGED_PROPERTY, oldValue, disabledPendingIcon);
        if (accessibleContext != null) {
	    accessibleContext.firePropertyChange(
	                                         AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
	                                         oldValue, disabledPendingIcon);
        }
        if (disabledPendingIcon != oldValue) {
	    // While enabled, a new disabled icon causes no repaint.
	    if (isEnabled()) {
                return;
            }

            if (isPendingState()) {
                repaint();
            }
        }
    }

    /**
     * Return the disabled pending icon for this checkbox. If the pendingIcon is an ImageIcon, if
     * the ImageIcon's disabled pendingIcon isn't set already, call
     * GrayFilter.createDisabledImage(Image image) to get a disabled image as the ImageIcon; if
     * pendingIcon isn't an ImageIcon, return a disabled Icon for this checkbox;
     */
    public Icon getDisabledPendingIcon() {
        // The gray image is built from the current pending icon on each call and is not stored.
        // If the pending icon is not an ImageIcon, nothing is cached and getDisabledIcon is
        // returned.
        if (disabledPendingIcon == null) {
	    if (pendingIcon instanceof ImageIcon) {
                return new ImageIcon(
                        GrayFilter.createDisabledImage(((ImageIcon) pendingIcon).getImage()));
	    }
            else {
                return getDisabledIcon();
            }
        }

        return disabledPendingIcon;
    }

    /**
     * Maps the JCheckBox boolean API onto selectState; false from PENDING gives DESELECTED.
     */
    public void setSelected(boolean b) {
        // don't actually allow transitions to pending state through this method
        if (b) {
            setSelectState(SELECTED);
        }
        else {
            setSelectState(DESELECTED);
        }
    }

    public boolean isSelected() {
        return selectState == SELECTED;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        // Any other int throws, so selectState stays within the three constants.
        if (selectState != SELECTED && selectState != DESELECTED && selectState != PENDING)
            throw new IllegalArgumentException("Not a legal state value");

        int oldValue = this.selectState;

        this.selectState = selectState;

        // Fires only when the value changes; the repaint always runs.
        firePropertyChange("selectState", oldValue, selectState);

        repaint();

    }

    public boolean isPendingState() {
        if (getSelectState() == PENDING) {
            return true;
        }
        else {
            return false;
        }

    }

    /*
     * Rewritten to manage only the three states SELECTED, DESELECTED and PENDING
     */
    private class XCheckBoxModel extends DefaultButtonModel {

        /**
         * {@inheritDoc}
         * 
         * <p>
         * Disabled checkboxes can't be selected or deselected.
         * </p>
         * 
         * <p>
         * Pressing and releasing an armed, pending or deselected checkbox selects it.
         * </p>
         * 
         * <p>
         * Pressing and releasing an armed, selected checkbox deselects it.
         * </p>
         */

        public void setPressed(boolean b) {
            // The pressed flag updates even when disabled. The state changes only on a release
            // while still armed: PENDING and DESELECTED become SELECTED, SELECTED becomes
            // DESELECTED.
            if (isEnabled() && !b && isArmed()) {
	        int newState = checkBox.getSelectState();
                if (newState == PENDING || newState == DESELECTED) {
                    checkBox.setSelectState(XCheckBox.SELECTED);
                } else if (newState == XCheckBox.SELECTED){
                    checkBox.setSelectState(DESELECTED);
                }
            }
            super.setPressed(b);
        }

        private XCheckBox checkBox = XCheckBox.this;
    }

    protected String paramString() {
        return super.paramString();
    }

    /**
     * Returns the accessibleContext property.
     */
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            // Created on first request and reused afterwards.
            accessibleContext = new AccessibleXCheckBox();
        }
        return accessibleContext;
    }

    // ////////////////
    // / Accessability support ***
    // ////////////////

    protected class AccessibleXCheckBox extends AccessibleJCheckBox {

        // everything is gotten from the parent
	protected AccessibleXCheckBox() {
            super();
        }

        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.CHECK_BOX;
        }
    } // inner class AccessibleXCheckBox

}
