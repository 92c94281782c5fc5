/*
 * Fills a JDockPane with sample trees and text areas to show parts docked on the left, right and
 * bottom sides, plus two parts added without a SideMode. The center layout is set to "Tabbed_MDI"
 * through a client property before any part is added. main places the demo in a 400 by 300 frame
 * centered on the screen.
 */
package com.syvotia.swing.demo;

import com.syvotia.layout.SideMode;
import com.syvotia.swing.JDockPane;
import com.syvotia.swing.ValueAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;

public class DockPaneDemo extends JPanel{
	private JDockPane dockPane = new JDockPane();
	public DockPaneDemo(){
		super(new BorderLayout());
		dockPane.putClientProperty("JDockPane.centerLayout","Tabbed_MDI");
		add(dockPane,BorderLayout.CENTER);
		dockPane.addPart(new JTree(),new ValueAction("tree",UIManager.getIcon("FileView.fileIcon")),null,SideMode.LEFT);
		dockPane.addPart(new JTextArea("hello, world"),new ValueAction("text area",UIManager.getIcon("FileView.fileIcon")),null,SideMode.LEFT);
		try{
			// The editor loads license.txt relative to this class's package. If that throws
			// IOException, both parts in this block are skipped, while the side parts after it are
			// still added.
			JEditorPane pane = new JEditorPane(getClass().getResource("resources/license.txt"));
			dockPane.addPart(pane,new ValueAction("license.txt",UIManager.getIcon("FileView.fileIcon")));
			dockPane.addPart(new JTextArea("hello, world"),new ValueAction("text area",UIManager.getIcon("FileView.fileIcon")));
		}catch(IOException e){
			e.printStackTrace();
		}
		dockPane.addPart(new JTree(),new ValueAction("tree",UIManager.getIcon("FileView.fileIcon")),null,SideMode.RIGHT);
		dockPane.addPart(new JTextArea("hello, world"),new ValueAction("text area",UIManager.getIcon("FileView.fileIcon")),null,SideMode.RIGHT);
		dockPane.addPart(new JTextArea("hello, world"),new ValueAction("text area",UIManager.getIcon("FileView.fileIcon")),null,SideMode.BOTTOM);
		dockPane.addPart(new JTextArea("hello, world"),new ValueAction("text area",UIManager.getIcon("FileView.fileIcon")),null,SideMode.BOTTOM);
	}
	
	public static void main(String[] args){
		JFrame f = new JFrame("JDockPane Demo");
		DemoPanel demoPanel = new DemoPanel();
		demoPanel.addDemo(new DockPaneDemo());
		f.getContentPane().add(demoPanel);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
        // Setting the size after pack replaces the packed size with 400 by 300.
        f.setSize(new Dimension(400,300));
        centerOnScreen(f);
		f.show();
	}
	private static void centerOnScreen(Window window) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Halving the spare space centers the window; for example a 1920 by 1080 screen and a 400
        // by 300 window give a location of (760, 390).
        window.setLocation((d.width - window.getWidth())/2, 
                                (d.height - window.getHeight())/2);
    }
}
