/*
 * Shows a 99-row by 26-column grid in which rows 0 to 2 and columns 3 to 5 carry their own
 * background, alignment and header style. Row 1 and column 4 are also locked against editing.
 * createModel builds the whole styled model; the constructor installs it, and a toolbar button
 * installs a fresh one, which throws away any edits and brings back the original styles.
 */
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.CellStyle;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class RowColumnStyleDemo extends JDataGridBean
{

    public RowColumnStyleDemo()
    {
        configure();
    }

    private void configure()
    {
        final JDataGrid dataGrid = getDataGrid();
        dataGrid.setModel(createModel());
        // Row 0 is made 40 pixels tall so its top vertical alignment is visible; this height is
        // set on the grid, not in the model.
        dataGrid.setRowHeight(0, 40);
        JButton restoreButton = new JButton("Restore Model...");
        restoreButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dataGrid.setModel(createModel());
            }
        });
        getToolBar("main-toolbar").add(restoreButton);
    }

    protected DataGridModel createModel()
    {
        AbstractDataGridModel model = new DefaultDataGridModel(99, 26);
        // Row attributes...
        SimpleAttributeSet attr = new SimpleAttributeSet();
        // row 0...
        attr = new SimpleAttributeSet();
        // Each row and column below starts from a new attribute set, so a later change to one
        // never reaches another; the set created above is discarded unused.
        StyleConstants.setBackground(attr, Color.red);
        StyleConstants.setAlignment(attr, StyleConstants.ALIGN_CENTER);
        CellStyle.setVerticalAlignment(attr, CellStyle.ALIGN_TOP);
        // The same set styles both the row's cells and its header cell, so the header matches its
        // row.
        model.setRowAttributes(attr, 0);
        model.setRowHeaderAttributes(attr, 0);
        // row 1...
        attr = new SimpleAttributeSet();
        StyleConstants.setBackground(attr, Color.green);
        StyleConstants.setAlignment(attr, StyleConstants.ALIGN_RIGHT);
        CellStyle.setVerticalAlignment(attr, CellStyle.ALIGN_CENTER);
        model.setRowAttributes(attr, 1);
        model.setRowHeaderAttributes(attr, 1);
        // Row 1 stays read-only; column 4 below is locked the same way, so a cell such as (1,4) is
        // blocked twice.
        model.setRowEditable(false, 1);
        // row 2...
        attr = new SimpleAttributeSet();
        StyleConstants.setBackground(attr, Color.blue);
        StyleConstants.setAlignment(attr, StyleConstants.ALIGN_RIGHT);
        CellStyle.setVerticalAlignment(attr, CellStyle.ALIGN_BOTTOM);
        model.setRowAttributes(attr, 2);
        model.setRowHeaderAttributes(attr, 2);
        // Column attributes...
        // column 3...
        attr = new SimpleAttributeSet();
        StyleConstants.setBackground(attr, Color.yellow);
        StyleConstants.setAlignment(attr, StyleConstants.ALIGN_LEFT);
        CellStyle.setVerticalAlignment(attr, CellStyle.ALIGN_BOTTOM);
        // Column styles cross the styled rows, so the cells from (0,3) to (2,5) get both a row
        // style and a column style.
        model.setColumnAttributes(attr, 3);
        model.setColumnHeaderAttributes(attr, 3);
        // column 4...
        attr = new SimpleAttributeSet();
        StyleConstants.setBackground(attr, Color.pink);
        model.setColumnAttributes(attr, 4);
        model.setColumnHeaderAttributes(attr, 4);
        model.setColumnEditable(false, 4);
        // column 5...
        attr = new SimpleAttributeSet();
        StyleConstants.setBackground(attr, Color.orange);
        model.setColumnAttributes(attr, 5);
        model.setColumnHeaderAttributes(attr, 5);
        return model;
    }

    public static void main(String args[])
    {
        final RowColumnStyleDemo demo = new RowColumnStyleDemo();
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
