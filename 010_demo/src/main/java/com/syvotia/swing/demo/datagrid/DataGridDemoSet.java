/*
 * Launches the spreadsheet demos. The fixed list of demo names goes to DemoSet, and getClassName
 * turns each name into a class to load. It tries this class's own package first and falls back to
 * the bare name.
 */
package com.syvotia.swing.demo.datagrid;

import com.syvotia.swing.demo.DemoSet;

public class DataGridDemoSet extends DemoSet {

    static final private String[] DEMOS = { "AccountModelDemo", "CellEditorDemo", "CellStyleDemo", "CellTypeDemo",
            "FormulaDemo", "InternalFrameDemo", "LockDemo", "PrintDemo", "PrintPreviewDemo", "SelectionBorderDemo",
            "ColumnSorterDemo", "CellBorderDemo", "SelectionStyleDemo", "HyperlinkDemo", "SelectionModeDemo",
            "FreezeDemo", "FormatDemo", "RowColumnStyleDemo", "ComboBoxCellDemo", "CheckBoxDemo",
            "CellEditorDemo2", "ValidationDemo", "CellSpanModelDemo", "WorkSheetDemo" };

    public DataGridDemoSet() {
        this(true);
    }

    public DataGridDemoSet(boolean showVendorBannerAndCopyright) {
        super(DEMOS, showVendorBannerAndCopyright);
    }

    /**
     * CellStyleDemo, CellTypeDemo, CheckBoxDemo and WorkSheetDemo are classes of this package;
     * the other spreadsheet demos are the standalone ones of the default package.
     */
    @Override
    public String getClassName(String name) {
        String className = DataGridDemoSet.class.getName();
        // Replaces the simple name after the last dot with the demo name, so "CellStyleDemo"
        // becomes com.syvotia.swing.demo.datagrid.CellStyleDemo.
        className = className.substring(0, className.lastIndexOf('.') + 1) + name;
        try {
            // The loaded class is not kept. Only whether loading succeeds decides which name is
            // returned.
            Class.forName(className);
            return className;
        } catch (ClassNotFoundException ex) {
            // A name with no class in this package comes back unchanged, so it is looked up as a
            // top-level class with no package.
            return name;
        }
    }

    public static void main(String[] args) {
        final DataGridDemoSet demo = new DataGridDemoSet();
        demo.setTitle("Spreadsheet Demo");
        demo.launch();
    }

}
