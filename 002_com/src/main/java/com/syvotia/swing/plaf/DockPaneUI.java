/*
 * Declares the three operations every JDockPane look-and-feel delegate must implement: adding a
 * part at an index on a side, removing one, and removing all.
 */
package com.syvotia.swing.plaf;

import com.syvotia.layout.SideMode;
import com.syvotia.swing.JDockPane;

import javax.swing.plaf.ComponentUI;

/**
 * Look-and-feel delegate of JDockPane.
 */
public abstract class DockPaneUI extends ComponentUI {

    public abstract void addPartAt(JDockPane dockPane, SideMode sideMode, int index);

    public abstract void removePartAt(JDockPane dockPane, SideMode sideMode, int index);

    public abstract void removeAllPart(JDockPane dockPane, SideMode sideMode);
}
