/*
 * Plays a slide show's slides full screen in a frame built on the first start and kept for later
 * ones, moving through them by key or, when auto-play is on, by a Swing timer. startShow selects
 * the first slide and turns off shape tools; stopShow, reached by Escape, by Space past the last
 * slide or by closing the full-screen frame, leaves full screen, stops the timer and puts the
 * editor's selection back. slideShowing guards both ends, and the key actions do nothing unless it
 * is true.
 */
package com.syvotia.swing;

import com.syvotia.chart.Chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class JSlideShowPlayer extends JSlideShow {
   /**
    * Slide show whose selection is restored when the show stops; null when the no-argument
    * constructor is used.
    */
   private JSlideShow editor;
   private boolean slideShowing;
   private boolean autoPlayEnabled;
   /**
    * Milliseconds between slides in auto-play.
    */
   private int autoPlayDelay = 5000;
   private Timer autoPlayTimer;
   private JBean fullScreenFrame;

   public JSlideShowPlayer() {
      // Dropping the look-and-feel input and action maps leaves only the two bindings registered
      // below: Escape stops the show and Space moves to the next slide.
      SwingUtilities.replaceUIInputMap(this, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
      SwingUtilities.replaceUIActionMap(this, null);
      InputMap mapIn = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      ActionMap mapAc = this.getActionMap();
      if (mapIn != null && mapAc != null) {
         mapIn.put(KeyStroke.getKeyStroke("ESCAPE"), "stop");
         mapIn.put(KeyStroke.getKeyStroke("SPACE"), "nextPage");
         mapAc.put("stop", new JSlideShowPlayer.Actions("stop"));
         mapAc.put("nextPage", new JSlideShowPlayer.Actions("nextPage"));
      }

   }

   public JSlideShowPlayer(JSlideShow editor) {
      this();
      this.editor = editor;
   }

   public void startShow() {
      // A second call while showing does nothing, so no second timer or frame is made.
      if (!this.slideShowing) {
         this.slideShowing = true;
         if (this.fullScreenFrame == null) {
            this.fullScreenFrame = new JBean() {
               public void doCloseFullScreenFrame() {
                  JSlideShowPlayer.this.stopShow();
               }
            };
            this.fullScreenFrame.add(this, "Center");
         }

         // Every show starts at the first slide, whatever the editor had selected.
         this.getSelectionModel().setSelectedIndex(0);
         this.configSlideForSlideShow(this.getChart());
         this.fullScreenFrame.setFullScreen(true);
         this.requestFocus();
         if (this.autoPlayEnabled) {
            ActionListener listener = new ActionListener() {
               private int index = 0;
               private int slideCount;
               private JSlideShowPlayer player;

               {
                  this.player = JSlideShowPlayer.this;
                  // The count is read once at start; slides added during the show are not reached
                  // by the timer.
                  this.slideCount = this.player.getModel().getSize();
               }

               public void actionPerformed(ActionEvent e) {
                  // The index runs 0 to slideCount - 1 and wraps to 0, so with 3 slides the timer
                  // shows 0, 1, 2, 0, and so on; with no slides it never selects anything.
                  if (this.index < this.slideCount) {
                     this.player.getSelectionModel().setSelectedIndex(this.index);
                     ++this.index;
                     if (this.index >= this.slideCount) {
                        this.index = 0;
                     }
                  }

               }
            };
            this.autoPlayTimer = new Timer(this.autoPlayDelay, listener);
            // The first slide is selected at once and the next after autoPlayDelay, 5000 ms unless
            // changed; ticks are not merged, so none is skipped.
            this.autoPlayTimer.setInitialDelay(0);
            this.autoPlayTimer.setCoalesce(false);
            this.autoPlayTimer.start();
         }

      }
   }

   public void stopShow() {
      // Before the first start there is no frame, and the call does nothing.
      if (this.fullScreenFrame != null) {
         if (this.autoPlayTimer != null) {
            this.autoPlayTimer.stop();
            this.autoPlayTimer = null;
         }

         this.fullScreenFrame.setFullScreen(false);
         this.slideShowing = false;
         if (this.editor != null) {
            int prevIndex = this.editor.getSelectionModel().getSelectedIndex();
            // Clearing first makes the following set a change from no selection even when the
            // index is the same; with no prior selection the first slide is chosen, while an empty
            // editor gets -1.
            this.editor.getSelectionModel().clearSelection();
            if (prevIndex == -1 && this.editor.getModel().getSize() > 0) {
               prevIndex = 0;
            }

            this.editor.getSelectionModel().setSelectedIndex(prevIndex);
            this.editor.configSlideForSlideShow(this.editor.getChart());
         }

         this.revalidate();
         this.repaint();
         this.requestFocus();
      }

   }

   protected void configSlideForSlideShow(Chart chart) {
      if (chart != null) {
         chart.setToolEnabled(false);
         chart.clearSelection();
      }

   }

   public boolean isAutoPlayEnabled() {
      return this.autoPlayEnabled;
   }

   public void setAutoPlayEnabled(boolean autoPlayEnabled) {
      this.autoPlayEnabled = autoPlayEnabled;
   }

   public int getAutoPlayDelay() {
      return this.autoPlayDelay;
   }

   public void setAutoPlayDelay(int autoPlayDelay) {
      this.autoPlayDelay = autoPlayDelay;
   }

   public boolean isSlideShowing() {
      return this.slideShowing;
   }

   static class Actions extends AbstractAction {
      public static final String STOP = "stop";
      public static final String NEXT_PAGE = "nextPage";
      public static final String PREVIOUS_PAGE = "previousPage";
      private String actionName;

      public Actions(String name) {
         super(name);
         this.actionName = name;
      }

      public void actionPerformed(ActionEvent e) {
         JSlideShowPlayer target = (JSlideShowPlayer)e.getSource();
         if (target != null && target.isSlideShowing()) {
            String name = this.actionName;
            if (name == "stop") {
               target.stopShow();
            } else {
               int count;
               if (name == "nextPage") {
                  SingleSelectionModel ssm = target.getSelectionModel();
                  int index = ssm.getSelectedIndex();
                  count = target.getModel().getSize();
                  // With 4 slides, index 3 is the last, so Space there ends the show instead of
                  // moving on.
                  if (index < count - 1) {
                     ssm.setSelectedIndex(index + 1);
                  } else if (index >= count - 1) {
                     target.stopShow();
                  }
               } else if (name == "previousPage") {
                  SingleSelectionModel ssm = target.getSelectionModel();
                  int index = ssm.getSelectedIndex();
                  if (index > 0) {
                     ssm.setSelectedIndex(index - 1);
                  }
               }
            }
         }

      }
   }
}
