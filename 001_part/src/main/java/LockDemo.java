/*
 * Shows a grid of monthly figures whose headers are two separate read-only grids with merged
 * cells: a quarter row above the columns, and a two-column name and scene block beside the rows.
 * The sizes must stay in step. The data model and the row header both have 11 rows, and the data
 * model and the column header both have 12 columns, so each header cell lines up with its data row
 * or column.
 */
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.Cell;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class LockDemo extends JDataGridBean
{

    public LockDemo()
    {
        configure();
    }

    private void configure()
    {
        JDataGrid dataGrid = getDataGrid();
        dataGrid.setRowHeight(40);
        dataGrid.setModel(createModel());
        // put the headers into the row and column headers
        JDataGrid columnHeader = createColumnHeader();
        // Clearing the grid's own header leaves the quarter grid as the only view above the
        // columns; the row header is cleared the same way before the name grid goes in.
        dataGrid.setTableHeader(null);
        dataGrid.setColumnHeaderView(columnHeader);
        JDataGrid rowHeader = createRowHeader();
        dataGrid.setRowHeader(null);
        dataGrid.setRowHeaderView(rowHeader);
    }

    public static void main(String args[])
    {
        final LockDemo demo = new LockDemo();
        demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The frame is shown and focus is requested on the event dispatch thread, and focus is
        // asked for only after the grid is on screen.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                demo.showFrame();
                demo.getDataGrid().requestFocus();
            }
        });
    }

    private JDataGrid createRowHeader()
    {
        JDataGrid dataGrid = new JDataGrid();
        dataGrid.setCellSelectionEnabled(true);
        dataGrid.setEditable(false);
        dataGrid.setBackground(UIManager.getColor("TableHeader.background"));
        DataGridModel model = new DefaultDataGridModel(11, 2);
        // Rows 0 and 1 label the data model's two header rows, the months and the quantity
        // captions.
        model.setValueAt("Month", 0, 1);
        model.setValueAt("Name", 1, 0);
        model.setValueAt("Scene", 1, 1);
        model.setValueAt("Crofton", 2, 0);
        model.setValueAt("Actual", 2, 1);
        model.setValueAt("Bugdet2004", 3, 1);
        model.setValueAt("LE1", 4, 1);
        model.setValueAt("Elk Falls", 5, 0);
        model.setValueAt("Actual", 5, 1);
        model.setValueAt("Bugdet2004", 6, 1);
        model.setValueAt("LE1", 7, 1);
        model.setValueAt("Powel River", 8, 0);
        model.setValueAt("Actual", 8, 1);
        model.setValueAt("Bugdet2004", 9, 1);
        model.setValueAt("LE1", 10, 1);
        // Each merge joins column 0 over one name's three scene rows; for example, Crofton spans
        // rows 2 to 4.
        model.merge(new Cell(2, 4, 0, 0));
        model.merge(new Cell(5, 7, 0, 0));
        model.merge(new Cell(8, 10, 0, 0));
        dataGrid.setModel(model);
        return dataGrid;
    }

    private JDataGrid createColumnHeader()
    {
        JDataGrid dataGrid = new JDataGrid();
        dataGrid.setCellSelectionEnabled(true);
        dataGrid.setEditable(false);
        dataGrid.setBackground(UIManager.getColor("TableHeader.background"));
        DataGridModel model = new DefaultDataGridModel(1, 12);
        model.setValueAt("Q1", 0, 0);
        model.setValueAt("Q2", 0, 3);
        model.setValueAt("Q3", 0, 6);
        model.setValueAt("Q4", 0, 9);
        // Each quarter label sits in the first of three columns and is merged across them, so Q1
        // covers columns 0 to 2 and Q4 covers columns 9 to 11.
        model.merge(new Cell(0, 0, 0, 2));
        model.merge(new Cell(0, 0, 3, 5));
        model.merge(new Cell(0, 0, 6, 8));
        model.merge(new Cell(0, 0, 9, 11));
        dataGrid.setModel(model);
        return dataGrid;
    }

    protected DataGridModel createModel()
    {
        String months[] = { "01 JAN", "02 FEB", "03 MAR", "04 APR", "05 MAY",
            "06 JUN", "07 JUL", "08 AUG", "09 SEP", "10 OCT", "11 NOV",
            "12 DEC", };
        // The <html> prefix makes each cell show two lines, the second in blue.
        String quantity = "<html>Quantity<br><font color=\"0000FF\">Del Pr US$/t</font>";
        String data = "<html>23<br><font color=\"0000FF\">100</font>";
        int rows = 11;
        int cols = months.length;
        DataGridModel model = new DefaultDataGridModel(rows, cols);
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        // The header background on rows 0 and 1 makes them look like header cells inside the data
        // area.
        StyleConstants.setBackground(attributes, UIManager.getColor("TableHeader.background"));
        for (int i = 0; i < 12; i++)
        {
            model.setValueAt(months[i], 0, i);
            model.setCellAttributes(attributes, 0, i);
            model.setValueAt(quantity, 1, i);
            model.setCellAttributes(attributes, 1, i);
            for (int j = 2; j < 11; j++)
            {
                model.setValueAt(data, j, i);
            }
        }
        return model;
    }
}
