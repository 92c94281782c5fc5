/*
 * Adds four toolbar controls that change how the grid draws its selection. Two pick the selection
 * border and fill handle colors through a color dialog, and two switch the drawing of each on and
 * off. The grid starts with a blue border and a red handle, and each dialog opens on that starting
 * color rather than the current one.
 */
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class SelectionBorderDemo extends JDataGridBean
{
    public SelectionBorderDemo()
    {
        configure();
    }

    private void configure()
    {
        final JDataGrid dataGrid = getDataGrid();
        dataGrid.setSelectionBorderColor(Color.blue);
        dataGrid.setFillHandleColor(Color.red);
        JButton borderColorButton = new JButton("Border Color...");
        borderColorButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Color color = JColorChooser.showDialog(getFrame(), "Choose Selection Border Color", Color.blue);
                // showDialog returns null when the dialog is cancelled, so the current color is
                // kept.
                if (color != null)
                {
                    dataGrid.setSelectionBorderColor(color);
                }
            }
        });
        JToggleButton borderToggle = new JToggleButton("Toggele Border");
        // The toggle starts pressed, but its state is never read. Each click flips the grid's own
        // flag, so the button and the grid match only while that flag starts out true.
        borderToggle.setSelected(true);
        borderToggle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dataGrid.setSelectionBorderPainted(!dataGrid.isSelectionBorderPainted());
            }
        });
        JButton handleColorButton = new JButton("Handle Color...");
        handleColorButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Color color = JColorChooser.showDialog(getFrame(), "Choose Fill Handle Color", Color.red);
                if (color != null)
                {
                    dataGrid.setFillHandleColor(color);
                }
            }
        });
        JToggleButton handleToggle = new JToggleButton("Toggele Handle");
        handleToggle.setSelected(true);
        handleToggle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // This works like the border toggle: the new value is the negation of the grid's
                // current flag.
                dataGrid.setFillHandlePainted(!dataGrid.isFillHandlePainted());
            }
        });
        // All four controls go into the toolbar named main-toolbar, in this order.
        getToolBar("main-toolbar").add(borderColorButton);
        getToolBar("main-toolbar").add(borderToggle);
        getToolBar("main-toolbar").add(handleColorButton);
        getToolBar("main-toolbar").add(handleToggle);
    }

    public static void main(String args[])
    {
        final SelectionBorderDemo demo = new SelectionBorderDemo();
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
