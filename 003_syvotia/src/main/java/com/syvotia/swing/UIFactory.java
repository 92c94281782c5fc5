/*
 * Builds Swing menu bars, popup menus, toolbars, menu items and buttons from resource strings that
 * list action keys separated by whitespace, where '|' stands for a separator. The ResourceManager
 * supplies these lists, and the ActionManager resolves each key to its Action, its toggle model
 * and any button group. Menus are created empty. A listener on the default MenuSelectionManager
 * fills each menu from its action command key the first time it is selected, and records it in
 * openedMenus so it is filled only once.
 */
package com.syvotia.swing;

import java.awt.Cursor;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UIFactory {
    /**
     * Resource key whose value lists, separated by whitespace, every key that should become a
     * submenu rather than an item.
     */
    private static final String SUB_MENUS_KEY = "sub-menus";
    /**
     * Blank 16x16 icon given to items and submenus whose action has no icon of its own, so those
     * entries still carry an icon of that size.
     */
    private static final Icon EMPTY_ICON = new EmptyIcon(16, 16);
    /**
     * Menus already filled. Entries are never removed, so a menu is populated at most once per
     * factory.
     */
    private Set openedMenus = new HashSet();
    private ChangeListener changeListener;
    private ResourceManager resourceManager;
    private ActionManager actionManager;
    /**
     * Loaded on first use by isSubMenu from the sub-menus resource, then cached.
     */
    private Set subMenuNames;

    /**
     * Registers on the shared default MenuSelectionManager, so selection changes in any menu reach
     * this factory. handleSelectionChange then acts only on menus whose action handler matches
     * this manager's handler.
     */
    public UIFactory(ResourceManager rm, ActionManager am) {
        if (rm == null) {
            throw new NullPointerException("resource manager cannot be null");
        }
        if (am == null) {
            throw new NullPointerException("action manager cannot be null");
        }
        resourceManager = rm;
        actionManager = am;
        changeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                MenuSelectionManager sm = (MenuSelectionManager)e.getSource();
                handleSelectionChange(sm);
            }
        };
        MenuSelectionManager.defaultManager().addChangeListener(changeListener);
    }

    // Menus are filled lazily the first time they are selected.
    private void handleSelectionChange(MenuSelectionManager sm) {
        // While a menu is open, the selected path normally ends with its popup menu, so when the
        // last element is not a JMenu, the element before it is checked instead.
        MenuElement[] selectedPath = sm.getSelectedPath();
        MenuElement me = null;
        if (selectedPath.length > 0) {
            me = selectedPath[selectedPath.length - 1];
            if (!(me instanceof JMenu)) {
                if (selectedPath.length > 1) {
                    me = selectedPath[selectedPath.length - 2];
                }
            }
        }
        if (me instanceof JMenu) {
            if (!openedMenus.contains(me)) {
                JMenu menu = (JMenu)me;
                Action action = menu.getAction();
                // A menu is filled only when its action is a DefaultAction with the same handler
                // object as the action manager's current handler. Otherwise the method returns
                // before recording the menu, so it is checked again on later selections.
                if (!(action instanceof DefaultAction)) {
                    return;
                }
                DefaultAction da = (DefaultAction)action;
                Object daActionHandler = da.getHandler();
                Object actionHandler = actionManager.getHandler();
                if (daActionHandler == null || actionHandler == null) {
                    return;
                }
                if (daActionHandler != actionHandler) {
                    return;
                }
                String actionCommandKey = null;
                if (action != null) {
                    actionCommandKey = (String)action.getValue(Action.ACTION_COMMAND_KEY);
                }
                if (actionCommandKey != null) {
                    Cursor c = menu.getCursor();
                    Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
                    menu.setCursor(waitCursor);
                    // Recorded before populating, so a selection change raised while items are
                    // being added cannot fill the menu a second time.
                    openedMenus.add(menu);
                    populateMenu(menu, actionCommandKey);
                    menu.setCursor(c);
                    // The popup may already be showing, so it is packed, revalidated and repainted
                    // to size and draw the new items.
                    menu.getPopupMenu().pack();
                    menu.getPopupMenu().revalidate();
                    menu.getPopupMenu().repaint();
                }
            }
        }
    }

    /**
     * Reads the menu's resource list: '|' adds a separator, keys named in the sub-menus list
     * become further menus that are filled when first selected, and every other key becomes an
     * item. A missing resource leaves the menu empty.
     */
    private void populateMenu(JMenu menu, String key) {
        String s = getString(key);
        if (s != null) {
            StringTokenizer st = new StringTokenizer(s);
            while (st.hasMoreTokens()) {
                String itemKey = st.nextToken();
                if ("|".equals(itemKey)) {
                    menu.addSeparator();
                }
                else {
                    if (isSubMenu(itemKey)) {
                        menu.add(createMenu(itemKey));
                    }
                    else {
                        menu.add(createMenuItem(itemKey));
                    }
                }
            }
        }
    }

    /**
     * Synchronized so the cached set is built only once. If the sub-menus resource is missing, the
     * set stays empty and no key counts as a submenu.
     */
    private synchronized boolean isSubMenu(String key) {
        if (subMenuNames == null) {
            subMenuNames = new HashSet();
            String s = getString(SUB_MENUS_KEY);
            if (s != null) {
                StringTokenizer st = new StringTokenizer(s);
                while (st.hasMoreTokens()) {
                    subMenuNames.add(st.nextToken());
                }
            }
        }
        return subMenuNames.contains(key);
    }

    /**
     * Each token becomes a top-level menu that is created empty; its items are added when it is
     * first selected.
     */
    protected JMenuBar createMenuBar(String key) {
        JMenuBar mb = new JMenuBar();
        String s = getString(key);
        if (s != null) {
            StringTokenizer st = new StringTokenizer(s);
            while (st.hasMoreTokens()) {
                String menuKey = st.nextToken();
                mb.add(createMenu(menuKey));
            }
        }
        return mb;
    }

    /**
     * Unlike menus, the popup's direct entries are created at once; only nested submenus are
     * filled later.
     */
    protected JPopupMenu createPopupMenu(String key) {
        JPopupMenu popup = new JPopupMenu();
        String s = getString(key);
        if (s != null) {
            StringTokenizer st = new StringTokenizer(s);
            while (st.hasMoreTokens()) {
                String actionKey = st.nextToken();
                if ("|".equals(actionKey)) {
                    popup.addSeparator();
                }
                else {
                    if (isSubMenu(actionKey)) {
                        popup.add(createMenu(actionKey));
                    }
                    else {
                        popup.add(createMenuItem(actionKey));
                    }
                }
            }
        }
        return popup;
    }

    protected JToolBar createToolBar(String key) {
        JToolBar toolBar = new JToolBar();
        configureToolBar(toolBar, key);
        return toolBar;
    }

    /**
     * Makes the toolbar non-floatable with rollover buttons, then appends one button per key and a
     * separator for each '|'. It can also fill a toolbar the caller created.
     */
    protected void configureToolBar(JToolBar toolBar, String key) {
        toolBar.setFloatable(false);
        toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        String s = getString(key);
        if (s != null) {
            StringTokenizer st = new StringTokenizer(s);
            while (st.hasMoreTokens()) {
                String actionKey = st.nextToken();
                if ("|".equals(actionKey)) {
                    toolBar.addSeparator();
                }
                else {
                    toolBar.add(createButton(actionKey));
                }
            }
        }
    }

    /**
     * The submenu gets the placeholder icon only when its action supplies none, the same rule
     * createMenuItem applies to plain items.
     */
    protected JMenu createMenu(String key) {
        JMenu menu = new JMenu(getAction(key));
        menu.setRequestFocusEnabled(false);
        if (isSubMenu(key)) {
            if (menu.getIcon() == null) {
                menu.setIcon(EMPTY_ICON);
            }
        }
        return menu;
    }

    /**
     * Keys with a toggle model become check-box items, or radio items when they also have a button
     * group. The model is fetched from the action manager by key, the same call createButton
     * makes.
     */
    protected JMenuItem createMenuItem(String key) {
        boolean checkable = isCheckable(key);
        boolean radioButton = false;
        ButtonGroup group = null;
        if (checkable) {
            radioButton = isRadio(key);
            if (radioButton) {
                group = getButtonGroup(key);
            }
        }
        JMenuItem item = null;
        if (checkable) {
            if (radioButton) {
                item = new JRadioButtonMenuItem();
            }
            else {
                item = new JCheckBoxMenuItem();
            }
            item.setModel(actionManager.getToggleModel(key));
            // setSelected writes into that model, so the state reported by isSelected becomes the
            // model's state.
            item.setSelected(isSelected(key));
            item.setAction(getAction(key));
        }
        else {
            item = new JMenuItem();
            item.setAction(getAction(key));
            if (item.getIcon() == null) {
                item.setIcon(EMPTY_ICON);
            }
        }
        if (group != null) {
            group.add(item);
        }
        item.setRequestFocusEnabled(false);
        // Set after setAction, which configures the command from the action, so the resource key
        // ends up as the command.
        item.setActionCommand(key);
        // Copies the action's accelerator onto the item; a null value leaves the item without one.
        item.setAccelerator((KeyStroke)item.getAction().getValue(Action.ACCELERATOR_KEY));
        return item;
    }

    /**
     * Whether the action has a small icon decides the look. Checkable keys with an icon become
     * JToggleButtons; checkable keys without one become radio buttons or check boxes depending on
     * their button group. For every key with an icon, the text is hidden and cleared so only the
     * icon shows.
     */
    protected AbstractButton createButton(String key) {
        boolean checkable = isCheckable(key);
        boolean radioButton = false;
        ButtonGroup group = null;
        if (checkable) {
            radioButton = isRadio(key);
            if (radioButton) {
                group = getButtonGroup(key);
            }
        }
        Action action = getAction(key);
        // This flag is true for any action with a small icon, including non-checkable actions that
        // become plain JButtons.
        boolean toggleButton = action.getValue(Action.SMALL_ICON) instanceof Icon;
        AbstractButton button = null;
        if (checkable) {
            if (toggleButton) {
                button = new JToggleButton();
            }
            else {
                if (radioButton) {
                    button = new JRadioButton();
                }
                else {
                    button = new JCheckBox();
                }
            }
            button.setModel(actionManager.getToggleModel(key));
            button.setSelected(isSelected(key));
        }
        else {
            button = new JButton();
        }
        if (group != null) {
            group.add(button);
        }
        // Set after the model and the group, so the model keeps the selection while the action
        // supplies text, icon and enabled state.
        button.setAction(action);
        button.setRequestFocusEnabled(false);
        if (toggleButton) {
            button.putClientProperty("hideActionText", Boolean.TRUE);
        }
        button.setActionCommand(key);
        if (toggleButton) {
            // Cleared after setAction, which would otherwise have set the action's name as the
            // button text.
            button.setText("");
        }
        return button;
    }

    /**
     * These helpers only forward a key to the action manager or the resource manager.
     */
    private boolean isCheckable(String key) {
        return actionManager.hasToggleModel(key);
    }

    private boolean isSelected(String key) {
        return actionManager.isSelected(key);
    }

    private boolean isRadio(String key) {
        return actionManager.hasButtonGroup(key);
    }

    private ButtonGroup getButtonGroup(String key) {
        return actionManager.getButtonGroup(key);
    }

    private Action getAction(String key) {
        return actionManager.getAction(key);
    }

    private String getString(String key) {
        return resourceManager.getString(key);
    }

}
