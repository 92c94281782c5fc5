/*
 * JPanel that paints an optional background icon at its top-left corner after the panel's own
 * background, set through the Backgroundable getter and setter.
 */
package com.syvotia.swing;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JPanel;

class XPanel extends JPanel implements Backgroundable {

    private Icon backgroundImage;

    public Icon getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Icon backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Icon icon;
        if ((icon = backgroundImage) != null) {
            Graphics log;
            // The icon paints on a copy of the Graphics, disposed in finally, so state it changes
            // does not reach later painting.
            g = log = g.create();
            try {
                icon.paintIcon(this, g, 0, 0);
            } finally {
                log.dispose();
            }
        }
    }
}
