/*
 * Abstract look-and-feel delegate for a line bar that finds the line at a point, gives each row's
 * header bounds, and exposes a Scrollable.
 */
package com.syvotia.swing.plaf;

import com.syvotia.swing.JLineBar;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Scrollable;
import javax.swing.plaf.ComponentUI;

public abstract class LineBarUI extends ComponentUI {
    public abstract Scrollable getScrollable(JLineBar bar);

    public abstract int lineAtPoint(JLineBar bar, Point point);

    public abstract Rectangle getHeaderRect(JLineBar bar, int row);

}
