/*
 * A rich-text editor window: a JStyleBar sits above a scrollable JTextEditor in a BorderLayout,
 * and showFrame opens it in normal state at 500 by 300.
 */
package com.syvotia.swing.demo.editor;

import com.syvotia.swing.JBean;
import com.syvotia.swing.JStyleBar;
import com.syvotia.swing.JTextEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class RichTextEditorDemo extends JBean {

    private JTextEditor textEditor = new JTextEditor();
    private JStyleBar styleBar = new JStyleBar();

    public RichTextEditorDemo() {
        // Binding the style bar to the editor makes its controls act on that editor's text.
        styleBar.setForComponent(textEditor);
        setLayout(new BorderLayout());
        add(styleBar, BorderLayout.NORTH);
        add(new JScrollPane(textEditor), BorderLayout.CENTER);
    }

    @Override
    public void showFrame() {
        setExtendedState(java.awt.Frame.NORMAL);
        // Both the state and the size are set before super.showFrame, which displays the frame.
        getFrame(true).setPreferredSize(new Dimension(500, 300));
        super.showFrame();
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final RichTextEditorDemo demo = new RichTextEditorDemo();
                demo.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
                demo.showFrame();
            }

        });
    }

}
