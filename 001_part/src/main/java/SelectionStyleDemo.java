/*
 * Shows the grid with a selection style chosen through the client property
 * JDataGrid.selectionStyle, starting at "Modern", and adds a toolbar toggle that switches it off
 * and on. A 4 by 4 merged block, rows 3 to 6 and columns 3 to 6, gives a merged range to select.
 */
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.Cell;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class SelectionStyleDemo extends JDataGridBean
{
    public SelectionStyleDemo()
    {
        configure();
    }

    private void configure()
    {
        final JDataGrid dataGrid = getDataGrid();
        dataGrid.putClientProperty("JDataGrid.selectionStyle", "Modern");
        DataGridModel model = dataGrid.getDataGridModel();
        model.merge(new Cell(3, 6, 3, 6));
        JToggleButton styleToggle = new JToggleButton("Change Selection Style");
        styleToggle.setSelected(true);
        styleToggle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The state is read from the property, not from the toggle: "Modern" becomes null,
                // and anything else, including null, becomes "Modern".
                String style = (String) dataGrid.getClientProperty("JDataGrid.selectionStyle");
                if ("Modern".equals(style))
                {
                    style = null;
                }
                else
                {
                    style = "Modern";
                }
                // Putting null removes the client property from the component.
                dataGrid.putClientProperty("JDataGrid.selectionStyle", style);
            }
        });
        getToolBar("main-toolbar").add(styleToggle);
    }

    public static void main(String args[])
    {
        final SelectionStyleDemo demo = new SelectionStyleDemo();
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
