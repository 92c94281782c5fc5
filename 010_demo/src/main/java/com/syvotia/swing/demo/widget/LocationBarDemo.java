/*
 * Places a JLocationBar across the top of a panel and shows it in a JFrame centred on the screen.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JLocationBar;
import com.syvotia.swing.demo.DemoPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LocationBarDemo extends JPanel {
	private JLocationBar locationBar;

	public LocationBarDemo() {
		super();
		this.setLayout(new BorderLayout());
		locationBar = new JLocationBar();
		add(locationBar, BorderLayout.NORTH);
	}

	public static void main(String[] args) {
		JFrame f = new JFrame("JLocationBar Demo");
		
		DemoPanel demoPanel = new DemoPanel();
		demoPanel.addDemo(new LocationBarDemo());
		f.getContentPane().add(demoPanel);
		
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack runs first, so centerOnScreen works from the window's real size.
		f.pack();
		centerOnScreen(f);
		f.show();
	}
	
	public static void centerOnScreen(Window window){
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 400x300 window on a 1920x1080 screen is placed at (760, 390).
		window.setLocation((d.width-window.getWidth())/2, (d.height-window.getHeight())/2);
	}

}
