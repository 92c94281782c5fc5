/*
 * Builds a demo panel around one JDockPane holding trees and text areas on its left, right and
 * bottom sides, plus a license document and a text area added without a side. A main method shows
 * the panel inside a DemoPanel in a centered 400 by 300 frame.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.layout.SideMode;
import com.syvotia.swing.JDockPane;
import com.syvotia.swing.ValueAction;
import com.syvotia.swing.demo.DemoPanel;
import com.syvotia.swing.demo.DemoUtils;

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

public class DockPaneDemo extends JPanel {

    private JDockPane dockPane = new JDockPane();
    
    public DockPaneDemo() {
        super(new BorderLayout());
        // The center layout is set through a client property before any part is added.
        dockPane.putClientProperty("JDockPane.centerLayout", "Tabbed_MDI");
        add(dockPane, BorderLayout.CENTER);
        

        dockPane.addPart(new JTree(), new ValueAction("tree", UIManager.getIcon("FileView.fileIcon"))
                , null, SideMode.LEFT);
        dockPane.addPart(new JTextArea("hello, world"), new ValueAction("text area", UIManager.getIcon("FileView.fileIcon"))
                , null, SideMode.LEFT);
        // If the license resource cannot be read, the exception skips both parts in this block,
        // the editor pane and the text area after it, while the side parts above and below are
        // still added.
        try {
            JEditorPane pane = new JEditorPane(DemoUtils.getResource("license.txt"));
            dockPane.addPart(pane, new ValueAction("license.txt", UIManager.getIcon("FileView.fileIcon")));
            dockPane.addPart(new JTextArea("hello, world"), new ValueAction("text area", UIManager.getIcon("FileView.fileIcon")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        dockPane.addPart(new JTree(), new ValueAction("tree", UIManager.getIcon("FileView.fileIcon"))
                , null, SideMode.RIGHT);
        dockPane.addPart(new JTextArea("hello, world"), new ValueAction("text area", UIManager.getIcon("FileView.fileIcon"))
                , null, SideMode.RIGHT);
        
        dockPane.addPart(new JTextArea("hello, world"), new ValueAction("text area", UIManager.getIcon("FileView.fileIcon"))
                , null, SideMode.BOTTOM);
        dockPane.addPart(new JTextArea("hello, world"), new ValueAction("text area", UIManager.getIcon("FileView.fileIcon"))
                , null, SideMode.BOTTOM);
    }

    
    public static void main(String[] args) {
        JFrame f = new JFrame("JDockPane Demo");
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new DockPaneDemo());
        f.getContentPane().add(demoPanel);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        // Setting the size after pack replaces the packed preferred size with a fixed 400 by 300.
        f.setSize(new Dimension(400, 300));
        // Centering runs after the size is final, because centerOnScreen reads the window's
        // current width and height.
        centerOnScreen(f);
        f.show();

    }
    
    private static void centerOnScreen(Window window) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // For a 1920 by 1080 screen and a 400 by 300 window, the location is (760, 390).
        window.setLocation((d.width - window.getWidth())/2,
            (d.height - window.getHeight())/2);
    }
}
