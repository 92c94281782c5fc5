/*
 * Slider whose UI is replaced with a basic UI that paints no focus ring and draws the track as a
 * wedge rising from left to right.
 */
package com.syvotia.swing;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class XSlider extends JSlider {

    @Override
    public void updateUI() {
        super.updateUI();
        // Runs after super.updateUI, so a look-and-feel change still ends with this UI installed.
        setUI(new XSliderUI(this));
    }

    static class XSliderUI extends BasicSliderUI {

        public XSliderUI(JSlider b) {
            super(b);
        }

        @Override
        public void paintFocus(Graphics g) {

        }

        @Override
        public void paintTrack(Graphics g) {
            // Draw the track
            // Fill
            g.translate(trackRect.x, trackRect.y);
            g.setColor(getShadowColor());
            int w = trackRect.width;
            int h = trackRect.height;
            // Triangle corners relative to the track are bottom-left, top-right and bottom-right;
            // for example, a 100 by 20 track gives (1,19), (99,1) and (99,19).
            int[] xp = new int[]{1, w - 1, w - 1};
            int[] yp = new int[]{h - 1, 1, h - 1};
            g.fillPolygon(xp, yp, 3);
            // Border
            g.setColor(getHighlightColor());
            g.drawPolygon(xp, yp, 3);
            // Undoes the translation so later painting steps use component coordinates again.
            g.translate(-trackRect.x, -trackRect.y);
        }
    }

}
