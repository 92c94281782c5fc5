package com.syvotia.swing;

import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.ObjectCellEditor;
import com.syvotia.swing.cell.ObjectCellRenderer;
import com.syvotia.swing.plaf.basic.XBasicLookAndFeel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.metal.MetalBorders;

public class AComboBox extends JComponent implements Accessible {
    private Object value;

    /**
     * <p>
     * True if the popup menu should be light weight.
     * </p>
     */
    private boolean lightWeightPopupEnabled = JPopupMenu
        .getDefaultLightWeightPopupEnabled();

    /**
     * <p>
     * Renderer used to paint the value.
     * </p>
     */
    private Renderer renderer;

    /**
     * <p>
     * Editor used to edit the value.
     * </p>
     * <p>
     * newValue -> value -> fireActionPerformed();
     * </p>
     */
    private ComboBoxEditor editor;

    /**
     * <p>
     * Component used to edit the value, obtained from the editor.
     * </p>
     */
    private Component editorComponent;

    /**
     * <p>
     * True if this combobox is editable, false otherwise.
     * </p>
     */
    private boolean editable;

    /**
     * <p>
     * Icon displayed in the arrow button.
     * </p>
     */
    private Icon popupIcon;

    /**
     * <p>
     * Text displayed in the absence of an arrow button Icon.
     * </p>
     */
    private String popupText;

    /**
     * <p>
     * Component to display in the popup when it is visible.
     * </p>
     */
    private Component popupComponent;

    /**
     * <p>
     * The popup menu that holds the popupComponent.
     * </p>
     */
    private JPopupMenu popupMenu;

    /**
     * PopupMenuListener of interests.
     */
    private PopupMenuListener popupMenuListener;

    /**
     * <p>
     * ActionListener handling edit actions.
     * </p>
     */
    private ActionListener editorActionListener;

    /**
     * <p>
     * The renderer pane used to paint the value.
     * </p>
     */
    private CellRendererPane rendererPane = new CellRendererPane();

    /**
     * <p>
     * The popup button used by the combobox.
     * </p>
     */
    private JButton popupButton;

    /**
     * <p>
     * Shared handler instance for handling flow of controls.
     * </p>
     */
    private Handler handler;

    /** Editable combo box used as the source of look and feel borders. */
    private JComboBox comboBox;

    private Class valueClass;

    /**
     * <p>
     * The action command for attached listeners.
     * </p>
     */
    protected String actionCommand;

    /**
     * <p>
     * Value used to calculate a default size for the combo box when no value
     * is set.
     * </p>
     */
    private Object prototypeValue;

    private AbstractComponentFactory componentFactory;

    /**
     * <p>
     * Constructor.
     * </p>
     */
    public AComboBox() {
        super();
        // This JComboBox is never added to the component tree. It is made editable so that its
        // renderer, its editor component and its border follow the current look and feel, and they
        // serve as templates for this component.
        JComboBox comboBox = new JComboBox();
        comboBox.setEditable(true);
        this.comboBox = comboBox;
        this.actionCommand = "comboBoxChanged";
        setOpaque(true);
        setDoubleBuffered(true);
        // Key events are delivered to processKeyEvent even when no KeyListener is registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        setRenderer(new ObjectCellRenderer());
        setEditor(new ObjectCellEditor());
        // With no icon and no text, this is a down-pointing arrow button.
        popupButton = createPopupButton(null, null);

        add(rendererPane);
        add(popupButton);
        setLayout(new AComboBoxLayout());

        addMouseListener(getHandler());

        addFocusListener(getHandler());

        // share the combo box's doNotCancelPopup key with this component
        putClientProperty("doNotCancelPopup", comboBox
            .getClientProperty("doNotCancelPopup"));
        updateUI();
    }

    /**
     * Resets the UI properties from the current look and feel.
     */
    public void updateUI() {
        XBasicLookAndFeel.getInstance();
        LookAndFeel.installColorsAndFont(this,
                "ComboBox.background",
                "ComboBox.foreground",
                "ComboBox.font");

        // A renderer that is itself a Component gets its whole tree updated. Only otherwise is
        // AbstractCellRenderer.updateUI used.
        if (renderer instanceof Component) {
            SwingUtilities.updateComponentTreeUI((Component) renderer);
        } else if (renderer instanceof AbstractCellRenderer) {
            ((AbstractCellRenderer) renderer).updateUI();
        }
        if (editor instanceof Component) {
            SwingUtilities.updateComponentTreeUI((Component) editor);
        } else {
            Component comp;

            if (this.editor != null &&
                    (comp = this.editor.getEditorComponent()) instanceof JComponent) {
                SwingUtilities.updateComponentTreeUI(comp);
            }
        }

        if (popupComponent != null) {
            SwingUtilities.updateComponentTreeUI(popupComponent);
        }

        if (popupMenu != null) {
            popupMenu.updateUI();
        }

        // take the border from the look and feel's combo box unless a custom one is set
        if (getBorder() == null || getBorder() instanceof UIResource) {
            comboBox.updateUI();

            // An exception while fetching or applying the border is logged. The Flush3DBorder
            // fallback below then applies if no border was set.
            try {
                setBorder(comboBox.getBorder());
            } catch (Exception ex) {
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE,
                            null,
                            ex);
                }
            }
        }

        if (getBorder() == null) {
            setBorder(new MetalBorders.Flush3DBorder());
        }

        // These run after comboBox.updateUI so they copy the borders of the refreshed look and
        // feel.
        syncRendererBorder();
        syncEditorBorder();
    }

    /** Falls back to a Flush3DBorder if the current border fails to paint. */
    protected void paintBorder(Graphics g) {
        try {
            super.paintBorder(g);
        } catch (Exception ex) {
            setBorder(new MetalBorders.Flush3DBorder());
        }
    }

    /**
     * Copies the border of the look and feel's editor component to the
     * editor component.
     */
    private void syncEditorBorder() {
        // Only done while editable and when both editor components are JComponents. Otherwise the
        // border is left unchanged.
        if (isEditable() && editorComponent instanceof JComponent) {
            JComponent comp = (JComponent) editorComponent;
            Component editorComponent;

            if ((editorComponent = comboBox.getEditor().
                        getEditorComponent()) instanceof JComponent) {
                comp.setBorder(((JComponent) editorComponent).getBorder());
            }
        }
    }

    /**
     * Copies the border of the look and feel's renderer to the renderer
     * component.
     */
    private void syncRendererBorder() {
        if (getRenderer().getComponent() instanceof JComponent) {
            JComponent comp = (JComponent) getRenderer().getComponent();

            if (comboBox.getRenderer() instanceof JComponent) {
                comp.setBorder(((JComponent) comboBox.getRenderer()).
                    getBorder());
            }
        }
    }

    /**
     * <p>
     * This method is equivalent to getValue()
     * </p>
     * 
     * @see #getValue
     */
    public Object getSelectedItem() {
        return getValue();
    }

    /**
     * <p>
     * This method is equivalent to setValue(Object aValue)
     * </p>
     * 
     * @see #setValue
     */
    public void setSelectedItem(Object value) {
        setValue(value);
    }

    /**
     * @see #setPrototypeValue(Object)
     */
    public Object getPrototypeValue() {
        return prototypeValue;
    }

    /**
     * <p>
     * Set the prototypeValue property, fire a PropertyChangeEvent for the
     * "prototypeValue" property, and if the new value differs from the old
     * value, revalidate and repaint.
     * </p>
     * 
     * @see #getPrototypeValue
     */
    public void setPrototypeValue(Object prototypeValue) {
        Object oldValue = this.prototypeValue;
        this.prototypeValue = prototypeValue;
        firePropertyChange("prototypeValue", oldValue, prototypeValue);

        // The comparison is by identity, so setting an equal but distinct object still
        // revalidates.
        if (oldValue != prototypeValue) {
            revalidate();
            repaint();
        }
    }

    /**
     * <p>
     * Returns the action command for the Action event.
     * </p>
     * 
     * @return The action command string.
     */
    public String getActionCommand() {
        return actionCommand;
    }

    /**
     * <p>
     * Sets the action command for the Action event.
     * </p>
     * 
     * @param aCommand
     *            The action command string.
     */
    public void setActionCommand(String aCommand) {
        actionCommand = aCommand;
    }
    
    /**
     * <p>
     * Sets the value of this cell.
     * </p>
     * 
     * @param aValue
     *            The value to set.
     * @param activate
     *            Whether to fire an action event
     */
    public void setValue(Object aValue, boolean activate) {
        setValue(aValue);

        // The action event is fired after the value and the editor have been updated.
        if (activate) {
            fireActionPerformed(new ActionEvent(this,
                    ActionEvent.ACTION_PERFORMED,
                    actionCommand));
        }
    }

    /**
     * <p>
     * Sets the value of this cell.
     * </p>
     * 
     * @param aValue
     *            The value to set.
     */
    public void setValue(Object aValue) {
        Object oldValue = this.value;
        this.value = aValue;
        firePropertyChange("value", oldValue, value);

        if (aValue != null) {
            // This runs before the editor is updated below. A newly installed factory may replace
            // the editor, and the item must then go to the new editor rather than the old one. A
            // null value keeps the current factory.
            updateComponentFactory(aValue.getClass());
        }

        ComboBoxEditor editor;

        if ((editor = getEditor()) != null) {
            editor.setItem(aValue);
        }

        revalidate();
        repaint();
    }

    /**
     * <p>
     * Returns the value of this cell.
     * </p>
     * 
     * @return The value of this cell.
     */
    public Object getValue() {
        if (isEditable()) {
            ComboBoxEditor editor;
            AbstractCellEditor cellEditor;

            if ((editor = getEditor()) instanceof AbstractCellEditor) {
                // In editable mode this commits pending editor input through stopCellEditing, and
                // returns null when the editor refuses it. The layout asks for the value as well,
                // so a layout pass also commits editor input.
                if (!(cellEditor = (AbstractCellEditor) editor).stopCellEditing()) {
                    return null;
                }
            }

            return getEditor().getItem();
        } else {
            return value;
        }
    }

    /**
     * Gets the valueClass attribute of the AComboBox object
     */
    public Class getValueClass() {
        return valueClass;
    }

    /**
     * Sets the valueClass attribute of the AComboBox object
     * 
     * @param valueClass
     *            The new valueClass value
     */
    public void setValueClass(Class valueClass) {
        Class oldValueClass = this.valueClass;
        this.valueClass = valueClass;
        firePropertyChange("valueClass", oldValueClass, valueClass);

        if (valueClass != null) {
            updateComponentFactory(valueClass);
        }

        revalidate();
        repaint();
    }

    /**
     * Installs the component factory matching the given value class, unless
     * the current factory already handles it.
     */
    private void updateComponentFactory(Class clazz) {
        AbstractComponentFactory componentFactory;

        // The current factory is kept when its value class is the same as, or a supertype of, the
        // new class. For example, a Date factory stays installed for a java.sql.Timestamp value,
        // because Timestamp extends Date.
        if ((componentFactory = this.componentFactory) != null &&
                (componentFactory.getValueClass() == clazz ||
                componentFactory.getValueClass().isAssignableFrom(clazz))) {
            return;
        }

        try {
            componentFactory = null;

            // Factories are loaded by name and created with the no-argument constructor. Date is
            // tested before Color; no class can be both.
            if (Date.class.isAssignableFrom(clazz)) {
                componentFactory = (AbstractComponentFactory) Class
                    .forName("com.syvotia.swing.AComboBoxDateComponentFactory")
                    .newInstance();
            } else if (Color.class.isAssignableFrom(clazz)) {
                componentFactory = (AbstractComponentFactory) Class
                    .forName("com.syvotia.swing.AComboBoxColorComponentFactory")
                    .newInstance();
            }

            // When the class matches neither type, null is installed here. This uninstalls the
            // current factory and restores the settings it saved. If loading fails, the exception
            // is logged and the current factory stays in place.
            setComponentFactory(componentFactory);
        } catch (Exception ex) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * <p>
     * Sets the LightWeightPopupEnabled property, which indicates whether
     * JPopupMenus must be light weight.
     * </p>
     * 
     * @see javax.swing.JPopupMenu#setDefaultLightWeightPopupEnabled
     */
    public void setLightWeightPopupEnabled(boolean aFlag) {
        boolean oldFlag = lightWeightPopupEnabled;
        lightWeightPopupEnabled = aFlag;
        firePropertyChange("lightWeightPopupEnabled",
            oldFlag,
            lightWeightPopupEnabled);

        if (oldFlag != lightWeightPopupEnabled && popupMenu != null) {
            popupMenu.setLightWeightPopupEnabled(lightWeightPopupEnabled);
        }
    }

    /**
     * <p>
     * Gets the LightWeightPopupEnabled property
     * </p>
     * 
     * @return the value
     */
    public boolean isLightWeightPopupEnabled() {
        return lightWeightPopupEnabled;
    }

    /**
     * <p>
     * Set the combobox editable property.
     * </p>
     * 
     * @param aFlag
     *            a true value indicates that the combobox will be editable.
     * @see #isEditable
     */
    public void setEditable(boolean aFlag) {
        boolean oldFlag = this.editable;
        this.editable = aFlag;
        firePropertyChange("editable", oldFlag, this.editable);

        if (oldFlag != aFlag) {
            if (aFlag) {
                // While editable, focus gained by this component is forwarded to the editor
                // component in focusGained.
                setRequestFocusEnabled(false);
                showEditor();
            } else {
                setRequestFocusEnabled(true);
                hideEditor();
            }
        }
    }

    /**
     * <p>
     * Indicates whether this combo box is editable.
     * </p>
     * 
     * @return true if the combo box is editable, false otherwise
     * @see #setEditable
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * <p>
     * Displays the editor component.
     * </p>
     */
    private void showEditor() {
        ComboBoxEditor editor = getEditor();
        editor.setItem(getValue());
        editorComponent = editor.getEditorComponent();
        // Index 0 makes the editor the topmost child for painting and mouse hit testing, above the
        // renderer pane and the popup button.
        this.add(editorComponent, 0);
        syncEditorBorder();
        revalidate();
        repaint();
    }

    /**
     * <p>
     * Hides the editor component.
     * </p>
     */
    private void hideEditor() {
        if (editorComponent != null) {
            remove(editorComponent);
            editorComponent = null;
            revalidate();
            repaint();
        }
    }

    /**
     * <p>
     * Sets the "renderer" property, and if the new value is not equal to the
     * old value, fires a PropertyChangeEvent for the "renderer" property.
     * </p>
     */
    public void setRenderer(Renderer aRenderer) {
        Renderer oldRenderer = renderer;
        renderer = aRenderer;
        firePropertyChange("renderer", oldRenderer, renderer);

        if (oldRenderer != renderer) {
            syncRendererBorder();
        }
    }

    /**
     * <p>
     * Gets the "renderer" property.
     *
     * @see #setRenderer
     */
    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * <p>
     * Sets the "editor" property. The handler is removed from the old
     * editor's ActionListeners and added to the new editor's.
     * </p>
     */
    public void setEditor(ComboBoxEditor anEditor) {
        ComboBoxEditor oldEditor = this.editor;

        // The shared handler is detached from the old editor and the old editor component is
        // removed. Without this, the old editor would keep firing into this combo box and stay in
        // the container.
        if (this.editor != null) {
            if (editorActionListener != null) {
                this.editor.removeActionListener(editorActionListener);
                editorActionListener = null;
            }

            hideEditor();
        }

        editor = anEditor;

        if (editor != null) {
            editorActionListener = getHandler();
            editor.addActionListener(editorActionListener);

            // The new editor's component is added only while editable. A non-editable combo paints
            // through the renderer instead.
            if (isEditable()) {
                showEditor();
            }
        }

        if (oldEditor != editor) {
            syncEditorBorder();
        }

        // This is fired last, so listeners see the new editor already attached and shown.
        firePropertyChange("editor", oldEditor, editor);
    }

    /**
     * <p>
     * Gets the "editor" property.
     * </p>
     * 
     * @return The value of the "editor" property or null
     * @see #setEditor
     */
    public ComboBoxEditor getEditor() {
        return editor;
    }

    /**
     * Gets the popupText attribute of the AComboBox object
     * 
     * @return The popupText value
     */
    public String getPopupText() {
        return popupText;
    }

    /**
     * Sets the popupText attribute of the AComboBox object
     * 
     * @param aText
     *            The new popupText value
     */
    public void setPopupText(String aText) {
        String old = this.popupText;
        this.popupText = aText;

        // The button is rebuilt only when the text changes between null and non-null. Otherwise
        // its text is set in place.
        if (old == null && aText != null || old != null && aText == null) {
            replacePopupButton(getPopupIcon(), aText);
        } else {
            popupButton.setText(aText);
        }

        firePropertyChange("popupText", old, aText);
    }

    /**
     * Sets the popupIcon attribute of the AComboBox object
     * 
     * @param anIcon
     *            The new popupIcon value
     */
    public void setPopupIcon(Icon anIcon) {
        Icon oldIcon = popupIcon;
        popupIcon = anIcon;

        if (oldIcon != popupIcon) {
            // A change between null and non-null icon rebuilds the button. Replacing one icon with
            // another calls setIcon, and the button's "icon" property change then updates its
            // text.
            if (oldIcon == null && popupIcon != null ||
                    oldIcon != null && popupIcon == null) {
                replacePopupButton(anIcon, getPopupText());
            } else {
                popupButton.setIcon(anIcon);
            }
        }

        firePropertyChange("popupIcon", oldIcon, popupIcon);
    }

    /**
     * <p>
     * Replaces the popupButton because the popupText or popupIcon property
     * changed. The new button shows the Icon if it exists, otherwise the
     * popupText.
     * </p>
     */
    private void replacePopupButton(Icon icon, String text) {
        remove(popupButton);
        popupButton = createPopupButton(icon, text);
        add(popupButton);
        revalidate();
        repaint();
    }

    /**
     * Gets the popupIcon attribute of the AComboBox object
     */
    public Icon getPopupIcon() {
        return popupIcon;
    }

    /**
     * Gets the popupButton attribute of the AComboBox object
     */
    public JButton getPopupButton() {
        return popupButton;
    }

    /**
     * Sets the popupComponent attribute of the AComboBox object
     */
    public void setPopupComponent(Component aComponent) {
        Component oldComponent = popupComponent;
        popupComponent = aComponent;

        // When no popup menu exists yet, the component is added later by setPopupMenu.
        if (oldComponent != popupComponent && popupMenu != null) {
            if (oldComponent != null) {
                popupMenu.remove(oldComponent);
            }

            if (popupComponent != null) {
                popupMenu.add(popupComponent);
            }
        }

        firePropertyChange("popupComponent", oldComponent, popupComponent);
    }

    /**
     * @return the component shown in the popup.
     */
    public Component getPopupComponent() {
        return popupComponent;
    }

    /**
     * <p>
     * Creates a new popup button: with the icon if it is non-null, else with
     * the text if it is non-null, else an arrow button pointing down.
     * </p>
     * 
     * @return The newly created popup button.
     */
    private JButton createPopupButton(Icon icon, String text) {
        JButton button;

        if (icon != null) {
            button = new JButton(icon);
        } else if (text != null) {
            button = new JButton(text);
        } else {
            button = new BasicArrowButton(BasicArrowButton.SOUTH);
        }

        if (text == null) {
            updateButtonText(button);
        }
        button.setMargin(new Insets(0, 0, 0, 0));
        // Pressing the button does not take focus from the combo box or its editor.
        button.setRequestFocusEnabled(false);

        ButtonHandler handler = new ButtonHandler();
        button.addActionListener(handler);
        button.addPropertyChangeListener(handler);

        // share the combo box's doNotCancelPopup key with the button
        button
            .putClientProperty("doNotCancelPopup", comboBox
                .getClientProperty("doNotCancelPopup"));

        return button;
    }

    /**
     * <p>
     * Shows "..." on a button without an icon and clears the text otherwise.
     * </p>
     */
    private static void updateButtonText(JButton button) {
        button.setText(button.getIcon() == null ? "..." : null);
    }

    /**
     * <p>
     * Gets the 'componentFactory' property.
     * </p>
     * 
     * @return The value of the 'componentFactory' property.
     * @see #setComponentFactory
     */
    public AbstractComponentFactory getComponentFactory() {
        return componentFactory;
    }

    /**
     * <p>
     * Set the 'componentFactory' property and if the new component factory is
     * not equal to the old component factory, fire a PropertyChangeEvent for
     * the 'componentFactory' property.
     * </p>
     * 
     * @see #getComponentFactory
     */
    public void setComponentFactory(AbstractComponentFactory factory) {
        AbstractComponentFactory oldFactory = componentFactory;
        componentFactory = factory;

        // The old factory is uninstalled before the new one installs. The new factory then saves
        // the restored settings, not the settings of the old factory. Nothing happens when the
        // same factory is set again.
        if (oldFactory != factory) {
            if (oldFactory != null) {
                oldFactory.uninstall(this);
            }

            if (factory != null) {
                factory.install(this);
            }

            revalidate();
            repaint();
        }

        firePropertyChange("componentFactory", oldFactory, factory);
    }

    /**
     * Creates a new popup menu.
     */
    protected JPopupMenu createPopupMenu() {
        JPopupMenu newPopupMenu = new JPopupMenu();
        // The lightweight flag is copied here. A later setLightWeightPopupEnabled reaches only a
        // menu that already exists.
        newPopupMenu.setLightWeightPopupEnabled(isLightWeightPopupEnabled());
        // With BorderLayout, the single popup component, added without a constraint, goes to the
        // center and fills the menu.
        newPopupMenu.setLayout(new BorderLayout());

        return newPopupMenu;
    }

    /**
     * <p>
     * Return an appropriate origin for the popup menu. This method can be
     * overriden to position the popup differently.
     * </p>
     * 
     * @return a Point object
     */
    protected Point getPopupMenuOrigin() {
        ensurePopupMenu();

        int width = getWidth();
        int height = getHeight();
        Dimension size = popupMenu.getPreferredSize();
        Point screenPop = new Point();
        Point locationOnScreen = this.getLocationOnScreen();

        Dimension screenSize = this.getToolkit().getScreenSize();

        // Only the screen width is checked, and the popup always opens below. For example, a combo
        // at screen x 900 with a 200-wide popup on a 1024-wide screen gives 1100 > 1024, so the
        // popup is right-aligned to the combo. If the combo is narrower than the popup, x becomes
        // negative.
        if ((locationOnScreen.x + size.width) > screenSize.width) {
            screenPop.x = width - size.width; // align to the right edge
        } else {
            screenPop.x = 0; // align to the left edge
        }

        screenPop.y = height; // pop below combo box

        return screenPop;
    }

    public Dimension getMaximumSize() {
        Dimension d = getPreferredSize();
        // Only the width is unbounded, so layouts that honor maximum size stretch the combo
        // horizontally but keep its preferred height.
        d.width = Integer.MAX_VALUE;

        return d;
    }

    /**
     * <p>
     * This method is used to ensure that any consumption of the popup menu has
     * an actual popup menu to refer to.
     * </p>
     */
    private void ensurePopupMenu() {
        if (popupMenu == null) {
            setPopupMenu(createPopupMenu());
        }
    }

    /**
     * Sets the popupMenu attribute of the AComboBox object
     */
    public void setPopupMenu(JPopupMenu newMenu) {
        JPopupMenu oldMenu = popupMenu;
        popupMenu = newMenu;

        // The old menu is fully detached: the handler is removed, the invoker is cleared and the
        // popup component is taken out. This lets the same component move into the new menu.
        if (oldMenu != null) {
            if (popupMenuListener != null) {
                oldMenu.removePopupMenuListener(popupMenuListener);
                popupMenuListener = null;
            }

            oldMenu.setInvoker(null);

            if (popupComponent != null) {
                oldMenu.remove(popupComponent);
            }
        }

        if (popupMenu != null) {
            if (popupComponent != null) {
                newMenu.add(popupComponent);
            }

            // The combo box becomes the invoker. The shared handler relays the menu's events to
            // this combo's PopupMenuListeners, with the combo as the source.
            newMenu.setInvoker(this);

            popupMenuListener = getHandler();
            popupMenu.addPopupMenuListener(popupMenuListener);
        }

        firePropertyChange("popupMenu", oldMenu, popupMenu);
    }

    /**
     * Gets the popupMenu attribute of the AComboBox object
     */
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * <p>
     * Show the popup menu.
     * </p>
     */
    public void showPopup() {
        setPopupVisible(true);
    }

    /**
     * <p>
     * Hide the popup menu.
     * </p>
     */
    public void hidePopup() {
        setPopupVisible(false);
    }

    /**
     * <p>
     * Shows or hides the popup menu.
     * </p>
     */
    public void setPopupVisible(boolean v) {
        ensurePopupMenu();

        if (v) {
            Point popupOrigin = getPopupMenuOrigin();
            popupMenu.show(AComboBox.this, popupOrigin.x, popupOrigin.y);
        } else {
            popupMenu.setVisible(false);
        }
    }

    /**
     * <p>
     * Determine whether the popup menu is visible.
     * </p>
     * 
     * @return true if the popup menu is visible, otherwise false.
     */
    public boolean isPopupVisible() {
        // Asking for visibility creates the popup menu if it does not exist yet.
        ensurePopupMenu();

        return popupMenu.isVisible();
    }


    /**
     * <p>
     * Paints the background and, when not editable, the current value.
     * </p>
     */
    protected void paintComponent(Graphics g) {
        // Drawing works on a copy, so color changes do not leak to the caller's Graphics. The copy
        // is disposed in the finally block.
        g = g.create();
        try {
            if (isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }

            if (!isEditable()) {
                boolean hasFocus = hasFocus();
                boolean leftToRight = getComponentOrientation().isLeftToRight();
                Rectangle bounds;
                Insets insets = getInsets();
                (bounds = new Rectangle()).x = insets.left;
                bounds.y = insets.top;
                bounds.width = getWidth();
                bounds.height = getHeight();
                bounds.width -= insets.left + insets.right;
                bounds.height -= insets.top + insets.bottom;

                // The renderer area is the inner width minus the button width. For example, width
                // 120, insets 2 on each side and a 20-wide button give a 96-wide area at x 2
                // left-to-right, or at x 22 right-to-left.
                int width = popupButton.getWidth();
                bounds.width -= width;

                if (!leftToRight) {
                    bounds.x += width;
                }

                Color color = g.getColor();
                if (isEnabled()) {
                    g.setColor(UIManager.getColor("ComboBox.background"));
                } else {
                    g.setColor(UIManager.
                            getColor("ComboBox.disabledBackground"));
                }

                g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                g.setColor(color);

                // The value is drawn with selection colors only while focused and with the popup
                // closed. isPopupVisible creates the popup menu if it is missing.
                boolean active = hasFocus && !isPopupVisible();
                Renderer renderer;

                (renderer = getRenderer()).setValue(getValue(),
                        active);

                Component comp;

                (comp = renderer.getComponent()).setFont(getFont());

                if (active) {
                    comp.setBackground(UIManager.getColor("List.selectionBackground"));
                    comp.setForeground(UIManager.getColor("List.selectionForeground"));
                } else {
                    if (isEnabled()) {
                        comp.setBackground(getBackground());
                        comp.setForeground(getForeground());
                    } else {
                        comp.setBackground(UIManager.getColor("ComboBox.disabledBackground"));
                        comp.setForeground(UIManager.getColor("ComboBox.disabledForeground"));
                    }
                }

                // The last argument makes the renderer pane validate the renderer component before
                // painting it.
                rendererPane.paintComponent(g,
                        comp,
                        this,
                        bounds.x,
                        bounds.y,
                        bounds.width,
                        bounds.height,
                        true);
            }
        } finally {
            g.dispose();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // ActionEvent Listener
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Adds an ActionListener to this combo box.
     */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    /**
     * Removes an ActionListener from this combo box.
     */
    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Gets the actionListeners attribute of the AComboBox object
     */
    public ActionListener[] getActionListeners() {
        return listenerList.getListeners(ActionListener.class);
    }

    /**
     * <p>
     * Fire the action event to the respective listeners.
     * </p>
     */
    protected void fireActionPerformed(ActionEvent e) {
        Object[] listeners = listenerList.getListenerList();

        // The listener list holds pairs of class and listener, so the loop steps by 2. It runs
        // from the end, so the listener added last is notified first. Every listener receives the
        // same event.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // PopupMenuEvent Listener
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Adds a PopupMenuListener to this combo box.
     */
    public void addPopupMenuListener(PopupMenuListener l) {
        listenerList.add(PopupMenuListener.class, l);
    }

    /**
     * Removes a PopupMenuListener from this combo box.
     */
    public void removePopupMenuListener(PopupMenuListener l) {
        listenerList.remove(PopupMenuListener.class, l);
    }

    /**
     * Gets the popupMenuListeners attribute of the AComboBox object
     */
    public PopupMenuListener[] getPopupMenuListeners() {
        return listenerList
            .getListeners(PopupMenuListener.class);
    }

    /**
     * <p>
     * Fire the popup menu will become visible event to the respective
     * listeners.
     * </p>
     */
    protected void firePopupMenuWillBecomeVisible() {
        Object[] listeners = listenerList.getListenerList();
        PopupMenuEvent event = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PopupMenuListener.class) {
                // The event is created only when at least one PopupMenuListener is found. After
                // that, the same instance is shared by all listeners.
                if (event == null) {
                    event = new PopupMenuEvent(this);
                }

                ((PopupMenuListener) listeners[i + 1])
                    .popupMenuWillBecomeVisible(event);
            }
        }
    }

    /**
     * <p>
     * Fire the popup menu will become invisible event to the respective
     * listeners.
     * </p>
     */
    protected void firePopupMenuWillBecomeInvisible() {
        Object[] listeners = listenerList.getListenerList();
        PopupMenuEvent event = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PopupMenuListener.class) {
                if (event == null) {
                    event = new PopupMenuEvent(this);
                }

                ((PopupMenuListener) listeners[i + 1])
                    .popupMenuWillBecomeInvisible(event);
            }
        }
    }

    /**
     * <p>
     * Fire the popup menu canceled event to the respective listeners.
     * </p>
     */
    protected void firePopupMenuCanceled() {
        Object[] listeners = listenerList.getListenerList();
        PopupMenuEvent event = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PopupMenuListener.class) {
                if (event == null) {
                    event = new PopupMenuEvent(this);
                }

                ((PopupMenuListener) listeners[i + 1]).popupMenuCanceled(event);
            }
        }
    }

    /**
     * <p>
     * Close the popup if tab is pressed.
     * </p>
     */
    public void processKeyEvent(KeyEvent e) {
        // Tab closes the popup, then normal key processing continues, including focus traversal.
        if (e.getKeyCode() == KeyEvent.VK_TAB) {
            hidePopup();
        }

        super.processKeyEvent(e);
    }

    /**
     * <p>
     * Returns the shared handler, creating it on first use.
     * </p>
     */
    private Handler getHandler() {
        // One Handler instance serves as the mouse, focus, editor and popup menu listener, so
        // adding and removing it always refers to the same object.
        if (handler == null) {
            handler = new Handler();
        }

        return handler;
    }

    protected String paramString() {
        return super.paramString();
    }
    
    public AccessibleContext getAccessibleContext() {
        // The accessible context is created on first request and reused after that.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleAComboBox();
        }
        return accessibleContext;
    }
    
    protected class AccessibleAComboBox extends JComponent.AccessibleJComponent {
        protected AccessibleAComboBox() {
            super();
        }
        
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.COMBO_BOX;
        }
    }

    /**
     * <p>
     * Inner class for the arrangements of its child components.
     * </p>
     */
    class AComboBoxLayout implements LayoutManager {
        private AComboBox comboBox;

        /**
         * The only construct of this class.
         */
        AComboBoxLayout() {
            comboBox = AComboBox.this;
        }

        public void addLayoutComponent(String name, Component comp) {
            // not used
        }

        public void removeLayoutComponent(Component comp) {
            // not used
        }

        public Dimension preferredLayoutSize(Container parent) {
            Dimension dimension;

            synchronized (parent.getTreeLock()) {
                Insets insets = parent.getInsets();
                Renderer renderer = comboBox.getRenderer();
                Object value;

                // With no value, the prototype value sizes the combo. If both are null, the
                // renderer is sized for null.
                if ((value = comboBox.getValue()) == null) {
                    value = comboBox.getPrototypeValue();
                }

                // This reuses the shared renderer. paintComponent sets the value again before
                // painting, so this call does not affect what is shown.
                renderer.setValue(value, false);

                Component comp;
                Dimension compDimension = (comp = renderer.getComponent()).getPreferredSize();
                Dimension popupButtonDimension = comboBox.popupButton
                    .getPreferredSize();
                (dimension = new Dimension()).width = compDimension.width +
                        popupButtonDimension.width;
                dimension.height = Math.max(compDimension.height,
                        popupButtonDimension.height);
                dimension.width += insets.left + insets.right;
                dimension.height += insets.top + insets.bottom;
            }

            return dimension;
        }

        public Dimension minimumLayoutSize(Container parent) {
            // The minimum size equals the preferred size, so the combo is never laid out narrower
            // than its content.
            return preferredLayoutSize(parent);
        }

        public void layoutContainer(Container parent) {
            synchronized (parent.getTreeLock()) {
                boolean leftToRight = parent.getComponentOrientation()
                    .isLeftToRight();
                Insets insets;

                int left = (insets = parent.getInsets()).left;
                int top = insets.top;
                int width = parent.getWidth() -
                        (insets.left + insets.right);
                int height = parent.getHeight() -
                        (insets.top + insets.bottom);
                Dimension buttonDimension = comboBox.popupButton
                    .getPreferredSize();

                // Left-to-right puts the button at the right edge, and right-to-left puts it at
                // the left. The button always spans the full inner height, and the editor fills
                // the remaining width.
                if (leftToRight) {
                    comboBox.popupButton.setBounds(left + width -
                        buttonDimension.width,
                        top,
                        buttonDimension.width,
                        height);

                    if (comboBox.editorComponent != null) {
                        comboBox.editorComponent.setBounds(left,
                            top,
                            width - buttonDimension.width,
                            height);
                    }
                } else {
                    comboBox.popupButton.setBounds(left,
                        top,
                        buttonDimension.width,
                        height);

                    if (comboBox.editorComponent != null) {
                        comboBox.editorComponent
                            .setBounds(left + buttonDimension.width,
                            top,
                            width - buttonDimension.width,
                            height);
                    }
                }
            }
        }
    }

    /**
     * <p>
     * Inner class responsible for handling events from the button.
     * </p>
     */
    class ButtonHandler implements ActionListener, PropertyChangeListener {
        private AComboBox comboBox;

        /**
         * The only construct of this class
         */
        ButtonHandler() {
            comboBox = AComboBox.this;
        }

        /**
         * Toggles the popup when the button is pressed.
         */
        public void actionPerformed(ActionEvent e) {
            // Without a popup component, or while the box is disabled, the button press does
            // nothing.
            if (comboBox.popupComponent != null && comboBox.isEnabled()) {
                comboBox.setPopupVisible(!comboBox.isPopupVisible());
            }
        }

        /**
         * Updates the button text when its icon changes.
         */
        public void propertyChange(PropertyChangeEvent e) {
            String propertyName;

            if ((propertyName = e.getPropertyName()) == "icon") {
                updateButtonText(comboBox.popupButton);
            }
        }
    }

    /**
     * <p>
     * Inner class for handling flow of controls.
     * </p>
     */
    private class Handler
        implements ActionListener, FocusListener, MouseListener,
            PopupMenuListener {
        private AComboBox comboBox;

        /**
         * The only constructor of this class.
         */
        private Handler() {
            comboBox = AComboBox.this;
        }

        /**
         * Takes the editor's item as the new value and fires an action event.
         */
        public void actionPerformed(ActionEvent e) {
            ComboBoxEditor editor = (ComboBoxEditor) e.getSource();
            // The edited item becomes the value and an action event is fired. setValue then hands
            // the same item back to the editor.
            comboBox.setValue(editor.getItem(), true);
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            comboBox.firePopupMenuWillBecomeVisible();
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            comboBox.firePopupMenuWillBecomeInvisible();
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
            comboBox.firePopupMenuCanceled();
        }

        public void mouseClicked(MouseEvent e) {
        }

        /**
         * Toggles the popup on a left mouse press.
         */
        public void mousePressed(MouseEvent e) {
            // Presses are ignored while disabled, and the popup opens only when a popup component
            // is set.
            if (!comboBox.isEnabled()) {
                return;
            }

            if (!SwingUtilities.isLeftMouseButton(e)) {
                return; // popup menu on left mouse button only
            }

            if (comboBox.popupComponent != null) {
                comboBox.setPopupVisible(!comboBox.isPopupVisible());
            }
        }

        // Methods required by MouseListener.
        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void focusGained(FocusEvent e) {
            comboBox.repaint();

            if (comboBox.isEditable() && comboBox.editorComponent != null) {
                comboBox.editorComponent.requestFocus();
            }
        }

        public void focusLost(FocusEvent e) {
            comboBox.repaint();
        }
    }

    /**
     * <p>
     * Base class for creating component factories.
     * </p>
     */
    public abstract static class AbstractComponentFactory {
        private Renderer renderer;

        private ComboBoxEditor editor;

        private Icon popupIcon;

        private Component popupComponent;

        private Object prototypeValue;

        public abstract Icon getPopupIcon();

        public abstract Component getPopupComponent();

        public abstract ComboBoxEditor getEditor();

        public abstract Renderer getRenderer();

        public abstract Class getValueClass();

        public Object getPrototypeValue() {
            return null;
        }

        /**
         * Saves the combo box's current settings and applies this factory's.
         */
        public void install(AComboBox comboBox) {
            // These are captured before any setter runs, so uninstall returns the combo box to its
            // exact state before install.
            renderer = comboBox.getRenderer();
            editor = comboBox.getEditor();
            popupIcon = comboBox.getPopupIcon();
            popupComponent = comboBox.getPopupComponent();
            prototypeValue = comboBox.getPrototypeValue();

            comboBox.setPopupIcon(getPopupIcon());

            // The popup component is set before the editor. If the popup menu already exists, the
            // component moves into it at once.
            comboBox.setPopupComponent(getPopupComponent());
            comboBox.setEditor(getEditor());
            comboBox.setRenderer(getRenderer());

            // The default getPrototypeValue returns null, so installing a factory that does not
            // override it clears the prototype value.
            comboBox.setPrototypeValue(getPrototypeValue());
        }

        /**
         * Restores the settings saved by install.
         */
        public void uninstall(AComboBox comboBox) {
            comboBox.setPopupIcon(popupIcon);
            comboBox.setPopupComponent(popupComponent);
            comboBox.setEditor(editor);
            comboBox.setRenderer(renderer);
            comboBox.setPrototypeValue(prototypeValue);
        }
    }
}
