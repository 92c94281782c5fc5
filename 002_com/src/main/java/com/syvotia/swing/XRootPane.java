/*
 * JRootPane that paints an optional background icon at its top-left corner after its own
 * background, and changes its opacity as the icon is set or cleared.
 */
package com.syvotia.swing;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JRootPane;

class XRootPane extends JRootPane implements Backgroundable {

    private Icon backgroundImage;

    public Icon getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Icon backgroundImage) {
        this.backgroundImage = backgroundImage;
        // setContainerOpaque receives false while an icon is set and true once it is cleared.
        SwingUtils.setContainerOpaque(this, backgroundImage == null);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Icon icon;
        if ((icon = backgroundImage) != null) {
            Graphics log;
            // Painting goes to a disposed copy of the Graphics, so the icon's changes to it stay
            // local.
            g = log = g.create();
            try {
                icon.paintIcon(this, g, 0, 0);
            } finally {
                log.dispose();
            }
        }
    }
}
