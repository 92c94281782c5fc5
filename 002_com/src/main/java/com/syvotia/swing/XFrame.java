package com.syvotia.swing;

import javax.swing.JFrame;
import javax.swing.JRootPane;

/**
 * A frame that uses an opaque XRootPane.
 */
class XFrame extends JFrame {

    /**
     * Creates a JRootPane.
     */
    protected JRootPane createRootPane() {
        JRootPane rootPane = new XRootPane();
        // Opaque, so the root pane paints its whole area.
        rootPane.setOpaque(true);
        return rootPane;
    }

}
