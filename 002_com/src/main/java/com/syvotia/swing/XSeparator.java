/*
 * Separator that carries an optional title and a title position, painted by a UI class that it
 * registers with UIManager under its own class ID. Its setters fire property changes so the UI can
 * follow the title and its position.
 */
package com.syvotia.swing;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.plaf.SeparatorUI;

/**
 * 扩展的分隔栏
 */
public class XSeparator extends JSeparator {

    private String title;
    /**
     * Defaults to LEFT, the SwingConstants value JSeparator inherits.
     */
    private int titlePosition = LEFT;
    private boolean uiInstalled;

    public XSeparator() {
    }

    public XSeparator(int orientation) {
        super(orientation);
    }

    public XSeparator(String title) {
        this();
        this.title = title;
    }

    public XSeparator(String title, int orientation) {
        this(orientation);
        this.title = title;
    }

    @Override
    public void updateUI() {
        // The first update on this instance registers the UI class name under the key that
        // getUIClassID returns, so UIManager.getUI can create it.
        if (!uiInstalled) {
            UIManager.getDefaults().put("XSeparatorUI", "com.syvotia.swing.plaf.basic.BasicXSeparatorUI");
            uiInstalled = true;
        }
        setUI((SeparatorUI) UIManager.getUI(this));
    }

    @Override
    public SeparatorUI getUI() {
        return (SeparatorUI) ui;
    }

    @Override
    public void setUI(SeparatorUI ui) {
        super.setUI(ui);
    }

    @Override
    public String getUIClassID() {
        return "XSeparatorUI";
    }

    @Override
    protected String paramString() {
        return super.paramString();
    }

    public void setTitle(String title) {
        String oldValue = this.title;
        this.title = title;
        firePropertyChange("title", oldValue, title);
        // Revalidates as well as repaints because a different title can change the preferred size;
        // a position change only needs a repaint.
        revalidate();
        repaint();
    }

    public String getTitle() {
        return title;
    }

    public void setTitlePosition(int titlePosition) {
        int oldValue = this.titlePosition;
        this.titlePosition = titlePosition;
        firePropertyChange("titlePosition", oldValue, titlePosition);
        repaint();
    }

    public int getTitlePosition() {
        return titlePosition;
    }

    /**
     * Created lazily on first request and reused afterwards, reporting the separator role.
     */
    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleXSeparator();
        }
        return accessibleContext;
    }

    protected class AccessibleXSeparator extends JSeparator.AccessibleJSeparator {

        protected AccessibleXSeparator() {
            super();
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.SEPARATOR;
        }
    }
}
