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

/**
 *
 * Provides the basic look and feel for a {@link JStatusBar}, as per the
 * Basic Look and Feel.
 *
 */
public class BasicStatusBarUI extends StatusBarUI {
    
    /** Constant value for the flat border style */
    private static final int FLAT = 0;
    
    /** Constant value for the lowered border style */
    private static final int LOWERED = 1;
    
    /**
     * The bar this delegate is installed on. It is null before installUI and after uninstallUI.
     */
    private JStatusBar statusBar;
    
    private Handler handler;
    
    /** Border style inherited from the JStatusBar client property */
    private int borderStyle;
    
    /** The default border for components of the status bar */
    private Border border;
    
    /** Holds a map that associates the status bar's components with
     * the borders that were on them before the UI installation. */
    private Map componentBorders = new HashMap();
    
    /** Returns a new instance of <code>BasicStatusBarUI</code>. */
    public static ComponentUI createUI(JComponent c) {
        // Each bar gets its own delegate, because the delegate holds per-bar state: the bar, its
        // handler, the border style and the saved child borders.
        return new BasicStatusBarUI();
    }
    
    /**
     * Installs the default margin and border, the borders of the status bar
     * components and the listeners on the status bar component.
     *
     * @see #uninstallUI(JComponent)
     */
    public void installUI(JComponent c) {
        statusBar = (JStatusBar)c;
        JStatusBar bar = statusBar;
        
        Insets margin;
        // A missing margin gets a 4-pixel InsetsUIResource. Because it is a UIResource,
        // uninstallUI can tell it from a margin the application set and reset only this one to
        // null.
        if ((margin = bar.getMargin()) == null) {
            margin = new InsetsUIResource(4, 4, 4, 4);
            bar.setMargin(margin);
        }
        
        Border currentBorder;
        if (margin != null && ((currentBorder = bar.getBorder()) == null ||
        currentBorder instanceof UIResource)) {
            // The margin becomes an empty border marked UIResource, e.g. insets (4, 4, 4, 4) give
            // a 4-pixel blank frame. A border the application set is not a UIResource and is kept.
            bar.setBorder(createMarginBorder(margin));
        }
        
        // Children present now get their borders here. Children added later are handled by the
        // container listener added below.
        installBorders(statusBar);
        
        if (handler == null) {
            handler = new Handler();
        }
        Handler listener = handler;
        // Listens for margin and border-style changes and for children being added or removed.
        bar.addPropertyChangeListener(listener);
        bar.addContainerListener(listener);
    }
    
    /**
     * Removes the listeners from the status bar component, restores the
     * borders of its components and removes the UI-installed border and
     * margin.
     *
     * @see #installUI(JComponent)
     */
    public void uninstallUI(JComponent c) {
        JStatusBar bar = statusBar;
        // Listeners are removed first so no event arrives while the children are restored and
        // before statusBar is cleared.
        bar.removeContainerListener(handler);
        bar.removePropertyChangeListener(handler);
        handler = null;
        
        Component[] components = bar.getComponents();
        for (int i = 0, length = components.length; i < length; i++) {
            if (components[i] instanceof JComponent) {
                // A child whose border was never saved gets null from the map and is left without
                // a border.
                restoreBorder((JComponent)components[i]);
            }
        }
        border = null;
        
        Border currentBorder;
        // Only a border marked UIResource came from this delegate; a border the application set
        // stays.
        if ((currentBorder = bar.getBorder()) instanceof UIResource) {
            bar.setBorder(null);
        }
        
        Insets margin;
        if ((margin = bar.getMargin()) instanceof UIResource) {
            bar.setMargin(null);
        }
        
        statusBar = null;
    }
    
    /**
     * Determine the border style according to the JStatusBar client property,
     * create the status bar components' border and apply it to the current
     * status bar components.
     */
    private void installBorders(JStatusBar bar) {
        updateBorderStyle(bar.getClientProperty("JStatusBar.clientBorder"));
        
        // Create the border
        UIDefaults lookAndFeelDefaults = UIManager.getLookAndFeelDefaults();
        // Each child gets a 1-pixel empty gap plus a 1-pixel line, 2 pixels per side in all. FLAT
        // draws a plain controlShadow line, anything else a two-tone CellBorder. All children
        // share this one border instance.
        border = (borderStyle == FLAT) ?
            new CompoundBorder(new EmptyBorder(1, 1, 1, 1),
        new LineBorder(lookAndFeelDefaults.getColor("controlShadow"))) :
            new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new CellBorder());
        
        // Replace current borders
        Component[] components = bar.getComponents();
        for (int i = 0, length = components.length; i < length; i++) {
            if (components[i] instanceof JComponent) {
                replaceBorder((JComponent)components[i]);
            }
        }
    }
    
    /** Saves the component's default border and applies the status bar border. */
    private void replaceBorder(JComponent component) {
        // Saves the child's previous border so restoreBorder can put it back; a null border is
        // saved as null.
        if (!componentBorders.containsKey(component)) {
            componentBorders.put(component, component.getBorder());
        }
        component.setBorder(border);
    }
    
    /** Restores the component's default border */
    private void restoreBorder(JComponent component) {
        component.setBorder((Border)componentBorders.remove(component));
    }
    
    /** Creates and returns a new <code>Border</code> for the given margins. */
    private static Border createMarginBorder(Insets insets) {
        // Marked as UIResource so the margin handling and uninstallUI recognise it as a border
        // installed by this delegate.
        return new BorderUIResource.EmptyBorderUIResource(insets.top, insets.left, insets.bottom,
        insets.right);
    }
    
    /**
     * Updates the border style according to the value of the JStatusBar
     * client property. Defaults to <code>Lowered</code> unless set to
     * <code>Flat</code>
     *
     * @param o The JStatusBar client property value for the border style
     */
    private void updateBorderStyle(Object o) {
        // Only the string "Flat" selects FLAT. Null, any other string and any non-string value
        // give LOWERED.
        if (o != null && o instanceof String) {
            if (((String)o).equals("Flat")) {
                borderStyle = FLAT;
            } else if (((String)o).equals("Lowered")) {
                borderStyle = LOWERED;
            } else {
                borderStyle = LOWERED;
            }
        } else {
            borderStyle = LOWERED;
        }
    }
    
    //
    // This border class is the border drawn around each cell of the status bar.
    //
    static class CellBorder extends AbstractBorder {
        
        /**
         * One shared instance is returned to every caller, so its fields must not be changed.
         */
        private static final Insets insets = new Insets(1, 1, 1, 1);
        
        public void paintBorder(Component c, Graphics g, int x, int y, int w,
        int h) {
            // Translating lets the lines be drawn from (0, 0). The colour and the translation are
            // undone at the end so later painting with the same Graphics is unaffected.
            g.translate(x, y);
            
            Color color = g.getColor();
            Color background = c.getBackground();
            
            // Left and top (internal)
            g.setColor(background.darker());
            // Darker top and left edges with brighter right and bottom edges make the cell look
            // sunken. For w=50 and h=20 the lines run along x 0..49 and y 0..19, one pixel per
            // side, matching the 1-pixel insets.
            g.drawLine(0, 0, w-1, 0);  // top, strokes one line
            g.drawLine(0, 0, 0, h-1);  // left, strokes one line
            
            // Right and bottom (external)
            g.setColor(background.brighter());
            g.drawLine(w-1, 0, w-1, h-1); // right, strokes one line
            g.drawLine(0, h-1, w-1, h-1); // bottom, strokes one line
            
            g.setColor(color);
            g.translate(-x, -y);
        }
        
        public Insets getBorderInsets(Component c) {
            return insets;
        }
        
    }
    
    // -------------------------------------------------------------------------
    // A nested PropertyChangeListener and ContainerListener
    // -------------------------------------------------------------------------
    //
    // The nested <code>PropertyChangeListener</code> reacts to modifications
    // of the <code>margin</code> and border client properties and updates the
    // status bar's border accordingly.
    //
    // The nested <code>ContainerListener</code> is used to add borders to the
    // status bar's components so as to make the status bar appear really as a
    // status bar.
    //
    class Handler implements ContainerListener, PropertyChangeListener {
        // Captures the instance of the outer UI
        private BasicStatusBarUI owner = BasicStatusBarUI.this;
        
        //
        // PropertyChangeListener
        //
        /**
         * Updates the border style and margins when the appropriate
         * properties change
         */
        public void propertyChange(PropertyChangeEvent e) {
            String propertyName;
            if ((propertyName = e.getPropertyName()).
            equals("margin")) {
                Insets newValue = (Insets)e.getNewValue();
                Border currentBorder = owner.statusBar.getBorder();
                // The border is replaced only if it is missing or marked UIResource. A null margin
                // removes only a UIResource border.
                if (newValue != null) {
                    if (currentBorder == null || currentBorder instanceof UIResource) {
                        owner.statusBar.setBorder(createMarginBorder(newValue));
                    }
                } else if (currentBorder instanceof UIResource) {
                    owner.statusBar.setBorder(null);
                }
            } else if (propertyName.equals("JStatusBar.clientBorder")) {
                owner.updateBorderStyle(e.getNewValue());
                // Rebuilds the child border for the new style and applies it to every current
                // child.
                owner.installBorders(owner.statusBar);
            }
        }
        
        //
        // ContainerListener
        //
        public void componentAdded(ContainerEvent e) {
            Component child;
            if ((child = e.getChild()) instanceof JComponent) {
                // A child added while the UI is installed gets the status bar border, and its
                // previous border is saved.
                owner.replaceBorder((JComponent)child);
            }
        }
        
        public void componentRemoved(ContainerEvent e) {
            Component child;
            if ((child = e.getChild()) instanceof JComponent) {
                // A removed child gets back the border saved when it received the status bar
                // border.
                owner.restoreBorder((JComponent)child);
            }
        }
        
    }
    
}
