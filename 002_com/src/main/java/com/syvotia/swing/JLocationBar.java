package com.syvotia.swing;

import com.syvotia.swing.cell.CellProvider;
import com.syvotia.swing.cell.DefaultCellEditor;
import com.syvotia.swing.cell.DefaultCellRenderer;
import com.syvotia.swing.plaf.basic.XBasicLookAndFeel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * JLocationBar is a toolbar with an editable combobox which makes it possible to type in an URL and to press
 * return or the go button to fire an action event.
 */
public class JLocationBar extends JToolBar implements Accessible {


    /**
     * Indicates if a navigation bar is created.
     * <p>
     * 导航栏属性。为true时创建导航栏
     */
    private boolean navigationVisible;
    /**
     * 导航栏属性，navigationVisible==true时，用于创建导航条
     */
    private JNavigationBar navigationBar;
    /** location label. */
    private JLabel locationLabel;
    /** Location bar. */
    private JComboBox locationBox;
    /** Go Button. */
    private JButton goButton;
    /**
     * 事件控制器
     */
    private Handler handler;
    /** The cell provider. */
    private CellProvider cellProvider;
    /**
     * 位置框编辑器
     */
    private DefaultCellEditor cellEditor;
    /**
     * 位置框渲染器
     */
    private DefaultCellRenderer cellRenderer;

    /** Creates a new instance. */
    public JLocationBar() {
        // The default location bar has no navigation bar.
        this(false);
    }

    /**
     * 建立一个新的实例<br>
     * 此次建立一个地址窗口<br>
     * 并绑定调整Handler类，编辑器等<br>
     * 需要时创建导航栏<br>
     * 创建按钮功能
     * @param navigationVisible
     */
    public JLocationBar(boolean navigationVisible) {
        // navigationVisible only matters during construction. The navigation bar is added before
        // the label, so it sits leftmost in the toolbar.
        this.navigationVisible = navigationVisible;

        // This is called before the UIManager lookups below, which read the LocationBar.* keys.
        XBasicLookAndFeel.getInstance();

        // Set client property to render in rollover style
        putClientProperty("JToolBar.isRollover", Boolean.TRUE);

        // Create navigation bar
        if (navigationVisible) {
            navigationBar = new JNavigationBar();
            navigationBar.setFloatable(false);
            add(navigationBar);
        }

        Handler h = getHandler();

        String locationText = UIManager.getString("LocationBar.locationText");
        String goText = UIManager.getString("LocationBar.goText");
        String goToolTipText = UIManager.getString("LocationBar.goToolTipText");
        Icon goIcon = UIManager.getIcon("LocationBar.goIcon");

        String locationMnemonic = UIManager.getString("LocationBar.locationMnemonic");
        // A missing or empty mnemonic string gives char 0, which sets no mnemonic on the label.
        char locationMnemonicChar = ((locationMnemonic != null) && (locationMnemonic.length() > 0)) ? locationMnemonic.charAt(0) : 0;

        // Location Label
        locationLabel = new JLabel(locationText);
        locationLabel.setDisplayedMnemonic((int) locationMnemonicChar);
        add(locationLabel);

        // Location Field
        add(Box.createHorizontalStrut(6));
        locationBox = new JComboBox();
        JComboBox box = locationBox;

        // Set up a renderer and an editor. They are kept
        // "in sync" and share the same CellProvider.

        CellProvider provider = getCellProvider();//获得单元格内容提供者

        cellEditor = new DefaultCellEditor();
        // Editor actions go to Handler, which turns Enter in the text field into a "go" event.
        cellEditor.addActionListener(getHandler());

        Component editor = cellEditor.getComponent();
        // Only a JComponent editor can carry the "viewMode" client property.
        if (editor instanceof JComponent) {
            ((JComponent)editor).putClientProperty("viewMode", "Location");
        }

        cellEditor.setCellProvider(provider);

        cellRenderer = new DefaultCellRenderer();
        cellRenderer.setCellProvider(provider);

        box.setRenderer(cellRenderer);
        box.setEditor(cellEditor);

        // Handler also hears the combobox's own events, but those are forwarded only when their
        // command is "go". Plain selection changes do not reach the bar's listeners.
        locationBox.addActionListener(h);
        locationBox.setEditable(true);

        locationLabel.setLabelFor(locationBox);
        add(locationBox);

        goButton = new JButton(goText, goIcon);
        goButton.setActionCommand("go");
        goButton.setToolTipText(goToolTipText);
        goButton.addActionListener(h);
        add(goButton);

        Actions actions = new Actions("location");
        // WHEN_IN_FOCUSED_WINDOW lets Alt+D work anywhere in the window: it focuses the location
        // field and selects its text.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("alt D"), "location");
        getActionMap().put("location", actions);
    }

    /**
     * 位置栏的动作控制器
     */
    class Actions extends AbstractAction {
        public Actions(String name) {
            super(name);
            putValue(ACTION_COMMAND_KEY, name);
        }

        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            if (cmd.equals("location")) {
                locationBox.requestFocusInWindow();
                locationBox.getEditor().selectAll();
            }
        }
    }

    /**
     * Return the navigation bar.
     */
    public JNavigationBar getNavigationBar() {
        return navigationBar;
    }

    /** Set the navigation bar. */
    public void setNavigationBar(JNavigationBar navigationBar) {
        // This only replaces the reference. A bar added to the toolbar by the constructor stays
        // where it is.
        this.navigationBar = navigationBar;
    }

    /** Return the cell provider used for the renderer and the editor. */
    public CellProvider getCellProvider() {
        return cellProvider;
    }

    /**
     * Set the cell provider used to render the value. By default there is no cell provider.
     */
    public void setCellProvider(CellProvider cellProvider) {

        // The renderer and editor always share one provider. The repaint makes the shown value use
        // the new provider.
        this.cellProvider = cellProvider;

        if (cellEditor != null) {
            cellEditor.setCellProvider(cellProvider);
        }
        if (cellRenderer != null) {
            cellRenderer.setCellProvider(cellProvider);
        }

        repaint();
    }

    /**
     * The Handler is created lazily, so every caller shares one instance.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Handles the go button, the combobox and the editor actions.
     */
    private class Handler implements ActionListener {
        /**
         * Forwards "go" commands and editor actions to the listeners of the location bar.
         */
        public void actionPerformed(ActionEvent e) {

            // A "go" button press is forwarded unchanged. Enter in the editor's text field arrives
            // from the cell editor and is re-fired as a new "go" event whose source is the
            // Handler.
            String cmd = e.getActionCommand();
            if (cmd.equals("go")) {
                fireActionPerformed(e);
            }
            if (e.getSource() == cellEditor) {
                ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "go");
                fireActionPerformed(evt);
            }
        }
    }

    /** Set the URL / location as a string. */
    public void setLocationURL(URL location) {
        // A null URL clears the text.
        setLocationText(location != null ? location.toExternalForm() : null);
    }

    /** Return the URL / location as a URL. */
    public URL getLocationURL() {
        // Returns null when the text is not a valid URL. The exception is logged only at FINER.
        URL url = null;
        try {
            url = new URL(getLocationText());
        } catch (MalformedURLException e) {
            if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                SwingUtils.getLogger().log(Level.FINER, null, e);
            }
        }
        return url;
    }

    /** Set the URL / location as a string. */
    public void setLocationText(String location) {
        ComboBoxEditor editor = locationBox.getEditor();
        editor.setItem(location);
    }

    /** Return the URL / location as a String. */
    public String getLocationText() {
        ComboBoxEditor editor = locationBox.getEditor();
        // The editor item is cast to String; an item of any other type throws ClassCastException.
        return (String)editor.getItem();
    }

    /** Adds the specified action listener to receive action events from this location bar. */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    /** Removes the specified action listener so it no longer receives action events from this location bar. */
    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /** Returns an array of all the ActionListeners added to this location bar with addActionListener(). */
    public ActionListener[] getActionListeners() {
        return listenerList.getListeners(ActionListener.class);
    }

    /** Notifies all listeners that have registered interest for notification on this event type. */
    protected void fireActionPerformed(ActionEvent evt) {
        // Guaranteed to return a non-null array
        Object[] ll = listenerList.getListenerList();
        ActionEvent e = null;
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = ll.length - 2; i >= 0; i -= 2) {
            if (ll[i] == ActionListener.class) {
                if (e == null) {
                    evt.getActionCommand();
                    e = evt;
                }
                ((ActionListener)ll[i + 1]).actionPerformed(e);
            }
        }
    }

    /** Returns a string representation of this JLocationBar. */
    @Override
    protected String paramString() {
        return super.paramString();
    }

}
