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
import java.util.logging.Logger;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * <code>JStatusBar</code> can be used to display application status at the
 * bottom of the window.
 * <p/>
 * A JStatusBar always holds a text label, which takes the extra space, and a
 * progress bar. Depending on its type it also holds:
 * <ul>
 * <li>EXPLORER: two icon labels and a further label</li>
 * <li>EDITOR: the Caps Lock and Num Lock labels</li>
 * <li>VIEWER: nothing more</li>
 * </ul>
 *
 */
public class JStatusBar extends JComponent implements Accessible {

    /**
     * Key under which the UI delegate class is registered in UIDefaults.
     */
    private static final String UI_CLASS_ID = "StatusBarUI";

    /**
     * The only values checkType accepts. They select which extra labels buildComponents adds.
     */
    public static final int EXPLORER = 0;
    public static final int EDITOR = 1;
    public static final int VIEWER = 2;

    private Insets margin;
    private boolean borderPainted;

    private int type;
    private JLabel textLabel;
    private JProgressBar progressBar;
    private JLabel iconLabel1;
    private JLabel iconLabel2;
    private JLabel panelLabel;
    private JLabel numLockLabel;
    private JLabel capsLockLabel;
    private AWTEventListener awtEventHandler;

    /**
     * Kept per instance, so every new status bar writes its delegate into UIDefaults once,
     * replacing any earlier entry for this key.
     */
    private boolean uiDefaultsRegistered;

    /**
     * Refreshes only the lock texts on each key or window-focus event. The sizes keep their values
     * from updateUI.
     */
    class AWTEventHandler implements java.awt.event.AWTEventListener {
        public void eventDispatched(AWTEvent event) {
            updateLockLabels(true, false);
        }
    }

    /**
     * Constructs a JStatusBar object with type = EXPLORER.
     */
    public JStatusBar() {
        this(EXPLORER);
    }

    /**
     * Constructs an JStatusBar object with the given type.
     *
     * @param type
     */
    public JStatusBar(int type) {
        // Validated before anything is built, so an invalid type leaves no partial component.
        checkType(type);
        this.type = type;
        setOpaque(true);
        setDoubleBuffered(true);
        // Must come before buildComponents, because the Double passed with the text label is read
        // by WeightedBoxLayout as its weight.
        setLayout(new WeightedBoxLayout(0));
        buildComponents();
        // Runs after the children exist, so an EDITOR bar gets its lock texts and sizes here.
        updateUI();
    }

    /**
     * Existing labels are reused, so rebuilding after removeAll keeps their text and icons. The
     * text label's weight of 1 gives it the extra space.
     */
    private void buildComponents() {
        if (textLabel == null) {
            textLabel = new JLabel();
            textLabel.setPreferredSize(new Dimension(100, 20));
        }

        if (progressBar == null) {
            progressBar = new JProgressBar();
            progressBar.setPreferredSize(new Dimension(100, 20));
            progressBar.setStringPainted(true);
            // An empty string with string painting on shows no percentage text. The bar stays
            // hidden until a caller shows it.
            progressBar.setString("");
            progressBar.setVisible(false);
        }
        add(textLabel, new Double(1));
        add(progressBar);

        if (type == EXPLORER) {
            if (iconLabel1 == null) {
                iconLabel1 = new JLabel();
                iconLabel1.setPreferredSize(new Dimension(20, 20));
            }

            if (iconLabel2 == null) {
                iconLabel2 = new JLabel();
                iconLabel2.setPreferredSize(new Dimension(20, 20));
            }

            if (panelLabel == null) {
                panelLabel = new JLabel();
                panelLabel.setPreferredSize(new Dimension(100, 20));
            }

            add(iconLabel1);
            add(iconLabel2);
            add(panelLabel);
        }
        else if (type == EDITOR) {
            // The toolkit listener is made only when the lock labels are first created, so
            // switching types back and forth makes it once per instance; it is registered here
            // only on a bar already displayed, else by addNotify. It runs under doPrivileged
            // because adding an AWTEventListener may need permission. A failure is only logged,
            // and the labels are still added.
            if (numLockLabel == null) {
                numLockLabel = new JLabel();
                capsLockLabel = new JLabel();
                try {
                    AccessController.doPrivileged(new PrivilegedAction() {
                        public Object run() {
                            awtEventHandler = new AWTEventHandler();
                            if (isDisplayable()) {
                                JStatusBar.this.getToolkit().addAWTEventListener(awtEventHandler,
                                                                                 AWTEvent.KEY_EVENT_MASK
                                                                                 | AWTEvent.WINDOW_FOCUS_EVENT_MASK);
                            }
                            return null;
                        }
                    });
                }
                catch (Exception ex) {
                    Logger.getLogger(JStatusBar.class.getName()).log(Level.SEVERE, ex.getMessage(), ex); // NOI18N
                }
            }
            add(capsLockLabel);
            add(numLockLabel);

        }
        else if (type == VIEWER) {
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (awtEventHandler != null) setAWTEventHandlerRegistered(true);
    }

    @Override
    public void removeNotify() {
        if (awtEventHandler != null) setAWTEventHandlerRegistered(false);
        super.removeNotify();
    }

    private void setAWTEventHandlerRegistered(final boolean registered) {
        try {
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    if (registered) {
                        JStatusBar.this.getToolkit().addAWTEventListener(awtEventHandler,
                                                                         AWTEvent.KEY_EVENT_MASK
                                                                         | AWTEvent.WINDOW_FOCUS_EVENT_MASK);
                    }
                    else {
                        JStatusBar.this.getToolkit().removeAWTEventListener(awtEventHandler);
                    }
                    return null;
                }
            });
        }
        catch (Exception ex) {
            Logger.getLogger(JStatusBar.class.getName()).log(Level.SEVERE, ex.getMessage(), ex); // NOI18N
        }
    }

    /**
     * Returns the L&amp;F object that renders this component.
     *
     * @return the StatusBarUI object that renders this component
     */
    public StatusBarUI getUI() {
        return (StatusBarUI) ui;
    }

    /**
     * Sets the L&amp;F object that renders this component.
     *
     * @param ui the StatusBarUI L&amp;F object
     * @see javax.swing.UIDefaults#getUI
     */
    public void setUI(StatusBarUI ui) {
        super.setUI(ui);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateUI() {
        registerUIClass();
        setUI((StatusBarUI) UIManager.getUI(this));
        // Only an EDITOR bar has these labels. Both texts and sizes are refreshed here.
        if (numLockLabel != null && capsLockLabel != null) updateLockLabels(true, true);
    }

    private void registerUIClass() {
        // Run "normal" registration mechanism only once.
        if (!uiDefaultsRegistered) {
            UIDefaults defaults = UIManager.getDefaults();
            defaults.put(UI_CLASS_ID, "com.syvotia.swing.plaf.basic.BasicStatusBarUI");
            uiDefaultsRegistered = true;
        }
    }

    /**
     * Returns the "StatusBarUI".
     *
     * @return the "StatusBarUI"
     */
    @Override
    public String getUIClassID() {
        return UI_CLASS_ID;
    }

    /**
     * Sets the type of the <code>JStatusBar</code> component.
     *
     * @param type
     */
    public void setType(int type) {
        checkType(type);
        int oldValue = this.type;
        this.type = type;
        // No event is delivered when old and new values are equal, and no rebuild happens then
        // either.
        firePropertyChange("type", oldValue, type);
        if (oldValue != type) {
            removeAll();
            buildComponents();
            if (type == EDITOR) updateLockLabels(true, true);
            revalidate();
            repaint();
        }
    }

    private void checkType(int type) {
        if ((type != EXPLORER) && (type != EDITOR) && (type != VIEWER)) {
            throw new IllegalArgumentException("The type muse be: JStatusBar.EXPLORER or JStatusBar.EDITOR or " +
                                               "JStatusBar.VIEWER");
        }
    }

    /**
     * Returns the type of the application.
     *
     * @return the type of the application
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the text in the status bar.
     *
     * @param text the text for status bar
     */
    public void setText(String text) {
        textLabel.setText(text);
    }

    /**
     * Sets an icon in the status bar.
     *
     * @param icon
     */
    public void setIcon(Icon icon) {
        textLabel.setIcon(icon);
    }

    /**
     * Returns the reference for the progress bar.
     *
     * @return the reference for the progress bar
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Sets the margin inside the <code>JStatusBar</code> component.
     *
     * @param margin
     */
    public void setMargin(Insets margin) {
        Insets oldValue = this.margin;
        this.margin = margin;
        firePropertyChange("margin", oldValue, margin);
        revalidate();
        repaint();
    }

    /**
     * Returns the margin inside the <code>JStatusBar</code> component.
     *
     * @return the margin inside the <code>JStatusBar</code> component
     */
    public Insets getMargin() {
        // A null margin is reported as zero insets, using a new Insets object each time.
        if (margin == null) {
            return new Insets(0, 0, 0, 0);
        }
        return margin;
    }

    /**
     * Returns true if the border of <code>JStatusBar</code> is painted.
     *
     * @return true if the border of <code>JStatusBar</code> is painted
     */
    public boolean isBorderPainted() {
        return borderPainted;
    }

    /**
     * Sets if the border for a <code>JStatusBar</code> is to be painted.
     *
     * @param isPainted
     */
    public void setBorderPainted(boolean isPainted) {
        // Events, layout and repaint happen only on an actual change.
        if (borderPainted != isPainted) {
            boolean oldValue = borderPainted;
            borderPainted = isPainted;
            firePropertyChange("borderPainted", oldValue, isPainted);
            revalidate();
            repaint();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintBorder(Graphics g) {
        if (isBorderPainted()) {
            super.paintBorder(g);
        }
    }

    /**
     * Sets the layout manager for this flat status bar.
     * The layout manager <b>must</b> be an instance of {@link WeightedBoxLayout},
     * otherwise the method will be a no-op.
     *
     * @param mgr
     */
    @Override
    public final void setLayout(LayoutManager mgr) {
        // Any other manager is silently ignored. That keeps the casts in setWeight and getWeight
        // valid.
        if (mgr instanceof WeightedBoxLayout) super.setLayout(mgr);
    }

    /**
     * @param comp
     * @param weight
     * @see WeightedBoxLayout#setWeight
     */
    public void setWeight(Component comp, double weight) {
        ((WeightedBoxLayout) getLayout()).setWeight(comp, weight);
    }

    /**
     * @param comp
     * @return The weight for the given component.
     * @see WeightedBoxLayout#getWeight
     */
    public double getWeight(Component comp) {
        return ((WeightedBoxLayout) getLayout()).getWeight(comp);
    }

    /**
     * Returns the specified component's index.  If the specified component
     * is null, or doesn't exist in the status bar, then -1 is returned.
     *
     * @param comp the <code>Component</code> to find
     * @return index of the specified component or -1
     */
    public int indexOfComponent(Component comp) {
        // Matches by identity. No child is null, so a null argument yields -1.
        for (int counter = 0, maxCounter = getComponentCount(); counter < maxCounter; counter++) {
            if (getComponents()[counter] == comp) return counter;
        }
        return -1;
    }

    /**
     * Returns the component at the specified index, or null if
     * <code>index</code> is not in the range
     * <code>0</code> and <code>getComponentCount() - 1</code>.
     *
     * @param index an integer specifying the position in the status bar,
     *              where 0 is first
     * @return the <code>Component</code> at the specified index
     */
    public Component getComponentAt(int index) {
        return (index < 0 || index >= getComponentCount()) ? null : getComponents()[index];
    }

    /**
     * Makes a button added to the JStatusBar unable to become the default button.
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        // Keeps buttons in the bar from being chosen as a dialog's default button, so Enter does
        // not trigger them.
        if (comp instanceof JButton) ((JButton) comp).setDefaultCapable(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String paramString() {
        return super.paramString();
    }

    /**
     * Updates the lock labels on the right of the status bar.
     * We achieve this using an AWTEventListener, and Toolkit.getLockingKeyState()
     */
    private void updateLockLabels(boolean updateTexts, boolean updateSize) {
        // Both keys read as off if the platform cannot report their state. The "off" texts are
        // spaces of the same length as "NUM" and "CAPS".
        Toolkit kit = Toolkit.getDefaultToolkit();
        boolean capsLockOn = false, numLockOn = false;
        try {
            capsLockOn = kit.getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
            numLockOn = kit.getLockingKeyState(KeyEvent.VK_NUM_LOCK);
        }
        catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        if (updateTexts) {
            numLockLabel.setText(numLockOn ? "NUM" : "   ");
            capsLockLabel.setText(capsLockOn ? "CAPS" : "    ");
        }
        if (updateSize) {
            // Sizes come from a throwaway label with a 2-pixel border on each side, measured with
            // the longer "on" text. This way toggling a lock key does not change the width.
            JLabel temp = new JLabel();
            temp.setBorder(new EmptyBorder(2, 2, 2, 2));

            temp.setText("NUM");
            numLockLabel.setPreferredSize(temp.getPreferredSize());

            temp.setText("CAPS");
            capsLockLabel.setPreferredSize(temp.getPreferredSize());
        }
    }

	/////////////////
	// Accessibility support
	////////////////

    @Override
    public AccessibleContext getAccessibleContext() {
        // Created on first request and then reused.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJStatusBar();
        }
        return accessibleContext;
    }

    /**
     * This class implements accessibility support for the
     * <code>JStatusBar</code> class.  It provides an implementation of the
     * Java Accessibility API appropriate to JStatusBar user-interface elements.
     * The class used to obtain the accessible role for this object.
     */
    protected class AccessibleJStatusBar extends AccessibleJComponent {

        /**
         * Constructs an AccessibleJStatusBar.
         */
        protected AccessibleJStatusBar() {
            super();
        }

        /**
         * Get the role of this object.
         *
         * @return an instance of AccessibleRole describing the role of the
         *         object
         * @see javax.accessibility.AccessibleRole
         */
        @Override
        public AccessibleRole getAccessibleRole() {
            return XAccessibleRole.STATUS_BAR;
        }
    }
}
