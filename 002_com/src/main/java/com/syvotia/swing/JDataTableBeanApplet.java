/*
 * Fills the applet's content pane with a data table bean, centered in a BorderLayout with its data
 * form turned off. That bean is exposed as the applet's data component, and its inner table as the
 * data table.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;

import javax.swing.JComponent;



public class JDataTableBeanApplet extends JDataTableApplet {

    private JDataTableBean dataTableBean;

    @Override
    final void setupContent() {
        getContentPane().setLayout(new BorderLayout());
        dataTableBean = createDataTableBean();
        dataTableBean.setDataFormEnabled(false);
        getContentPane().add(dataTableBean, BorderLayout.CENTER);
    }

    /**
     * Subclasses may override this to supply their own bean; setupContent calls it once and then
     * turns the bean's data form off.
     */
    protected JDataTableBean createDataTableBean() {
        return new JDataTableBean();
    }

    public JDataTableBean getDataTableBean() {
        return dataTableBean;
    }
    
    @Override
    final JComponent getDataComponent() {
        return getDataTableBean();
    }

    /**
     * Delegates to the bean, so setupContent must have run first.
     */
    @Override
    public JDataTable getDataTable() {
        return dataTableBean.getDataTable();
    }
}
