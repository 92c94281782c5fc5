package com.syvotia.swing.demo;

import com.syvotia.swing.JBean;
import com.syvotia.swing.JCommonPane;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Demos containers.
 */
public abstract class DemoSet extends JBean implements ActionListener
{
   public DemoSet(String[] demos, boolean showVendorBannerAndCopyright)
   {
      setLayout(new BorderLayout());

      // vendor banner panel
      if (showVendorBannerAndCopyright)
         add(JCommonPane.createVendorBannerPanel(null), BorderLayout.NORTH);

      // demo panel
      JPanel panel = new JPanel();
      panel.setBorder(new EmptyBorder(12, 12, 12, 12));
      int cols = 3;
      // Rounds the row count up so a partial last row still fits, e.g. 7 demos give 7/3 = 2 plus 1
      // for the remainder, so 3 rows.
      int rows = demos.length / cols + ((demos.length % cols) == 0 ? 0 : 1);
      // Six pixels between columns and five between rows.
      panel.setLayout(new GridLayout(rows, cols, 6, 5));

      for (int i = 0; i < demos.length; i++)
      {
         JButton b = new JButton(demos[i]);
         // All buttons share this listener, and actionPerformed identifies the demo only by the
         // button text, so each label must be the simple name of a class that getClassName can
         // resolve.
         b.addActionListener(this);
         // Clicks arriving within 500 ms of the previous one are ignored, so a double click does
         // not open the same demo twice.
         b.setMultiClickThreshhold(500);

         panel.add(b);
      }

      JPanel wrapPanel = new JPanel(new BorderLayout());
      // Placing the grid at NORTH of a BorderLayout keeps it at its preferred height instead of
      // stretching the buttons to fill the centre.
      wrapPanel.add(panel, BorderLayout.NORTH);

      add(wrapPanel, BorderLayout.CENTER);

      // demo copyright panel
      if (showVendorBannerAndCopyright)
      {
         JComponent vendorCopyrightPanel = JCommonPane.
            createVendorCopyrightPanel(null);
         add(vendorCopyrightPanel, BorderLayout.SOUTH);
      }
   }

   // ===========================================================================
   // Events
   // ===========================================================================

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // The cast holds because this listener is registered only on the demo buttons created in the
      // constructor.
      JButton b = (JButton) e.getSource();
      String text = b.getText();

      // runDemo only queues work on the event thread, so this catch covers the scheduling call and
      // not failures inside the queued task.
      try
      {
         // run demo
         runDemo(text);
      }
      catch (Exception ex)
      {
         // print stack trace
         ex.printStackTrace();
      }
   }

   /**
    * Returns the fully qualified demo class name for the given demo name.
    */
   public String getClassName(String name)
   {
      // For example, the label "Foo" becomes "com.syvotia.swing.demo.Foo"; subclasses can override
      // this to resolve labels in another package.
      String className = "com.syvotia.swing.demo." + name;

      return className;
   }

   /**
    * 创建指定的组件。
    */
   public JComponent createDemo(String name)
   {
      try {
         String className = getClassName(name);

         // The class must have an accessible no-argument constructor and must be a JComponent,
         // otherwise the cast on the next line fails.
         Class c = Class.forName(className);
         JComponent comp = (JComponent) c.newInstance();
         return comp;

      } catch (InstantiationException ex) {
         Logger.getLogger(DemoSet.class.getName()).log(Level.SEVERE, null, ex);
      } catch (IllegalAccessException ex) {
         Logger.getLogger(DemoSet.class.getName()).log(Level.SEVERE, null, ex);
      } catch (ClassNotFoundException ex) {
         Logger.getLogger(DemoSet.class.getName()).log(Level.SEVERE, null, ex);
      }

      // Reached after any of the three caught failures, which are logged above, so callers receive
      // null for a demo that could not be created.
      return null;
   }

   /**
    * 执行指定的Demo。
    */
   public void runDemo(final String name)
   {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            // create demo
            JComponent comp = createDemo(name);

            if (comp instanceof JBean)
               ((JBean) comp).showFrame();
            else
            {
               // add demo to frame
               DemoPanel demoPanel = new DemoPanel();
               // Each run creates a new DemoPanel whose title is the demo label.
               demoPanel.setExtendedState(Frame.NORMAL);
               demoPanel.addDemo(comp);
               demoPanel.setTitle(name);
               demoPanel.showFrame();
            }
         }
      });
   }

   /**
    * 显示此组件。
    */
   public void launch()
   {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            // configure frame
            setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            setExtendedState(Frame.NORMAL);
            // show frame
            showFrame();
            // Applied after showFrame, on the frame returned by getFrame(), so the user cannot
            // resize the window.
            getFrame().setResizable(false);
         }
      });
      
   }
}
