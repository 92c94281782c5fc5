/*
 * Checks that reinstalling the finder's UI with updateUI keeps the replace and replace-all buttons
 * hidden for the find dialog type, and shows the replace button again for the replace dialog type.
 */
package com.syvotia.swing.plaf.basic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvotia.swing.JTextFinder;

import org.junit.Test;

public class BasicTextFinderUITest {

    @Test
    public void aFindDialogKeepsItsReplaceControlsHiddenWhenItsUiIsInstalledAgain() {
        JTextFinder finder = new JTextFinder();
        finder.setDialogType(JTextFinder.FIND_DIALOG);
        finder.updateUI();
        assertFalse(finder.getControlButton(JTextFinder.REPLACE_CONTROL).isVisible());
        assertFalse(finder.getControlButton(JTextFinder.REPLACE_ALL_CONTROL).isVisible());
        finder.setDialogType(JTextFinder.REPLACE_DIALOG);
        finder.updateUI();
        assertTrue(finder.getControlButton(JTextFinder.REPLACE_CONTROL).isVisible());
    }
}
