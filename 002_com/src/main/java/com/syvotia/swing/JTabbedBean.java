/*
 * A bean whose frame holds a single XTabbedPane in the centre; it opens in the normal state with a
 * 450x450 preferred size, and the bean is passed to SwingUtils.setContainerOpaque with false.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

public class JTabbedBean extends JBean {
    
    private XTabbedPane tabbedPane;

    public JTabbedBean() {
        setExtendedState(JFrame.NORMAL);
        setPreferredSize(new Dimension(450, 450));
        this.tabbedPane = new XTabbedPane();
        add(tabbedPane, BorderLayout.CENTER);
        SwingUtils.setContainerOpaque(this, false);
    }

}
