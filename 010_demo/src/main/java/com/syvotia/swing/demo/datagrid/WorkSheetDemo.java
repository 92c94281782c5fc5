/*
 * A runnable workbook demo whose constructor calls setSheet6, which removes every sheet so the
 * window opens with an empty workbook. The other private setSheet methods each rebuild the
 * workbook a different way: they remove and add WorkSheet objects, give sheets
 * DefaultDataGridModel instances, or set cell values, classes, formats and copies. All of them
 * work on the bean's shared workbook and its grid model, so sheet indexes shift as sheets are
 * removed. main builds the bean, then shows it on the event thread.
 */
package com.syvotia.swing.demo.datagrid;

import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.WorkSheet;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;

import java.text.NumberFormat;
import java.util.Collections;

import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;

public class WorkSheetDemo extends JDataGridBean {

    public WorkSheetDemo() {
          setSheet6();
    }

    private void setSheet6(){
        getWorkBook().removeAllSheet();
    }

    /**
     * Each removeSheet(0) shifts the remaining sheets down, so three calls at index 0 remove the
     * first three sheets in turn.
     */
    private void setSheet5(){
        getWorkBook().removeSheet(0);
        getWorkBook().removeSheet(0);
        getWorkBook().removeSheet(0);
    }

    private void setSheet4(){
        DefaultDataGridModel model = (DefaultDataGridModel)getDataGrid().getDataGridModel();
        // Auto class and value setting are turned off so the Double and its explicit Double class
        // set below stay as given.
        model.setAutoSetsCellClass(false);
        model.setAutoSetsCellValue(false);
        model.setValueAt(new Double(3.15114), 0, 0);
        model.setCellClass(Double.class, 0, 0);
        SimpleAttributeSet a = new SimpleAttributeSet();
        NumberFormat f = NumberFormat.getInstance();
        // With at most four fraction digits, 3.15114 is displayed as 3.1511.
        f.setMaximumFractionDigits(4);
        CellStyle.setFormat(a, f);
        model.setCellAttributes(a, 0, 0);
        getWorkBook().getSheet(0).setModel(model);
    }

    private void setSheet3(){
        DefaultDataGridModel model = new DefaultDataGridModel(10000, 20);
        getWorkBook().getSheet(0).setModel(model);
        // Adds one row of 20 "hello" strings to the 10000 by 20 model, one per column; sheet index
        // 2 below needs at least three sheets.
        model.addRow(Collections.nCopies(20, "hello"));
        DefaultDataGridModel model3 =  new DefaultDataGridModel(10000, 20);
        getWorkBook().getSheet(2).setModel(model3);
        model3.addRow(Collections.nCopies(20, "world"));

    }

    private void setSheet2(){
        getWorkBook().removeSheet(0);
        getWorkBook().removeSheet(0);
        getWorkBook().removeSheet(0);
        // The new sheets are added in order, so test1 (10000 rows) comes first and test2 and test3
        // (100 rows each) follow.
        WorkSheet sheet1 = new WorkSheet("test1", new DefaultDataGridModel(10000, 20));
        WorkSheet sheet2 = new WorkSheet("test2", new DefaultDataGridModel(100, 20));
        WorkSheet sheet3 = new WorkSheet("test3", new DefaultDataGridModel(100, 20));
        getWorkBook().addSheet(sheet1);
        getWorkBook().addSheet(sheet2);
        getWorkBook().addSheet(sheet3);
    }

    private void setSheet(){
        WorkSheet sheet1 = new WorkSheet("test1", new DefaultDataGridModel(10, 20));
        WorkSheet sheet2 = new WorkSheet("test2", new DefaultDataGridModel(10, 20));
        WorkSheet sheet3 = new WorkSheet("test3", new DefaultDataGridModel(10, 20));
        // Starting from the existing sheets, the order of removes and adds leaves test2, test1 and
        // test3 after any sheets beyond the first three.
        getWorkBook().removeSheet(0);
        getWorkBook().addSheet(sheet2);
        getWorkBook().removeSheet(0);
        getWorkBook().removeSheet(0);
        getWorkBook().addSheet(sheet1);
        getWorkBook().addSheet(sheet3);
        DefaultDataGridModel model = (DefaultDataGridModel)getDataGrid().getDataGridModel();
        model.setAutoSetsCellClass(false);
        model.setAutoSetsCellValue(false);
        model.setValueAt(new Double(3.15114), 0, 0);
        model.setCellClass(Double.class, 0, 0);
        model.setValueAt(new Double(4.15214), 0, 1);
        model.setCellClass(Double.class, 0, 1);
        // Columns 2, 7 and 9 of rows 0, 3 and 5 hold labels naming the class used for that row's
        // values.
        model.setValueAt("Double.class", 0, 2);
        model.setValueAt("3.15114", 3, 5);
        model.setCellClass(String.class, 3, 5);
        model.setValueAt("4.15214", 3, 6);
        model.setCellClass(String.class, 3, 6);
        model.setValueAt("String.class", 3, 7);
        model.copy(new Cell(3, 5), new Cell(9, 5));
        model.copy(new Cell(3, 6), new Cell(9, 6));
        model.setValueAt("3.15114", 5, 7);
        model.setValueAt("4.15214", 5, 8);
        model.setValueAt("Object.class", 5, 9);
        // Row 5 gets its class from setsCellClass on cell (5,7) instead of an explicit
        // setCellClass call.
        model.setsCellClass(new Cell(5, 7));
        model.copy(new Cell(5, 7), new Cell(9, 7));
        model.copy(new Cell(5, 8), new Cell(9, 8));

    }

    public static void main(String[] args) {
        final WorkSheetDemo demo = new WorkSheetDemo() ;
        demo.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                demo.showFrame();
                // Focus is requested after showFrame so the grid receives keyboard input once the
                // window is visible.
                demo.getDataGrid().requestFocus();
            }

        });
    }

}
