/*
 * Checks how a JDockPane wraps each added part. The tests reach a part's JInternalFrame or
 * JTabbedPane as its nearest Swing ancestor, so they rely on the pane's UI building that component
 * tree. They cover selecting parts, closing a part that was floated and docked again, and side
 * tabs following their part's Action. They also cover the Tabbed_MDI center layout, which is set
 * through a client property. Only the first test shows a window; the others work on a component
 * tree that is never displayed.
 */
package com.syvotia.swing.plaf.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvotia.layout.DockMode;
import com.syvotia.layout.SideMode;
import com.syvotia.swing.JDockPane;
import com.syvotia.swing.ValueAction;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class BasicDockPaneUITest {

    @Test
    public void selectingAPartSelectsItsFrame() throws Exception {
        JDockPane pane = new JDockPane();
        JTextArea left = new JTextArea("left"), right = new JTextArea("right");
        pane.addPart(left, null, null, SideMode.LEFT);
        pane.addPart(right, null, null, SideMode.RIGHT);
        JFrame window = new JFrame();
        window.add(pane);
        window.pack();
        // The finally block disposes of the window even when an assertion fails, so a failing test
        // leaves no window open.
        window.setVisible(true);
        try {
            // If a part has no JInternalFrame ancestor, the cast yields null and the assertions
            // below fail with a NullPointerException.
            JInternalFrame leftFrame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, left);
            JInternalFrame rightFrame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, right);
            // invokeAndWait runs the selection on the event dispatch thread and returns only when
            // it is done, so the frame state read next is already updated.
            SwingUtilities.invokeAndWait(() -> pane.setSelectedComponent(left));
            assertTrue(leftFrame.isSelected());
            SwingUtilities.invokeAndWait(() -> pane.setSelectedComponent(right));
            assertTrue(rightFrame.isSelected());
            // Selecting the right part must also deselect the left frame, not only select its own.
            assertFalse(leftFrame.isSelected());
        } finally {
            window.dispose();
        }
    }

    @Test
    public void closingAPartDockedAgainRemovesItsOwnFrame() throws Exception {
        JDockPane pane = new JDockPane();
        JTextArea first = new JTextArea("first"), second = new JTextArea("second");
        pane.addPart(first, null, null, SideMode.LEFT);
        pane.addPart(second, null, null, SideMode.LEFT);
        JInternalFrame firstFrame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, first);
        JInternalFrame secondFrame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, second);
        // The float, the re-dock and the close run in one event-thread task, so the close acts on
        // the frame as it stands after the part was docked back.
        SwingUtilities.invokeAndWait(() -> {
            pane.setDockMode(second, DockMode.FLOATING);
            pane.setDockMode(second, DockMode.DOCKED);
            secondFrame.doDefaultCloseAction();
        });
        // A null parent shows the closed frame was detached. The count and the first tab show that
        // the remaining part kept its own frame.
        assertNull(secondFrame.getParent());
        assertEquals(1, pane.getComponentCount(SideMode.LEFT));
        assertSame(firstFrame, ((JTabbedPane) firstFrame.getParent()).getComponentAt(0));
    }

    @Test
    public void aSideTabFollowsItsActionsChanges() {
        JDockPane pane = new JDockPane();
        JTextArea part = new JTextArea("part");
        // The Action supplies the side tab's title and enabled state. Changes made to it after
        // addPart must reach the tab with no further call on the pane.
        Action action = new ValueAction("old", (Icon) null);
        pane.addPart(part, action, null, SideMode.LEFT);
        JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, part);
        action.putValue(Action.NAME, "new");
        action.setEnabled(false);
        assertEquals("new", tabs.getTitleAt(0));
        assertFalse(tabs.isEnabledAt(0));
    }

    @Test
    public void centerPartsMovedIntoTabsKeepTheirTitlesAndCanBeRemoved() {
        JDockPane pane = new JDockPane();
        JTextArea first = new JTextArea("first"), second = new JTextArea("second");
        pane.addPart(first, new ValueAction("first", (Icon) null));
        pane.addPart(second, new ValueAction("second", (Icon) null));
        // The layout is switched after both parts were added, so the parts are moved into tabs
        // rather than added to them.
        pane.putClientProperty("JDockPane.centerLayout", "Tabbed_MDI");
        JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, second);
        pane.removePart(first);
        assertEquals(1, tabs.getTabCount());
        assertEquals("second", tabs.getTitleAt(0));
    }

    @Test
    public void choosingATabSelectsItsPart() {
        JDockPane pane = new JDockPane();
        // Here the layout is set before any part is added, and the center parts have no Action.
        pane.putClientProperty("JDockPane.centerLayout", "Tabbed_MDI");
        JTextArea left1 = new JTextArea("1"), left2 = new JTextArea("2"), center1 = new JTextArea("3"),
                center2 = new JTextArea("4");
        pane.addPart(left1, null, null, SideMode.LEFT);
        pane.addPart(left2, null, null, SideMode.LEFT);
        pane.addPart(center1, null);
        pane.addPart(center2, null);
        ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, left2)).setSelectedIndex(1);
        // Index 1 is the second part in each tab pane. Choosing it directly on the JTabbedPane
        // must make that part the pane's selected component.
        assertSame(left2, pane.getSelectedComponent());
        ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, center2)).setSelectedIndex(1);
        assertSame(center2, pane.getSelectedComponent());
    }
}
