/*
 * A syntax-highlighting viewer that loads a Java source text from the classpath into a
 * JSyntaxEditor inside a scroll pane. The constructor picks the format, loads the page, then lays
 * out the window; showFrame opens it in normal state at 500 by 300.
 */
package com.syvotia.swing.demo.editor;

import com.syvotia.swing.JBean;
import com.syvotia.swing.JSyntaxEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SyntaxEditorDemo extends JBean {
    /**
     * The leading slash makes getResource resolve this path from the classpath root, not from this
     * class's package.
     */
    private static final String JAVA_FILE = "/com/syvotia/swing/demo/editor/SyntaxEditorDemo.java.txt";
    private JSyntaxEditor syntaxEditor = new JSyntaxEditor();
    public SyntaxEditorDemo() {
        // The java format is chosen before the text is loaded into the editor.
        syntaxEditor.setSyntaxFormat("java");
        try {
            // If loading throws an IOException, it is logged at SEVERE and the window is still
            // built.
            syntaxEditor.setPage(getUrl());
        } catch (IOException ex) {
            Logger.getLogger(SyntaxEditorDemo.class.getName()).log(Level.SEVERE, null, ex);
        }
        setLayout(new BorderLayout());
        add(new JScrollPane(syntaxEditor), BorderLayout.CENTER);
    }

    private URL getUrl(){
        return SyntaxEditorDemo.class.getResource(JAVA_FILE);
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
                final SyntaxEditorDemo demo = new SyntaxEditorDemo();
                demo.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
                demo.showFrame();
            }

        });
    }
}
