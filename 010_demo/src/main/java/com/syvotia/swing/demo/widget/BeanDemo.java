/*
 * Builds an editor-style JBean. init places the menu bar and tool bar at the top, a 20-row,
 * 50-column monospaced text area in a scroll pane in the center, and the status bar at the bottom,
 * calling doSplash before and after the layout work. doNew opens a login dialog and doOpen a
 * location dialog, both owned by this bean. main shows the frame and then queues doTip on the
 * event thread, so the tip runs after showFrame has returned.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JBean;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JStatusBar;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class BeanDemo extends JBean {
	
	protected JStatusBar createStatusBar() {
		JStatusBar statusBar = new JStatusBar(JStatusBar.EDITOR);
		return statusBar;
	}
	
	protected void init() {
		doSplash();
		setTitle(getString("title")); //$NON-NLS-1$
		
		// Wraps the menu bar and tool bar in one panel so that both fit into the bean's single
		// NORTH slot.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createMenuBar("main-menubar"), BorderLayout.NORTH);
		panel.add(createToolBar("main-toolbar"), BorderLayout.CENTER);
		add(panel, BorderLayout.NORTH);
		
		JTextArea textArea = new JTextArea(20, 50);
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12)); //$NON-NLS-1$
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		add(getStatusBar(), BorderLayout.SOUTH);
		
		doSplash();
	}
	
	public void doNew() {
		JCommonPane.showLoginDialog(this, null);
	}

	public void doOpen() {
		JCommonPane.showLocationDialog(this, null);
	}
	
	public static void main(String[] args) {
		final BeanDemo bean = new BeanDemo();
		bean.showFrame();
		bean.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		SwingUtilities.invokeLater(new Runnable() { public void run() { 
			bean.doTip(); 
		}});
	}
}
