/*
 * Swing component that shows a PropertyGridModel in one of two view modes and leaves look and
 * painting to a PropertyGridUI delegate. The constructor sets the model first and then calls
 * updateUI. updateUI registers the basic UI class name under the "PropertyGridUI" key before
 * asking UIManager for a delegate. Model and view mode changes fire bound "model" and "viewMode"
 * property events. getCellManager asks the current delegate, so it needs a UI installed, and the
 * accessible context reports a property grid role.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.plaf.PropertyGridUI;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class JPropertyGrid extends JComponent implements Accessible {
   /**
    * Shared by getUIClassID and installDefaults; UIManager finds the delegate class through this
    * entry.
    */
   private static final String PROPERTY_GRID_UI_KEY = "PropertyGridUI";  
   public static final int CATEGORIZED_VIEW_MODE = 0;
   public static final int ALPHABETICAL_VIEW_MODE = 1;
   /**
    * Never null once constructed, because setModel rejects null.
    */
   private PropertyGridModel model;
   private int viewMode = CATEGORIZED_VIEW_MODE;
   /**
    * Held per instance, so each new grid writes the UIManager entry on its first updateUI, and
    * later updates on that grid skip the write.
    */
   private boolean defaultsInstalled;
   
   public JPropertyGrid() {
      // Fallback model with no rows and no categories: counts are zero, lookups return null, every
      // row reports Object.class and is not editable, and the category index is -1.
      this(new AbstractPropertyGridModel() {
         public int getCount() {
            return 0;
         }

         public Object getKey(int index) {
            return null;
         }

         public Object getValue(int index) {
            return null;
         }

         public void setValue(int index, Object value) {
         }
         
         public Class getClass(int index) {
            return Object.class;
         }

         public boolean isEditable(int index) {
            return false;
         }

         public int getCategoryCount() {
            return 0;
         }

         public String getCategoryName(int categoryIndex) {
            return null;
         }

         public int getCategoryIndex(int index) {
            return -1;
         }
      });
   }
   

   public JPropertyGrid(PropertyGridModel model) {
      setOpaque(true);
      setDoubleBuffered(true);
      setModel(model);
      updateUI();
   }


   /**
    * installDefaults must run first, because UIManager.getUI looks up the class named under
    * getUIClassID() and would find no delegate without that entry.
    */
   public void updateUI() {
      installDefaults();
      setUI((PropertyGridUI)UIManager.getUI(this));
   }
   

   public PropertyGridUI getUI() {
      return (PropertyGridUI)ui;
   }

   
   public void setUI(PropertyGridUI ui) {
      super.setUI(ui);
   }
   
   
   private void installDefaults() {
      if (!defaultsInstalled) {
         UIManager.getDefaults().put(PROPERTY_GRID_UI_KEY, "com.syvotia.swing.plaf.basic.BasicPropertyGridUI");
         defaultsInstalled = true;
      }
   }
   
   
   public String getUIClassID() {
      return PROPERTY_GRID_UI_KEY;
   }
   
   
   public CellManager getCellManager() {
      return getUI().getCellManager(this);
   }
   
   
   public void setModel(PropertyGridModel model) {
      if (model == null) {
         throw new NullPointerException("model cannot be null");
      }
      PropertyGridModel oldModel = this.model;
      this.model = model;
      firePropertyChange("model", oldModel, model);
   }
   
   
   public PropertyGridModel getModel() {
      return model;
   }
   
   
   public void setViewMode(int mode) {
      validateViewMode(mode);
      int oldMode = viewMode;
      viewMode = mode;
      firePropertyChange("viewMode", oldMode, mode);
   }
   
   private void validateViewMode(int mode) {
      if (mode != CATEGORIZED_VIEW_MODE && mode != ALPHABETICAL_VIEW_MODE) {
         throw new IllegalArgumentException("Illegal view mode value");
      }
   }
   
   
   public int getViewMode() {
      return viewMode;
   }
   
   
   
   
   
   

   protected String paramString() {
      // setViewMode accepts only the two constants and the field starts as categorized, so one of
      // the branches always sets s.
      String s = null;
      if (viewMode == CATEGORIZED_VIEW_MODE) {
    	  s = "Categorized";
      } else if (viewMode == ALPHABETICAL_VIEW_MODE) {
    	  s = "Alphabetical";
      }
      return super.paramString() + ",viewMode=" + s;
   }

   
   
   
   public AccessibleContext getAccessibleContext() {
      if (accessibleContext == null) {
         accessibleContext = new AccessibleJPropertyGrid();
      }
      return accessibleContext;
   }

   
   protected class AccessibleJPropertyGrid extends AccessibleJComponent {
      protected AccessibleJPropertyGrid() {
         super();
      }
      
      public AccessibleRole getAccessibleRole() {
         return XAccessibleRole.PROPERTY_GRID;
      }
   }
}
