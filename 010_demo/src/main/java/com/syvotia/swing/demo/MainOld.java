package com.syvotia.swing.demo;

import com.syvotia.swing.JBean;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.demo.chart.ChartDemoSet;
import com.syvotia.swing.demo.databound.DataBoundDemoSet;
import com.syvotia.swing.demo.datagrid.DataGridDemoSet;
import com.syvotia.swing.demo.editor.EditorDemoSet;
import com.syvotia.swing.demo.slideshow.SlideShowDemoSet;
import com.syvotia.swing.demo.widget.WidgetDemoSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * Main Demo class.
 */
public class MainOld
{
   /**
    * Assigned and used only within start.
    */
   private JTabbedPane jTabbedPane1;

   /**
    * Package-private so that Main can construct it for its "demoset" action.
    */
   MainOld()
   {
   }

   void start()
   {
      // Both properties are set before any demo set in this method is constructed.
      System.setProperty("com.syvotia.swing.JDataGridBean.hideSplash", 
         "true");
      System.setProperty("com.syvotia.swing.JDataTableBean.hideSplash", 
         "true");

      JBean bean = new JBean();

      // configure main frame
      bean.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      bean.setTitle("JComponentPack Demo");

      JPanel mainPanel = new JPanel(new BorderLayout());

      // Kept in a local variable because its resource manager is also used for the frame icon
      // below.
      DataGridDemoSet dataGridDemo = new DataGridDemoSet(false);
      jTabbedPane1 = new JTabbedPane();
      jTabbedPane1.addTab("Spreadsheet Demo", dataGridDemo);
      jTabbedPane1.addTab("Data Bound Demo", new DataBoundDemoSet(false));
      jTabbedPane1.addTab("Chart Demo", new ChartDemoSet(false));
      jTabbedPane1.addTab("Editor Demo", new EditorDemoSet(false));
      jTabbedPane1.addTab("Slide Show Demo", new SlideShowDemoSet(false));
      jTabbedPane1.addTab("Widgets Demo", new WidgetDemoSet(false));
      // Keeps all six tabs on one scrollable row instead of wrapping them onto several rows.
      jTabbedPane1.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
      
      mainPanel.add(jTabbedPane1, BorderLayout.CENTER);

      // create vendor banner panel
      JComponent vendorBannerPanel = JCommonPane.createVendorBannerPanel(
         null);
      mainPanel.add(vendorBannerPanel, BorderLayout.NORTH);

      // create vendor copyright panel
      JComponent vendorCopyrightPanel = JCommonPane.createVendorCopyrightPanel(
         null);
      mainPanel.add(vendorCopyrightPanel, BorderLayout.SOUTH);

      // configure frame icon
      ImageIcon icon = dataGridDemo.getResourceManager().getImageIcon(
         "website-favicon");

      // Without a "website-favicon" icon the frame icon is left unchanged.
      if (icon != null)
         bean.getFrame(true).setIconImage(icon.getImage());
      
      bean.add(mainPanel, BorderLayout.CENTER);
      bean.setExtendedState(Frame.NORMAL);
      // Same minimum size as the desktop window in Main, 560 by 430 pixels.
      bean.setMinimumSize(new Dimension(560, 430));
      bean.showFrame();
   }

   public static void main(String[] args)
   {
      // Builds the UI on the event dispatch thread.
      EventQueue.invokeLater(new Runnable() {
         @Override
         public void run()
         {
            MainOld m = new MainOld();
            m.start();
         }
      });
   }
}
