/*
 * Adds this library's resources to the table from UIManager.getDefaults: every key of the basic
 * resource bundle, a set of image icons and a lazily built drop-down arrow. getInstance calls
 * getDefaults every time, and getDefaults installs only when its private marker key is absent, so
 * repeated calls cost one lookup. Icon values are UIResource objects, so components can tell them
 * from values an application set.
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

   private static XBasicLookAndFeel instance;

   /**
    * Synchronized so concurrent first callers share one instance; each call still goes through
    * getDefaults, which installs into a table lacking the marker.
    */
   public static synchronized XBasicLookAndFeel getInstance() {

      if (instance == null) {
         instance = new XBasicLookAndFeel();
      }
      // Make sure the defaults are installed
      instance.getDefaults();
      return instance;
   }

   private XBasicLookAndFeel() {
   }

   /**
    * No other code holds this private object, so its presence in the table is the record that
    * installation ran.
    */
   private static final Object defaultsInstalledKey = new Object();

   public UIDefaults getDefaults() {
      UIDefaults table = UIManager.getDefaults();

      // The marker is stored only after all three init steps return, so if one throws, the next
      // call finds no marker and runs the whole installation again.
      if (!table.containsKey(defaultsInstalledKey)) {
         initClassDefaults(table);
         initSystemColorDefaults(table);
         initComponentDefaults(table);
         table.put(defaultsInstalledKey, Boolean.TRUE);
      }
      return table;
   }

   protected void initClassDefaults(UIDefaults table) {
   }

   protected void initSystemColorDefaults(UIDefaults table) {
   }

   /**
    * getBundle throws MissingResourceException if the basic bundle is absent. Each bundle key is
    * copied as is and replaces any value already under that key.
    */
   protected void initComponentDefaults(final UIDefaults table) {
      // Resource Bundle
      ResourceBundle bundle = ResourceBundle.getBundle("com.syvotia.swing.plaf.basic.resources.basic");
      Enumeration bundleEnum = bundle.getKeys();
      Object key = null;

      // Creating and adding Resources to Defaults Table
      while (bundleEnum.hasMoreElements()) {
         key = bundleEnum.nextElement();
         table.put(key, bundle.getObject((String) key));
      }

      // loading icons
      Object DirChooserNewFolderIcon = loadResourceIcon(this.getClass(), "FolderNew16.png");
      Object DirChooserRefreshIcon = loadResourceIcon(this.getClass(), "Refresh16.png");
      Object CalendarFastForwardIcon = loadResourceIcon(this.getClass(), "FastForward16.png");
      Object CalendarForwardIcon = loadResourceIcon(this.getClass(), "Forward16.png");
      Object CalendarFastBackIcon = loadResourceIcon(this.getClass(), "FastBack16.png");
      Object CalendarBackIcon = loadResourceIcon(this.getClass(), "Back16.png");
      Object NavigationBarPreviousIcon = loadResourceIcon(this.getClass(), "Previous16.png");
      Object NavigationBarNextIcon = loadResourceIcon(this.getClass(), "Next16.png");
      Object NavigationBarHomeIcon = loadResourceIcon(this.getClass(), "Home16.png");
      Object NavigationBarStopIcon = loadResourceIcon(this.getClass(), "Stop16.png");
      Object PrintPreviewZoomInIcon = loadResourceIcon(this.getClass(), "ZoomIn16.png");
      Object PrintPreviewZoomOutIcon = loadResourceIcon(this.getClass(), "ZoomOut16.png");
      Object PrintPreviewFirstIcon = loadResourceIcon(this.getClass(), "First16.png");
      Object PrintPreviewLastIcon = loadResourceIcon(this.getClass(), "Last16.png");
      Object StyleBarBoldIcon = loadResourceIcon(this.getClass(), "Bold16.png");
      Object StyleBarItalicIcon = loadResourceIcon(this.getClass(), "Italic16.png");
      Object StyleBarBgColorIcon = loadResourceIcon(this.getClass(), "Background16.png");
      Object StyleBarFgColorIcon = loadResourceIcon(this.getClass(), "Foreground16.png");
      Object StyleBarUnderlineIcon = loadResourceIcon(this.getClass(), "Underline16.png");
      Object StyleBarStrikethroughIcon = loadResourceIcon(this.getClass(), "Underline16.png");
      Object StyleBarSuperscriptIcon = loadResourceIcon(this.getClass(), "Underline16.png");
      Object StyleBarSubscriptIcon = loadResourceIcon(this.getClass(), "Underline16.png");
      Object StyleBarAlignLeftIcon = loadResourceIcon(this.getClass(), "AlignLeft16.png");
      Object StyleBarAlignCenterIcon = loadResourceIcon(this.getClass(), "AlignCenter16.png");
      Object StyleBarAlignRightIcon = loadResourceIcon(this.getClass(), "AlignRight16.png");
      Object StyleBarAlignJustifyIcon = loadResourceIcon(this.getClass(), "AlignJustify16.png");
      Object PropertyGridCategorizedIcon = loadResourceIcon(this.getClass(), "AlignRight16.png");
      Object PropertyGridAlphabeticalIcon = loadResourceIcon(this.getClass(), "AlignJustify16.png");
      Object CommonPaneTipOfTheDayIcon = loadResourceIcon(this.getClass(), "TipOfTheDay16.png");
      Object CommonPaneAboutIcon = loadResourceIcon(this.getClass(), "About16.png");
      Object AComboBoxCalendarIcon = loadResourceIcon(this.getClass(), "Calendar16.png");
      Object commonPaneWaitIcon = loadResourceIcon(this.getClass(), "Wait.gif");
      // The icon is created on first lookup by calling the factory's static method directly.
      Object NavigationBarArrowIcon = new UIDefaults.LazyValue() {
         // UIDefaults calls createValue when the key is first read and keeps the returned icon in
         // place of this LazyValue.
         public Object createValue(UIDefaults t) {
            return XBasicIconFactory.getDropDownArrowIcon();
         }
      };

      // putDefaults reads the array as alternating key and value. Some icon objects are stored
      // under several keys: the forward icon also serves PrintPreview.forwardIcon and
      // LocationBar.goIcon, and the refresh icon also serves NavigationBar.refreshIcon.
      table.putDefaults(new Object[]{
                 "DirChooser.newFolderIcon", DirChooserNewFolderIcon,
                 "DirChooser.refreshIcon", DirChooserRefreshIcon,
                 "Calendar.fastForwardIcon", CalendarFastForwardIcon,
                 "Calendar.forwardIcon", CalendarForwardIcon,
                 "Calendar.fastBackIcon", CalendarFastBackIcon,
                 "Calendar.backIcon", CalendarBackIcon,
                 "PrintPreview.lastIcon", PrintPreviewLastIcon,
                 "PrintPreview.forwardIcon", CalendarForwardIcon,
                 "PrintPreview.firstIcon", PrintPreviewFirstIcon,
                 "PrintPreview.backIcon", CalendarBackIcon,
                 "PrintPreview.zoomInIcon", PrintPreviewZoomInIcon,
                 "PrintPreview.zoomOutIcon", PrintPreviewZoomOutIcon,
                 "StyleBar.boldIcon", StyleBarBoldIcon,
                 "StyleBar.italicIcon", StyleBarItalicIcon,
                 "StyleBar.bgColorIcon", StyleBarBgColorIcon,
                 "StyleBar.fgColorIcon", StyleBarFgColorIcon,
                 "StyleBar.underlineIcon", StyleBarUnderlineIcon,
                 "StyleBar.strikethroughIcon", StyleBarStrikethroughIcon,
                 "StyleBar.superscriptIcon", StyleBarSuperscriptIcon,
                 "StyleBar.subscriptIcon", StyleBarSubscriptIcon,
                 "StyleBar.alignLeftIcon", StyleBarAlignLeftIcon,
                 "StyleBar.alignCenterIcon", StyleBarAlignCenterIcon,
                 "StyleBar.alignRightIcon", StyleBarAlignRightIcon,
                 "StyleBar.alignJustifyIcon", StyleBarAlignJustifyIcon,
                 "PropertyGrid.categorizedIcon", PropertyGridCategorizedIcon,
                 "PropertyGrid.alphabeticalIcon", PropertyGridAlphabeticalIcon,
                 "NavigationBar.previousIcon", NavigationBarPreviousIcon,
                 "NavigationBar.nextIcon",     NavigationBarNextIcon,
                 "NavigationBar.refreshIcon",  DirChooserRefreshIcon,
                 "NavigationBar.homeIcon",     NavigationBarHomeIcon,
                 "NavigationBar.stopIcon",     NavigationBarStopIcon,
                 "NavigationBar.arrowIcon",    NavigationBarArrowIcon,
                 "LocationBar.goIcon",         CalendarForwardIcon,
                 "CommonPane.tipLogoIcon",     CommonPaneTipOfTheDayIcon,
                 "CommonPane.aboutLogoIcon",   CommonPaneAboutIcon,
                 "AComboBox.calendarIcon",     AComboBoxCalendarIcon,
                 "CommonPane.waitIcon",        commonPaneWaitIcon
             });

   }

   /**
    * The leading slash makes the path absolute on the class path, independent of the package of
    * clazz.
    */
   private static Object loadResourceIcon(Class clazz, String name) {
      return new ImageIconUIResource(clazz.getResource("/com/syvotia/swing/resources/" + name));
   }


   /**
    * An ImageIcon marked UIResource, so defaults-installing code that checks for UIResource treats
    * these icons as look-and-feel values it may replace.
    */
   static class ImageIconUIResource extends ImageIcon implements UIResource {

      public ImageIconUIResource(URL location) {
         super(location);
      }
   }
}
