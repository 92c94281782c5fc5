/*
 * Types the grid's default model so that column 0 holds Booleans and column 1 holds Dates, then
 * switches the shared cell editors and renderer for those classes to other component types.
 */
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.BooleanCellEditor;
import com.syvotia.swing.cell.BooleanCellRenderer;
import com.syvotia.swing.cell.DateCellEditor;

import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class CellEditorDemo extends JDataGridBean {

  public CellEditorDemo() {
    this.configure();
  }

  private void configure() {
    final JDataGrid dataGrid = this.getDataGrid();
    
    // The editor is looked up by value class, so the change applies to every Boolean column in
    // this grid; the cast assumes the registered editor is a BooleanCellEditor.
    BooleanCellEditor     booleanCellEditor = 
            (BooleanCellEditor) dataGrid.getCellManager().getCellEditor(Boolean.class);
    booleanCellEditor.setComponentType(BooleanCellEditor.CHECK_BOX);
    
    BooleanCellRenderer   booleanCellRenderer = 
            (BooleanCellRenderer) dataGrid.getCellManager().getCellRenderer(Boolean.class);
    booleanCellRenderer.setComponentType(BooleanCellRenderer.CHECK_BOX);
    
    // The columns are typed on the grid's existing model, so their cells are handled by the
    // class-wide editors configured here.
    DataGridModel         model = (DataGridModel) dataGrid.getModel();
    model.setColumnName("Boolean", 0);
    model.setColumnClass(Boolean.class, 0);
    
    model.setColumnName("Date", 1);
    model.setColumnClass(Date.class, 1);
    
    DateCellEditor        dateCellEditor = 
            (DateCellEditor) dataGrid.getCellManager().getCellEditor(Date.class);
    dateCellEditor.setComponentType(DateCellEditor.A_COMBO_BOX);
  }
  
  public static void main(String args[]) {
    final CellEditorDemo demo = new CellEditorDemo();
    demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        demo.showFrame();
        demo.getDataGrid().requestFocus();
      }
    });
  }


}
