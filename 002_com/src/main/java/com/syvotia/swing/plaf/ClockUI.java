package com.syvotia.swing.plaf;

import javax.swing.plaf.ComponentUI;

/**
 * Look-and-feel delegate of JClock.
 */
public abstract class ClockUI extends ComponentUI {
}
