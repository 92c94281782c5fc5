package com.syvotia.swing.datagrid;

import com.syvotia.swing.JDataGridBean;

/**
 * ComponentFactory contains static methods for creating various datagrid
 * specific components.
 *
 */
public class ComponentFactory {

    /**
     * Not instantiable; the class holds only static entry points.
     */
    private ComponentFactory() {
    }

    /**
     * Shows dialog for editing visual properties of selected
     * datagrid cell.
     */
    public static void showCellAttributesDialog(JDataGridBean bean) {
        CellAttributesPanel.showDialog(bean);
    }

    /**
     * Shows dialog for editing various printing options.
     */
    public static void showPrintPropertiesDialog(JDataGridBean bean) {
        PrintPropertiesPanel.showDialog(bean);
    }

    /**
     * Shows dialog for sorting selected cell range.
     */
    public static void showSortDialog(JDataGridBean bean) {
        // Opens nothing unless a cell range is selected and the grid model is an
        // AbstractDataGridModel.
        CellSortPanel.showDialog(bean);
    }

    /**
     * Shows dialog for inserting cell functions.
     */
    public static void showInsertFunctionDialog(JDataGridBean bean) {
        CellFunctionPanel.showDialog(bean);
    }

    /**
     * Shows dialog for creating chart from selected cells
     */
    public static void showInsertChartDialog(JDataGridBean bean) {
        ChartPanel.showDialog(bean);
    }

    /**
     * Shows dialog for inserting image to cell.
     */
    public static void showInsertImageDialog(JDataGridBean bean) {
        // The image and hyperlink dialogs are built fresh on each call; the other dialogs open
        // through a static showDialog.
        new ImageDialog(bean).showDialog();
    }

    /**
     * Shows dialog for inserting hyperlink.
     */
    public static void showInsertHyperlinkDialog(JDataGridBean bean) {
        new HyperlinkDialog(bean).showDialog();
    }
}
