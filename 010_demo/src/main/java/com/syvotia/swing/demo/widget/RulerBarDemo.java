/*
 * Shows two ruler bars in a BorderLayout, one made with the default constructor along the top edge
 * and one made with VERTICAL along the left edge. main puts the demo in a DemoPanel inside a frame
 * centered on the screen.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JRulerBar;
import com.syvotia.swing.demo.DemoPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class RulerBarDemo extends JPanel {

    private JRulerBar rulerBar;
    private JRulerBar rulerBar1;

    public RulerBarDemo() {
        setLayout(new BorderLayout());
        // Built with the no-argument constructor and placed along the top.
        rulerBar = new JRulerBar();
        add(rulerBar, BorderLayout.NORTH);

        // Given SwingConstants.VERTICAL and placed along the left edge.
        rulerBar1 = new JRulerBar(SwingConstants.VERTICAL);
        add(rulerBar1, BorderLayout.WEST);
    }

    public static void main(String[] args) {
        JFrame f = new JFrame("JRulerBar Demo");
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new RulerBarDemo());
        f.getContentPane().add(demoPanel);
        f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        f.pack();
        centerOnScreen(f);
        f.show();
    }

    /**
     * Centers the window. For example, a 1920x1080 screen and a 400x300 window give (760, 390).
     */
    private static void centerOnScreen(Window window) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation((d.width - window.getWidth())/2, (d.height - window.getHeight())/2);
    }
}
