/*
 * Swing component that shows a PropertyGridModel in one of two view modes. Painting and cell
 * handling are delegated to a PropertyGridUI created by UIManager for the class ID PropertyGridUI.
 * This component registers the delegate's class name in the UIManager defaults before the first
 * lookup. Model and viewMode are bound properties fired through firePropertyChange, and
 * getCellManager asks the installed delegate for its cell manager.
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

    public static final int CATEGORIZED_VIEW_MODE = 0;
    public static final int ALPHABETICAL_VIEW_MODE = 1;

    private PropertyGridModel model;
    private int viewMode = CATEGORIZED_VIEW_MODE;
    private boolean uiDefaultsSet;

    public JPropertyGrid() {
        // The no-argument constructor uses an empty model: no properties or categories, nothing
        // editable, and setValue ignored.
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

            public void setValue(int index, Object value) {}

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

            public int getCategoryIndex(int propertyIndex) {
                return -1;
            }
        });
    }

    /**
     * The model is set before updateUI, so its first model event fires while no delegate is
     * installed yet.
     */
    public JPropertyGrid(PropertyGridModel model) {
        this.init();
        this.setModel(model);
        this.updateUI();
    }

    public void updateUI() {
        // The key-to-delegate-class mapping is put into the UIManager defaults at most once per
        // instance. UIManager.getUI then finds the delegate through getUIClassID and creates it.
        if (!this.uiDefaultsSet) {
            UIManager.getDefaults().put("PropertyGridUI", "com.syvotia.swing.plaf.basic.BasicPropertyGridUI");
            this.uiDefaultsSet = true;
        }
        this.setUI((PropertyGridUI) UIManager.getUI(this));
    }

    public PropertyGridUI getUI() {
        return (PropertyGridUI) this.ui;
    }

    public void setUI(PropertyGridUI ui) {
        super.setUI(ui);
    }

    public String getUIClassID() {
        return "PropertyGridUI";
    }

    public CellManager getCellManager() {
        return this.getUI().getCellManager(this);
    }

    private void init() {
        this.setOpaque(true);
        this.setDoubleBuffered(true);
    }

    public void setModel(PropertyGridModel model) {
        // A null model is refused, so getModel never returns null after construction.
        if (model == null) {
            throw new NullPointerException("model cannot be null");
        }

        PropertyGridModel oldModel = this.model;
        this.model = model;
        this.firePropertyChange("model", oldModel, model);

        this.revalidate();
        this.repaint();
    }

    public PropertyGridModel getModel() {
        return this.model;
    }

    public void setViewMode(int viewMode) {
        // Only the two view-mode constants pass, and an event fires only when the mode actually
        // changes.
        if (viewMode != CATEGORIZED_VIEW_MODE && viewMode != ALPHABETICAL_VIEW_MODE) {
            throw new IllegalArgumentException("Illegal view mode value");
        }
        int oldViewMode = this.viewMode;
        this.viewMode = viewMode;
        this.firePropertyChange("viewMode", oldViewMode, viewMode);
    }

    public int getViewMode() {
        return this.viewMode;
    }

    protected String paramString() {
        String viewMode = null;
        if (this.viewMode == CATEGORIZED_VIEW_MODE)
            viewMode = "Categorized";
        else if (this.viewMode == ALPHABETICAL_VIEW_MODE)
            viewMode = "Alphabetical";
        return super.paramString() + ",viewMode=" + viewMode;
    }

    public AccessibleContext getAccessibleContext() {
        // Created on first request and reused afterwards.
        if (this.accessibleContext == null) {
            this.accessibleContext = new AccessibleJPropertyGrid();
        }
        return this.accessibleContext;
    }

    protected class AccessibleJPropertyGrid extends AccessibleJComponent {

        protected AccessibleJPropertyGrid() {

        }

        public AccessibleRole getAccessibleRole() {
            return XAccessibleRole.PROPERTY_GRID;
        }
    }
}
