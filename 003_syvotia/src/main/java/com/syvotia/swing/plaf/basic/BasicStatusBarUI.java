/*
 * Supplies the basic look for a status bar: it gives the bar a margin border and wraps every
 * JComponent child in one shared border, remembering each child's own border so it can be put
 * back. The child border's style comes from the "JStatusBar.clientBorder" client property, where
 * "Flat" gives a one-pixel line in the look and feel's control shadow colour and anything else a
 * lowered bevel drawn by CellBorder. One Handler listens to the bar for margin and client-property
 * changes and for children being added or removed, and keeps the borders current; uninstallUI
 * undoes the install in reverse order.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JStatusBar;
import com.syvotia.swing.plaf.StatusBarUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;

public class BasicStatusBarUI extends StatusBarUI {
    private static final String CLIENT_BORDER_KEY = "JStatusBar.clientBorder";
    private static final String FLAT_NAME = "Flat";
    private static final String LOWERED_NAME = "Lowered";

    private static final int FLAT = 0;
    private static final int LOWERED = 1;

    private int borderStyle;
    private JStatusBar statusBar;
    private Handler handler;
    /**
     * Shared by all children and rebuilt by updateBorders each time the style is re-read.
     */
    private Border childBorder;


    public static ComponentUI createUI(JComponent component) {
        // A new delegate per bar, since it holds per-bar state such as savedBorders.
        return new BasicStatusBarUI();
    }

    public void installUI(JComponent component) {
        statusBar = (JStatusBar)component;

        // Borders are set before listeners are added, so the setMargin call during install does
        // not reach handleMarginChanged.
        installBorder(statusBar);
        installBorders(statusBar);
        installListeners(statusBar);
    }

    public void uninstallUI(JComponent component) {
        // Listeners go first so that resetting the margin and the children's borders below doesn't
        // re-enter the handler.
        uninstallListeners(statusBar);
        uninstallBorders(statusBar);
        uninstallBorder(statusBar);

        statusBar = null;
    }


    private void installBorder(JStatusBar bar) {
        Insets margin = bar.getMargin();

        // With no margin, a default of 4 on each side is installed as a UIResource so that
        // uninstallBorder can recognise and remove it.
        if (margin == null) {
            margin = new InsetsUIResource(4, 4, 4, 4);
            bar.setMargin(margin);
        }

        if (margin != null) {
            Border border = bar.getBorder();

            // A border set by the application, not a UIResource, is kept; only a missing border or
            // one from the look and feel is replaced.
            if (border == null || border instanceof UIResource)
                bar.setBorder(createMarginBorder(margin));
        }
    }

    private void uninstallBorder(JStatusBar bar) {
        // Only values this UI could have installed, marked as UIResource, are cleared;
        // application-set ones stay.
        if (bar.getBorder() instanceof UIResource)
            bar.setBorder(null);

        if (bar.getMargin() instanceof UIResource)
            bar.setMargin(null);
    }

    private void installBorders(JStatusBar bar) {
        updateBorders(bar);
    }

    private void uninstallBorders(JStatusBar bar) {
        restoreChildBorders(bar);
    }

    private void updateBorders(JStatusBar bar) {
        // Re-reads the style each time, so calling this after the client property changes rebuilds
        // the child border and reapplies it to every current child.
        Object clientBorder = bar.getClientProperty(CLIENT_BORDER_KEY);
        updateBorderStyle(clientBorder);

        this.childBorder = createStatusBarBorder(bar);

        Component[] components = bar.getComponents();

        for (int i=0, length=components.length; i < length; i++) {
            if (components[i] instanceof JComponent)
                installChildBorder((JComponent)components[i]);
        }
    }

    private void restoreChildBorders(JStatusBar bar) {
        Component[] components = bar.getComponents();

        for (int i=0, length=components.length; i < length; i++) {
            if (components[i] instanceof JComponent)
                restoreChildBorder((JComponent)components[i]);
        }

        this.childBorder = null;
    }

    /**
     * Maps each child to the border it had before this UI touched it; a null border is stored as a
     * null value, so containsKey rather than get tells whether a child was seen.
     */
    private Map savedBorders = new HashMap();

    private void installChildBorder(JComponent component) {
        // Only the first saved border is kept: when updateBorders reapplies a new style, the
        // child's current border is this UI's old one and must not replace the original.
        if (!savedBorders.containsKey(component))
            savedBorders.put(component, component.getBorder());
        component.setBorder(childBorder);
    }


    private void restoreChildBorder(JComponent component) {
        // Removing the entry drops the map's reference to the child; a child with no entry gets
        // null back and ends up with no border.
        component.setBorder((Border)savedBorders.remove(component));
    }

    private Border createStatusBarBorder(JStatusBar bar) {
        // Look-and-feel defaults only, so colours the application puts into UIManager are not
        // consulted for controlShadow.
        UIDefaults lookAndFeelDefaults = UIManager.getLookAndFeelDefaults();

        if (borderStyle == FLAT) {
            // Both styles keep a one-pixel empty gap around the child, outside the line or bevel.
            return new CompoundBorder(
                new EmptyBorder(1,1,1,1),
                new LineBorder(lookAndFeelDefaults.getColor("controlShadow")));
        } else {
            return new CompoundBorder( new EmptyBorder(1,1,1,1), new CellBorder());
        }
    }

    private Border createMarginBorder(Insets insets) {
        return new BorderUIResource.EmptyBorderUIResource(
            insets.top, insets.left, insets.bottom, insets.right);
    }

    private void installListeners(JStatusBar bar) {
        // getHandler reuses one instance, so the remove calls in uninstallListeners find the exact
        // listener added here.
        Handler handler = getHandler();
        bar.addPropertyChangeListener(handler);
        bar.addContainerListener(handler);
    }

    private void uninstallListeners(JStatusBar bar) {
        bar.removeContainerListener(handler);
        bar.removePropertyChangeListener(handler);
        handler = null;
    }

    private void updateBorderStyle(Object o) {
        // Only the exact string "Flat" selects FLAT; "Lowered", any other string, a non-String or
        // null all give LOWERED.
        if (o != null && o instanceof String) {
            if (FLAT_NAME.equals(o))
                borderStyle = FLAT;
            else if (LOWERED_NAME.equals((String)o))
                borderStyle = LOWERED;
            else
                borderStyle = LOWERED;
        } else {
            borderStyle = LOWERED;
        }
    }

    /**
     * A new margin replaces only a missing or UIResource border with an empty border of that size,
     * so insets 2,6,2,6 give 2 px top and bottom and 6 px left and right; a null margin removes a
     * UIResource border and leaves an application border in place.
     */
    private void handleMarginChanged(PropertyChangeEvent event) {
        Insets newValue = (Insets)event.getNewValue();
        Border border = statusBar.getBorder();

        if (newValue != null) {
            if (border == null || border instanceof UIResource)
                statusBar.setBorder(createMarginBorder(newValue));
        } else {
            if (border instanceof UIResource)
                statusBar.setBorder(null);
        }
    }

    private void handleClientBorderChanged(PropertyChangeEvent event) {
        updateBorderStyle(event.getNewValue());
        updateBorders(statusBar);
    }

    private Handler getHandler() {
        if (handler == null)
            handler = new Handler();

        return handler;
    }

    class Handler implements ContainerListener, PropertyChangeListener {
        ///////////////////////////////////////////////
        // IMPLEMENTS PROPERTYCHANGELISTENER INTERFACE
        ///////////////////////////////////////////////
        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();

            if (propertyName.equals("margin")) {
                handleMarginChanged(event);
            } else if (propertyName.equals(CLIENT_BORDER_KEY)) {
                handleClientBorderChanged(event);
            }
        }

        ///////////////////////////////////////////////
        // IMPLEMENTS CONTAINERLISTENER INTERFACE
        ///////////////////////////////////////////////
        public void componentAdded(ContainerEvent event) {
            // Children added after install get the current shared border at once, with their own
            // border saved first.
            Component child = event.getChild();

            if (child instanceof JComponent)
                installChildBorder((JComponent)child);
        }

        public void componentRemoved(ContainerEvent event) {
            Component child = event.getChild();

            if (child instanceof JComponent)
                restoreChildBorder((JComponent)child);
        }
    }


    static class CellBorder extends AbstractBorder {

        private static final Insets BORDER_INSETS = new Insets(1,1,1,1);

        ///////////////////////////////////////////////
        // OVERRIDES SUPPORT
        ///////////////////////////////////////////////
        public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
            // Translating makes every line relative to the border's corner; the colour and
            // translation are restored at the end so later painting on the same Graphics is
            // unaffected.
            graphics.translate(x,y);

            Color color = graphics.getColor();
            Color background = component.getBackground();

            // Top and left edges are darker and right and bottom edges brighter than the
            // component's background, giving a sunken look; for width 20 and height 10 the top
            // line runs from (0,0) to (19,0) and the bottom from (0,9) to (19,9).
            graphics.setColor(background.darker());
            graphics.drawLine(0,0,width-1,0);
            graphics.drawLine(0,0,0,height-1);

            graphics.setColor(background.brighter());
            graphics.drawLine(width-1,0,width-1,height-1);
            graphics.drawLine(0,height-1,width-1,height-1);

            graphics.setColor(color);
            graphics.translate(-x,-y);
        }

        public Insets getBorderInsets(Component component) {
            // One shared Insets of 1 on each side for every component, matching the single-pixel
            // lines drawn.
            return BORDER_INSETS;
        }
    }
}
