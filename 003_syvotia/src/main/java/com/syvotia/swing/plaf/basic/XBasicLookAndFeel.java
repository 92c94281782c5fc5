/*
 * Adds this package's extra UI defaults to UIManager's shared defaults table: every key of a
 * resource bundle, plus image icons and one lazily created icon under component-specific keys.
 * getInstance creates the singleton on first use and calls getDefaults on every call. getDefaults
 * checks a private marker key in the table and runs its three init steps only while that key is
 * absent, so repeat calls cost one lookup. UI delegates such as BasicTextSpellerUI call
 * getInstance when they are created, so the strings and icons are present before they are read.
 */
package com.syvotia.swing.plaf.basic;

import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

public class XBasicLookAndFeel {

    /**
     * Singleton created by the first getInstance call; the constructor is private.
     */
    private static XBasicLookAndFeel instance;

    /**
     * synchronized, so concurrent first calls create only one instance. getDefaults runs even when
     * the instance already exists, so a missing marker is detected on any later call.
     */
    public static synchronized XBasicLookAndFeel getInstance() {
        if (instance == null) {
            instance = new XBasicLookAndFeel();
        }
        instance.getDefaults();
        return instance;
    }

    private XBasicLookAndFeel() {
    }

    /**
     * Private object used only as a key, so no bundle entry can collide with it. Its presence
     * means the defaults were already added to the table.
     */
    private static final Object defaultsLoadedKey = new Object();

    public UIDefaults getDefaults() {
        // Works on UIManager's shared table, so the entries are visible to every component that
        // looks them up.
        UIDefaults table = UIManager.getDefaults();

        // The init steps run in the order class, color, component. The marker is stored only after
        // all three return, so a failure such as a missing bundle (MissingResourceException)
        // leaves it absent and the next call tries again.
        if (!table.containsKey(defaultsLoadedKey)) {

            initClassDefaults(table);
            initSystemColorDefaults(table);
            initComponentDefaults(table);

            table.put(defaultsLoadedKey, Boolean.TRUE);
        }

        return table;
    }

    /**
     * Overridable step, empty here; it runs before the color and component defaults.
     */
    protected void initClassDefaults(UIDefaults table) {

    }

    protected void initSystemColorDefaults(UIDefaults table) {

    }

    /**
     * 将语言资源 basic 的信息 ，装载到lookandfeel
     * Reads the values out of the basic resource bundle and puts them in 'table'.
     */
    private void loadBundleDefaults(UIDefaults table) {
        // The bundle is resolved for the default locale. getKeys also yields keys inherited from
        // parent bundles, and each value is copied into the table unchanged.
        ResourceBundle bundle = ResourceBundle.getBundle("com.syvotia.swing.plaf.basic.resources.basic");
        Enumeration keys = bundle.getKeys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            table.put(key, bundle.getObject(key));
        }
    }

    /**
     * Puts the resource strings and icons into the defaults table.
     */
    protected void initComponentDefaults(UIDefaults table) {

        // Load the resource bundle that contains the basic strings.
        loadBundleDefaults(table);

        // Icons load eagerly, each time the table is filled. The paths resolve against this
        // class's package, so "icons/NewFolder16.png" means
        // com/syvotia/swing/plaf/basic/icons/NewFolder16.png.
        Object dirChooserNewFolderIcon = loadIcon(this.getClass(), "icons/NewFolder16.png");
        Object dirChooserRefreshIcon = loadIcon(this.getClass(), "icons/Refresh16.png");

        Object calendarFastForwardIcon = loadIcon(this.getClass(), "icons/FastForward16.png");
        Object calendarForwardIcon = loadIcon(this.getClass(), "icons/Forward16.png");
        Object calendarFastBackIcon = loadIcon(this.getClass(), "icons/FastBack16.png");
        Object calendarBackIcon = loadIcon(this.getClass(), "icons/Back16.png");

        Object navigationBackIcon = loadIcon(this.getClass(), "icons/Back_16.png");
        Object navigationForwardIcon = loadIcon(this.getClass(), "icons/Forward_16.png");
        Object navigationHomeIcon = loadIcon(this.getClass(), "icons/Home16.png");
        Object navigationStopIcon = loadIcon(this.getClass(), "icons/Stop16.png");

        Object previewLastIcon = loadIcon(this.getClass(), "icons/Last16.png");
        Object previewFirstIcon = loadIcon(this.getClass(), "icons/First16.png");
        Object previewZoomInIcon = loadIcon(this.getClass(), "icons/ZoomIn16.png");
        Object previewZoomOutIcon = loadIcon(this.getClass(), "icons/ZoomOut16.png");


        Object normalIcon = loadIcon(this.getClass(), "icons/Normal16.png");
        Object boldIcon = loadIcon(this.getClass(), "icons/Bold16.png");
        Object italicIcon = loadIcon(this.getClass(), "icons/Italic16.png");
        Object bgColorIcon = loadIcon(this.getClass(), "icons/Background16.png");
        Object fgColorIcon = loadIcon(this.getClass(), "icons/Foreground16.png");
        Object underlineIcon = loadIcon(this.getClass(), "icons/Underline16.png");
        Object strikethroughIcon = loadIcon(this.getClass(), "icons/Underline16.png");
        Object superscriptIcon = loadIcon(this.getClass(), "icons/Underline16.png");
        Object subscriptIcon = loadIcon(this.getClass(), "icons/Underline16.png");
        Object alignLeftIcon = loadIcon(this.getClass(), "icons/AlignLeft16.png");
        Object alignCenterIcon = loadIcon(this.getClass(), "icons/AlignCenter16.png");
        Object alignRightIcon = loadIcon(this.getClass(), "icons/AlignRight16.png");
        Object alignJustifyIcon = loadIcon(this.getClass(), "icons/AlignJustify16.png");

        Object categorizedIcon = loadIcon(this.getClass(), "icons/AlignRight16.png");
        Object alphabeticalIcon = loadIcon(this.getClass(), "icons/AlignJustify16.png");
        Object commonPaneTipIcon = loadIcon(this.getClass(), "icons/TipOfTheDay24.png");
        Object commonPaneAboutIcon = loadIcon(this.getClass(), "icons/About24.png");

        Object acombobox_calendarIcon = loadIcon(this.getClass(), "icons/Calendar.gif");

        // ProxyLazyValue loads the named class by name and calls its static method only when the
        // key is first looked up, unlike the icons above, which are loaded at once.
        Object dropDownArrowIcon = new UIDefaults.ProxyLazyValue("com.syvotia.swing.plaf.basic.XBasicIconFactory", "getDropDownArrowIcon");

        // Alternating key and value pairs, as putDefaults expects. Several keys share one icon
        // object; for example, Calendar.forwardIcon, PrintPreview.forwardIcon and
        // LocationBar.goIcon all hold calendarForwardIcon.
        final Object[] defaults = {
                // Chooser icons
                "DirChooser.newFolderIcon", dirChooserNewFolderIcon,
                "DirChooser.refreshIcon", dirChooserRefreshIcon,

                // Calendar icons
                "Calendar.fastForwardIcon", calendarFastForwardIcon,
                "Calendar.forwardIcon", calendarForwardIcon,
                "Calendar.fastBackIcon", calendarFastBackIcon,
                "Calendar.backIcon", calendarBackIcon,

                // Print preview icons
                "PrintPreview.lastIcon", previewLastIcon,
                "PrintPreview.forwardIcon", calendarForwardIcon,
                "PrintPreview.firstIcon", previewFirstIcon,
                "PrintPreview.backIcon", calendarBackIcon,
                "PrintPreview.zoomInIcon", previewZoomInIcon,
                "PrintPreview.zoomOutIcon", previewZoomOutIcon,

                // Style bar icons
                "StyleBar.normalIcon", normalIcon,
                "StyleBar.boldIcon", boldIcon,
                "StyleBar.italicIcon", italicIcon,
                "StyleBar.bgColorIcon", bgColorIcon,
                "StyleBar.fgColorIcon", fgColorIcon,
                "StyleBar.underlineIcon", underlineIcon,
                "StyleBar.strikethroughIcon", strikethroughIcon,
                "StyleBar.superscriptIcon", superscriptIcon,
                "StyleBar.subscriptIcon", subscriptIcon,
                "StyleBar.alignLeftIcon", alignLeftIcon,
                "StyleBar.alignCenterIcon", alignCenterIcon,
                "StyleBar.alignRightIcon", alignRightIcon,
                "StyleBar.alignJustifyIcon", alignJustifyIcon,

                // Property grid icons
                "PropertyGrid.categorizedIcon", categorizedIcon,
                "PropertyGrid.alphabeticalIcon", alphabeticalIcon,

                // Navigation bar icons
                "NavigationBar.backIcon", navigationBackIcon,
                "NavigationBar.forwardIcon", navigationForwardIcon,
                "NavigationBar.refreshIcon", dirChooserRefreshIcon,
                "NavigationBar.homeIcon", navigationHomeIcon,
                "NavigationBar.stopIcon", navigationStopIcon,
                "NavigationBar.arrowIcon", dropDownArrowIcon,

                // Location bar icons
                "LocationBar.goIcon", calendarForwardIcon,

                // CommonPane icons
                "CommonPane.tipLogoIcon", commonPaneTipIcon,
                "CommonPane.aboutLogoIcon", commonPaneAboutIcon,

                //AComboBox icons
                "AComboBox.calendarIcon", acombobox_calendarIcon,
        };

        // Stores all pairs in one call.
        table.putDefaults(defaults);
    }

    private static Object loadIcon(Class c, String resource) {
        // Class.getResource turns the relative path into a URL, which is wrapped in an icon marked
        // as a UIResource.
        return new ImageIconUIResource(c.getResource(resource));
    }

    /**
     * An image icon marked as a UIResource.
     */
    static class ImageIconUIResource extends ImageIcon implements UIResource {

        /**
         * Creates an image icon.
         */
        public ImageIconUIResource(URL location) {
            // ImageIcon's URL constructor loads the image and waits for it to finish before
            // returning.
            super(location);
        }
    }
}
