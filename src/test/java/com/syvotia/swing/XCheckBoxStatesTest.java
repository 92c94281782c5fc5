/*
 * Drives the three-state check box with doClick and reads getSelectState after each click,
 * checking the cycle from a fresh box and from one forced to PENDING, and that action listeners
 * already see the new state.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A click moves a deselected or pending check box to selected, and a selected one to deselected.
 */
public class XCheckBoxStatesTest {

    @Test
    public void clicksMoveBetweenTheThreeStates() {
        XCheckBox box = new XCheckBox("Red");
        assertEquals(XCheckBox.DESELECTED, box.getSelectState());
        box.doClick(0);
        assertEquals(XCheckBox.SELECTED, box.getSelectState());
        box.doClick(0);
        assertEquals(XCheckBox.DESELECTED, box.getSelectState());

        box.setSelectState(XCheckBox.PENDING);
        box.doClick(0);
        assertEquals(XCheckBox.SELECTED, box.getSelectState());
    }

    @Test
    public void anActionListenerReadsTheStateTheClickMade() {
        XCheckBox box = new XCheckBox("Red");
        int[] seen = { -1 };
        // The one-slot array lets the lambda keep the state it reads during the click.
        box.addActionListener(e -> seen[0] = box.getSelectState());
        box.doClick(0);
        assertEquals(XCheckBox.SELECTED, seen[0]);
    }
}
