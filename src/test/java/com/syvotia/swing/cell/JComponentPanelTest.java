/*
 * Checks that JComponentPanel holds one child at a time, dropping the old one when a new one is
 * set, and lays the child out at the chosen horizontal alignment.
 */
package com.syvotia.swing.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.swing.JButton;
import javax.swing.SwingConstants;

import org.junit.Test;

public class JComponentPanelTest {

    @Test
    public void setComponentShowsTheNewComponentAtTheChosenAlignment() {
        JComponentPanel panel = new JComponentPanel();
        panel.setHorizontalAlignment(SwingConstants.RIGHT);
        JButton first = new JButton("1"), second = new JButton("2");
        panel.setComponent(first);
        panel.setComponent(second);
        assertNull(first.getParent());
        assertSame(second, panel.getComponent(0));
        assertEquals(1, panel.getComponentCount());
        panel.setSize(300, 100);
        panel.doLayout();
        // RIGHT alignment puts the button's right edge at the panel's 300-pixel width.
        assertEquals(300, second.getX() + second.getWidth());
    }
}
