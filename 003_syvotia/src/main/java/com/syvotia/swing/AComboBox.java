/*
 * A Swing component that looks like a combo box but opens an arbitrary popup component instead of
 * a list. A hidden editable JComboBox is never shown; it only supplies look-and-feel borders and
 * the "doNotCancelPopup" client property. When not editable, the value is painted by stamping a
 * Renderer through a CellRendererPane. When editable, the ComboBoxEditor's component becomes a
 * child, and its action events flow back through the shared Handler into setValue and on to this
 * component's action listeners. Component factories swap the popup icon, popup component, editor
 * and renderer as one set, and a Date value or Date value class loads a date factory by
 * reflection.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.ObjectCellEditor;
import com.syvotia.swing.cell.ObjectCellRenderer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.Renderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;

public class AComboBox extends JComponent implements Accessible {

    /**
     * Current value, changed only through setValue, which also pushes it into the editor so
     * painting and editing show the same object.
     */
    private Object value;
    /**
     * Starts from the JPopupMenu default; createPopupMenu applies it to a new menu, and
     * setLightWeightPopupEnabled forwards later changes to a menu that already exists.
     */
    private boolean lightWeightPopupEnabled = JPopupMenu.getDefaultLightWeightPopupEnabled();
    private Renderer renderer;
    private ComboBoxEditor editor;
    /**
     * Non-null only while editable and an editor is set; the layout sizes it, and paintComponent
     * skips the renderer while it is present.
     */
    private Component editorComponent;
    private boolean editable;
    private Icon popupIcon;
    /**
     * Content of the popup menu; setPopupComponent and setPopupMenu both keep it attached to
     * whichever menu is current.
     */
    private Component popupComponent;
    private JPopupMenu popupMenu;
    private PopupMenuListener popupMenuListener;
    private ActionListener actionListener;
    /**
     * Added as a child so renderer components can be stamped onto this component without being
     * added themselves.
     */
    private CellRendererPane rendererPane = new CellRendererPane();
    private JButton popupButton;
    private Handler handler;
    /**
     * Initialized before the constructor body runs, so setRenderer, setEditor and
     * createPopupButton can already read its borders and client property.
     */
    private JComboBox comboBox = createComboBox();
    private Class valueClass;
    private AbstractComponentFactory componentFactory;

    /**
     * The order matters: the renderer and editor exist before the popup button and layout, and
     * updateUI runs last so colors, font and borders reach every part. Because editable starts
     * false, setEditor here attaches its listener but adds no editor child.
     */
    public AComboBox() {
        super();
        setOpaque(true);
        setDoubleBuffered(true);
        // Enabling key events makes processKeyEvent run even when no KeyListener is registered, so
        // Tab can close the popup.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        setRenderer(createRenderer());
        setEditor(createEditor());
        popupButton = createPopupButton(false);
        add(rendererPane);
        add(popupButton);
        setLayout(createLayout());
        addMouseListener(getHandler());
        addFocusListener(getHandler());
        // Uses the same client property value the hidden combo box carries, so the look and feel's
        // popup dismissal treats presses here the way it treats presses on a real combo box.
        putClientProperty("doNotCancelPopup", comboBox.getClientProperty("doNotCancelPopup"));
        updateUI();
    }

    private JComboBox createComboBox() {
        JComboBox comboBox = new JComboBox();
        comboBox.setEditable(true);
        return comboBox;
    }

    @Override
    public void updateUI() {
        LookAndFeel.installColorsAndFont(this, "ComboBox.background", "ComboBox.foreground", "ComboBox.font");
        if (renderer instanceof Component) {
            SwingUtilities.updateComponentTreeUI((Component) renderer);
        } else if (renderer instanceof AbstractCellRenderer) {
            ((AbstractCellRenderer) renderer).updateUI();
        }
        if (editor instanceof Component) {
            SwingUtilities.updateComponentTreeUI((Component) editor);
        } else if (editor != null) {
            Component editorComponent = editor.getEditorComponent();
            if (editorComponent instanceof JComponent) {
                SwingUtilities.updateComponentTreeUI(editorComponent);
            }
        }
        if (popupComponent != null) {
            SwingUtilities.updateComponentTreeUI(popupComponent);
        }
        if (popupMenu != null) {
            popupMenu.updateUI();
        }
        // The hidden combo box is refreshed first so the borders copied below come from the new
        // look and feel.
        comboBox.updateUI();
        setBorder(comboBox.getBorder());
        updateRendererBorder();
        updateEditorBorder();
    }

    @Override
    protected void paintBorder(Graphics g) {
        // Any exception from painting the border borrowed from the hidden combo box is discarded,
        // so painting of the component continues.
        try {
            super.paintBorder(g);
        } catch (Exception ex) {
        }
    }

    /**
     * Copies the border of the hidden combo box's editor onto this editor's component, but only
     * while editable and only when both are JComponents.
     */
    private void updateEditorBorder() {
        if (isEditable() && editorComponent instanceof JComponent) {
            JComponent component = (JComponent) editorComponent;
            Component editorComponent = comboBox.getEditor().getEditorComponent();
            if (editorComponent instanceof JComponent) {
                component.setBorder(((JComponent) editorComponent).getBorder());
            }
        }
    }

    /**
     * Copies the hidden combo box's renderer border onto this renderer's component; the renderer
     * must be non-null because getComponent is called on it.
     */
    private void updateRendererBorder() {
        if (getRenderer().getComponent() instanceof JComponent) {
            JComponent component = (JComponent) getRenderer().getComponent();
            if (comboBox.getRenderer() instanceof JComponent) {
                component.setBorder(((JComponent) comboBox.getRenderer()).getBorder());
            }
        }
    }

    private LayoutManager createLayout() {
        return new AComboBoxLayout();
    }

    private Renderer createRenderer() {
        return new ObjectCellRenderer();
    }

    private ComboBoxEditor createEditor() {
        return new ObjectCellEditor();
    }

    /**
     * Fires "value", switches to the date factory when the value becomes a Date, then passes the
     * value to the editor, which must therefore be non-null.
     */
    public void setValue(Object value) {
        Object old = this.value;
        this.value = value;
        firePropertyChange("value", old, this.value);
        // Example: old null and new Date installs the factory; old Date and new Date skips the
        // lookup, and installDateComponentFactory also returns early when a Date factory is
        // already current.
        if (value != null && (value instanceof Date) && !(old instanceof Date)) {
            installDateComponentFactory(Date.class);
        }
        getEditor().setItem(this.value);
        revalidate();
        repaint();
    }

    public Object getValue() {
        return value;
    }

    public Class getValueClass() {
        return valueClass;
    }

    public void setValueClass(Class valueClass) {
        Class old = this.valueClass;
        this.valueClass = valueClass;
        firePropertyChange("valueClass", old, this.valueClass);
        // isAssignableFrom means any subclass of Date also installs the date factory.
        if (valueClass != null && Date.class.isAssignableFrom(valueClass)) {
            installDateComponentFactory(Date.class);
        }
        revalidate();
        repaint();
    }

    /**
     * Looks up the date factory by class name so it is only loaded when needed. If the lookup,
     * cast or instantiation fails, the exception is logged at SEVERE and the current parts stay as
     * they are.
     */
    private void installDateComponentFactory(Class valueClass) {
        AbstractComponentFactory componentFactory = this.componentFactory;
        // Compares classes by identity; the only caller passes Date.class.
        if (componentFactory != null && componentFactory.getValueClass() == valueClass) {
            return;
        }
        try {
            Class dateComponentFactory = Class.forName("com.syvotia.swing.AComboBoxDateComponentFactory");
            setComponentFactory((AbstractComponentFactory) dateComponentFactory.newInstance());
        } catch (Exception ex) {
            Logger.getLogger(AComboBox.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void setLightWeightPopupEnabled(boolean lightWeightPopupEnabled) {
        boolean old = this.lightWeightPopupEnabled;
        this.lightWeightPopupEnabled = lightWeightPopupEnabled;
        firePropertyChange("lightWeightPopupEnabled", old, this.lightWeightPopupEnabled);
        // Only an existing menu is touched; a menu created later reads the field in
        // createPopupMenu.
        if (old != this.lightWeightPopupEnabled && popupMenu != null) {
            popupMenu.setLightWeightPopupEnabled(this.lightWeightPopupEnabled);
        }
    }

    public boolean isLightWeightPopupEnabled() {
        return lightWeightPopupEnabled;
    }

    /**
     * Fires "editable" and, on a real change, adds or removes the editor child. While editable,
     * clicks do not request focus for this component; focusGained forwards focus to the editor
     * component instead.
     */
    public void setEditable(boolean editable) {
        boolean old = this.editable;
        this.editable = editable;
        firePropertyChange("editable", old, this.editable);
        if (old != editable) {
            if (editable) {
                setRequestFocusEnabled(false);
                addEditorComponent();
            } else {
                setRequestFocusEnabled(true);
                removeEditorComponent();
            }
        }
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * The item is set before the component is added, so the editor first appears showing the
     * current value. Index 0 places it at the top of the z-order, above the renderer pane and
     * button.
     */
    private void addEditorComponent() {
        ComboBoxEditor editor = getEditor();
        editor.setItem(getValue());
        editorComponent = editor.getEditorComponent();
        add(editorComponent, 0);
        updateEditorBorder();
        revalidate();
        repaint();
    }

    /**
     * Clearing the field also tells paintComponent and the layout that no editor child is present.
     */
    private void removeEditorComponent() {
        if (editorComponent != null) {
            remove(editorComponent);
            editorComponent = null;
            revalidate();
            repaint();
        }
    }

    /**
     * A renderer border is copied only when the renderer actually changes; the renderer must not
     * be null, since painting and preferred sizing call it.
     */
    public void setRenderer(Renderer renderer) {
        Renderer old = this.renderer;
        this.renderer = renderer;
        firePropertyChange("renderer", old, this.renderer);
        if (old != this.renderer) {
            updateRendererBorder();
        }
    }

    public Renderer getRenderer() {
        return this.renderer;
    }

    /**
     * The old editor loses the shared action listener and its child component before the new one
     * is wired, so only the current editor can change the value. A null editor leaves no editor
     * child even while editable.
     */
    public void setEditor(ComboBoxEditor editor) {
        ComboBoxEditor old = this.editor;
        if (this.editor != null) {
            if (actionListener != null) {
                this.editor.removeActionListener(actionListener);
                actionListener = null;
            }
            removeEditorComponent();
        }
        this.editor = editor;
        if (this.editor != null) {
            actionListener = createActionListener();
            this.editor.addActionListener(actionListener);
            if (isEditable()) {
                // Only an editable box shows the new editor component at once; otherwise
                // setEditable adds it later.
                addEditorComponent();
            }
        }
        if (old != this.editor) {
            updateEditorBorder();
        }
        firePropertyChange("editor", old, this.editor);
    }

    public ComboBoxEditor getEditor() {
        return editor;
    }

    /**
     * Null and non-null icons need different button types: null gives a BasicArrowButton pointing
     * south, non-null a plain JButton with the icon. Example: null to icon A rebuilds the button,
     * A to B only calls setIcon, and B to null rebuilds it again.
     */
    public void setPopupIcon(Icon popupIcon) {
        Icon old = this.popupIcon;
        this.popupIcon = popupIcon;
        if (old != popupIcon) {
            if ((old == null && popupIcon != null) || (old != null && popupIcon == null)) {
                remove(popupButton);
                popupButton = createPopupButton(popupIcon != null);
                add(popupButton);
                revalidate();
                repaint();
            } else {
                popupButton.setIcon(popupIcon);
            }
        }
        firePropertyChange("popupIcon", old, popupIcon);
    }

    public Icon getPopupIcon() {
        return popupIcon;
    }

    /**
     * Moves the content only when a menu exists; setPopupMenu attaches it to a menu created later.
     */
    public void setPopupComponent(Component component) {
        Component old = popupComponent;
        this.popupComponent = component;
        if (old != component && popupMenu != null) {
            if (old != null) {
                popupMenu.remove(old);
            }
            if (component != null) {
                popupMenu.add(component);
            }
        }
        firePropertyChange("popupComponent", old, component);
    }

    public Component getPopupComponent() {
        return popupComponent;
    }

    /**
     * Reads getPopupIcon, so setPopupIcon assigns the field before calling here. Zero margins keep
     * the button narrow, and it takes no focus on click, so focus stays with the box or its
     * editor.
     */
    private JButton createPopupButton(boolean isIconPopup) {
        JButton button = isIconPopup ? new JButton(getPopupIcon()) : new BasicArrowButton(BasicArrowButton.SOUTH);
        updateButtonText(button);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setRequestFocusEnabled(false);
        ButtonHandler buttonHandler = new ButtonHandler();
        button.addActionListener(buttonHandler);
        button.addPropertyChangeListener(buttonHandler);
        // The button carries the same "doNotCancelPopup" value as this component, so pressing it
        // while the popup is open reaches ButtonHandler, which closes the popup.
        button.putClientProperty("doNotCancelPopup", comboBox.getClientProperty("doNotCancelPopup"));
        return button;
    }

    /**
     * Shows "..." whenever the button has no icon; the arrow button from createPopupButton(false)
     * has none, so it also gets this text.
     */
    private void updateButtonText(JButton button) {
        String text = button.getIcon() == null ? "..." : null;
        button.setText(text);
    }

    /**
     * Supplies a matching icon, popup component, editor and renderer. install records the box's
     * current four parts before applying its own, and uninstall puts those recorded parts back, so
     * uninstall is meant for the same instance after install.
     */
    public static abstract class AbstractComponentFactory {

        private Renderer renderer;
        private ComboBoxEditor editor;
        private Icon popupIcon;
        private Component popupComponent;

        public AbstractComponentFactory() {
        }

        public abstract Icon getPopupIcon();

        public abstract Component getPopupComponent();

        public abstract ComboBoxEditor getEditor();

        public abstract Renderer getRenderer();

        public void install(AComboBox comboBox) {
            renderer = comboBox.getRenderer();
            editor = comboBox.getEditor();
            popupIcon = comboBox.getPopupIcon();
            popupComponent = comboBox.getPopupComponent();
            // The icon is applied first, so the popup button is rebuilt or updated before the
            // editor and renderer change.
            comboBox.setPopupIcon(getPopupIcon());
            comboBox.setPopupComponent(getPopupComponent());
            comboBox.setEditor(getEditor());
            comboBox.setRenderer(getRenderer());
        }

        public void uninstall(AComboBox comboBox) {
            comboBox.setPopupIcon(popupIcon);
            comboBox.setPopupComponent(popupComponent);
            comboBox.setEditor(editor);
            comboBox.setRenderer(renderer);
        }

        public abstract Class getValueClass();
    }

    public AbstractComponentFactory getComponentFactory() {
        return componentFactory;
    }

    /**
     * The old factory is uninstalled before the new one installs, so the new snapshot captures the
     * original parts. Example: renderer R0, factory A installs RA; switching to B, A restores R0
     * first and B then records R0 rather than RA.
     */
    public void setComponentFactory(AbstractComponentFactory componentFactory) {
        AbstractComponentFactory old = this.componentFactory;
        this.componentFactory = componentFactory;
        if (old != this.componentFactory) {
            if (old != null) {
                old.uninstall(this);
            }
            if (this.componentFactory != null) {
                this.componentFactory.install(this);
            }
            revalidate();
            repaint();
        }
        firePropertyChange("componentFactory", old, this.componentFactory);
    }

    /**
     * BorderLayout places the single popup component in CENTER, so it fills the menu.
     */
    protected JPopupMenu createPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.setLightWeightPopupEnabled(isLightWeightPopupEnabled());
        popupMenu.setLayout(new BorderLayout());
        return popupMenu;
    }

    /**
     * Returns a point relative to this component: y is the component height, so the popup opens
     * just below it. If the popup would pass the right screen edge, x right-aligns it with the
     * box. Example: box width 120 at screen x 1700, popup width 300, screen width 1920: 2000 >
     * 1920, so x = 120 - 300 = -180; otherwise x stays 0.
     */
    protected Point getPopupMenuOrigin() {
        ensurePopupMenu();
        int popupMenuWidth = getWidth();
        int popupMenuHeight = getHeight();
        Dimension popupMenuSize = popupMenu.getPreferredSize();
        Point popupMenuOrigin = new Point();
        // getLocationOnScreen needs the component to be showing on screen.
        Point componentOrigin = getLocationOnScreen();
        Dimension screenSize = getToolkit().getScreenSize();
        if ((componentOrigin.x + popupMenuSize.width) > screenSize.width) {
            popupMenuOrigin.x = popupMenuWidth - popupMenuSize.width;
            popupMenuOrigin.y = popupMenuHeight;
        } else {
            popupMenuOrigin.y = popupMenuHeight;
        }
        return popupMenuOrigin;
    }

    /**
     * Creates the menu on first use through setPopupMenu, so the invoker, listener and popup
     * component get attached.
     */
    private void ensurePopupMenu() {
        if (popupMenu == null) {
            setPopupMenu(createPopupMenu());
        }
    }

    /**
     * Unhooks the listener, invoker and popup component from the old menu and hooks them to the
     * new one. The listener is the shared Handler, which relays the menu's events to listeners
     * registered on this component.
     */
    public void setPopupMenu(JPopupMenu popupMenu) {
        JPopupMenu old = this.popupMenu;
        this.popupMenu = popupMenu;
        if (old != null) {
            if (popupMenuListener != null) {
                old.removePopupMenuListener(popupMenuListener);
                popupMenuListener = null;
            }
            old.setInvoker(null);
            if (popupComponent != null) {
                old.remove(popupComponent);
            }
        }
        if (popupMenu != null) {
            if (popupComponent != null) {
                popupMenu.add(popupComponent);
            }
            popupMenu.setInvoker(this);
            popupMenuListener = createPopupMenuListener();
            popupMenu.addPopupMenuListener(popupMenuListener);
        }
        firePropertyChange("popupMenu", old, this.popupMenu);
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void showPopup() {
        setPopupVisible(true);
    }

    public void hidePopup() {
        setPopupVisible(false);
    }

    /**
     * Both branches create the menu first if needed; showing uses the origin computed by
     * getPopupMenuOrigin relative to this component.
     */
    public void setPopupVisible(boolean visible) {
        ensurePopupMenu();
        if (visible) {
            Point popupMenuOrigin = getPopupMenuOrigin();
            popupMenu.show(this, popupMenuOrigin.x, popupMenuOrigin.y);
        } else {
            popupMenu.setVisible(false);
        }
    }

    /**
     * Also creates the menu if needed, so the first paint through paintValue builds it.
     */
    public boolean isPopupVisible() {
        ensurePopupMenu();
        return popupMenu.isVisible();
    }

    /**
     * Paints on a copy of the Graphics that is disposed in finally, so color changes here do not
     * leak to the caller. While editable, only the background is filled and the editor child
     * paints the value.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics g2 = g.create();
        try {
            if (isOpaque()) {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            if (!isEditable()) {
                boolean hasFocus = hasFocus();
                Rectangle contentBounds = getContentBounds();
                paintBackground(g2, contentBounds, hasFocus);
                paintValue(g2, contentBounds, hasFocus);
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * Fills only the content area left of or right of the button, using the ComboBox background or
     * disabled background from UIManager, then restores the previous color.
     */
    private void paintBackground(Graphics g, Rectangle contentBounds, boolean hasFocus) {
        Color old = g.getColor();
        if (isEnabled()) {
            g.setColor(UIManager.getColor("ComboBox.background"));
        } else {
            g.setColor(UIManager.getColor("ComboBox.disabledBackground"));
        }
        g.fillRect(contentBounds.x, contentBounds.y, contentBounds.width, contentBounds.height);
        g.setColor(old);
    }

    /**
     * The selection highlight is drawn only when focused with the popup closed; otherwise normal
     * or disabled colors apply. The renderer component is stamped into the bounds and not kept as
     * a child.
     */
    private void paintValue(Graphics g, Rectangle bounds, boolean hasFocus) {
        boolean paintFocus = hasFocus && !isPopupVisible();
        Renderer renderer = getRenderer();
        renderer.setValue(getValue(), paintFocus);
        Component component = renderer.getComponent();
        component.setFont(getFont());
        if (paintFocus) {
            component.setBackground(UIManager.getColor("List.selectionBackground"));
            component.setForeground(UIManager.getColor("List.selectionForeground"));
        } else {
            if (isEnabled()) {
                component.setBackground(getBackground());
                component.setForeground(getForeground());
            } else {
                component.setBackground(UIManager.getColor("ComboBox.disabledBackground"));
                component.setForeground(UIManager.getColor("ComboBox.disabledForeground"));
            }
        }
        rendererPane.paintComponent(g, component, this, bounds.x, bounds.y, bounds.width, bounds.height, true);
    }

    /**
     * Inner area minus the popup button. Example: width 150, insets of 2 on each side, button 20
     * wide gives x 2 and width 150 - 4 - 20 = 126; right to left, the button sits at the left and
     * x becomes 22.
     */
    private Rectangle getContentBounds() {
        ComponentOrientation orientation = getComponentOrientation();
        boolean leftToRight = orientation.isLeftToRight();
        Insets insets = getInsets();
        Rectangle r = new Rectangle();
        r.x = insets.left;
        r.y = insets.top;
        r.width = getWidth();
        r.height = getHeight();
        r.width -= insets.left + insets.right;
        r.height -= insets.top + insets.bottom;
        // Uses the button's current width, which equals its preferred width once layoutContainer
        // has run.
        int buttonWidth = popupButton.getWidth();
        r.width -= buttonWidth;
        if (!leftToRight) {
            r.x += buttonWidth;
        }
        return r;
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    public ActionListener[] getActionListeners() {
        return listenerList.getListeners(ActionListener.class);
    }

    /**
     * Entries come in (class, listener) pairs, so the loop steps by two from the end and the last
     * listener added is notified first. The editor's event is passed on unchanged, so its source
     * is the editor, not this box.
     */
    protected void fireActionPerformed(ActionEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] != ActionListener.class) {
                continue;
            }
            ((ActionListener) listeners[i + 1]).actionPerformed(e);
        }
    }

    /**
     * Returns the shared Handler, which relays menu events to this component's own popup
     * listeners.
     */
    private PopupMenuListener createPopupMenuListener() {
        return getHandler();
    }

    public void addPopupMenuListener(PopupMenuListener listener) {
        listenerList.add(PopupMenuListener.class, listener);
    }

    public void removePopupMenuListener(PopupMenuListener listener) {
        listenerList.remove(PopupMenuListener.class, listener);
    }

    public PopupMenuListener[] getPopupMenuListeners() {
        return listenerList.getListeners(PopupMenuListener.class);
    }

    /**
     * The event is built only when at least one popup listener exists, and its source is this box
     * rather than the menu; the two fire methods below use the same pattern.
     */
    protected void firePopupMenuWillBecomeVisible() {
        Object[] listeners = listenerList.getListenerList();
        PopupMenuEvent event = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] != PopupMenuListener.class) {
                continue;
            }
            if (event == null) {
                event = new PopupMenuEvent(this);
            }
            ((PopupMenuListener) listeners[i + 1]).popupMenuWillBecomeVisible(event);
        }
    }

    protected void firePopupMenuWillBecomeInvisible() {
        Object[] listeners = listenerList.getListenerList();
        PopupMenuEvent event = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] != PopupMenuListener.class) {
                continue;
            }
            if (event == null) {
                event = new PopupMenuEvent(this);
            }
            ((PopupMenuListener) listeners[i + 1]).popupMenuWillBecomeInvisible(event);
        }
    }

    protected void firePopupMenuCanceled() {
        Object[] listeners = listenerList.getListenerList();
        PopupMenuEvent event = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] != PopupMenuListener.class) {
                continue;
            }
            if (event == null) {
                event = new PopupMenuEvent(this);
            }
            ((PopupMenuListener) listeners[i + 1]).popupMenuCanceled(event);
        }
    }

    /**
     * A Tab press or release closes the popup before normal key handling, including focus
     * traversal, runs.
     */
    @Override
    public void processKeyEvent(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_TAB) {
            hidePopup();
        }
        super.processKeyEvent(e);
    }

    private ActionListener createActionListener() {
        return getHandler();
    }

    /**
     * Created lazily, because setEditor in the constructor already asks for it as the action
     * listener.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * One instance serves as editor action listener, popup menu listener, and this box's mouse and
     * focus listener.
     */
    private class Handler implements ActionListener, PopupMenuListener, MouseListener, FocusListener {

        private boolean dirty;

        public Handler() {
        }

        /**
         * The cast holds because this handler is registered as an action listener only on editors;
         * the popup button uses ButtonHandler instead.
         */
        public void actionPerformed(ActionEvent e) {
            ComboBoxEditor editor = (ComboBoxEditor) e.getSource();
            setValue(editor.getItem());
            fireActionPerformed(e);
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            firePopupMenuWillBecomeVisible();
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            firePopupMenuWillBecomeInvisible();
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
            firePopupMenuCanceled();
        }

        public void mouseClicked(MouseEvent e) {
        }

        /**
         * Only left presses on an enabled box toggle the popup; presses that land on the button or
         * editor child go to those components.
         */
        public void mousePressed(MouseEvent e) {
            if (!isEnabled()) {
                return;
            }
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            togglePopup();
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * Repaints so the focus highlight in paintValue updates, and while editable hands focus
         * straight to the editor component.
         */
        public void focusGained(FocusEvent e) {
            repaint();
            if (isEditable() && editorComponent != null) {
                editorComponent.requestFocus();
            }
        }

        public void focusLost(FocusEvent e) {
            repaint();
        }
    }

    @Override
    protected String paramString() {
        return super.paramString();
    }

    private void togglePopup() {
        setPopupVisible(!isPopupVisible());
    }

    /**
     * Toggles the popup when the button is pressed, and refreshes the button's "..." text when its
     * icon changes through setPopupIcon.
     */
    class ButtonHandler implements ActionListener, PropertyChangeListener {

        public void actionPerformed(ActionEvent e) {
            togglePopup();
        }

        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName() == "icon") {
                updateButtonText(popupButton);
            }
        }
    }

    /**
     * Places the popup button at the trailing edge with its preferred width and the full inner
     * height, and gives the editor child the remaining width. The renderer is not laid out here
     * because paintComponent stamps it.
     */
    class AComboBoxLayout implements LayoutManager {

        public AComboBoxLayout() {
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        /**
         * Sizes the renderer for the current value without focus and adds the button beside it.
         * Example: renderer 80x18, button 16x20, insets of 2 on each side gives 100x24; the
         * editor's own size is not considered.
         */
        public Dimension preferredLayoutSize(Container parent) {
            synchronized (parent.getTreeLock()) {
                Insets insets = parent.getInsets();
                Renderer renderer = getRenderer();
                renderer.setValue(getValue(), false);
                Component component = renderer.getComponent();
                Dimension componentSize = component.getPreferredSize();
                Dimension buttonSize = popupButton.getPreferredSize();
                Dimension size = new Dimension();
                size.width = componentSize.width + buttonSize.width;
                size.height = Math.max(componentSize.height, buttonSize.height);
                size.width += insets.left + insets.right;
                size.height += insets.top + insets.bottom;
                return size;
            }
        }

        /**
         * The minimum is the same as the preferred size, so the box does not shrink below its
         * current value's width.
         */
        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        public void layoutContainer(Container parent) {
            synchronized (parent.getTreeLock()) {
                ComponentOrientation componentOrientation = parent.getComponentOrientation();
                boolean leftToRight = componentOrientation.isLeftToRight();
                Insets insets = parent.getInsets();
                int x = insets.left;
                int y = insets.top;
                int width = parent.getWidth() - (insets.left + insets.right);
                int height = parent.getHeight() - (insets.top + insets.bottom);
                Dimension buttonPreferredSize = popupButton.getPreferredSize();
                if (leftToRight) {
                    popupButton.setBounds(x + width - buttonPreferredSize.width, y, buttonPreferredSize.width, height);
                    if (editorComponent != null) {
                        editorComponent.setBounds(x, y, width - buttonPreferredSize.width, height);
                    }
                } else {
                    popupButton.setBounds(x, y, buttonPreferredSize.width, height);
                    if (editorComponent != null) {
                        editorComponent.setBounds(x + buttonPreferredSize.width, y, width - buttonPreferredSize.width, height);
                    }
                }
            }
        }
    }

    /**
     * Created lazily once and reused; the subclass reports the COMBO_BOX role to assistive
     * technologies.
     */
    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleAComboBox();
        }
        return accessibleContext;
    }

    protected class AccessibleAComboBox extends JComponent.AccessibleJComponent {

        protected AccessibleAComboBox() {
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.COMBO_BOX;
        }
    }
}
