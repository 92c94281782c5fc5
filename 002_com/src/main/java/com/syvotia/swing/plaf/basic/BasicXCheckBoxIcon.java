/*
 * Paints a 13×13 check box icon for XCheckBox using UIManager control colors read once at
 * construction. A PENDING box first gets a shadow-colored fill. An enabled box then gets a flat
 * dark border, a pressed bevel or a raised bevel depending on its flags, while a disabled box gets
 * a plain shadow outline. The check mark is drawn for every state except DESELECTED.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.XCheckBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.UIManager;

class BasicXCheckBoxIcon implements Serializable, Icon
{
    public BasicXCheckBoxIcon()
    {
        controlColor = UIManager.getColor("control");
        textColor = UIManager.getColor("controlText");
        highlightColor = UIManager.getColor("controlHighlight");
        UIManager.getColor("controlLtHighlight");
        shadowColor = UIManager.getColor("controlShadow");
        darkShadowColor = UIManager.getColor("controlDkShadow");
    }

    public void paintIcon(Component component, Graphics g, int x, int y)
    {
        XCheckBox box = (XCheckBox)component;
        int selectState = box.getSelectState();
        ButtonModel model = box.getModel();
        // Only DESELECTED clears the mark, so a PENDING box shows both the shaded fill and the
        // check.
        boolean checked = true;
        if (selectState == XCheckBox.DESELECTED)
            checked = false;
        if (selectState == XCheckBox.PENDING)
        {
            g.setColor(shadowColor);
            g.fillRect(x + 1, y + 1, 11, 12);
        }
        if (model.isEnabled())
        {
            if (box.isBorderPaintedFlat())
            {
                g.setColor(darkShadowColor);
                g.drawRect(x + 1, y, 12, 12);
            }
            // A pressed and armed box gets a sunken look: shadow fill, then a bevel with shadow
            // lines along its top and left inner edges.
            if (model.isPressed() && model.isArmed())
                if (box.isBorderPaintedFlat())
                {
                    g.setColor(shadowColor);
                    g.fillRect(x + 2, y + 1, 11, 11);
                } else
                {
                    g.setColor(shadowColor);
                    g.fillRect(x, y, 12, 12);
                    int height = 13;
                    int width = 13;

                    // Translating first lets the bevel and lines use coordinates from 0; the
                    // reverse translate restores the caller's origin.
                    g.translate(x, y);
					drawBevel(g, 0, 0, width, height);
					g.setColor(shadowColor);
					g.drawLine(1, 1, 1, height - 2);
					g.drawLine(1, 1, width - 2, 1);
					g.translate(-x, -y);
                }
            else
            if (!box.isBorderPaintedFlat())
                drawBevel(g, x, y, 13, 13);
            // The check mark is drawn in the text color when enabled and in the shadow color from
            // the disabled branch otherwise.
            g.setColor(textColor);
        } else
        {
            g.setColor(shadowColor);
            g.drawRect(x, y, 12, 12);
        }
        if (checked)
        {
            // Shifting right by one matches the flat border, which is drawn one pixel right of the
            // bevel.
            if (box.isBorderPaintedFlat())
                x++;
            drawCheck(component, g, x, y);
        }
    }

	/**
	 * Dark outline with a highlight outline offset by one pixel, giving a raised edge; the two
	 * control-colored dots soften the bottom-left and top-right corners.
	 */
	private void drawBevel(Graphics g, int x, int y, int w, int h) {
		g.translate(x, y);
		g.setColor(darkShadowColor);
        g.drawRect(0, 0, w - 2, h - 2);
        g.setColor(highlightColor);
        g.drawRect(1, 1, w - 2, h - 2);
        g.setColor(controlColor);
        g.drawLine(0, h - 1, 1, h - 2);
        g.drawLine(w - 1, 0, w - 2, 1);
        g.translate(-x, -y);
	}

    /**
     * A 2×5 bar plus two parallel diagonal lines form a two-pixel-thick tick.
     */
    protected void drawCheck(Component component, Graphics g, int x, int y)
    {
        g.fillRect(x + 3, y + 5, 2, 5);
        g.drawLine(x + 9, y + 3, x + 5, y + 7);
        g.drawLine(x + 9, y + 4, x + 5, y + 8);
    }

    public int getIconWidth()
    {
        return 13;
    }

    public int getIconHeight()
    {
        return 13;
    }

    private Color controlColor;
    private Color textColor;
    private Color highlightColor;
    private Color shadowColor;
    private Color darkShadowColor;
}
