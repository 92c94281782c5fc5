/*
 * Adds two combo boxes that change the grid's selection at run time. One picks the
 * ListSelectionModel interval mode; the other chooses whether cells, whole rows or whole columns
 * are selected. Each listener maps the combo's selected index to grid calls. No listener fires at
 * start, so the grid keeps its own defaults until a choice is made.
 */
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class SelectionModeDemo extends JDataGridBean
{
    public SelectionModeDemo()
    {
        configure();
    }

    private void configure()
    {
        final JDataGrid dataGrid = getDataGrid();
        String intervalItems[] = { "Multiple Interval", " Single Interval",
            "Single Selection" };
        final JComboBox intervalCombo = new JComboBox(intervalItems);
        intervalCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int index = intervalCombo.getSelectedIndex();
                // Indexes follow intervalItems: 0 is multiple intervals, 1 is a single interval
                // and 2 is single selection. Any other index, such as -1 for no selection, changes
                // nothing.
                if (index == 2)
                {
                    dataGrid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                }
                else if (index == 1)
                {
                    dataGrid.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
                }
                else if (index == 0)
                {
                    dataGrid.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                }
            }
        });
        String selectionTypeItems[] = { "Cell Selection", "Row Selection",
            "Column Selection" };
        final JComboBox selectionTypeCombo = new JComboBox(selectionTypeItems);
        selectionTypeCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int index = selectionTypeCombo.getSelectedIndex();
                if (index == 0)
                {
                    // Enabling cell selection turns on both row and column selection, so a single
                    // cell can be picked.
                    dataGrid.setCellSelectionEnabled(true);
                }
                else if (index == 1)
                {
                    // In JTable, turning cell selection off clears both the row and column flags,
                    // so setting one back on gives whole-row selection; index 2 does the same for
                    // columns.
                    dataGrid.setCellSelectionEnabled(false);
                    dataGrid.setRowSelectionAllowed(true);
                }
                else if (index == 2)
                {
                    dataGrid.setCellSelectionEnabled(false);
                    dataGrid.setColumnSelectionAllowed(true);
                }
            }
        });
        // The type combo is placed before the interval combo on main-toolbar.
        getToolBar("main-toolbar").add(selectionTypeCombo);
        getToolBar("main-toolbar").add(intervalCombo);
    }

    public static void main(String args[])
    {
        final SelectionModeDemo demo = new SelectionModeDemo();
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
