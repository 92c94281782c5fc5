/*
 * A MetalCheckBoxUI variant: createUI returns one shared instance for every component, and
 * installDefaults replaces the default icon with a new BasicXCheckBoxIcon.
 */
package com.syvotia.swing.plaf.basic;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

public class BasicXCheckBoxUI extends MetalCheckBoxUI
{

    public BasicXCheckBoxUI()
    {
    }

    public static ComponentUI createUI(JComponent c)
    {
        return sharedInstance;
    }

    public void installDefaults(AbstractButton b)
    {
        super.installDefaults(b);
        // The icon is stored in a static field, so each install replaces the icon that every
        // component using this UI gets from getDefaultIcon.
        checkIcon = new BasicXCheckBoxIcon();
    }

    protected void uninstallDefaults(AbstractButton b)
    {
        super.uninstallDefaults(b);
        checkIcon = null;
    }

    public Icon getDefaultIcon()
    {
        return checkIcon;
    }

    private static final BasicXCheckBoxUI sharedInstance = new BasicXCheckBoxUI();
    private static BasicXCheckBoxIcon checkIcon;
}
