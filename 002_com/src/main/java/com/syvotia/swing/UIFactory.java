/*
 * Builds Swing and AWT menus, menu bars, popups, toolbars, buttons, trees and a tray icon. It uses
 * actions looked up in an ActionManager and strings read from a ResourceManager. Most builders
 * fetch the child actions listed under a name with getAllAction and switch on each ValueAction's
 * CompType, so popups, toolbars, menus and AWT popups share the same dispatch. A JMenu is filled
 * by loadMenu either at once or, when loadMenuLazily is set, only when the shared
 * MenuSelectionManager reports it on the selected path. loadedMenus records filled menus so no
 * JMenu is filled twice.
 */
package com.syvotia.swing;

import com.syvotia.swing.util.WrapCellRenderer;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PopupMenu;
import java.awt.event.InputEvent;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class UIFactory {
	/**
	 * Blank 16 by 16 icon given to menus and plain menu items that still have no icon after
	 * loadMenu fills their parent.
	 */
	private static final Icon emptyIcon = new EmptyIcon(16, 16);
	/**
	 * JMenus already filled by loadMenu; checked first so repeated selection events or loadMenuBar
	 * calls do not append the same items again.
	 */
	private Set loadedMenus;
	private ChangeListener selectionListener;
	private ResourceManager resourceManager;
	private ActionManager actionManager;
	/**
	 * Read by buildMenu when a menu is built, so changing it affects only menus built afterwards;
	 * false unless set.
	 */
	private boolean loadMenuLazily;

	public UIFactory(ResourceManager resourceManager,
			ActionManager actionManager) {
		loadedMenus = new HashSet();
		if (resourceManager == null) {
			throw new NullPointerException("resource manager cannot be null");
		} else if (actionManager == null) {
			throw new NullPointerException("action manager cannot be null");
		} else {
			this.resourceManager = resourceManager;
			this.actionManager = actionManager;
			// Finds the deepest open JMenu: for a path [bar, menu, popup] the last element is the
			// JPopupMenu, so the element at length - 2, the JMenu, is loaded.
			selectionListener = new ChangeListener() {

				public void stateChanged(ChangeEvent changeevent) {
					MenuSelectionManager menuselectionmanager = (MenuSelectionManager) changeevent
							.getSource();
					MenuElement amenuelement[] = menuselectionmanager
							.getSelectedPath();
					MenuElement menuelement = null;
					if (amenuelement.length > 0) {
						if (!((menuelement = amenuelement[amenuelement.length - 1]) instanceof JMenu)
								&& amenuelement.length > 1)
							menuelement = amenuelement[amenuelement.length - 2];
					}
					if (menuelement instanceof JMenu)
						loadMenu((JMenu) menuelement);
				}

			};
			// The default manager is process-wide, so selections in any menu reach this listener;
			// loadMenu itself decides which menus it fills.
			MenuSelectionManager.defaultManager().addChangeListener(
					selectionListener);
			return;
		}
	}

	/**
	 * The resource under s is a whitespace-separated list of menu action names, e.g. "file edit"
	 * gives two menus; with no resource the bar is empty.
	 */
	protected JMenuBar createMenuBar(String s) {
		JMenuBar jmenubar = new JMenuBar();
		String s1;
		if ((s1 = getResourceString(s)) != null) {
			for (StringTokenizer stringtokenizer = new StringTokenizer(s1); stringtokenizer
					.hasMoreTokens(); jmenubar.add(createMenu(stringtokenizer
					.nextToken())))
				;
		}
		return jmenubar;
	}

	public JPopupMenu createPopupMenu(String s) {
		JPopupMenu jpopupmenu = new JPopupMenu();

		// Each listed action must be a ValueAction or the cast below throws ClassCastException.
		Iterator iterator = actionManager.getAllAction(s).iterator();
		
		while (iterator.hasNext()) {
			ValueAction valueaction;
			valueaction =  (ValueAction)iterator.next();
			
			ValueAction.CompType comptype;
			// getCompType may return null; a null type falls through to buildMenuItem and becomes
			// a plain JMenuItem.
			if ((comptype = valueaction.getCompType()) == ValueAction.CompType.SEPARATOR){
				jpopupmenu.addSeparator();
				continue;
			}
			
			if (comptype == ValueAction.CompType.MENU) {
				jpopupmenu.add(buildMenu(valueaction));
				continue;
			}
			
			jpopupmenu.add(buildMenuItem(valueaction));

		}
		return jpopupmenu;
	}

	protected JToolBar createToolBar(String name) {
		JToolBar jtoolbar = new JToolBar();
		configureToolBar(jtoolbar, name);
		return jtoolbar;
	}

	/**
	 * Reads "<name>.attr" as "key:value|key:value", for example "icon:large|size:48". Only
	 * icon=large changes the buttons. size must be an integer or parseInt throws; when absent,
	 * buttons are 60 pixels square.
	 */
	protected void configureToolBar(JToolBar targetToolBar, String name) {
		targetToolBar.setFloatable(false);
		targetToolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		String attrs;
		// Without a "<name>.attr" resource attrMap stays null, so both lookups below yield null
		// and buttons keep their normal size.
		KeyValue attrMap = (attrs = getResourceString(name + ".attr")) != null ? new KeyValue(
				attrs)
				: null;
		String iconName = attrMap != null ? attrMap.get("icon") : null;
		String width = attrMap != null ? attrMap.get("size") : null;
		boolean largeIcons = "large".equals(iconName);
		
		// -1 marks "no size given" and is replaced by 60 below.
		int size = width != null ? Integer.parseInt(width) : -1;
		
		Iterator iterator = actionManager.getAllAction(name).iterator();
		
		while (iterator.hasNext()) {
			ValueAction valueaction;
			valueaction =  (ValueAction)iterator.next();
			ValueAction.CompType comptype;
			if ((comptype = valueaction.getCompType()) == ValueAction.CompType.SEPARATOR){
				targetToolBar.addSeparator();
				continue;
			}
			
			if (comptype == ValueAction.CompType.MENU) {
				targetToolBar.add(buildMenu(valueaction));
				continue;
			}
			
			if (comptype == ValueAction.CompType.COMBOBOX) {
				// The combo box is added empty and is not linked to the action.
				targetToolBar.add(new JComboBox());
				continue;
			}
			
			AbstractButton button = buildButton(valueaction);

			if (largeIcons) {
				
				// With "icon:large" and no size the button is 60 by 60; with "icon:large|size:48"
				// it is 48 by 48.
				int buttonSize = size;
				if (buttonSize == -1) 
					buttonSize = 60;

				Icon largeIcon;
				if ((largeIcon = (Icon)button.getAction().getValue("SwingLargeIconKey")) != null)
					button.setIcon(largeIcon);
				
				// Switching hideActionText off makes the button take its text from the action
				// again, undoing the blank text buildButton set for icon actions, so the name
				// shows below the icon.
				button.putClientProperty("hideActionText", Boolean.FALSE);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				// Clicking the button then leaves keyboard focus where it was.
				button.setRequestFocusEnabled(false);
				button.setMinimumSize(new Dimension(buttonSize, buttonSize));
				button.setPreferredSize(new Dimension(buttonSize, buttonSize));
				button.setMaximumSize(new Dimension(buttonSize, buttonSize));
			}
			targetToolBar.add(button);
		}
	}

	public boolean isLoadMenuLazily() {
		return loadMenuLazily;
	}

	public void setLoadMenuLazily(boolean flag) {
		loadMenuLazily = flag;
	}

	/**
	 * Fills each top-level menu now; deeper menus are filled too unless loadMenuLazily is set,
	 * since buildMenu then skips loadMenu.
	 */
	public void loadMenuBar(JMenuBar jmenubar) {
		int i = jmenubar.getMenuCount();
		for (int j = 0; j < i; j++) {
			loadMenu(jmenubar.getMenu(j));
		}

	}

	/**
	 * Fills a menu only when its action is a DefaultAction known to actionManager and has an
	 * ActionCommandKey; that command names the list of child actions. Any other menu is left
	 * untouched.
	 */
	public void loadMenu(JMenu targetMenu) {
		if (loadedMenus.contains(targetMenu))
			return;
		Action action;
		if ((action = targetMenu.getAction()) instanceof DefaultAction)
			if (!actionManager.containsAction(action))
				return;
			else {
				String actionName = null;
				if (action != null)
					actionName = (String) action.getValue("ActionCommandKey");
				if (actionName != null) {
					Cursor cursor = targetMenu.getCursor();
					// The wait cursor is shown while items are built and restored afterwards.
					targetMenu.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Marked before children are built, so any further call for this menu returns
					// at the top; when actionName is null the menu is not marked and a later call
					// tries again.
					loadedMenus.add(targetMenu);
					Iterator iterator = actionManager.getAllAction(actionName).iterator();
					 
					while (iterator.hasNext()) 
					{
						ValueAction valueaction; 
						valueaction =  (ValueAction)iterator.next();
						
						ValueAction.CompType comptype;
						if ((comptype = valueaction.getCompType()) == ValueAction.CompType.SEPARATOR){
							targetMenu.addSeparator();
							continue;
						}
						
						if (comptype == ValueAction.CompType.MENU) {
							targetMenu.add(buildMenu(valueaction));
							continue;
						}
						
						targetMenu.add(buildMenuItem(valueaction));
					}
					
					targetMenu.setCursor(cursor);
					// Lazy loading happens while the popup opens, so it is repacked and repainted
					// to fit the new items.
					targetMenu.getPopupMenu().pack();
					targetMenu.getPopupMenu().revalidate();
					targetMenu.getPopupMenu().repaint();
					// Submenus and plain items without an icon get emptyIcon; radio and check box
					// items are left as they are.
					int menuComponentCount = targetMenu.getMenuComponentCount();
					for (int j = 0; j < menuComponentCount; j++) {
						Component menuComponent;
						if ((menuComponent = targetMenu.getMenuComponent(j)) instanceof JMenu) {
							JMenu menu2;
							if ((menu2 = (JMenu) menuComponent).getIcon() == null)
								menu2.setIcon(emptyIcon);
						} else {
							JMenuItem item;
							if (menuComponent instanceof JMenuItem
									&& !(menuComponent instanceof JRadioButtonMenuItem)
									&& !(menuComponent instanceof JCheckBoxMenuItem)
									&& (item = (JMenuItem) menuComponent)
											.getIcon() == null)
								item.setIcon(emptyIcon);
						}
					}

				}
				return;
			}
	}

	protected JMenu createMenu(String action) {
		return buildMenu((ValueAction) lookupAction(action));
	}

	/**
	 * In lazy mode the menu is returned empty and the selection listener fills it on first open;
	 * otherwise loadMenu fills it now, recursing into submenus.
	 */
	private JMenu buildMenu(ValueAction baseAction) {
		JMenu menu;
		(menu = new JMenu(baseAction)).setRequestFocusEnabled(false);
		if (loadMenuLazily) 
			return menu;
		
		loadMenu(menu);
		return menu;
	}

	protected JMenuItem createMenuItem(String s) {
		return buildMenuItem((ValueAction) lookupAction(s));
	}

	/**
	 * RADIO yields a radio item joined to the ButtonGroup actionManager returns for the action
	 * command; CHECKBOX and TOGGLE yield a check box item; any other or null type a plain item.
	 */
	private JMenuItem buildMenuItem(ValueAction baseAction) {
		ValueAction.CompType comptype;
		JMenuItem item;
		if ((comptype = baseAction.getCompType()) == ValueAction.CompType.RADIO) {
			(item = new JRadioButtonMenuItem())
					.addItemListener(actionManager.getItemListener());
			getButtonGroup(baseAction.getActionCommand()).add(item);
			item.setAction(baseAction);
		} else if (comptype == ValueAction.CompType.CHECKBOX
				|| comptype == ValueAction.CompType.TOGGLE) {
			(item = new JCheckBoxMenuItem())
					.addItemListener(actionManager.getItemListener());
			item.setAction(baseAction);
		} else {
			(item = new JMenuItem()).setAction(baseAction);
		}
		item.setRequestFocusEnabled(false);
		item.setActionCommand(baseAction.getActionCommand());
		// Reads the accelerator from the item's action, which setAction made baseAction.
		item.setAccelerator((KeyStroke) item.getAction().getValue(
				"AcceleratorKey"));
		return item;
	}

	public AbstractButton createButton(String action) {
		return buildButton((ValueAction) lookupAction(action));
	}

	/**
	 * flag is true when the action has an Icon under SmallIcon; such buttons show only the icon.
	 */
	private AbstractButton buildButton(ValueAction action) {
		ValueAction.CompType comptype = action.getCompType();
		boolean flag = (action.getValue("SmallIcon") instanceof Icon);
		AbstractButton abstractbutton;
		if (comptype == ValueAction.CompType.RADIO) {
			(abstractbutton = new JRadioButton())
					.addItemListener(actionManager.getItemListener());
			getButtonGroup(action.getActionCommand()).add(abstractbutton);
		} else if (comptype == ValueAction.CompType.CHECKBOX) {
			(abstractbutton = new JCheckBox())
					.addItemListener(actionManager.getItemListener());
		} else if (comptype == ValueAction.CompType.TOGGLE) {
			(abstractbutton = new XToggleButton())
					.addItemListener(actionManager.getItemListener());
		} else if (comptype == ValueAction.CompType.LINK) {
			abstractbutton = buildLinkButton(action);
		} else {
			abstractbutton = new JButton();
		}
		// setAction copies the action's name into the button text, so the text is cleared after
		// it; clearing first would be overwritten.
		abstractbutton.setAction(action);
		abstractbutton.setRequestFocusEnabled(false);
		if (flag) {
			abstractbutton.putClientProperty("hideActionText", Boolean.TRUE);
		}
		abstractbutton.setActionCommand(action.getActionCommand());
		if (flag) {
			abstractbutton.setText("");
		}
		return abstractbutton;
	}

	private ButtonGroup getButtonGroup(String s) {
		return actionManager.getButtonGroup(s);
	}

	private Action lookupAction(String s) {
		return actionManager.getAction(s);
	}

	private String getResourceString(String s) {
		return resourceManager.getString(s);
	}

	/**
	 * Each node's children are the names listed in the resource string under that node's name;
	 * e.g. "root" = "a b" and "a" = "c" gives root with a (holding c) and b. A name that lists
	 * itself, directly or through others, recurses until the stack overflows.
	 */
	public JTree createTree(String s) {
		DefaultMutableTreeNode defaultmutabletreenode = createTreeNode(s);
		addChildNodes(defaultmutabletreenode, s);
		DefaultTreeModel defaulttreemodel = new DefaultTreeModel(
				defaultmutabletreenode);
		JTree jtree;
		(jtree = new JTree(defaulttreemodel))
				.setCellRenderer(new WrapCellRenderer(jtree));
		return jtree;
	}

	private void addChildNodes(DefaultMutableTreeNode defaultmutabletreenode,
			String s) {
		String s1;
		if ((s1 = getResourceString(s)) != null) {
			StringTokenizer stringtokenizer = new StringTokenizer(s1);
			while (stringtokenizer.hasMoreTokens()) {
				String s2;
				DefaultMutableTreeNode defaultmutabletreenode1 = createTreeNode(s2 = stringtokenizer
						.nextToken());
				defaultmutabletreenode.add(defaultmutabletreenode1);
				addChildNodes(defaultmutabletreenode1, s2);
			}
		}
	}

	/**
	 * The node's user object is the looked-up Action, null when the name is unknown.
	 */
	private DefaultMutableTreeNode createTreeNode(String s) {
		Action action = lookupAction(s);
		DefaultMutableTreeNode defaultmutabletreenode;
		defaultmutabletreenode = new DefaultMutableTreeNode(action);
		return defaultmutabletreenode;
	}

	/**
	 * Image comes from "<s>.image", else the action's SmallIcon, which must then be an ImageIcon;
	 * one of them must exist or getImage throws NullPointerException. Tooltip falls back from
	 * "<s>.tooltip" to ShortDescription, and the popup lists the actions under "<s>.popupMenu".
	 */
	public JTray createTray(String s) {
		Action action = lookupAction(s);
		ImageIcon image;
		if ((image = resourceManager.getImageIcon(s + ".image")) == null)
			image = (ImageIcon) action.getValue("SmallIcon");
		String s1;
		if ((s1 = getResourceString(s + ".tooltip")) == null)
			s1 = (String) action.getValue("ShortDescription");
		PopupMenu popupmenu = createAwtPopupMenu(s + ".popupMenu");
		return new JTray(image.getImage(), s1, popupmenu);
	}

	/**
	 * AWT counterpart of createPopupMenu; there is no lazy loading for AWT menus.
	 */
	public PopupMenu createAwtPopupMenu(String s) {
		PopupMenu popupmenu = new PopupMenu();
		Iterator iterator = actionManager.getAllAction(s).iterator();
		
		while (iterator.hasNext()) {
			ValueAction valueaction;
			valueaction =  (ValueAction)iterator.next();
			
			ValueAction.CompType comptype;
			if ((comptype = valueaction.getCompType()) == ValueAction.CompType.SEPARATOR){
				popupmenu.addSeparator();
				continue;
			}
			
			if (comptype == ValueAction.CompType.MENU) {
				popupmenu.add(buildAwtMenu(valueaction));
				continue;
			}
			
			popupmenu.add(buildAwtMenuItem(valueaction));

		}
		
		return popupmenu;
	}

	public Menu createAwtMenu(String s) {
		return buildAwtMenu(lookupAction(s));
	}

	/**
	 * Sets only label, command and shortcut and registers the action as listener; no child items
	 * are added here.
	 */
	private Menu buildAwtMenu(Action action) {
		Menu menu;
		configureAwtItem(menu = new Menu(), action);
		menu.addActionListener(action);
		return menu;
	}

	public MenuItem createAwtMenuItem(String s) {
		return buildAwtMenuItem(lookupAction(s));
	}

	private MenuItem buildAwtMenuItem(Action action) {
		ValueAction.CompType type;
		// The action must be a ValueAction for this cast; toggle, radio and check box types all
		// become CheckboxMenuItem.
		boolean isCheckable = (type = ((ValueAction) action).getCompType()) == ValueAction.CompType.TOGGLE
				|| type == ValueAction.CompType.RADIO
				|| type == ValueAction.CompType.CHECKBOX;
		MenuItem menuitem;
		if (isCheckable) {
			menuitem = new CheckboxMenuItem();
		} else {
			menuitem = new MenuItem();
		}

		configureAwtItem(menuitem, action);
		menuitem.addActionListener(action);
		return menuitem;
	}

	private static void configureAwtItem(MenuItem menuitem, Action action) {
		menuitem.setLabel((String) action.getValue("Name"));
		menuitem.setActionCommand((String) action
				.getValue("ActionCommandKey"));
		KeyStroke keystroke;
		if ((keystroke = (KeyStroke) action.getValue("AcceleratorKey")) != null) {
			// MenuShortcut holds only a key code and a shift flag, so other modifiers are dropped.
			// For example, Ctrl+Shift+S becomes S with shift.
			boolean shift = (keystroke.getModifiers() & InputEvent.SHIFT_MASK) != 0;
			menuitem
					.setShortcut(new MenuShortcut(keystroke.getKeyCode(), shift));
		}
		if (menuitem instanceof CheckboxMenuItem) {
			// State is checked only when SwingSelectedKey holds Boolean.TRUE; absent or other
			// values leave it unchecked.
			boolean flag = Boolean.TRUE.equals(action
					.getValue("SwingSelectedKey"));
			((CheckboxMenuItem) menuitem).setState(flag);
		}
	}

	/**
	 * The link URL is built from the action's userObject; a malformed one is logged and the button
	 * is still returned without a URL.
	 */
	private static JLinkButton buildLinkButton(Action action) {
		JLinkButton jlinkbutton;
		jlinkbutton = new JLinkButton(action);
		try {
			jlinkbutton.setLinkURL(SwingUtils.toURL2(action
					.getValue("userObject")));
		} catch (MalformedURLException ex) {
			Logger.getLogger(UIFactory.class.getName()).log(Level.SEVERE, null,
					ex);
		}
		jlinkbutton.setLinkVisited(Boolean.TRUE.equals(action.getValue("visited")));
		return jlinkbutton;
	}

	/**
	 * Toggle button that also takes its selected icon from the action's selectedSmallIcon and
	 * selectedLargeIcon values.
	 */
	static class XToggleButton extends JToggleButton {

		public XToggleButton() {
		}

		@Override
		protected void configurePropertiesFromAction(Action a) {
			super.configurePropertiesFromAction(a);
			// i is 1 when the current icon is the large icon, picking selectedLargeIcon, otherwise
			// 0, picking selectedSmallIcon; a null pick falls back to selectedSmallIcon. With no
			// large icon and no icon, null equals null and i is 1.
			Icon aicon[] = {
					(Icon) a.getValue("SwingLargeIconKey"),
					(Icon) a.getValue("selectedSmallIcon"),
					(Icon) a.getValue("selectedLargeIcon") };
			Icon icon;
			// large icon shown: use the selected large icon, else the selected small one
			int i = getIcon() == aicon[0] ? 1 : 0;
			if ((icon = aicon[i + 1]) == null) {
				icon = aicon[1];
			}
			// If neither selected icon is set, the selected icon is left unchanged.
			if (icon != null) {
				setSelectedIcon(icon);
			}
		}
	}

	/**
	 * Splits each "|" token at its first colon, so "a:b:c" maps a to "b:c"; tokens without a colon
	 * are skipped and a repeated key keeps its last value.
	 */
	static class KeyValue {

		private Map entries;

		public KeyValue(String input) {
			entries = new HashMap();
			parse(input);
		}

		private void parse(String input) {
			for (StringTokenizer st = new StringTokenizer(input, "|"); st
					.hasMoreTokens();) {
				String item;
				int pos;
				if ((pos = (item = st.nextToken()).indexOf(":")) != -1) {
					String key = item.substring(0, pos);
					String value = item.substring(pos + 1);
					entries.put(key, value);
				}
			}

		}

		public String get(String key) {
			// Returns null for a key that was not parsed.
			return (String) entries.get(key);
		}
	}

}
