/*
 * Adjusts the applet's data-grid bean after the superclass creates it. It hides the menu bar named
 * "main-menubar", shades alternating rows light gray and applies a bold attribute set to cell
 * (0,0) of the grid's model.
 */
package com.syvotia.swing.demo.datagrid.applet;

import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.JDataGridBeanApplet;

import java.awt.Color;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MyDataGridBeanApplet extends JDataGridBeanApplet {

    @Override
    protected JDataGridBean createDataGridBean() {
        // Starting from the superclass bean means its grid and menus already exist before they are
        // changed here.
        JDataGridBean bean = super.createDataGridBean();
        bean.getMenuBar("main-menubar").setVisible(false);
        JDataGrid dataGrid = bean.getDataGrid();
        dataGrid.setAlternatingRowBackground(Color.lightGray);
        DataGridModel dataModel = dataGrid.getDataGridModel();
        //opt: make the first cell of the model bold.
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setBold(attributes, true);
        dataModel.setCellAttributes(attributes, 0, 0);
        return bean;
    }
}
