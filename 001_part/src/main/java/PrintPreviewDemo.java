/*
 * Builds the same grid as the print example, with view column 3 removed and row 0 showing a Date
 * and two =NOW() cells with time and date formats, but opens a print preview instead of printing.
 * showFrame first shows the main frame, then wraps the grid in a Printable and hands it to a
 * separate preview window.
 */
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.JPrintPreview;
import com.syvotia.swing.PrintFactory;

import java.awt.print.Printable;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.text.SimpleAttributeSet;

public class PrintPreviewDemo extends JDataGridBean
{

    public PrintPreviewDemo()
    {
        configure();
    }

    private void configure()
    {
        JDataGrid dataGrid = getDataGrid();
        TableColumn column = dataGrid.getColumnModel().getColumn(3);
        // Removing the column from the column model hides it, while the model indexes of the later
        // columns stay unchanged.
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
        attributes.addAttribute("format", format);
        model.setCellAttributes(attributes, 0, 2);
    }

    @Override
    public void showFrame()
    {
        super.showFrame();
        // The Printable is built once here, from the grid as configured above.
        Printable printable = PrintFactory.createPrintable(getDataGrid(), null);
        JPrintPreview preview = new JPrintPreview();
        preview.setPrintData(printable);
        preview.showFrame();
    }

    public static void main(String args[])
    {
        final PrintPreviewDemo demo = new PrintPreviewDemo();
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
