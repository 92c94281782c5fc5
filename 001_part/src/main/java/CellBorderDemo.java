/*
 * Builds a 23-by-13 grid that displays cell borders: six diagonal cells get borders in different
 * colours and on different sides, from all four sides in blue at (1,1) to all four in orange at
 * (11,11). Each border goes through setBorder, which stores it on the cell and also on the facing
 * side of the adjacent cell, so both cells agree on their shared edge. The Restore button installs
 * a freshly built model.
 */
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.CellStyle;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

public class CellBorderDemo extends JDataGridBean {
  
  public CellBorderDemo() {
    this.configure();
  }
  
  private void configure() {
    final JDataGrid dataGrid = this.getDataGrid();
    
    JButton     restoreButton = new JButton("Restore Model...");
    restoreButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each click replaces the grid's model with a new one, dropping any edits.
        dataGrid.setModel(createModel());
      }
    });
    this.getToolBar("main-toolbar").add(restoreButton);
  }
  
  protected DataGridModel createModel() {
    DataGridModel model = new DefaultDataGridModel(23, 13);
    SimpleAttributeSet attr = null;
    
    attr = new SimpleAttributeSet();
    CellStyle.setTopBorder(attr, 
            new CellStyle.Border(Color.blue, null));
    CellStyle.setLeftBorder(attr, 
            new CellStyle.Border(Color.blue, null));
    CellStyle.setBottomBorder(attr, 
            new CellStyle.Border(Color.blue, null));
    CellStyle.setRightBorder(attr, 
            new CellStyle.Border(Color.blue, null));
    
    // Styled cells sit two apart on the diagonal, so no mirrored border lands on another styled
    // cell.
    this.setBorder(model, attr, 1, 1);
    
    attr = new SimpleAttributeSet();
    CellStyle.setTopBorder(attr, 
            new CellStyle.Border(Color.green, null));
    this.setBorder(model, attr, 3, 3);
    
    attr = new SimpleAttributeSet();
    CellStyle.setLeftBorder(attr, 
            new CellStyle.Border(Color.red, null));
    this.setBorder(model, attr, 5, 5);
    
    attr = new SimpleAttributeSet();
    CellStyle.setBottomBorder(attr, 
            new CellStyle.Border(Color.yellow, null));
    this.setBorder(model, attr, 7, 7);
    
    attr = new SimpleAttributeSet();
    CellStyle.setRightBorder(attr, 
            new CellStyle.Border(Color.pink, null));
    this.setBorder(model, attr, 9, 9);
    
    attr = new SimpleAttributeSet();
    CellStyle.setTopBorder(attr, 
            new CellStyle.Border(Color.orange, null));
    CellStyle.setLeftBorder(attr, 
            new CellStyle.Border(Color.orange, null));
    CellStyle.setBottomBorder(attr, 
            new CellStyle.Border(Color.orange, null));
    CellStyle.setRightBorder(attr, 
            new CellStyle.Border(Color.orange, null));
    
    this.setBorder(model, attr, 11, 11);
    
    return model;
  }
  
  //.. sets the cell's borders and mirrors them onto the neighbouring cells
  private void setBorder(DataGridModel model, 
          AttributeSet attributes, 
          int row, int column) {
    // The cell's own set is stored first; the steps below change only its neighbours.
    model.setCellAttributes(attributes, row, column);
    
    CellStyle.Border border = null;
    
    border = CellStyle.getTopBorder(attributes);
    // A top border becomes the bottom border of the cell above, and the row check skips row 0,
    // which has no such neighbour; for example, (1,1) gives (0,1) a blue bottom border.
    if (border != null && row > 0) {
      AttributeSet    as = model.getCellAttributes(row - 1, column);
      // The neighbour's existing attributes are copied into a new set, so its other styles are
      // kept and the set returned by the model is not changed in place.
      SimpleAttributeSet s = new SimpleAttributeSet();
      if (as != null) {
        s.addAttributes(as);
      }
      CellStyle.setBottomBorder(s, border);
      model.setCellAttributes(s, row - 1, column);
    }
    
    border = CellStyle.getLeftBorder(attributes);
    if (border != null && column > 0) {
      AttributeSet    as = model.getCellAttributes(row, column - 1);
      SimpleAttributeSet s = new SimpleAttributeSet();
      if (as != null) {
        s.addAttributes(as);
      }
      CellStyle.setRightBorder(s, border);
      model.setCellAttributes(s, row, column - 1);
    }
    
    border = CellStyle.getBottomBorder(attributes);
    // The bound comes from the model, so with 23 rows a bottom border on row 22 is not mirrored.
    if (border != null && row < model.getRowCount() - 1) {
      AttributeSet    as = model.getCellAttributes(row + 1, column);
      SimpleAttributeSet s = new SimpleAttributeSet();
      if (as != null) {
        s.addAttributes(as);
      }
      CellStyle.setTopBorder(s, border);
      model.setCellAttributes(s, row + 1, column);
    }
    
    border = CellStyle.getRightBorder(attributes);
    // With 13 columns the limit is 12, so the orange cell at (11,11) still gives (11,12) a left
    // border.
    if (border != null && column < model.getColumnCount() - 1) {
      AttributeSet    as = model.getCellAttributes(row, column + 1);
      SimpleAttributeSet s = new SimpleAttributeSet();
      if (as != null) {
        s.addAttributes(as);
      }
      CellStyle.setLeftBorder(s, border);
      model.setCellAttributes(s, row, column + 1);
    }
  }
  
  public static void main(String args[]) {
    
    final CellBorderDemo demo = new CellBorderDemo();
    // The JVM exits when the frame closes, and the frame itself is shown on the event thread.
    demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        demo.showFrame();
        demo.getDataGrid().requestFocus();
      }
    });
  }
  
  
}
