package com.syvotia.swing.plaf;

import javax.swing.plaf.ComponentUI;

/**
 * Look-and-feel delegate of JPartPane.
 */
public abstract class PartPaneUI extends ComponentUI {
}
