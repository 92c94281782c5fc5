package com.syvotia.swing.plaf.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The look and feel's bundle and icons are read with no fallback: every widget that calls
 * getInstance() fails without them.
 */
public class XBasicLookAndFeelTest {

    @Test
    public void installsBundleStringsAndIcons() {
        XBasicLookAndFeel.getInstance();

        // JTableFinder splits these two on commas; their counts must match its search modes and types.
        assertEquals(2, UIManager.getString("TextFinder.searchModeSet").split(",").length);
        assertEquals(5, UIManager.getString("TextFinder.searchTypeSet").split(",").length);
        // JPageControl formats the page count with it.
        assertTrue(UIManager.getString("PrintPreview.pageCountFormat").contains("{0}"));

        String[] iconKeys = {"DirChooser.newFolderIcon", "Calendar.backIcon", "PrintPreview.zoomInIcon",
                "StyleBar.boldIcon", "NavigationBar.homeIcon", "CommonPane.aboutLogoIcon", "CommonPane.waitIcon",
                "AComboBox.calendarIcon"};
        for (String key : iconKeys) {
            Icon icon = UIManager.getIcon(key);
            assertNotNull(key, icon);
            assertTrue(key, icon.getIconWidth() > 0);
        }
    }
}
