package com.syvotia.swing;

import com.syvotia.chart.Chart;
import com.syvotia.swing.cell.DefaultCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Slide-show editor frame. Menu, tool and style bars sit on top, a slide list and the editor share
 * a split pane, and the shape bar and status bar sit at the bottom.
 */
public class JSlideShowBean extends JBean {
   private JSlideShow slideShow;
   private JMenuBar menuBar;
   private JToolBar toolBar;
   private JStyleBar styleBar;
   private JShapeBar shapeBar;
   private XList list;
   private JSplitPane splitPane;
   private JPanel contentPanel;
   private JSlideShowBean.Handler handler;

   public JSlideShowBean() {
      this.getResourceManager().addBundle("com.syvotia.swing.resources.slideshow");
      this.setActionHandlerClassName("com.syvotia.swing.JSlideShowActionHandler");
      this.setStatusBarType(JStatusBar.EDITOR);
      this.setTitle(this.getString("title"));
      if (this.isDefaultPropertiesEnabled()) {
         AppProperties.set("JSlideShow", "3.6", false);
      }

      boolean hideSplash = AppProperties.isHideSplash();
      if (!hideSplash) {
         this.doSplash();
      }

      JPanel p = new JPanel();
      p.setLayout(new BorderLayout());
      this.menuBar = this.createMenuBar("main-menubar");

      this.toolBar = this.createToolBar("main-toolbar");
      p.add(this.menuBar, "North");
      p.add(this.toolBar, "Center");
      this.styleBar = new JStyleBar();
      this.styleBar.setFloatable(false);
      p.add(this.styleBar, "South");
      this.add(p, "North");
      // The list is on the left and the editor on the right.
      this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      this.splitPane.setDividerSize(5);
      this.contentPanel = new JPanel(new BorderLayout());
      this.splitPane.setRightComponent(this.contentPanel);
      this.list = new XList();
      this.list.setEditable(false);
      // A slide is picked by a click anywhere in its cell, not only on the thumbnail or its label.
      this.list.putClientProperty("List.isFileList", Boolean.FALSE);
      this.list.setCellRenderer(new DefaultCellRenderer() {
         protected void setValue(Object value) {
            super.setValue(value);
            if (value instanceof Slide) {
               Slide slide = (Slide)value;
               String name = slide.getName();
               int row = this.getCellArgs().getRow();
               // Labels are one-based: row 0 holding a slide named "Intro" reads "1.Intro", and an
               // unnamed slide reads "1.".
               String uiName = row + 1 + ".";
               if (name != null) {
                  uiName = uiName + name;
               }

               this.textLabel.setText(uiName);
               this.iconLabel.setIcon(createThumbnail(slide));
               ((JComponent)this.getComponent()).setToolTipText(uiName);
            }

         }
      });
      this.list.setViewMode(XList.THUMBNAILS_VIEW_MODE);
      this.list.setLayoutOrientation(JList.VERTICAL);
      this.list.getSelectionModel().addListSelectionListener(this.getHandler());
      JScrollPane scrollPane = new JScrollPane(this.list);
      // The minimum size is one cell's preferred size, so the divider cannot squeeze the list
      // below one cell.
      scrollPane.setMinimumSize(this.list.getCellPreferredSize(XList.THUMBNAILS_VIEW_MODE));
      this.splitPane.setLeftComponent(scrollPane);
      this.add(this.splitPane, "Center");
      this.shapeBar = new JShapeBar(this);
      p = new JPanel(new BorderLayout());
      p.add(this.shapeBar, "North");
      p.add(this.getStatusBar(), "Center");
      this.add(p, "South");
      // Runs last because setSlideShow adds to contentPanel and hands the slide show's model to
      // the list.
      this.setSlideShow(this.createSlideShow());
      this.shapeBar.setForComponent(this.slideShow);
      if (!hideSplash) {
         this.doSplash();
      }

   }

   public JSlideShow getSlideShow() {
      return this.slideShow;
   }

   JShapeBar getShapeBar() {
      return this.shapeBar;
   }

   /**
    * The old slide show loses the handler and is removed from the content panel; the new one gets
    * both. A null leaves the panel empty.
    */
   public void setSlideShow(JSlideShow slideShow) {
      JSlideShow oldValue = this.slideShow;
      this.slideShow = slideShow;
      if (oldValue != null) {
         oldValue.removePropertyChangeListener(this.handler);
         this.contentPanel.removeAll();
      }

      if (slideShow != null) {
         slideShow.addPropertyChangeListener(this.getHandler());
         this.contentPanel.add(slideShow, "Center");
         this.list.setModel(slideShow.getModel());
      }

   }

   protected JSlideShow createSlideShow() {
      return new JSlideShow();
   }

   protected java.awt.Component getForComponent() {
      return this.slideShow;
   }

   /**
    * Print and Print Preview fit the shown slide to the page, centred, as the flow chart does. The
    * slide prints at its own size, not at the size the window gives the slide show.
    */
   protected Object createPrintData() {
      Map params = new HashMap();
      params.put("horizontal-alignment", SwingUtils.valueOfInt(SwingConstants.CENTER));
      params.put("fit-width", Boolean.TRUE);
      params.put("fit-height", Boolean.TRUE);
      final Chart slide = this.slideShow.getChart();
      if (slide == null) {
         return PrintFactory.createPrintable(this.slideShow, params);
      }
      JComponent page = new JComponent() {
         public void paint(Graphics g) {
            // Node by node, last to first, as the thumbnail: the slide's own paint clips them to
            // the slide show's size on screen.
            for (int i = slide.getNodeCount() - 1; i >= 0; i--) {
               slide.getNode(i).paint((Graphics2D)g);
            }
         }
      };
      page.setSize(slide.getPreferredSize());
      return PrintFactory.createPrintable(page, params);
   }

   /**
    * Open URL and files dropped on the frame come as an "open" task; the slides are read as by
    * Open (".pptx" as PowerPoint 2007, any other name as PowerPoint 97).
    */
   public void processTask(TaskResult result) {
      super.processTask(result);
      if (result.isDone() && result.getTask().getName().equals(OPEN)) {
         URL url = DataLocation.from(result.getTask().getParams()).getPrimaryUrl(true);
         String format = url.getPath().toLowerCase().endsWith(".pptx") ? "pptx" : "ppt";
         try (InputStream in = url.openStream()) {
            this.slideShow.setModel(new SlideShowIO().readSlideShow(in, format, null).getModel());
         } catch (Exception ex) {
            JOptionPane.showMessageDialog(this.getFrame(), ex);
         }
      }
   }

   /**
    * The slide's shapes on white, as far as its farthest shape reaches, scaled to 110 pixels wide
    * to fit a thumbnail cell. A slide not on show gets a host while it paints, as its text
    * paints only in one.
    */
   private static Icon createThumbnail(Slide slide) {
      Dimension size = slide.getPreferredSize();
      BufferedImage image = new BufferedImage(Math.max(size.width, 1), Math.max(size.height, 1),
            BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, image.getWidth(), image.getHeight());
      boolean hosted = slide.getContainer() != null;
      if (!hosted) {
         slide.setContainer(new JPanel());
      }
      // Last to first, as the slide paints them, so the first node ends up on top.
      for (int i = slide.getNodeCount() - 1; i >= 0; i--) {
         slide.getNode(i).paint(g);
      }
      if (!hosted) {
         slide.setContainer(null);
      }
      g.dispose();
      return new ImageIcon(image.getScaledInstance(110, -1, Image.SCALE_SMOOTH));
   }

   public static void main(String[] args) {
      JSlideShowBean slideshow = new JSlideShowBean();
      slideshow.setDefaultCloseOperation(EXIT_ON_CLOSE);
      slideshow.showFrame();
   }

   /**
    * Lazily created and shared, so the listener removed from an old slide show is the same
    * instance that was added.
    */
   private JSlideShowBean.Handler getHandler() {
      if (this.handler == null) {
         this.handler = new JSlideShowBean.Handler();
      }

      return this.handler;
   }

   /**
    * Keeps list and slide show in step. A "model" change replaces the list model, and a settled
    * list selection selects the same slide index.
    */
   private class Handler implements PropertyChangeListener, ListSelectionListener {
      private JSlideShowBean bean;

      private Handler() {
         this.bean = JSlideShowBean.this;
      }

      public void propertyChange(PropertyChangeEvent evt) {
         if (evt.getPropertyName().equals("model")) {
            ListModel newModel = (ListModel)evt.getNewValue();
            if (this.bean.list != null) {
               this.bean.list.setModel(newModel);
            }
         }

      }

      public void valueChanged(ListSelectionEvent e) {
         // Skipping adjusting events avoids reselecting on every drag step. Index -1 means nothing
         // is selected and is ignored.
         if (!e.getValueIsAdjusting()) {
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            int leadIndex = lsm.getLeadSelectionIndex();
            if (leadIndex != -1 && this.bean.slideShow != null) {
               this.bean.slideShow.getSelectionModel().setSelectedIndex(leadIndex);
            }

         }
      }
   }
}
