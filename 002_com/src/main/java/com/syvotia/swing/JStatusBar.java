/*
 * Builds a status bar whose parts depend on one of three types: every type has a text label and a
 * hidden progress bar followed by any extra components, the explorer type adds three labels, and
 * the editor type adds Caps Lock and Num Lock indicators. Parts are laid out by a PartLayout along
 * the x axis, and changing the type removes and rebuilds them. For the editor type a toolkit-wide
 * listener refreshes the lock indicators on key and window-focus events; it is registered while
 * the bar is displayable and removed when it is not.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.plaf.StatusBarUI;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class JStatusBar extends JToolBar implements Accessible {
   public static final int EXPLORER = 0;
   public static final int EDITOR = 1;
   public static final int VIEWER = 2;
   private Insets margin;
   private boolean borderPainted;
   /**
    * One of EXPLORER, EDITOR or VIEWER; checkType rejects anything else before it is stored.
    */
   private int type;
   private JLabel textLabel;
   private JProgressBar progressBar;
   private JLabel leftLabel;
   private JLabel middleLabel;
   private JLabel rightLabel;
   private JLabel numLockLabel;
   private JLabel capsLockLabel;
   private AWTEventListener awtEventHandler;
   /**
    * Placed after the progress bar and before the type's own labels, in array order; null means
    * none.
    */
   private Component[] extraComponents;
   /**
    * Per-instance flag: each bar registers the UI class name once, the first time updateUI runs.
    */
   private boolean uiDefaultsRegistered;

   public JStatusBar() {
      this(EXPLORER);
   }

   public JStatusBar(int type) {
      this(type, null);
   }

   public JStatusBar(int type, Component[] extraComponents) {
      this.setFloatable(false);
      // An invalid type throws before any part is built.
      checkType(type);
      this.type = type;
      this.extraComponents = extraComponents;
      this.setOpaque(true);
      this.setDoubleBuffered(true);
      this.setLayout(new PartLayout(PartLayout.X_AXIS));
      this.buildParts();
      // Runs after buildParts so that an editor bar's lock labels exist and get their text and
      // size.
      this.updateUI();
   }

   private void buildParts() {
      // Existing parts are reused, so a rebuild from setType re-adds the same label and progress
      // bar instead of making new ones.
      if (this.textLabel == null) {
         this.textLabel = new JLabel();
         this.textLabel.setPreferredSize(new Dimension(100, 20));
      }

      if (this.progressBar == null) {
         this.progressBar = new JProgressBar();
         this.progressBar.setPreferredSize(new Dimension(100, 20));
         this.progressBar.setStringPainted(true);
         this.progressBar.setString("");
         this.progressBar.setVisible(false);
      }

      // The text label is the only part given a weight constraint (1.0); the rest are added
      // without one.
      this.add(this.textLabel, new Double(1.0D));
      this.add(this.progressBar);
      Component[] extras = this.extraComponents;
      if (extras != null) {
         int length = extras.length;

         for(int i = 0; i < length; ++i) {
            Component c = extras[i];
            this.add(c);
         }
      }

      if (this.type == EXPLORER) {
         if (this.leftLabel == null) {
            this.leftLabel = new JLabel();
            this.leftLabel.setPreferredSize(new Dimension(20, 20));
         }

         if (this.middleLabel == null) {
            this.middleLabel = new JLabel();
            this.middleLabel.setPreferredSize(new Dimension(20, 20));
         }

         if (this.rightLabel == null) {
            this.rightLabel = new JLabel();
            this.rightLabel.setPreferredSize(new Dimension(100, 20));
         }

         this.add(this.leftLabel);
         this.add(this.middleLabel);
         this.add(this.rightLabel);
      } else if (this.type == EDITOR) {
         // capsLockLabel is built together with numLockLabel, so one check covers both. The AWT
         // listener is made only on first build and stays if the type later changes; it is added
         // here only to a bar already displayed, else by addNotify.
         if (this.numLockLabel == null) {
            this.numLockLabel = new JLabel();
            this.capsLockLabel = new JLabel();

            try {
               AccessController.doPrivileged(new PrivilegedAction() {
                  public Object run() {
                     // key and window-focus events refresh the lock indicators
                     AWTEventListener handler = JStatusBar.this.new AWTEventHandler();
                     if (JStatusBar.this.isDisplayable()) {
                        JStatusBar.this.getToolkit().addAWTEventListener(handler, AWTEvent.KEY_EVENT_MASK | AWTEvent.WINDOW_FOCUS_EVENT_MASK);
                     }
                     JStatusBar.this.awtEventHandler = handler;
                     return null;
                  }
               });
            } catch (Exception ex) {
               // On failure the lock labels still exist but no listener is kept, so they change
               // only on updateUI or a type change.
               if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                  SwingUtils.getLogger().log(Level.FINER, null, ex);
               }
            }
         }

         this.add(this.capsLockLabel);
         this.add(this.numLockLabel);
      } else if (this.type == VIEWER) {
      }

   }

   // The lock indicators follow the keyboard only while the bar is displayed, so a closed
   // window's bar is not kept by the toolkit.
   public void addNotify() {
      super.addNotify();
      if (this.awtEventHandler != null) {
         this.getToolkit().addAWTEventListener(this.awtEventHandler, AWTEvent.KEY_EVENT_MASK | AWTEvent.WINDOW_FOCUS_EVENT_MASK);
      }
   }

   public void removeNotify() {
      if (this.awtEventHandler != null) {
         // Removed before the peer goes away, pairing each addition made by addNotify.
         this.getToolkit().removeAWTEventListener(this.awtEventHandler);
      }
      super.removeNotify();
   }

   public StatusBarUI getUI() {
      return (StatusBarUI)this.ui;
   }

   public void setUI(StatusBarUI ui) {
      super.setUI(ui);
   }

   public void updateUI() {
      if (!this.uiDefaultsRegistered) {
         // Lets UIManager.getUI find a UI class for the "StatusBarUI" ID returned by getUIClassID.
         UIManager.getDefaults().put("StatusBarUI", "com.syvotia.swing.plaf.basic.BasicStatusBarUI");
         this.uiDefaultsRegistered = true;
      }

      this.setUI((StatusBarUI)UIManager.getUI(this));
      // Only editor bars have lock labels; texts and sizes are measured again under the newly
      // installed UI.
      if (this.numLockLabel != null && this.capsLockLabel != null) {
         this.updateLockIndicators(true, true);
      }

   }

   public String getUIClassID() {
      return "StatusBarUI";
   }

   public void setType(int type) {
      checkType(type);
      int oldValue = this.type;
      this.type = type;
      // The component sends no event when old and new types are equal, and in that case the parts
      // are not rebuilt either.
      this.firePropertyChange("type", oldValue, type);
      if (oldValue != type) {
         // Everything is removed, extra components included, and buildParts adds back the common
         // parts, the extras and the new type's labels.
         this.removeAll();
         this.buildParts();
         if (type == EDITOR) {
            this.updateLockIndicators(true, true);
         }
         this.revalidate();
         this.repaint();
      }

   }

   private static void checkType(int type) {
      if (type != EXPLORER && type != EDITOR && type != VIEWER) {
         throw new IllegalArgumentException("The type muse be: JStatusBar.EXPLORER or JStatusBar.EDITOR or JStatusBar.VIEWER");
      }
   }

   public int getType() {
      return this.type;
   }

   public void setText(String text) {
      this.textLabel.setText(text);
   }

   public void setIcon(Icon icon) {
      this.textLabel.setIcon(icon);
   }

   public JProgressBar getProgressBar() {
      return this.progressBar;
   }

   public void setMargin(Insets m) {
      Insets old = this.margin;
      this.margin = m;
      this.firePropertyChange("margin", old, m);
      this.revalidate();
      this.repaint();
   }

   public Insets getMargin() {
      // Never returns null: with no margin set, a fresh zero Insets is given on each call.
      return this.margin == null ? new Insets(0, 0, 0, 0) : this.margin;
   }

   public boolean isBorderPainted() {
      return this.borderPainted;
   }

   public void setBorderPainted(boolean b) {
      if (this.borderPainted != b) {
         boolean old = this.borderPainted;
         this.borderPainted = b;
         this.firePropertyChange("borderPainted", old, b);
         this.revalidate();
         this.repaint();
      }

   }

   protected void paintBorder(Graphics g) {
      // borderPainted starts false, so no border is drawn until setBorderPainted(true).
      if (this.isBorderPainted()) {
         super.paintBorder(g);
      }

   }

   public final void setLayout(LayoutManager mgr) {
      // Other managers are ignored, including any a superclass or UI tries to install, so after
      // construction the layout is always the PartLayout set there; the casts in setWeight and
      // getWeight rely on this.
      if (mgr instanceof PartLayout) {
         super.setLayout(mgr);
      }

   }

   public void setWeight(Component comp, double weight) {
      ((PartLayout)this.getLayout()).setWeight(comp, weight);
   }

   public double getWeight(Component comp) {
      return ((PartLayout)this.getLayout()).getWeight(comp);
   }

   public int indexOfComponent(Component component) {
      int count = this.getComponentCount();
      Component[] components = this.getComponents();

      // Compares by identity and returns -1 when the component is not on the bar.
      for(int i = 0; i < count; ++i) {
         if (components[i] == component) {
            return i;
         }
      }

      return -1;
   }

   public Component getComponentAt(int index) {
      int count = this.getComponentCount();
      // Out-of-range indexes give null instead of an exception; on a bar with 3 parts, index 3 or
      // -1 returns null.
      if (index >= 0 && index < count) {
         Component[] components = this.getComponents();
         return components[index];
      } else {
         return null;
      }
   }

   protected void addImpl(Component comp, Object constraints, int index) {
      super.addImpl(comp, constraints, index);
      // A button on the bar can never become the root pane's default button, so Enter does not
      // trigger it.
      if (comp instanceof JButton) {
         ((JButton)comp).setDefaultCapable(false);
      }

   }

   protected String paramString() {
      return super.paramString();
   }

   private void updateLockIndicators(boolean updateTexts, boolean updateSizes) {
      Toolkit tk = Toolkit.getDefaultToolkit();
      boolean capsLockOn = false;
      boolean numLockOn = false;

      try {
         // Where unsupported, both stay off.
         capsLockOn = tk.getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
         numLockOn = tk.getLockingKeyState(KeyEvent.VK_NUM_LOCK);
      } catch (UnsupportedOperationException ex) {
         if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
            SwingUtils.getLogger().log(Level.FINER, null, ex);
         }
      }

      if (updateTexts) {
         // Off states use spaces of the same length as the on text: three for NUM, four for CAPS.
         this.numLockLabel.setText(numLockOn ? "NUM" : "   ");
         this.capsLockLabel.setText(capsLockOn ? "CAPS" : "    ");
      }

      if (updateSizes) {
         // Preferred sizes come from a throwaway label showing the on text with a 2-pixel border,
         // so the indicators keep one width whether the lock is on or off.
         JLabel tmpLabel = new JLabel();
         tmpLabel.setBorder(new EmptyBorder(2, 2, 2, 2));
         tmpLabel.setText("NUM");
         this.numLockLabel.setPreferredSize(tmpLabel.getPreferredSize());
         tmpLabel.setText("CAPS");
         this.capsLockLabel.setPreferredSize(tmpLabel.getPreferredSize());
      }

   }

   public AccessibleContext getAccessibleContext() {
      // Made on first request and kept.
      if (this.accessibleContext == null) {
         this.accessibleContext = new JStatusBar.AccessibleJStatusBar();
      }

      return this.accessibleContext;
   }

   protected class AccessibleJStatusBar extends JComponent.AccessibleJComponent {
      protected AccessibleJStatusBar() {
         super();
      }

      public AccessibleRole getAccessibleRole() {
         return XAccessibleRole.STATUS_BAR;
      }
   }

   class AWTEventHandler implements AWTEventListener {
      private JStatusBar statusBar;

      AWTEventHandler() {
         this.statusBar = JStatusBar.this;
      }

      public void eventDispatched(AWTEvent event) {
         // Every key or window-focus event refreshes the texts only; sizes were fixed when the
         // labels were set up.
         this.statusBar.updateLockIndicators(true, false);
      }
   }
}
