/*
 * Puts a default ASplitPane in the center of a JBean's BorderLayout, and main shows the bean in a
 * frame that ends the program when closed.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.ASplitPane;
import com.syvotia.swing.JBean;

import java.awt.BorderLayout;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class ASplitPaneDemo extends JBean {

	public ASplitPaneDemo() {
		super();
		ASplitPane splitPane = new ASplitPane();
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
	}
	
	/**
	 * main method.
	 *
	 * @param argv java.lang.String[]
	 */
	public static void main(String argv[]) {
		ASplitPaneDemo main = new ASplitPaneDemo();
		main.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		main.showFrame();
	}
}
