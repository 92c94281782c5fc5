/*
 * Abstract status bar delegate built on ToolBarUI, adding nothing beyond an empty constructor.
 */
package com.syvotia.swing.plaf;

import javax.swing.plaf.ToolBarUI;

public abstract class StatusBarUI extends ToolBarUI {

    public StatusBarUI() {
    }
}
