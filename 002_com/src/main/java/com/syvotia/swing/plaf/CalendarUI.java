package com.syvotia.swing.plaf;

import javax.swing.plaf.ComponentUI;

/**
 * Look-and-feel delegate of JCalendar.
 */
public abstract class CalendarUI extends ComponentUI {
}
