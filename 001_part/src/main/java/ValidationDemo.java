/*
 * Declares column 0 of the grid as numeric and shows a message dialog naming the cell whenever an
 * edit there fails. A text label is first placed in cell (0,0) and the column is widened to fit
 * it; then the commit behavior and the editor listener are set.
 */
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.CellEditorListener2;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

public class ValidationDemo extends JDataGridBean
{
    public ValidationDemo()
    {
        configure();
    }

    private void configure()
    {
        final JDataGrid dataGrid = getDataGrid();
        // The label is stored before the column class is set, and sizeColumnWidthToFit then widens
        // column 0 to fit it.
        dataGrid.setValueAt("Number Validation", 0, 0);
        dataGrid.getDataGridModel().setColumnClass(Number.class, 0);
        dataGrid.sizeColumnWidthToFit(0);
        dataGrid.setEditingStopBehavior(JDataGrid.COMMIT);
        dataGrid.addCellEditorListener(new CellEditorListener2()
        {
            public void editingStopped(ChangeEvent e)
            {
            }

            public void editingCanceled(ChangeEvent e)
            {
            }

            public void editingFailed(ChangeEvent e)
            {
                // The editing row and column are read inside the callback to name the failed cell;
                // the null parent makes the dialog open independently of the grid's frame.
                int row = dataGrid.getEditingRow();
                int column = dataGrid.getEditingColumn();
                Cell cell = new Cell(row, column);
                JOptionPane.showMessageDialog(null, "Invalid value at cell: "
                    + cell);
            }
        });
    }

    public static void main(String args[])
    {
        final ValidationDemo demo = new ValidationDemo();
        demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                demo.showFrame();
                demo.getDataGrid().requestFocus();
            }
        });
    }
}
