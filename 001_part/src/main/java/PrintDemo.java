/*
 * Shows the bean's grid with column 3 hidden and one row of date values, then prints it as soon as
 * the frame appears. Cell (0,0) holds a Date. Cells (0,1) and (0,2) hold the formula =NOW(), with
 * a "format" attribute of a time formatter and a date formatter respectively.
 */
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.text.SimpleAttributeSet;

public class PrintDemo extends JDataGridBean
{

    public PrintDemo()
    {
        configure();
    }

    private void configure()
    {
        JDataGrid dataGrid = getDataGrid();
        TableColumn column = dataGrid.getColumnModel().getColumn(3);
        // removeColumn drops the column only from the view's column model; the model data stays.
        dataGrid.removeColumn(column);
        DataGridModel model = (DataGridModel) dataGrid.getModel();
        model.setValueAt(new Date(), 0, 0);
        model.setValueAt("=NOW()", 0, 1);
        model.setValueAt("=NOW()", 0, 2);
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        DateFormat format = DateFormat.getTimeInstance();
        attributes.addAttribute("format", format);
        model.setCellAttributes(attributes, 0, 1);
        format = DateFormat.getDateInstance();
        // Adding the key again replaces the time formatter in the same attribute set.
        attributes.addAttribute("format", format);
        model.setCellAttributes(attributes, 0, 2);
    }

    @Override
    public void showFrame()
    {
        super.showFrame();
        doPrint();
    }

    public static void main(String args[])
    {
        final PrintDemo demo = new PrintDemo();
        demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                demo.showFrame();
            }
        });
    }
}
