/*
 * Shows Boolean cells drawn as check boxes in two places: column 3 of the main grid, and a
 * one-column grid that replaces the usual row header so each row gets its own tick box. Two
 * toolbar buttons read the ticks back: Compare scans column 3 of the main model, Act scans the
 * row-header grid's model, and each lists in a dialog the zero-based indices of rows holding
 * Boolean.TRUE. main runs construction and display together on the event thread.
 */
package com.syvotia.swing.demo.datagrid;

import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.BooleanCellEditor;
import com.syvotia.swing.cell.BooleanCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * CheckBox demo
 */
public class CheckBoxDemo extends JDataGridBean {

  /**
   * Constructor.
   */
  public CheckBoxDemo() {
    configure();
  }

  /**
   * Configure UI, add the check box row header and buttons.
   */
  private void configure() {
    // Next, the Boolean editor and renderer are fetched from this grid's cell manager and cast to
    // their Boolean types so their component type can be switched to check boxes; the casts fail
    // if other kinds are registered for Boolean.class.
    final JDataGrid dataGrid = getDataGrid();
    // change CellType to CHECKBOX
    ((BooleanCellEditor)dataGrid.getCellManager().getCellEditor(Boolean.class)).setComponentType(BooleanCellEditor.CHECK_BOX);
    ((BooleanCellRenderer)dataGrid.getCellManager().getCellRenderer(Boolean.class)).setComponentType(BooleanCellRenderer.CHECK_BOX);
    // set columnClass
    dataGrid.getDataGridModel().setColumnClass(Boolean.class, 3);

    // RowHeaderView
    JDataGrid rowHeaderView = new JDataGrid();
    // The default row header is cleared so the check-box grid can take its place.
    dataGrid.setRowHeader(null);
    // The header grid is sized to the main grid's row count at this moment, one Boolean column
    // wide; this code does not resize it afterwards.
    DataGridModel model = new DefaultDataGridModel(dataGrid.getRowCount(), 1);
    model.setColumnClass(Boolean.class, 0);
    // The header grid has its own cell manager, so its Boolean editor and renderer are switched to
    // check boxes separately, as done next.
    rowHeaderView.setModel(model);
    ((BooleanCellEditor)rowHeaderView.getCellManager().getCellEditor(Boolean.class)).setComponentType(BooleanCellEditor.CHECK_BOX);
    ((BooleanCellRenderer)rowHeaderView.getCellManager().getCellRenderer(Boolean.class)).setComponentType(BooleanCellRenderer.CHECK_BOX);
    // The look-and-feel table-header colour makes the check-box column read as a header.
    rowHeaderView.setBackground(UIManager.getColor("TableHeader.background"));
    dataGrid.setRowHeaderView(rowHeaderView);

    JButton compareButton = new JButton("Compare");
    compareButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The cast requires the grid's model to be a DefaultDataGridModel.
        DefaultDataGridModel model = (DefaultDataGridModel)dataGrid.getDataGridModel();
        List blist = new ArrayList();
        int n = model.getRowCount();
        for (int i = 0; i < n; i++) {
          Object o = model.getValueAt(i, 3);
          // Boolean.TRUE.equals treats null, FALSE and non-Boolean values alike as unticked, so
          // empty cells need no null check; ticks on rows 2 and 5 give "compare select rows=[2,
          // 5]".
          if (Boolean.TRUE.equals(o)) {
            blist.add(new Integer(i));
          }
        }
        JOptionPane.showMessageDialog(null, "compare select rows=" + blist);
      }
    });
    JButton actButton = new JButton("Act");
    actButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reads the row-header grid's model rather than the main one, checking its single column
        // 0.
        DefaultDataGridModel model = (DefaultDataGridModel)((JDataGrid)dataGrid.getRowHeaderView()).getDataGridModel();
        List blist = new ArrayList();
        int n = model.getRowCount();
        for (int i = 0; i < n; i++) {
          Object o = model.getValueAt(i, 0);
          if (Boolean.TRUE.equals(o)) {
            blist.add(new Integer(i));
          }
        }
        JOptionPane.showMessageDialog(null, "act select rows=" + blist);
      }
    });
    getToolBar("main-toolbar").add(compareButton);
    getToolBar("main-toolbar").add(actButton);
  }

  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Here the bean itself is also built inside the event-thread task.
        CheckBoxDemo demo = new CheckBoxDemo();
        demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        demo.showFrame();
        demo.getDataGrid().requestFocus();
      }
    });
  }
}
