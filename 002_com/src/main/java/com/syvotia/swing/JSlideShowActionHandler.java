/*
 * Runs the slide-show bean's actions against the bean handed to setBean, which must be set first
 * because every action reads it through the cast field. Opening a file replaces the shown slide
 * show's model, image insertion is passed on to the shape bar, and a show is played by a separate
 * player that shares the editor's model.
 */
package com.syvotia.swing;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class JSlideShowActionHandler extends JBeanActionHandler {
   private JSlideShowBean slideShowBean;

   public void setBean(JBean bean) {
      super.setBean(bean);
      this.slideShowBean = (JSlideShowBean)bean;
   }

   public void doOpen() {
      JSlideShow slideShow = this.slideShowBean.getSlideShow();

      try {
         JFileChooser fileChooser = new JFileChooser();
         String[] extensions = new String[]{"ppt", "pptx"};
         String description = "html.desc";
         DefaultFileFilter filter = new DefaultFileFilter(extensions, this.slideShowBean.getString(description));
         fileChooser.addChoosableFileFilter(filter);
         // Any result other than approve (0), such as cancel or an error, leaves the slide show as
         // it was.
         int returnVal = fileChooser.showOpenDialog(this.slideShowBean);
         if (returnVal != 0) {
            return;
         }

         File file = fileChooser.getSelectedFile();
         file.toURL();

         try (FileInputStream in = new FileInputStream(file)) {
        	SlideShowIO io = new SlideShowIO();
            // PowerPoint 97 (ppt) or 2007 (pptx), by the file's extension.
            String format = file.getName().toLowerCase().endsWith(".pptx") ? "pptx" : "ppt";
            SlideShow slide = io.readSlideShow(in, format, null);
            // Only the model is taken over; the bean listens on the slide show for a "model"
            // property change to refresh its slide list.
            slideShow.setModel(slide.getModel());
         } catch (Exception readError) {
            JOptionPane.showMessageDialog(this.slideShowBean, readError);
         }
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(this.slideShowBean, ex);
      }

   }

   /**
    * The shape bar's Image tool invokes this; the chosen picture goes into the shown slide.
    */
   public void doImage() {
      this.slideShowBean.getShapeBar().insertImage(null);
   }

   public void doStartSlideShow() {
      // A new player is made for each show; passing the editor lets stopShow put the editor's
      // selection back.
      JSlideShowPlayer player = new JSlideShowPlayer(this.slideShowBean.getSlideShow());
      player.setModel(this.slideShowBean.getSlideShow().getModel());
      player.startShow();
   }
}
