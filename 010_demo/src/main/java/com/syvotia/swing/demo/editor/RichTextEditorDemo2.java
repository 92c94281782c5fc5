/*
 * A styled-text window built from a plain JTextPane. The pane loads a web page in the constructor,
 * a JStyleBar bound to the pane sits above it, and showFrame opens the window in normal state at
 * 500 by 300.
 */
package com.syvotia.swing.demo.editor;

import com.syvotia.swing.JBean;
import com.syvotia.swing.JStyleBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class RichTextEditorDemo2 extends JBean {

    private JTextPane textEditor = new JTextPane();
    private JStyleBar styleBar;

    public RichTextEditorDemo2() {
        try {
            // Loads the page at a fixed web address; if an IOException occurs it is logged at
            // SEVERE and the constructor goes on building the layout around the pane.
            textEditor.setPage("http://www.baidu.com");
        } catch (IOException ex) {
            Logger.getLogger(RichTextEditorDemo2.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The style bar is created after the page load, then bound to the pane so its controls
        // format the pane's text.
        styleBar = new JStyleBar();
        styleBar.setForComponent(textEditor);
        setLayout(new BorderLayout());
        add(styleBar, BorderLayout.NORTH);
        add(new JScrollPane(textEditor), BorderLayout.CENTER);
    }

    @Override
    public void showFrame() {
        setExtendedState(java.awt.Frame.NORMAL);
        // The preferred size is set before super.showFrame displays the frame.
        getFrame(true).setPreferredSize(new Dimension(500, 300));
        super.showFrame();
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final RichTextEditorDemo2 demo = new RichTextEditorDemo2();
                demo.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
                demo.showFrame();
            }
        });
    }
}
