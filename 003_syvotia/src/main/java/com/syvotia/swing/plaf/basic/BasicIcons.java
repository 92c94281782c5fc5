/*
 * Hands out shared 16-by-16 Swing icons, each built on the first call of its static getter and
 * kept in a static field, so later calls return that same instance. Every icon is a private nested
 * type that also implements UIResource, which lets look-and-feel code tell it apart from an icon
 * an application set itself. The arrow icon draws a triangle outline at the given origin. It reads
 * its two line colors from UIManager each time it paints, so the current theme's shadow and
 * highlight colors apply without the icon being built again.
 */
package com.syvotia.swing.plaf.basic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * Lazily created shared icons.
 */
class BasicIcons implements Serializable {
    //Icons
    private static Icon upArrowIcon;
    private static Icon downArrowIcon;
    private static Icon dockIcon;
    private static Icon undockIcon;
    private static Icon closeIcon;
    private static Icon dropDownArrowIcon;
    private static Icon alphabeticalIcon;
    private static Icon categorizedIcon;

    // Colors
    private static final Color LIGHT_SHADE = new Color(204, 204, 255);
    private static final Color MEDIUM_SHADE = new Color(153, 153, 204);
    private static final Color DARK_SHADE = new Color(102, 102, 153);
    private static final Color BLACK = new Color(0, 0, 0);
    private static final Color WHITE = new Color(255, 255, 255);

    /**
     * Lazy getter: the first call creates the icon and stores it, and each later call returns the
     * stored instance. The other getters below follow the same pattern, each with its own field.
     */
    public static Icon getUpArrowIcon() {
        if (upArrowIcon == null) {
            upArrowIcon = new ArrowIcon(ArrowIcon.UP);
        }
        return upArrowIcon;
    }

    public static Icon getDownArrowIcon() {
        if (downArrowIcon == null) {
            downArrowIcon = new ArrowIcon(ArrowIcon.DOWN);
        }
        return downArrowIcon;
    }

    public static Icon getDropDownArrowIcon() {
        if (dropDownArrowIcon == null) {
            dropDownArrowIcon = new DropDownArrowIcon();
        }
        return dropDownArrowIcon;
    }

    public static Icon getDockIcon() {
        if (dockIcon == null) {
            dockIcon = new DockIcon();
        }
        return dockIcon;
    }

    public static Icon getUndockIcon() {
        if (undockIcon == null) {
            undockIcon = new UndockIcon();
        }
        return undockIcon;
    }

    public static Icon getCloseIcon() {
        if (closeIcon == null) {
            closeIcon = new CloseIcon();
        }
        return closeIcon;
    }

    public static Icon getAlphabeticalIcon() {
        if (alphabeticalIcon == null) {
            alphabeticalIcon = new AlphabeticalIcon();
        }
        return alphabeticalIcon;
    }

    public static Icon getCategorizedIcon() {
        if (categorizedIcon == null) {
            categorizedIcon = new CategorizedIcon();
        }
        return categorizedIcon;
    }

    /**
     * Triangle outline 16 pixels on a side that points up or down according to direction. A
     * direction other than UP or DOWN matches no case of the switch in paintIcon, so that call
     * paints nothing.
     */
    private static class ArrowIcon implements Icon, UIResource, Serializable {
        public static final int UP = 0;
        public static final int DOWN = 1;

        private int direction; // 0 = up, 1 = down
        private int size = 16;

        public ArrowIcon(int direction) {
            this.direction = direction;
        }

        /**
         * Corners come from (x, y) and size. With x=0 and y=0, the up arrow's apex is at (8,0) and
         * its base runs from (0,16) to (16,16). The down arrow's top edge runs from (0,0) to
         * (16,0) and its apex is at (8,16).
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            int halfSize = size / 2;
            int paintSize = size;

            switch (direction) {
                case UP:
                    // The left slope is drawn in the shadow color, and the right slope and the
                    // base are drawn in the light highlight color. Each color is looked up when
                    // the icon paints, not when it is built.
                    g.setColor(UIManager.getColor("controlShadow"));
                    g.drawLine(x + halfSize, y, x, y + paintSize);

                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    g.drawLine(x + halfSize, y, x + size, y + paintSize);
                    g.drawLine(x, y + paintSize, x + size, y + paintSize);
                    break;

                case DOWN:
                    // Mirror of UP: the top edge and the left slope down to the apex are drawn in
                    // shadow, and only the right slope is drawn in highlight.
                    g.setColor(UIManager.getColor("controlShadow"));
                    g.drawLine(x, y, x + halfSize, y + paintSize);
                    g.drawLine(x, y, x + size, y);

                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    g.drawLine(x + size, y, x + halfSize, y + paintSize);
                    break;
            }
        }

        /**
         * Width and height both report size, 16, which layout code uses to reserve room for the
         * icon.
         */
        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }
    }

    /**
     * Reports a fixed 16-by-16 size like the other nested icons. As a UIResource, it can be
     * swapped out when a look and feel installs its own defaults again.
     */
    private static class DockIcon implements Icon, UIResource, Serializable {
        private int size = 16;

        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }
    }

    private static class UndockIcon implements Icon, UIResource, Serializable {
        private int size = 16;

        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }
    }

    private static class CloseIcon implements Icon, UIResource, Serializable {
        private int size = 16;

        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }
    }

    private static class DropDownArrowIcon implements Icon, UIResource, Serializable {
        private int size = 16;

        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }
    }

    private static class AlphabeticalIcon implements Icon, UIResource, Serializable {
        private int size = 16;

        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }
    }

    private static class CategorizedIcon implements Icon, UIResource, Serializable {
        private int size = 16;

        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }
    }
}
