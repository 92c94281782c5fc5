/*
 * Internal frame that strips its title pane and border whenever its UI delegate is installed, so
 * only the content shows.
 */
package com.syvotia.swing;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicInternalFrameUI;

class BorderlessInternalFrame extends JInternalFrame {
    BorderlessInternalFrame(JBean bean) {
    }

    public void updateUI() {
	super.updateUI();

	// Only basic-derived delegates expose a north pane; other look and feels keep their title bar.
	if (getUI() instanceof BasicInternalFrameUI) {
	    BasicInternalFrameUI bifui = (BasicInternalFrameUI) getUI();
	    JComponent titlePane = bifui.getNorthPane();
	    if (titlePane != null) {
		// Remove north pane
		titlePane.setPreferredSize(new Dimension(0, 0));
		titlePane.setMaximumSize(new Dimension(0, 0));
		titlePane.setMinimumSize(new Dimension(0, 0));
		remove(titlePane);
		// Remove border
		setBorder(new EmptyBorder(0, 0, 0, 0));
	    }
	}
    }
}
