/*
 * Builds an editor-style window on JBean: init puts a menu bar and toolbar above a scrolling
 * monospaced text area, with the status bar at the bottom, and calls doSplash before and after
 * that work. doNew and doOpen open the login and location dialogs from JCommonPane with this bean
 * as parent. main shows the frame and queues doTip on the event dispatch thread.
 */
package com.syvotia.swing.demo;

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

public class BeanDemo extends JBean {

    protected JStatusBar createStatusBar() {
        JStatusBar statusBar = new JStatusBar(JStatusBar.EDITOR);
        return statusBar;
    }

    protected void init() {

        // Splash Window while loading
        doSplash();

        // Title using getString method
        setTitle(getString("title"));

        // MenuBar and ToolBar
        JPanel toolbarPanel = new JPanel(new BorderLayout());
        // The menu bar and toolbar share one panel, menu bar above toolbar, so both stay together
        // in the NORTH region.
        toolbarPanel.add(createMenuBar("main-menubar"), BorderLayout.NORTH);
        toolbarPanel.add(createToolBar("main-toolbar"), BorderLayout.CENTER);
        add(toolbarPanel, BorderLayout.NORTH);

        // Center
        JTextArea textArea = new JTextArea(20, 50);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        add(new JScrollPane(textArea), BorderLayout.CENTER);

        // StatusBar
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
        // Declared final so the anonymous Runnable below can capture it.
        final BeanDemo bean = new BeanDemo();
        bean.showFrame();
        bean.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Show the tip dialog on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                bean.doTip();
            }
        });

    }
}
