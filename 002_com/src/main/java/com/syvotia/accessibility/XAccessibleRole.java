/*
 * Adds named roles for composite widgets such as choosers, toolbars, panes, grids and text tools
 * to the standard accessibility role set. Each constant is created once, at class load, through
 * the protected constructor, which passes a lowercase key on to AccessibleRole.
 */
package com.syvotia.accessibility;

import javax.accessibility.AccessibleRole;

public class XAccessibleRole extends AccessibleRole {

	/**
	 * Protected, so new roles come only from this class or a subclass. AccessibleRole does not
	 * override equals, so roles are matched by reference, and each constant is its own identity
	 * whatever its key.
	 */
	protected XAccessibleRole(String key) {
		super(key);
	}
	/**
	 * The constants are declared as AccessibleRole rather than XAccessibleRole, so they can be
	 * returned anywhere a standard role is expected, for example from getAccessibleRole.
	 */
	public final static AccessibleRole DIR_CHOOSER = new XAccessibleRole("dirchooser");
	public final static AccessibleRole FONT_CHOOSER = new XAccessibleRole("fontchooser");
	public final static AccessibleRole RULER_BAR = new XAccessibleRole("rulerbar");
	public final static AccessibleRole BAND_BAR = new XAccessibleRole("bandbar");
	public final static AccessibleRole LINK_BUTTON = new XAccessibleRole("linkbutton");
	public final static AccessibleRole LINK_MENU_ITEM = new XAccessibleRole("linkmenuitem");
	public final static AccessibleRole DROP_DOWN_BUTTON = new XAccessibleRole("dropdownbutton");
	public final static AccessibleRole DROP_DOWN_MENU_ITEM = new XAccessibleRole("dropdownmenuitem");
	public final static AccessibleRole CALENDAR = new XAccessibleRole("calendar");
	public final static AccessibleRole CALCULATOR = new XAccessibleRole("calculator");
	public final static AccessibleRole CARD_PANE = new XAccessibleRole("cardpane");
	public final static AccessibleRole GRID_PANE = new XAccessibleRole("gridpane");
	public final static AccessibleRole COMMON_PANE = new XAccessibleRole("commonpane");
	public final static AccessibleRole CLOCK = new XAccessibleRole("clock");
	public final static AccessibleRole LIST_VIEW = new XAccessibleRole("listview");
	public final static AccessibleRole IMAGE_VIEWER = new XAccessibleRole("imageviewer");
	public final static AccessibleRole DOCK_PANE = new XAccessibleRole("dockpane");
	public final static AccessibleRole PRINT_PREVIEW = new XAccessibleRole("printpreview");
	public final static AccessibleRole SIDE_BAR = new XAccessibleRole("sidebar");
	public final static AccessibleRole SIDE_PANE = new XAccessibleRole("sidepane");
	public final static AccessibleRole STATUS_BAR = new XAccessibleRole("statusbar");
	public final static AccessibleRole STYLE_BAR = new XAccessibleRole("stylebar");
	public final static AccessibleRole LOCATION_BAR = new XAccessibleRole("locationbar");
	public final static AccessibleRole NAVIGATION_BAR = new XAccessibleRole("navigationbar");
	public final static AccessibleRole WIZARD_PANE = new XAccessibleRole("wizardpane");
	public final static AccessibleRole LINE_BAR = new XAccessibleRole("linebar");
	public final static AccessibleRole DATA_GRID = new XAccessibleRole("datagrid");
	public final static AccessibleRole PROPERTY_GRID = new XAccessibleRole("propertygrid");
	public final static AccessibleRole TEXT_FINDER = new XAccessibleRole("textfinder");
	public final static AccessibleRole TEXT_SPELLER = new XAccessibleRole("textspeller");
}
