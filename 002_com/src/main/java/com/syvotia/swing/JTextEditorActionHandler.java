/*
 * Carries out the file and edit actions of a JTextEditorBean on its JTextEditor. setBean must run
 * before any action, since each action reaches the editor through the bean stored there. Open
 * reads a Word file into a new document through DocumentIO, and Save goes through doSaveAs to the
 * base handler. Go moves the caret to a paragraph, and the clear and select actions work on the
 * text in place.
 */
package com.syvotia.swing;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.Element;

class JTextEditorActionHandler extends JBeanActionHandler
{
    private JTextEditorBean textEditorBean;

    JTextEditorActionHandler()
    {
    }

    public void setBean(JBean jbean)
    {
        super.setBean(jbean);
        // The cast requires the bean to be a JTextEditorBean.
        textEditorBean = (JTextEditorBean)jbean;
    }

    public void doNew()
    {
        JTextEditor jtexteditor = textEditorBean.getTextEditor();
        // A null text empties the current document rather than installing a new one.
        jtexteditor.setText(null);
    }

    public void doOpen()
    {
        JTextEditor jtexteditor = textEditorBean.getTextEditor();
        try
        {
            JFileChooser jfilechooser;
            (jfilechooser = new JFileChooser()).addChoosableFileFilter(new DefaultFileFilter(new String[] {
                "doc", "docx"
            }, textEditorBean.getString("html.desc")));
            // Cancelling or closing the chooser leaves the editor untouched.
            if(jfilechooser.showOpenDialog(textEditorBean) != JFileChooser.APPROVE_OPTION)
                return;
            File file;
            (file = jfilechooser.getSelectedFile()).toURL();
            try(FileInputStream in = new FileInputStream(file))
            {
                DocumentIO documentio = new DocumentIO();
                // Errors while reading are shown in a dialog, and the editor keeps its current document.
                // Failures outside this block reach the dialog too. Word 97 (doc) or, as saved by
                // Save As, Word 2007 (docx).
                String format = file.getName().toLowerCase().endsWith(".docx") ? "docx" : "doc";
                // A name ending in .docx in any letter case, such as Report.DOCX, is read as docx,
                // and every other name, such as notes.rtf, as doc. The try-with-resources closes
                // the stream whether reading succeeds or fails.
                jtexteditor.setDocument(documentio.readDocument(in, format, null));
            }
            catch(Exception exception) { JOptionPane.showMessageDialog(textEditorBean, exception); }
        }
        catch(Exception exception)
        {
            JOptionPane.showMessageDialog(textEditorBean, exception);
        }
    }

    /**
     * There is no separate save path; every save goes through doSaveAs.
     */
    public void doSave()
    {
        doSaveAs();
    }

    /**
     * The bean writes the file chosen here.
     */
    public void doSaveAs()
    {
        super.doSaveAs();
    }

    public void doGo()
    {
        String title = "Go to cell";
        String label = "Line:";
        JTextField jtextfield = new JTextField(9);
        if(JOptionPane.showOptionDialog(textEditorBean, new Object[] {
            label, jtextfield
        }, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null) == JOptionPane.OK_OPTION)
        {
            String text = jtextfield.getText();
            try
            {
                int line = Integer.parseInt(text);
                JTextEditor jtexteditor = textEditorBean.getTextEditor();
                // With 5 paragraphs, 0 or -2 gives index 0 and 9 gives index 4; empty or
                // non-numeric input shows the error dialog instead.
                Element root = jtexteditor.getDocument().getDefaultRootElement();
                // Line n is the n-th paragraph; numbers past either end go to the first or last line.
                jtexteditor.setCaretPosition(root.getElement(Math.max(1, Math.min(line, root.getElementCount())) - 1).getStartOffset());
            }
            catch(NumberFormatException numberformatexception)
            {
                JOptionPane.showMessageDialog(textEditorBean, "Incorrect cell number");
            }
        }
    }

    public void doClear() {
        // Deletes the selected text; with no selection nothing changes.
        textEditorBean.getTextEditor().replaceSelection("");
    }

    public void doClearAll() {
        textEditorBean.getTextEditor().setText("");
    }

    public void doSelectAll() {
        JTextEditor jtexteditor = textEditorBean.getTextEditor();
        jtexteditor.selectAll();
    }
}
