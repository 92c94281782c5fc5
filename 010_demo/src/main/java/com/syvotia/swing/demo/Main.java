package com.syvotia.swing.demo;

import com.syvotia.swing.BackgroundImage;
import com.syvotia.swing.FilePreviewer;
import com.syvotia.swing.JBean;
import com.syvotia.swing.JCalendar;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.JDesktop;
import com.syvotia.swing.JDirChooser;
import com.syvotia.swing.JFontChooser;
import com.syvotia.swing.JLinkButton;
import com.syvotia.swing.JListView;
import com.syvotia.swing.JMediaPlayerBean;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.ValueAction;
import com.syvotia.swing.cell.ActionCellRenderer;
import com.syvotia.swing.demo.widget.TreeTableDemo;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

public class Main extends JBean implements ActionListener
{
   /**
    * Registered in start before any resource, icon or popup menu lookup takes place.
    */
   private final static String BUNDLE =
      "com.syvotia.swing.demo.resources.demopanel";

   /**
    * Assigned in start; actionPerformed, changeViewMode and doChangeBackground all dereference it.
    */
   private JDesktop desktop;
   /**
    * Kept so the "linkbutton" action can search it for a JLinkButton.
    */
   private JComponent vendorCopyrightPanel;

   /**
    * Private, so instances are created only through main.
    */
   private Main()
   {
   }

   /**
    * The bundle is added before createDesktop and the favicon lookup, both of which query the
    * resource manager.
    */
   private void start()
   {
      // hide splash screen
      System.setProperty("application.hideSplash", "true");

      // add resource bundle
      getResourceManager().addBundle(BUNDLE);

      // configure main frame
      setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      setTitle("JComponentPack Demo");
      
      // create main panel
      JPanel mainPanel = new JPanel(new BorderLayout());

      desktop = createDesktop();
      desktop.setBackground(new Color(161, 204, 246));

      mainPanel.add(desktop, BorderLayout.CENTER);

      // create vendor banner panel
      JComponent vendorBannerPanel = JCommonPane.createVendorBannerPanel(
         null);
      mainPanel.add(vendorBannerPanel, BorderLayout.NORTH);

      // create vendor copyright panel
      vendorCopyrightPanel = JCommonPane.createVendorCopyrightPanel(null);
      mainPanel.add(vendorCopyrightPanel, BorderLayout.SOUTH);

      // configure frame icon
      ImageIcon icon = getResourceManager().getImageIcon(
         "website-favicon");

      // When no "website-favicon" icon is found, the frame icon is left as it is.
      if (icon != null)
         getFrame(true).setIconImage(icon.getImage());
      
      add(mainPanel, BorderLayout.CENTER);
      setExtendedState(Frame.NORMAL);
      // The frame cannot be shrunk below 560 by 430 pixels.
      setMinimumSize(new Dimension(560, 430));
      // Called last, once all content has been added.
      showFrame();
   }

   public static void main(String[] args)
   {
      // Builds the whole UI on the event dispatch thread, as Swing requires.
      EventQueue.invokeLater(new Runnable() {
         @Override
         public void run()
         {
            Main m = new Main();
            m.start();
         }
      });
   }

   private JDesktop createDesktop()
   {
      JDesktop d = new JDesktop();

      d.setBorder(LineBorder.createGrayLineBorder());

      // configure desktop list view
      configureListView(d.getListView());

      // add start menu items
      d.getStartPopupMenu().add(new JPopupMenu.Separator(), 0);
      
      // Each item is inserted at index 0, which pushes earlier items down, so the menu reads
      // requestLicense, inputLicense, generateCode, feedback, about, then the separator, followed
      // by any items that were already present.
      d.getStartPopupMenu().add(createMenuItem("about"), 0);
      d.getStartPopupMenu().add(createMenuItem("feedback"), 0);
      d.getStartPopupMenu().add(createMenuItem("generateCode"), 0);
      d.getStartPopupMenu().add(createMenuItem("inputLicense"), 0);
      d.getStartPopupMenu().add(createMenuItem("requestLicense"), 0);

      return d;
   }

   private void configureListView(JListView listView)
   {
      // set cell renderer
      listView.setCellRenderer(new ActionCellRenderer());
      
      // add listener
      listView.addActionListener(this);

      // menu
      listView.setComponentPopupMenu(getPopupMenu("desktopPopupMenu"));

      // create background image
      BackgroundImage bg = new BackgroundImage(
         getResourceManager().getImageIcon("desktopBackground"),
         BackgroundImage.Type.TOP_LEFT);

      // The image is drawn at half opacity, which keeps the list entries readable over it.
      bg.setOpacity(0.5f);

      listView.setBackgroundImage(bg);
      
      // create comps list
      List<ValueAction> compList = getActionManager().getAllAction("compList");

      // create table
      ListModel model = ModelFactory.createListModel(compList);
      // The table model has a single "Name" column and is built from the compList actions, so each
      // desktop entry is one ValueAction.
      listView.setListData(ModelFactory.createTableModelByReference(model,
         "Name", null));
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      JListView listView = desktop.getListView();

      // Only activations coming from the desktop list view are handled; events from other sources
      // are ignored.
      if (e.getSource() == listView)
      {
         ValueAction action = (ValueAction) listView.getSelectedValue();

         if (action != null)
         {
            // The user object string is the key that handleAction matches, e.g. "calendar".
            String name = (String) action.getUserObject();

            try
            {
               listView.setCursor(Cursor.getPredefinedCursor(
                  Cursor.WAIT_CURSOR));

               // handle action
               handleAction(listView, name);
            }
            finally
            {
               // Runs in finally, so the wait cursor is cleared even when handleAction throws;
               // null makes the list view inherit its parent's cursor again.
               listView.setCursor(null);
            }
         }
      }
   }

   /**
    * Names that match none of the branches fall through without any effect.
    */
   private void handleAction(JListView listView, final String name)
   {
      // get data grid bean event
      if (name.equals("datagrid"))
      {
         // create data grid bean
         JDataGridBean bean = new JDataGridBean();
         // Closing the data grid only disposes its window, while the main frame is set to exit the
         // application on close.
         bean.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
         bean.showFrame();
      }
      else if (name.equals("dirchooser"))
      {
         // create directory chooser
         JDirChooser jdc = new JDirChooser();
         jdc.showDialog(listView);
      }
      else if (name.equals("fontchooser"))
      {
         // create font chooser
         JFontChooser fc = new JFontChooser();
         fc.showDialog(listView);
      }
      else if (name.equals("linkbutton"))
      {
         // find the link button
         JLinkButton b = (JLinkButton) SwingUtils.findChild(vendorCopyrightPanel,
            JLinkButton.class);

         if (b != null)
         {
            // get the link button screen location
            Point p = new Point(b.getWidth() / 2, b.getHeight() / 2);
            // Takes the centre of the button in its own coordinates, e.g. (40, 10) for an 80 by 20
            // button, and converts it to screen coordinates for the Robot.
            SwingUtilities.convertPointToScreen(p, b);

            try
            {
               // create robot
               Robot robot = new Robot();

               // move mouse to position to show hand cursor
               robot.mouseMove(p.x, p.y);
            }
            catch (AWTException ex)
            {
               // The Robot could not be created, so the pointer stays where it is and only the log
               // records the failure.
               Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }
         }
      }
      else if (name.equals("calendar"))
      {
         // The lunar calendar is enabled only when user.language is "zh"; calling equals on the
         // literal also handles a missing property.
         boolean b = "zh".equals(System.getProperty("user.language"));

         // create calendar
         JCalendar cal = new JCalendar();
         cal.putClientProperty("JCalendar.chineseLunarEnabled", b);

         // showFrame
         showFrame(cal, "JCalendar", 400, 300);
      }
      else if (name.equals("treetable"))
      {
         TreeTableDemo demo = new TreeTableDemo();
         demo.showFrame();
      }
      else if (name.equals("mediaplayer"))
      {
         JMediaPlayerBean bean = new JMediaPlayerBean();
         bean.showFrame();
      }
      else if (name.equals("demoset"))
      {
         MainOld m = new MainOld();
         // MainOld.start builds a second frame whose close operation is EXIT_ON_CLOSE.
         m.start();
      }
   }

   /**
    * The five doView methods differ only in the JListView mode constant they pass to
    * changeViewMode.
    */
   public void doViewSmallIcon()
   {
      changeViewMode(JListView.SMALL_ICON_VIEW_MODE);
   }

   public void doViewLargeIcon()
   {
      changeViewMode(JListView.LARGE_ICON_VIEW_MODE);
   }

   public void doViewList()
   {
      changeViewMode(JListView.LIST_VIEW_MODE);
   }

   public void doViewDetails()
   {
      changeViewMode(JListView.DETAILS_VIEW_MODE);
   }

   public void doViewThumbnails()
   {
      changeViewMode(JListView.THUMBNAILS_VIEW_MODE);
   }

   private void changeViewMode(int viewMode)
   {
      JListView listView = desktop.getListView();
      listView.setViewMode(viewMode);
   }

   public void doChangeBackground()
   {
      JFileChooser chooser = new JFileChooser();
      // The FilePreviewer accessory shows a preview of the selected file inside the chooser.
      chooser.setAccessory(new FilePreviewer(chooser));

      int option = chooser.showOpenDialog(this);

      // Cancelling or closing the dialog leaves the background unchanged.
      if (option == JFileChooser.APPROVE_OPTION)
      {
         File f = chooser.getSelectedFile();

         ImageIcon icon = null;

         try
         {
            // Converts the file to a file URL. A MalformedURLException leaves icon null, which
            // skips the update below and shows the error message to the user.
            icon = new ImageIcon(f.toURI().toURL());
         }
         catch (MalformedURLException ex)
         {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), null,
               JOptionPane.ERROR_MESSAGE);
         }

         if (icon != null)
         {
            JListView listView = desktop.getListView();
            // Replaces the half-opacity background image that configureListView installed.
            listView.setBackgroundImage(icon);
         }
      }
   }

   /**
    * The preferred size is set on the frame itself, so pack produces exactly width by height, e.g.
    * 400 by 300 for the calendar, and the null argument centres the frame on the screen.
    */
   private void showFrame(Component comp, String title, int width, int height)
   {
      JFrame frame = new JFrame(title);

      frame.setPreferredSize(new Dimension(width, height));
      frame.getContentPane().add(comp);
      frame.pack();
      frame.setLocationRelativeTo(null);
      frame.setVisible(true);
   } 
}
