/*
 * Builds a quarterly bookings grid for three parts and keeps its computed rows current.
 * createModel fills a 14-row, 5-column model in which each part takes four rows (Bookings,
 * Shipments, ASP, Dollars), followed by two total rows, and adds colours, locked cells and a
 * merged part-number column. calculateValues walks every quarter column from top to bottom and
 * writes the Dollars and total rows. A Handler3 on the model reruns it after an input cell
 * changes, and the toolbar's Restore button installs a freshly built model.
 */
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.DataGridModelEvent;
import com.syvotia.swing.event.DataGridModelListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class AccountModelDemo extends JDataGridBean {

  public AccountModelDemo() {
    this.configure();
  }

  private void configure() {
    final JDataGrid dataGrid = this.getDataGrid();
    
    JButton     restoreButton = new JButton("Restore Model...");
    restoreButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Every click builds and installs a new model with its own Handler3, discarding any edits
        // made to the current one.
        dataGrid.setModel(createModel());
      }
    });
    this.getToolBar("main-toolbar").add(restoreButton);
  }
  
  
  protected DataGridModel createModel() {
    // Rows 0-3, 4-7 and 8-11 each hold one part in the order Bookings, Shipments, ASP, Dollars,
    // and rows 12 and 13 hold the totals; calculateValues depends on this order, so an ASP row
    // must follow its part's unit rows and the Dollars row must come last.
    DataGridModel model = new DefaultDataGridModel(14, 5);
    model.setColumnName("Part Number", 0);
    model.setColumnName("Data Type", 1);
    model.setColumnName("Q2", 2);
    model.setColumnName("Q3", 3);
    model.setColumnName("Q4", 4);
    model.setColumnClass(Double.class, 2);
    model.setColumnClass(Double.class, 3);
    model.setColumnClass(Double.class, 4);

    model.setValueAt("ABC",  0, 0);
    model.setValueAt("Bookings", 0, 1);
    model.setValueAt(new Integer(200), 0, 2);
    model.setValueAt(new Integer(150), 0, 3);
    model.setValueAt(new Integer(50),  0, 4);
    
    SimpleAttributeSet attr = new SimpleAttributeSet();
    StyleConstants.setForeground(attr, Color.red);
    // Only the part-number cell in a part's first row is red; the same pattern repeats at rows 4
    // and 8.
    model.setCellAttributes(attr, 0, 0);
    
    model.setValueAt("Shipments", 1, 1);
    model.setValueAt(new Integer(150), 1, 2);
    model.setValueAt(new Integer(20),  1, 3);
    model.setValueAt(new Integer(0),  1, 4);

    model.setValueAt("ASP", 2, 1);
    model.setValueAt(new Double(0.5), 2, 2);
    model.setValueAt(new Double(1),   2, 3);
    model.setValueAt(new Double(0.5), 2, 4);
    
    for (int i = 0; i < 5; i++) {
      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.lightGray);
      StyleConstants.setForeground(attr, Color.white);
      model.setCellAttributes(attr, 2, i);
    }

    model.setValueAt("Dollars", 3, 1);
    for (int i = 0; i < 5; i++) {
      // Dollars cells are locked because calculateValues overwrites their quarter values on every
      // pass.
      model.setCellEditable(false, 3, i);
      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.gray);
      StyleConstants.setForeground(attr, Color.white);
      model.setCellAttributes(attr, 3, i);
    }
    // Merges the part-number cells of rows 0 through 3, as is done later for rows 4-7 and 8-11.
    model.merge(new Cell(0, 3, 0, 0));


    model.setValueAt("DEF",  4, 0);
    model.setValueAt("Bookings", 4, 1);
    model.setValueAt(new Integer(200), 4, 2);
    model.setValueAt(new Integer(150), 4, 3);
    model.setValueAt(new Integer(50),  4, 4);
    
    attr = new SimpleAttributeSet();
    StyleConstants.setForeground(attr, Color.red);
    model.setCellAttributes(attr, 4, 0);
    
    model.setValueAt("Shipments", 5, 1);
    model.setValueAt(new Integer(150), 5, 2);
    model.setValueAt(new Integer(20),  5, 3);
    model.setValueAt(new Integer(0),  5, 4);

    model.setValueAt("ASP", 6, 1);
    model.setValueAt(new Double(0.5), 6, 2);
    model.setValueAt(new Double(1),   6, 3);
    model.setValueAt(new Double(0.5), 6, 4);
    
    for (int i = 0; i < 5; i++) {
      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.lightGray);
      StyleConstants.setForeground(attr, Color.white);
      model.setCellAttributes(attr, 6, i);
    }
    
    model.setValueAt("Dollars", 7, 1);
    for (int i = 0; i < 5; i++) {
      model.setCellEditable(false, 7, i);
      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.gray);
      StyleConstants.setForeground(attr, Color.white);
      model.setCellAttributes(attr, 7, i);
    }
    model.merge(new Cell(4, 7, 0, 0));

    model.setValueAt("XYZ",  8, 0);
    model.setValueAt("Bookings", 8, 1);
    model.setValueAt(new Integer(200), 8, 2);
    model.setValueAt(new Integer(150), 8, 3);
    model.setValueAt(new Integer(50),  8, 4);
    
    attr = new SimpleAttributeSet();
    StyleConstants.setForeground(attr, Color.red);
    model.setCellAttributes(attr, 8, 0);
    
    model.setValueAt("Shipments", 9, 1);
    model.setValueAt(new Integer(150), 9, 2);
    model.setValueAt(new Integer(20),  9, 3);
    model.setValueAt(new Integer(0),  9, 4);

    model.setValueAt("ASP", 10, 1);
    model.setValueAt(new Double(0.5), 10, 2);
    model.setValueAt(new Double(1),   10, 3);
    model.setValueAt(new Double(0.5), 10, 4);

    for (int i = 0; i < 5; i++) {
      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.lightGray);
      StyleConstants.setForeground(attr, Color.white);
      model.setCellAttributes(attr, 10, i);
    }
    
    model.setValueAt("Dollars", 11, 1);
    for (int i = 0; i < 5; i++) {
      model.setCellEditable(false, 11, i);
      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.gray);
      StyleConstants.setForeground(attr, Color.white);
      model.setCellAttributes(attr, 11, i);
    }
    model.merge(new Cell(8, 11, 0, 0));
    
    // Both total rows are locked, and calculateValues fills them from sums carried across the
    // three parts above.
    model.setValueAt("Total Units", 12, 1);
    for (int i = 0; i < 5; i++) {
      model.setCellEditable(false, 12, i);
      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.darkGray);
      StyleConstants.setForeground(attr, Color.white);
      model.setCellAttributes(attr, 12, i);
    }
    

    model.setValueAt("Total Dollars", 13, 1);
    for (int i = 0; i < 5; i++) {
      model.setCellEditable(false, 13, i);
      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.darkGray);
      StyleConstants.setForeground(attr, Color.white);
      model.setCellAttributes(attr, 13, i);
    }
    
    // Values are computed before the handler is attached, so these writes cannot start a
    // listener-driven recalculation while the model is still being built.
    this.calculateValues(model);
    Handler3    handler = new Handler3();
    model.addTableModelListener(handler);
    model.addDataGridModelListener(handler);
    
    return model;
  }

  
  //.. fills the "Dollars" and "Total" rows of every quarter column
  private void calculateValues(DataGridModel model) {
    int           columnCount = model.getColumnCount();
    
    // Columns 0 and 1 hold labels, so only the quarter columns from index 2 are summed, and all
    // sums restart for each column.
    for (int j = 2; j < columnCount; j++) {
      double      totalUnits = 0;
      double      totalDollars = 0;

      double      partUnits = 0;
      double      partDollars = 0;
      
      int         rowCount = model.getRowCount();
  
      // Worked for Q2: each part has 200 + 150 = 350 units at an ASP of 0.5, so its Dollars row
      // gets 175; after three parts, Total Units is 1050 and Total Dollars is 525.
      for (int i = 0; i < rowCount; i++) {
        String  partNumber = (String) model.getValueAt(i, 0);
        String  dataType   = (String) model.getValueAt(i, 1);
        
        Object  value = model.getValueAt(i, j);
        
        double  d = 0;
        // An empty or non-numeric cell counts as zero.
        if (value instanceof Number) {
          d = ((Number) value).doubleValue();
        }
        
        if ("ASP".equals(dataType)) {
          // The value replaces the part's dollars instead of adding to them, so only the last ASP
          // row before a Dollars row counts.
          partDollars = partUnits * d;
        } else if ("Dollars".equals(dataType)) {
          // Writes the part's dollars, adds the part to the grand totals, then clears the part
          // sums so the next part starts at zero.
          model.setValueAt(new Double(partDollars), i, j);
          
          totalUnits   += partUnits;
          totalDollars += partDollars;
          
          partUnits   = 0;
          partDollars = 0;
        } else if ("Total Units".equals(dataType)) {
          model.setValueAt(new Double(totalUnits), i, j);
          totalUnits = 0;
        } else if ("Total Dollars".equals(dataType)) {
          model.setValueAt(new Double(totalDollars), i, j);
          totalDollars = 0;
        } else {
          // Any other label, including Bookings, Shipments or none, counts as units, so Bookings
          // and Shipments are added together.
          partUnits += d;
        }
      }
    }
  }
  
  
  class Handler3
          implements TableModelListener, DataGridModelListener {

    
    /**
     * Returns false for the three computed row labels and true for any other label, null included.
     */
    private boolean shouldReCalculate(DataGridModel model, int row) {
      String  dataType  = (String) model.getValueAt(row, 1);
      
      boolean result = true;
      if (
              "Dollars".equals(dataType) || 
              "Total Units".equals(dataType) || 
              "Total Dollars".equals(dataType)) {
        result = false;
      }
      return result;
    }
    
    
    /**
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent e) {
      DataGridModel model = (DataGridModel) e.getSource();

      // Only the first changed row is examined, so for a multi-row event that row alone decides.
      int         row = e.getFirstRow();

      if (this.shouldReCalculate(model, row)) {
        calculateValues(model);
      } else {
        // An update to a computed row, the kind calculateValues itself writes, is ignored; any
        // other event type on such a row still recomputes everything.
        if (e.getType() != TableModelEvent.UPDATE) {
          calculateValues(model);
        }
      }
    }


    /**
     * @see com.syvotia.swing.event.DataGridModelListener#cellChanged(com.syvotia.swing.event.DataGridModelEvent)
     */
    public void cellChanged(DataGridModelEvent e) {
      DataGridModel model = (DataGridModel) e.getSource();
      int         row = e.getFirstRow();
      
      // Unlike tableChanged, a cell event on a computed row never recomputes, whatever its type.
      if (this.shouldReCalculate(model, row)) {
        calculateValues(model);
      }
    }

  }

  
  
  public static void main(String args[]) {
    final AccountModelDemo demo = new AccountModelDemo();
    demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    // The frame is shown and focused on the Swing event thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        demo.showFrame();
        demo.getDataGrid().requestFocus();
      }
    });
  }


}
