/*
 * Replaces the grid's model with a plain Swing table of 99 rows and 26 columns, attaches a default
 * cell span model, and shows the grid in a frame that exits on close.
 */
import com.syvotia.swing.DefaultCellSpanModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class CellSpanModelDemo extends JDataGridBean {

  public CellSpanModelDemo() {
    this.configure();
  }

  private void configure() {
    JDataGrid dataGrid = this.getDataGrid();
    // A new DefaultTableModel holds null in every cell.
    dataGrid.setModel(new DefaultTableModel(99, 26));
    dataGrid.setCellSpanModel(new DefaultCellSpanModel());
  }
  
  
  public static void main(String args[]) {
    final CellSpanModelDemo demo = new CellSpanModelDemo();
    demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        demo.showFrame();
        demo.getDataGrid().requestFocus();
      }
    });
  }


}
