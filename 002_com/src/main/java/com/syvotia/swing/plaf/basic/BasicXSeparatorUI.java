/*
 * Paints a separator that can carry a title, and sizes the separator to fit that title. With a
 * null or empty title, both sizing and painting fall back to BasicSeparatorUI. Otherwise the title
 * position is mapped onto the separator's orientation and SwingUtilities.layoutCompoundLabel
 * places the text. The preferred size is then the text bounds plus insets, and paint draws lines
 * beside the text. One delegate serves every separator and the layout rectangles are static, so no
 * per-component state lives here and each call resets the rectangles before use.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.XSeparator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicSeparatorUI;
import javax.swing.text.View;

/**
 * Basic UI delegate for <code>XSeparator</code>.
 *
 * @see XSeparator
 */
public class BasicXSeparatorUI extends BasicSeparatorUI {

    /**
     * Returned by createUI for every component; the class keeps no per-component fields, so one
     * instance can serve every separator.
     */
    private static BasicXSeparatorUI sharedInstance = new BasicXSeparatorUI();

    /*
     * Returns the shared instance of BasicXSeparatorUI.
     */
    public static ComponentUI createUI(JComponent c) {
        return sharedInstance;
    }

    /*
     * Install defaults, components, and listeners.
     */
    @Override
    public void installUI(JComponent c) {
        // Install runs defaults, then components, then listeners, and uninstallUI undoes them in
        // reverse order; the cast means only an XSeparator can be installed.
        XSeparator t = (XSeparator) c;
        installDefaults(t);
        installComponents(t);
        installListeners(t);
    }

    /*
     * Remove instance specific defaults.
     */
    @Override
    public void uninstallUI(JComponent c) {
        XSeparator t = (XSeparator) c;
        uninstallListeners(t);
        uninstallComponents(t);
        uninstallDefaults(t);
    }

    /**
     * The super call sets the separator's colours first. The Label.font default then replaces the
     * font only when none is set or the current one came from a look and feel, so a font chosen by
     * the application is kept.
     */
    protected void installDefaults(XSeparator t) {
        super.installDefaults(t);
        Font f = t.getFont();

        if (f == null || f instanceof UIResource) {
            t.setFont(UIManager.getFont("Label.font"));
        }
    }

    protected void uninstallDefaults(XSeparator t) {
        super.uninstallDefaults(t);
        Font f = t.getFont();

        // Only a look-and-feel font is cleared, leaving one the application set, so the next
        // delegate's installDefaults sees null and installs its own.
        if (f instanceof UIResource) {
            t.setFont(null);
        }
    }

    protected void installComponents(XSeparator t) {
    }

    protected void uninstallComponents(XSeparator t) {
    }

    protected void installListeners(XSeparator t) {
    }

    protected void uninstallListeners(XSeparator t) {
    }

    /**
     * Scratch rectangles for getPreferredSize, shared by all separators and overwritten on every
     * call; getInsets fills prefInsets instead of allocating a new Insets.
     */
    private static Rectangle prefTextRect = new Rectangle();
    private static Rectangle prefIconRect = new Rectangle();
    private static Rectangle prefViewRect = new Rectangle();
    private static Insets prefInsets = new Insets(0, 0, 0, 0);

    /**
     * Return the specified component's preferred size.
     *
     * @param c the component to return the preferred size for.
     * @return the specified component's preferred size.
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        XSeparator t = (XSeparator) c;
        String text = t.getTitle();

        if (text == null || text.equals("")) {
            return super.getPreferredSize(c);
        } else {
            int orientation = t.getOrientation();
            int titlePosition = t.getTitlePosition();

            Insets insets = c.getInsets(prefInsets);
            int rotatedX = 0;
            int rotatedY = 0;
            int hInsets = insets.left + insets.right;
            int vInsets = insets.top + insets.bottom;
            prefViewRect.x = insets.left;
            prefViewRect.y = insets.top;
            // A 32767-pixel view is large enough that layoutCompoundLabel never clips the title,
            // so the measured size is that of the full text.
            prefViewRect.height = 32767;
            prefViewRect.width = 32767;
            prefTextRect.x = prefTextRect.y = prefTextRect.width = prefTextRect.height = 0;
            prefIconRect.x = prefIconRect.y = prefIconRect.width = prefIconRect.height = 0;
            FontMetrics fm = c.getFontMetrics(c.getFont());


            // On a horizontal separator TOP becomes LEFT and BOTTOM becomes RIGHT, and the result
            // is used as the horizontal alignment. On a vertical one LEFT becomes TOP and RIGHT
            // becomes BOTTOM, and the result is used as the vertical alignment. The other
            // alignment stays 0, which is SwingConstants.CENTER.
            if (orientation == SwingConstants.HORIZONTAL) {
                if (titlePosition == SwingConstants.TOP) {
                    titlePosition = SwingConstants.LEFT;
                } else if (titlePosition == SwingConstants.BOTTOM) {
                    titlePosition = SwingConstants.RIGHT;
                }
                rotatedX = titlePosition;
            } else if (orientation == SwingConstants.VERTICAL) {
                if (titlePosition == SwingConstants.LEFT) {
                    titlePosition = SwingConstants.TOP;
                } else if (titlePosition == SwingConstants.RIGHT) {
                    titlePosition = SwingConstants.BOTTOM;
                }
                rotatedY = titlePosition;
            }
            // The argument order puts the icon bounds into prefTextRect and the text bounds into
            // prefIconRect; with no icon only the latter has a size, and paint relies on the same
            // swap.
            SwingUtilities.layoutCompoundLabel(
                    c,
                    fm,
                    text,
                    null,
                    rotatedY,
                    rotatedX,
                    SwingUtilities.CENTER,
                    SwingUtilities.CENTER,
                    prefViewRect,
                    prefTextRect,
                    prefIconRect,
                    4);
            // The size is the union of both rectangles plus insets. For example, a title 60 pixels
            // wide and 14 high with insets of 2 on every side gives 64 by 18.
            int left = Math.min(prefTextRect.x, prefIconRect.x);
            int right = Math.max(prefTextRect.x + prefTextRect.width, prefIconRect.x + prefIconRect.width);
            int top = Math.min(prefTextRect.y, prefIconRect.y);
            int bottom = Math.max(prefTextRect.y + prefTextRect.height, prefIconRect.y + prefIconRect.height);
            Dimension rv = new Dimension(right - left, bottom - top);
            rv.width += hInsets;
            rv.height += vInsets;

            return rv;
        }
    }

    /**
     * Return the specified component's minimum size.
     *
     * @param c the component to return the minimum size for.
     * @return the specified component's minimum mize.
     */
    @Override
    public Dimension getMinimumSize(JComponent c) {
        return getPreferredSize(c);
    }

    /**
     * Return the specified component's maximum size.
     *
     * @param c the component to return the maximum size for.
     * @return the specified component's maximum mize.
     */
    @Override
    public Dimension getMaximumSize(JComponent c) {
        Dimension d = getPreferredSize(c);
        // Width is unbounded so layouts can stretch the separator across a row, while the height
        // stays at the preferred height.
        d.width = Integer.MAX_VALUE;
        return d;
    }

    private static Rectangle paintTextRect = new Rectangle();
    private static Rectangle paintIconRect = new Rectangle();
    private static Rectangle paintViewRect = new Rectangle();
    private static Insets paintInsets = new Insets(0, 0, 0, 0);

    /**
     * Paint the separator together with its title, if one is set.
     *
     * @param g the specified Graphics window
     * @param c the specified component being painted
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        XSeparator t = (XSeparator) c;
        String text = t.getTitle();

        if (text == null || text.equals("")) {
            super.paint(g, c);
        } else {
            int orientation = t.getOrientation();
            int titlePosition = t.getTitlePosition();

            // Here the view is the component's real area inside its insets, so layoutCompoundLabel
            // returns a shortened clippedText when the title does not fit.
            Insets insets = c.getInsets(paintInsets);
            int rotatedX = 0;
            int rotatedY = 0;
            paintViewRect.x = insets.left;
            paintViewRect.y = insets.top;
            paintViewRect.width = c.getWidth() - (insets.left + insets.right);
            paintViewRect.height = c.getHeight() - (insets.top + insets.bottom);
            paintTextRect.x = paintTextRect.y = paintTextRect.width = paintTextRect.height = 0;
            paintIconRect.x = paintIconRect.y = paintIconRect.width = paintIconRect.height = 0;

            // The Graphics font and colour are saved here and restored at the end, because this
            // method changes both on a g the caller may keep using.
            Font f = g.getFont();
            Color colFore = g.getColor();
            g.setFont(c.getFont());
            g.setColor(c.getForeground());

            FontMetrics fm = g.getFontMetrics();

            if (orientation == SwingConstants.HORIZONTAL) {
                if (titlePosition == SwingConstants.TOP) {
                    titlePosition = SwingConstants.LEFT;
                } else if (titlePosition == SwingConstants.BOTTOM) {
                    titlePosition = SwingConstants.RIGHT;
                }
                rotatedX = titlePosition;
            } else if (orientation == SwingConstants.VERTICAL) {
                if (titlePosition == SwingConstants.LEFT) {
                    titlePosition = SwingConstants.TOP;
                } else if (titlePosition == SwingConstants.RIGHT) {
                    titlePosition = SwingConstants.BOTTOM;
                }
                rotatedY = titlePosition;
            }
            String clippedText = SwingUtilities.layoutCompoundLabel(
                    c,
                    fm,
                    text,
                    null,
                    rotatedY,
                    rotatedX,
                    SwingUtilities.CENTER,
                    SwingUtilities.CENTER,
                    paintViewRect,
                    paintTextRect,
                    paintIconRect,
                    4);

            int xPos = 0;
            int yPos = 0;

            // Lines are drawn only for a horizontal separator, at the vertical middle of the view;
            // a titled vertical separator paints only its title. LEFT shifts the text 2 pixels
            // right and draws a line from 2 pixels past it to the right edge. CENTER draws a line
            // on each side with a 2-pixel gap. RIGHT shifts the text 2 pixels left and draws from
            // the left edge to 2 pixels before it. For example, with a 200-pixel view at x 0 and
            // text at 140, the text moves to 138 and the line runs 0 to 136.
            if (orientation == SwingConstants.HORIZONTAL) {
                if (rotatedX == SwingConstants.LEFT || rotatedX == SwingConstants.TOP) {
                    paintIconRect.x += 2;
                    xPos = paintIconRect.x + paintIconRect.width + 2;
                    yPos = paintViewRect.y + paintViewRect.height / 2;
                    drawSeparatorLine(g, c, xPos, yPos, paintViewRect.x + paintViewRect.width - 1, yPos);
                } else if (rotatedX == SwingConstants.CENTER) {
                    xPos = paintViewRect.x;
                    yPos = paintViewRect.y + paintViewRect.height / 2;
                    drawSeparatorLine(g, c, xPos, yPos, paintIconRect.x - 2, yPos);
                    xPos = paintIconRect.x + paintIconRect.width + 2;
                    drawSeparatorLine(g, c, xPos, yPos, paintViewRect.x + paintViewRect.width, yPos);
                } else if (rotatedX == SwingConstants.RIGHT || rotatedX == SwingConstants.BOTTOM) {
                    xPos = paintViewRect.x;
                    yPos = paintViewRect.y + paintViewRect.height / 2;
                    paintIconRect.x -= 2;
                    drawSeparatorLine(g, c, xPos, yPos, paintIconRect.x - 2, yPos);
                }
            }
            if (clippedText != null) {
                // An HTML title is drawn by the View stored under BasicHTML.propertyKey into the
                // text bounds. Otherwise the string's baseline is the top of those bounds plus the
                // font ascent.
                View v = (View) c.getClientProperty(BasicHTML.propertyKey);
                if (v != null) {
                    v.paint(g, paintIconRect);
                } else {
                    xPos = paintIconRect.x;
                    yPos = paintIconRect.y + fm.getAscent();
                    if (c.isEnabled()) {
                        g.setColor(c.getForeground());
                        BasicGraphicsUtils.drawString(g, clippedText, 0, xPos, yPos);
                    } else {
                        Color col = c.getBackground();
                        g.setColor(col.brighter());
                        BasicGraphicsUtils.drawString(g, clippedText, 0, xPos, yPos);
                        g.setColor(col.darker());
                        BasicGraphicsUtils.drawString(g, clippedText, 0, xPos - 1, yPos - 1);
                    }
                }
            }
            g.setColor(colFore);
            g.setFont(f);
        }
    }

    /**
     * Draw one line the separator.
     */
    private static void drawSeparatorLine(Graphics g, Component c, int x1, int y1, int x2, int y2) {
        g.setColor(c.getForeground());
        g.drawLine(x1, y1, x2, y2);
        g.setColor(c.getBackground());
        g.drawLine(x1, y1 + 1, x2, y2 + 1);
    } //drawSeparatorLine

} //class BasicXSeparatorUI
