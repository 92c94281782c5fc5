package com.syvotia.swing;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Actions for a JTextEditorBean. setBean must be called before any action, or the actions fail on
 * a null bean.
 */
class JTextEditorActionHandler extends JBeanActionHandler
{
    private JTextEditorBean textEditorBean;

    JTextEditorActionHandler()
    {
    }

    public void setBean(JBean jbean)
    {
        super.setBean(jbean);
        // Throws ClassCastException for a bean that is not a JTextEditorBean.
        textEditorBean = (JTextEditorBean)jbean;
    }

    public void doNew()
    {
        JTextEditor jtexteditor = textEditorBean.getTextEditor();
        jtexteditor.setText(null);
    }

    public void doOpen()
    {
        JTextEditor jtexteditor = textEditorBean.getTextEditor();
        try
        {
            JTextEditorActionHandler jtexteditoractionhandler = this;
            JFileChooser jfilechooser;
            (jfilechooser = new JFileChooser()).addChoosableFileFilter(new DefaultFileFilter(new String[] {
                "doc"
            }, jtexteditoractionhandler.textEditorBean.getString("html.desc")));
            int j = 0;
            int i;
            // Returns unless the result is APPROVE_OPTION, which is 0.
            if((i = jfilechooser.showOpenDialog(textEditorBean)) != j)
                return;
            File file;
            (file = jfilechooser.getSelectedFile()).toURL();
            try
            {
                DocumentIO documentio = new DocumentIO();
                // Errors while reading are dropped here, so the editor keeps its current document.
                // Only failures outside this block reach the dialog.
                jtexteditor.setDocument(documentio.readDocument(new FileInputStream(file), "doc", null));
            }
            catch(Exception exception) { }
        }
        catch(Exception exception)
        {
            JOptionPane.showMessageDialog(textEditorBean, exception);
        }
    }

    public void doSave()
    {
    }

    public void doSaveAs()
    {
    }

    public void doGo()
    {
        String s = "Go to cell";
        String s1 = "Line:";
        JTextField jtextfield = new JTextField(9);
        // Option type 2 is OK_CANCEL_OPTION and message type 1 is INFORMATION_MESSAGE. A result of
        // 0 means OK.
        int i = 2;
        int i1 = 1;
        int j;
        if((j = JOptionPane.showOptionDialog(textEditorBean, new Object[] {
            s1, jtextfield
        }, s, i, i1, null, null, null)) == 0)
        {
            String s2 = jtextfield.getText();
            try
            {
                // Input that is not an integer triggers the error dialog below.
                Integer.parseInt(s2);
            }
            catch(NumberFormatException numberformatexception)
            {
                JOptionPane.showMessageDialog(textEditorBean, "Incorrect cell number");
            }
        }
    }

    public void doClear() {
    }

    public void doClearAll() {
    }

    public void doSelectAll() {
        JTextEditor jtexteditor = textEditorBean.getTextEditor();
        jtexteditor.selectAll();
    }
}
