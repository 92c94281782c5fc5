/*
 * Lays out one button per demo name in a three-column grid and opens the named demo when a button
 * is clicked. The button text is the lookup key. actionPerformed passes it to runDemo, which
 * resolves it to a class through getClassName and instantiates it reflectively in createDemo. The
 * result is then shown on the event dispatch thread, directly if it is a JBean or wrapped in a
 * titled DemoPanel otherwise. launch shows the set itself as a fixed-size frame that exits the
 * application on close.
 */
package com.syvotia.swing.demo;

import com.syvotia.swing.JBean;
import com.syvotia.swing.JCommonPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A component set with a number of buttons. Each button opens up a component
 * demo panel in its own frame when clicked.
 *
 */
public abstract class DemoPanelSet
        extends
        JBean
        implements
        ActionListener
{
    public DemoPanelSet(String[] demos, boolean showVendorBannerAndCopyright)
    {
        setLayout(new BorderLayout());
        if (showVendorBannerAndCopyright)
        {
            add(JCommonPane.createVendorBannerPanel(null), BorderLayout.NORTH);
        }
        JPanel panel = new JPanel();
        int cols = 3;
        // Rounds up so a partial last row still fits: 14 demos gives 14 / 3 = 4, plus 1 for the
        // remainder, so 5 rows; 12 demos gives exactly 4.
        int rows = demos.length / cols + (demos.length % cols == 0 ? 0 : 1);
        panel.setLayout(new GridLayout(rows, cols, 6, 5));
        for (int i = 0; i < demos.length; i++)
        {
            JButton b = new JButton(demos[i]);
            b.addActionListener(this);
            panel.add(b);
        }
        add(panel, BorderLayout.CENTER);
        if (showVendorBannerAndCopyright)
        {
            String copyright = getString("copyright-note");
            add(new JLabel(copyright), BorderLayout.SOUTH);
        }
    }

    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The constructor registers this listener only on the demo buttons, so the source is taken
        // to be one of them.
        JButton b = (JButton) e.getSource();
        String text = b.getText();
        try
        {
            runDemo(text);
        }
        catch (Exception ex)
        {
            // Any failure is printed, and the set window stays open.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the fully qualified class name of the specified demo.
     */
    public String getClassName(String name)
    {
        // getResource resolves a relative name against DemoPanelSet's own package, so this checks
        // whether the class file sits beside this class.
        String className = "com.syvotia.swing.demo." + name;
        // Demos that do not stand in this package (WizardPane, ListView, SidePane, ...) are taken
        // from the widget package.
        if (DemoPanelSet.class.getResource(name + ".class") == null)
            className = "com.syvotia.swing.demo.widget." + name;
        return className;
    }

    /**
     * The class must have an accessible no-argument constructor. Null is returned if the class is
     * missing, abstract or inaccessible; a class that is not a JComponent throws
     * ClassCastException to the caller instead.
     */
    public JComponent createDemo(String name)
    {
        try
        {
            String className = getClassName(name);
            Class c = Class.forName(className);
            JComponent comp = (JComponent) c.newInstance();
            return comp;
        }
        catch (InstantiationException ex)
        {
            Logger.getLogger(DemoPanelSet.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IllegalAccessException ex)
        {
            Logger.getLogger(DemoPanelSet.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (ClassNotFoundException ex)
        {
            Logger.getLogger(DemoPanelSet.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public void runDemo(String name)
    {
        // The component is created on the calling thread, and only the showing is deferred to the
        // event dispatch thread.
        final JComponent comp = createDemo(name);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (comp instanceof JBean)
                {
                    ((JBean) comp).showFrame();
                }
                else
                {
                    DemoPanel demoPanel = new DemoPanel();
                    demoPanel.addDemo(comp);
                    demoPanel.setTitle(name);
                    demoPanel.showFrame();
                }
            }
        });
    }

    public void launch()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Closing the set's own frame ends the application, unlike individual demo frames.
                setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                setExtendedState(JFrame.NORMAL);
                showFrame();
                // Resizing is turned off only after showFrame, on the frame that getFrame returns.
                getFrame().setResizable(false);
            }
        });
    }
}
