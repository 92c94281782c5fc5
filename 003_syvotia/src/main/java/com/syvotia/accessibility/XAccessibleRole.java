package com.syvotia.accessibility;

import javax.accessibility.AccessibleRole;

/**
 * Public class for extended accessible roles in the Java platform.
 */
public class XAccessibleRole extends AccessibleRole {
    
    /**
     * Creates a new <code>AccessibleRole</code> instance.  This class may not be 
     * instantiated directly outside of this Package.
     *
     * @param k the non-localized key used to find the accessibility
     * role's object's localized name in the lookup table.
     */
    protected XAccessibleRole(String k) {
        // The key is passed unchanged to AccessibleRole. When the role is shown, it is looked up
        // in the accessibility resource bundle. A key missing from that bundle is shown as the key
        // itself, so roles like "dirchooser" or "calendar" display as those raw strings unless a
        // matching entry exists. Roles are matched by instance, not by key: AccessibleRole does
        // not override equals, so a second XAccessibleRole("calendar") would not equal CALENDAR.
        // Callers should use the constants below rather than build new instances. Each constant is
        // created once, when this class is initialized.
        super(k);
    }

    /**
     * object used to indicate that an icon in a graph, page or map
     * represents a directory, which can be chosen.
     */
    public static final AccessibleRole DIR_CHOOSER = new XAccessibleRole("dirchooser");

    /**
     * object used to indicate that an icon in a graph, page or map
     * represents a FONT, which can be chosen.
     */
    public static final AccessibleRole FONT_CHOOSER = new XAccessibleRole("fontchooser");

    /**
     * object used to indicate that this component is a Layout Guide
     */
    public static final AccessibleRole RULER_BAR = new XAccessibleRole("rulerbar");

    /**
     * object used to indicate that this component is a Layout Guide bar
     */
    public static final AccessibleRole BAND_BAR = new XAccessibleRole("bandbar");

    /**
     * object used on the web page as a link button.
     */
    public static final AccessibleRole LINK_BUTTON = new XAccessibleRole("linkbutton");

    /**
     * object used on the web page as a link Menu_Item.
     */
    public static final AccessibleRole LINK_MENU_ITEM = new XAccessibleRole("linkmenuitem");

    /**
     * object used on the web page as a drop-down Button.
     */
    public static final AccessibleRole DROP_DOWN_BUTTON = new XAccessibleRole("dropdownbutton");

    /**
     * object used on the web page as a drop-down Menu Item.
     */
    public static final AccessibleRole DROP_DOWN_MENU_ITEM = new XAccessibleRole("dropdownmenuitem");

    /**
     * object used on the web page as a Calendar.
     */
    public static final AccessibleRole CALENDAR = new XAccessibleRole("calendar");

    /**
     * object with Calculator elements.
     */
    public static final AccessibleRole CALCULATOR = new XAccessibleRole("calculator");

    /**
     * object is the base GUI component to store child components.
     */
    public static final AccessibleRole CARD_PANE = new XAccessibleRole("cardpane");

    /**
     * object is a pop-up grid shows colors for choices.
     */
    public static final AccessibleRole GRID_PANE = new XAccessibleRole("gridpane");

    /**
     * object is a component container with a group of controls.
     */
    public static final AccessibleRole COMMON_PANE = new XAccessibleRole("commonpane");

    /**
     * object for Clock widget.
     */
    public static final AccessibleRole CLOCK = new XAccessibleRole("clock");

    /**
     * object to list all supported components.
     */
    public static final AccessibleRole LIST_VIEW = new XAccessibleRole("listview");

    /**
     * object to preview images.
     */
    public static final AccessibleRole IMAGE_VIEWER = new XAccessibleRole("imageviewer");

    /**
     * object to hold al kinds of components.
     */
    public static final AccessibleRole DOCK_PANE = new XAccessibleRole("dockpane");

    /**
     * object to support print preview.
     */
    public static final AccessibleRole PRINT_PREVIEW = new XAccessibleRole("printpreview");

    /**
     * object is to show supported toolbars and widget(WidgetWindow).
     */
    public static final AccessibleRole SIDE_BAR = new XAccessibleRole("sidebar");

    /**
     * object to show side bar panels.
     */
    public static final AccessibleRole SIDE_PANE = new XAccessibleRole("sidepane");

    /**
     * object to show a status bar at bottom of editor.
     */
    public static final AccessibleRole STATUS_BAR = new XAccessibleRole("statusbar");

    /**
     * object to show current style for objects.
     */
    public static final AccessibleRole STYLE_BAR = new XAccessibleRole("stylebar");

    /**
     * object to show Current Path of Browser.
     */
    public static final AccessibleRole LOCATION_BAR = new XAccessibleRole("locationbar");

    /**
     * object to show editors tool bars.
     */
    public static final AccessibleRole NAVIGATION_BAR = new XAccessibleRole("navigationbar");

    /**
     * object to show wizard box.
     */
    public static final AccessibleRole WIZARD_PANE = new XAccessibleRole("wizardpane");
    
    /**
     * object to show line numbers.
     */
    public static final AccessibleRole LINE_BAR = new XAccessibleRole("linebar");

    /**
     * object to show grid in table.
     */
    public static final AccessibleRole DATA_GRID = new XAccessibleRole("datagrid");

    /**
     * object to show properties.
     */
    public static final AccessibleRole PROPERTY_GRID = new XAccessibleRole("propertygrid");

    /**
     * object to find text.
     */
    public static final AccessibleRole TEXT_FINDER = new XAccessibleRole("textfinder");

    /**
     * object to spell and grammar check.
     */
    public static final AccessibleRole TEXT_SPELLER = new XAccessibleRole("textspeller");

}
