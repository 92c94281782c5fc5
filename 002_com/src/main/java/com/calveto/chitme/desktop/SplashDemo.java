package com.calveto.chitme.desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The start-up splash: the logo and a progress bar that fills in the given number of steps
 * (20 ms each) while the program prepares its data, then closes.
 */
public class SplashDemo implements Runnable {

    private int steps;

    public SplashDemo(int steps) {
        this.steps = steps;
    }

    public void run() {
        try {
            JWindow window = new JWindow();
            JLabel logo = new JLabel("TextWand", new ImageIcon(getClass().getResource("/com/calveto/chitme/resources/ChitMe_logo_for_desktop.png")),
                    SwingConstants.CENTER);
            JProgressBar bar = new JProgressBar(0, steps);
            window.getContentPane().add(logo, BorderLayout.CENTER);
            window.getContentPane().add(bar, BorderLayout.SOUTH);
            window.getRootPane().setBorder(BorderFactory.createLineBorder(Color.GRAY));
            window.setSize(300, 120);
            window.setLocationRelativeTo(null);
            window.setVisible(true);
            for (int i = 1; i <= steps; i++) {
                Thread.sleep(20);
                bar.setValue(i);
            }
            window.dispose();
        } catch (Exception ex) {
            // no splash on a headless system
        }
    }
}
