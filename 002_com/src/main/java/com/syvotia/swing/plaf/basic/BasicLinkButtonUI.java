/*
 * Paints JLinkButton text in link colors chosen from the button's state and optionally underlines
 * it, on top of MetalButtonUI's normal painting. One shared instance serves every link button, so
 * all per-button data must come from the button passed in, not from fields of this class.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JLinkButton;
import com.syvotia.swing.util.LinkStyle;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

public class BasicLinkButtonUI extends MetalButtonUI {

    private static final BasicLinkButtonUI sharedInstance = new BasicLinkButtonUI();

    public static ComponentUI createUI(JComponent component) {
        return sharedInstance;
    }

    @Override
    protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
        JLinkButton button = (JLinkButton) c;
        ButtonModel buttonModel = button.getModel();
        Color textColor = button.getForeground();
        // When enabled, pressed wins over visited, and visited wins over the plain link color. A
        // null color leaves the current foreground unchanged. The chosen color is written into the
        // button's foreground, so super.paintText and the underline below both draw in it.
        if (buttonModel.isEnabled()) {
            Color linkColor = null;
            if (buttonModel.isPressed()) {
                linkColor = button.getActiveLinkColor();
            } else {
                if (button.isLinkVisited()) {
                    linkColor = button.getVisitedLinkColor();
                } else {
                    linkColor = button.getLinkColor();
                }
            }
            if (linkColor != null) {
                button.setForeground(linkColor);
            }
        } else {
            Color disabledLinkColor = button.getDisabledLinkColor();
            if (disabledLinkColor != null) {
                button.setForeground(disabledLinkColor);
            }
        }
        super.paintText(g, c, textRect, text);
        int linkBehavior = button.getLinkBehavior();
        boolean paintUnderline = false;
        // HOVER_UNDERLINE underlines only while the mouse is over the button, and ALWAYS_UNDERLINE
        // always does. A behavior value matched by neither branch paints no underline.
        if (linkBehavior == LinkStyle.HOVER_UNDERLINE) {
            paintUnderline = buttonModel.isRollover();
        } else {
            if (linkBehavior == LinkStyle.ALWAYS_UNDERLINE || linkBehavior == 3) {
                paintUnderline = true;
            }
        }
        if (!paintUnderline) {
            return;
        }
        FontMetrics fm = g.getFontMetrics();
        // The underline sits one pixel below the baseline and follows the pressed-text shift. For
        // example, textRect.y 5, ascent 12 and no shift give a baseline of 17 and a line at y 18,
        // spanning the text rectangle's width.
        int x = textRect.x + getTextShiftOffset();
        int y = textRect.y + fm.getAscent() + getTextShiftOffset();
        if (buttonModel.isEnabled()) {
            g.setColor(button.getForeground());
            g.drawLine(x, y + 1, x + textRect.width - 1, y + 1);
        } else {
            // Disabled text gets an underline in a lighter tone of the background rather than in
            // the foreground color.
            g.setColor(button.getBackground().brighter());
            g.drawLine(x, y + 1, x + textRect.width - 1, y + 1);
        }
    }
}
