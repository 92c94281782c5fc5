/*
 * Static entry points that open the data grid's dialogs for a JDataGridBean. Each method hands the
 * bean to one dialog class and returns nothing.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.JDataGridBean;

public class ComponentFactory {
    
    /**
     * Private constructor: the class holds only static methods and is never instantiated.
     */
    private ComponentFactory(){}
    
    public static void showCellAttributesDialog(JDataGridBean bean)
    {
        CellAttributesPanel.showCellAttributesDialog(bean);
    }

    public static void showPrintPropertiesDialog(JDataGridBean bean)
    {
        PrintPropertiesPanel.showDialog(bean);
    }

    public static void showSortDialog(JDataGridBean bean)
    {
        SortDialogPanel.showSortDialog(bean);
    }
    
    public static void showInsertFunctionDialog(JDataGridBean bean)
    {
        FunctionChooserPanel.showFunctionDialog(bean);
    }
    
    public static void showInsertChartDialog(JDataGridBean bean)
    {
        ChartDialogPanel.showChartDialog(bean);
    }
    
    /**
     * Image and hyperlink insertion use a new helper object on each call instead of a static
     * method.
     */
    public static void showInsertImageDialog(JDataGridBean bean)
    {
        new ImageInsertDialog(bean).insert();
    }
    
    public static void showInsertHyperlinkDialog(JDataGridBean bean)
    {
        new HyperlinkInsertDialog(bean).insert();
    }

}
