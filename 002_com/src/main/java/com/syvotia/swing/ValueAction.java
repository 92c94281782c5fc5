/*
 * An Action that keeps all its data in AbstractAction's key/value table, including a component
 * type, a user object and extra icons for selected and tree states. Getters add fallbacks: text
 * comes from the user object, the user object from the action command, and tree icons from the
 * small icon. The component type may be stored as a CompType or a String and is parsed on each
 * read. actionPerformed is empty, so firing the action itself does nothing.
 */
package com.syvotia.swing;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

public class ValueAction extends AbstractAction {

	public static enum CompType {						
        MENU,
        SEPARATOR,
        TOGGLE,
        RADIO,
        CHECKBOX,
        LINK,
        COMBOBOX;
		
		/**
		 * Matches case-insensitively, e.g. "radio" gives RADIO; an unknown name makes valueOf
		 * throw, which is logged at SEVERE and returns null, as does null input.
		 */
		private static CompType parseCompType(String compTypeName) {
			CompType comptype;
			try {		
				if(compTypeName != null) {
					comptype = valueOf(compTypeName.toUpperCase());      	
				}else {
					comptype = null;
				}
			} catch(Exception e) {
				if(SwingUtils.getLogger().isLoggable(Level.SEVERE)) 
					SwingUtils.getLogger().log(Level.SEVERE, null, e);
				comptype = null; 
			} 
        	return comptype;
        }
	};
	
	/**
	 * Keys for putValue; the constructors and UIFactory use the same strings as literals, so
	 * changing a constant alone does not change what they read.
	 */
	public static final String COMP_TYPE = "compType";					
	public static final String SELECTED_SMALL_ICON = "selectedSmallIcon";
	public static final String SELECTED_LARGE_ICON = "selectedLargeIcon";
	public static final String OPEN_ICON = "openIcon";					
	public static final String CLOSED_ICON = "closedIcon";				
	public static final String LEAF_ICON = "leafIcon";					
	public static final String USER_OBJECT = "userObject";				
	public static final String VISITED = "visited";						
	public static final String GROUP_NAME = "groupName";				

	/**
	 * Copies the listed keys and the enabled state from any Action; keys not listed, such as
	 * visited, are not copied.
	 */
	public ValueAction(Action a) {
		putValue("compType", a.getValue("compType"));
		putValue("selectedSmallIcon", a.getValue("selectedSmallIcon"));
		putValue("selectedLargeIcon", a.getValue("selectedLargeIcon"));
		putValue("openIcon", a.getValue("openIcon"));
		putValue("closedIcon", a.getValue("closedIcon"));
		putValue("leafIcon", a.getValue("leafIcon"));
		putValue("userObject", a.getValue("userObject"));
		putValue("Default", a.getValue("Default"));
		putValue("Name", a.getValue("Name"));
		putValue("ShortDescription", a.getValue("ShortDescription"));
		putValue("LongDescription", a.getValue("LongDescription"));
		putValue("SmallIcon", a.getValue("SmallIcon"));
		putValue("ActionCommandKey", a.getValue("ActionCommandKey"));
		putValue("AcceleratorKey", a.getValue("AcceleratorKey"));
		putValue("MnemonicKey", a.getValue("MnemonicKey"));
		putValue("SwingLargeIconKey", a.getValue("SwingLargeIconKey"));
		putValue("SwingDisplayedMnemonicIndexKey", a
				.getValue("SwingDisplayedMnemonicIndexKey"));
		putValue("SwingSelectedKey", a.getValue("SwingSelectedKey"));
		putValue("groupName", a.getValue("groupName"));
		setEnabled(a.isEnabled());
	}

	public ValueAction() {
	}

	public ValueAction(String title) {
		this(title, (Icon) null);
	}

	public ValueAction(Icon icon) {
		this(null, icon);
	}

	public ValueAction(String title, Icon icon) {
		this(null, title, icon);
	}

	public ValueAction(Object userObject, String title) {
		this(userObject, title, null);
	}

	public ValueAction(Object userObject, String title, Icon icon) {
		this(userObject, title, icon, null);
	}

	public ValueAction(Object userObject, String title, Icon icon,
			String hover) {
		this(userObject, title, icon, hover, null);
	}

	/**
	 * Every other value constructor ends here; null arguments leave those keys unset.
	 */
	public ValueAction(Object userObject, String title, Icon icon,
			String hover, Icon largeIcon) {
		setUserObject(userObject);
		setText(title);
		setIcon(icon);
		setToolTipText(hover);
		putValue("SwingLargeIconKey", largeIcon);
	}

	public ValueAction(String title, Icon icon, Icon openIcon,
			Icon closedIcon, Icon leafIcon) {
		this(null, title, icon, null, openIcon, closedIcon, leafIcon);
	}

	/**
	 * Adds the icons read by getOpenIcon, getClosedIcon and getLeafIcon.
	 */
	public ValueAction(Object userObject, String title, Icon icon,
			String hover, Icon openIcon, Icon closedIcon, Icon leafIcon) {
		this(userObject, title, icon, hover);
		putValue("openIcon", openIcon);
		putValue("closedIcon", closedIcon);
		putValue("leafIcon", leafIcon);
	}

	/**
	 * E.g. a String "checkbox" gives CHECKBOX; a missing value or any other type gives null, which
	 * UIFactory treats as a plain item or button.
	 */
	public CompType getCompType() {
		Object value;
		if ((value = getValue("compType")) instanceof CompType) {
			return (CompType) value;
		} else if (value instanceof String) {
			return CompType.parseCompType((String) value);
		} else {
			return null;
		}
	}

	public boolean isUserObjectSet() {
		return getValue("userObject") == null ? false : true;
	}

	/**
	 * Falls back to the action command, so a non-null command makes this non-null even when
	 * isUserObjectSet is false.
	 */
	public Object getUserObject() {
		Object obj;
		if ((obj = getValue("userObject")) != null)
			return obj;
		else
			return getActionCommand();
	}

	public void setUserObject(Object userObject) {
		putValue("userObject", userObject);
	}

	public String getActionCommand() {
		return getStringValue("ActionCommandKey");
	}

	public void setText(String text) {
		putValue("Name", text);
	}

	/**
	 * With no Name, no user object and command "open", getUserObject returns "open", which becomes
	 * the text.
	 */
	public String getText() {
		String name;
		Object obj; 
		if((name = getStringValue("Name")) == null && (obj = getUserObject())!= null)
			name = obj.toString();
		return name;
	}

	public void setIcon(Icon icon) {
		putValue("SmallIcon", icon);
	}

	public Icon getIcon() {
		return getIconValue("SmallIcon");
	}

	public void setToolTipText(String text) {
		putValue("ShortDescription", text);
	}

	public String getToolTipText() {
		return getStringValue("ShortDescription");
	}

	public Icon getLargeIcon() {
		return getIconValue("SwingLargeIconKey");
	}

	public String getLongDescription() {
		return getStringValue("LongDescription");
	}

	/**
	 * The three tree-icon getters fall back to the small icon, so one icon serves all states
	 * unless overridden.
	 */
	public Icon getClosedIcon() {
		Icon icon;
		if ((icon = getIconValue("closedIcon")) != null)
			return icon;
		else
			return getIcon();
	}

	public Icon getLeafIcon() {
		Icon icon;
		if ((icon = getIconValue("leafIcon")) != null)
			return icon;
		else
			return getIcon();
	}

	public Icon getOpenIcon() {
		Icon icon;
		if ((icon = getIconValue("openIcon")) != null)
			return icon;
		else
			return getIcon();
	}

	/**
	 * A value of another type under the key throws ClassCastException.
	 */
	private Icon getIconValue(String key) {
		return (Icon) getValue(key);
	}

	private String getStringValue(String key) {
		return (String) getValue(key);
	}

	public void actionPerformed(ActionEvent actionevent) {
	}

	/**
	 * Only Boolean.TRUE counts as visited; a missing or non-Boolean value reads false.
	 */
	public boolean isVisited() {
		return Boolean.TRUE.equals(getValue("visited"));
	}

	public void setVisited(boolean flag) {
		putValue("visited", Boolean.valueOf(flag));
	}

	public boolean isSelected() {
		return Boolean.TRUE.equals(getValue("SwingSelectedKey"));
	}

	public void setSelected(boolean flag) {
		putValue("SwingSelectedKey", Boolean.valueOf(flag));
	}

	/**
	 * A DefaultMutableTreeNode holding this action reports this text from its own toString.
	 */
	@Override
	public String toString() {
		return getText();
	}

}
