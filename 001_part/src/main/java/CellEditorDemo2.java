/*
 * Sets up four columns of the grid's existing model, two Boolean and two Date, and chooses editor
 * and renderer component types per column instead of per value class. Because of this, two columns
 * of the same class can look different and be edited differently.
 */
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.CellEditorComponentType;
import com.syvotia.swing.cell.CellRendererComponentType;
import com.syvotia.swing.cell.CellStyle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.SimpleAttributeSet;

public class CellEditorDemo2 extends JDataGridBean {
  
  public CellEditorDemo2() {
    this.configure();
  }
  
  private void configure() {
    final JDataGrid dataGrid = this.getDataGrid();
    
    //.. configure the model
    DefaultDataGridModel model = (DefaultDataGridModel) dataGrid.getModel();
    
    //.. configure the first column
    model.setColumnName("Boolean CheckBox", 0);
    model.setColumnClass(Boolean.class, 0);
    dataGrid.setCellEditorComponentTypeByColumn(0, CellEditorComponentType.CHECK_BOX);
    dataGrid.setCellRendererComponentTypeByColumn(0, CellRendererComponentType.CHECK_BOX);
    
    //.. configure the second column
    model.setColumnName("Boolean ComboBox", 1);
    model.setColumnClass(Boolean.class, 1);
    dataGrid.setCellEditorComponentTypeByColumn(1, CellEditorComponentType.COMBO_BOX);
    // Same Boolean class as column 0, but edited through a combo box and drawn as a label.
    dataGrid.setCellRendererComponentTypeByColumn(1, CellRendererComponentType.LABEL);
    
    //.. configure the third column
    model.setColumnName("Date AComboBox", 2);
    model.setColumnClass(java.util.Date.class, 2);
    // Only an editor type is chosen for this column; no renderer type is set.
    dataGrid.setCellEditorComponentTypeByColumn(2, CellEditorComponentType.A_COMBO_BOX);
    
    //.. configure the fourth column
    model.setColumnName("Date ComboBox", 3);
    model.setColumnClass(java.util.Date.class, 3);
    SimpleAttributeSet  atts = new SimpleAttributeSet();
    List<Date>          valueList = new ArrayList<Date>();
    valueList.add(new Date(106, 1, 1));
    valueList.add(new Date(107, 1, 1));
    valueList.add(new Date(108, 1, 1));
    valueList.add(new Date(109, 1, 1));
    valueList.add(new Date(110, 1, 1));
    // The five values are attached to the whole of column 3 through its attributes, together with
    // the combo-box editor chosen next.
    CellStyle.setValueList(atts, valueList);
    model.setColumnAttributes(atts, 3);
    dataGrid.setCellEditorComponentTypeByColumn(3, CellEditorComponentType.COMBO_BOX);
    
    //.. resize the column
    for (int i = 0; i < 4; i++) {
      // Only the four configured columns are fitted to their content; the other columns keep their
      // widths.
      dataGrid.sizeColumnWidthToFit(i);
    }
    
  }
  
  public static void main(String args[]) {
    final CellEditorDemo2 demo = new CellEditorDemo2();
    demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        demo.showFrame();
        demo.getDataGrid().requestFocus();
      }
    });
  }
  
}
