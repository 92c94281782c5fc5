/*
 * A panel that holds a single component and places it at one of nine anchor points through
 * AnchorLayout. Setting a horizontal or vertical alignment checks the value, stores it, and runs
 * updateLocation. updateLocation turns LEADING or TRAILING into LEFT or RIGHT from the component
 * orientation, maps the pair to an anchor location, and lays the panel out again only when that
 * location changes.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.AnchorLayout;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 锚定组件
 *
 * 让指定组件放置在容器的左边、中间、右边
 */
class JComponentPanel extends JPanel {
   
   /**
    * Both alignments start at 0, which is SwingConstants.CENTER, matching the centre anchor the
    * constructor uses.
    */
   private int horizontalAlignment;
   
   private int verticalAlignment;
   
   private Component component;
   
   public JComponentPanel() {
      // Builds an empty panel; setComponent can add the component later.
      this(null);
   }
   public JComponentPanel(Component comp) {
      this.component = comp;
      // The layout field is initialized before this constructor body runs, so a live AnchorLayout
      // is installed here.
      this.setLayout(layout);
      if(comp != null) {
         add(comp, AnchorLayout.Location.C);
      }
   }
    
   public Component getComponent() {
      return component;
   }
   public void setComponent(Component comp) {
      // The old component leaves the panel, and the new one is placed by the current alignments.
      if(this.component != null) {
         remove(this.component);
      }
      this.component = comp;
      if(comp != null) {
         // New components start at the centre and are then moved to the anchor for the current
         // alignments.
         add(comp, AnchorLayout.Location.C);
         updateLocation();
      }
      // Runs even when the new component is null, so removing the old one is laid out and painted.
      revalidate();
      repaint();
   }
   
   public int getHorizontalAlignment() {
      return horizontalAlignment;
   }
    public void setHorizontalAlignment(int horizontalAlignment) {
        // Setting the same value again does nothing and skips relayout.
        if(this.horizontalAlignment == horizontalAlignment) {
            return;
        }
        String name = "horizontalAlignment";
        // LEADING and TRAILING are stored as given and are resolved only in updateLocation, so the
        // stored value keeps its meaning when orientation changes.
        if (horizontalAlignment == SwingConstants.LEFT ||
              horizontalAlignment == SwingConstants.CENTER ||
              horizontalAlignment == SwingConstants.RIGHT ||
              horizontalAlignment == SwingConstants.LEADING ||
              horizontalAlignment == SwingConstants.TRAILING) {
           this.horizontalAlignment = horizontalAlignment;
            //调用布局
           updateLocation();
        } else {
           // The exception message is only the property name, not the rejected value.
           throw new IllegalArgumentException(name);
        }
    }
   
   public int getVerticalAlignment() {
      return verticalAlignment;
   }
    public void setVerticalAlignment(int verticalAlignment) {
        if(this.verticalAlignment == verticalAlignment) {
            return;
        }
        String name = "verticalAlignment";
        if (verticalAlignment == SwingConstants.TOP ||
              verticalAlignment == SwingConstants.CENTER ||
              verticalAlignment == SwingConstants.BOTTOM) {
           this.verticalAlignment = verticalAlignment;
            //调用布局
           updateLocation();
        } else {
           throw new IllegalArgumentException(name);
        }
    }
   /**
    * Combines the two alignments into one anchor: for example, TRAILING in a right-to-left panel
    * becomes LEFT, and with TOP that gives NW.
    */
   private void updateLocation() {
      int horizontalAlignment = this.horizontalAlignment;
      int verticalAlignment = this.verticalAlignment;
      
      ComponentOrientation orientation = getComponentOrientation();
      boolean ltr = orientation.isLeftToRight();
      if(horizontalAlignment == SwingConstants.TRAILING) {
         horizontalAlignment = ltr ? SwingConstants.RIGHT : SwingConstants.LEFT;
      }
      else if (horizontalAlignment == SwingConstants.LEADING) {
         horizontalAlignment = !ltr ? SwingConstants.RIGHT : SwingConstants.LEFT;
      }
      AnchorLayout.Location location = null;
      if(horizontalAlignment == SwingConstants.LEFT) {
         if(verticalAlignment == SwingConstants.TOP) {
            location = AnchorLayout.Location.NW;
         }
         else if(verticalAlignment == SwingConstants.CENTER) {
            location = AnchorLayout.Location.W;
         }
         else if(verticalAlignment == SwingConstants.BOTTOM) {
            location = AnchorLayout.Location.SW;
         }
      }
      else if(horizontalAlignment == SwingConstants.CENTER) {
         if(verticalAlignment == SwingConstants.TOP) {
            location = AnchorLayout.Location.N;
         }
         else if(verticalAlignment == SwingConstants.CENTER) {
            location = AnchorLayout.Location.C;
         }
         else if(verticalAlignment == SwingConstants.BOTTOM) {
            location = AnchorLayout.Location.S;
         }
      }
      else if(horizontalAlignment == SwingConstants.RIGHT) {
         if(verticalAlignment == SwingConstants.TOP) {
            location = AnchorLayout.Location.NE;
         }
         else if(verticalAlignment == SwingConstants.CENTER) {
            location = AnchorLayout.Location.E;
         }
         else if(verticalAlignment == SwingConstants.BOTTOM) {
            location = AnchorLayout.Location.SE;
         }
      }
      
      //获得新位置并且与原位置不同才调用布局
      if(location != null && (component != null && location != layout.getComponentLocation(component))) {
         // Moving the component to its new anchor needs revalidate so the layout runs and repaint
         // so the old spot is cleared.
         layout.setComponentLocation(component, location);
         revalidate();
         repaint();
      }
   }
   
   /**
    * One layout per panel; it remembers each component's anchor, and updateLocation compares
    * against that to skip needless relayouts.
    */
   private AnchorLayout layout = new AnchorLayout();
}
