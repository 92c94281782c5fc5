/*
 * Checks how JListView fires its action listeners and how it handles Enter. pressEnter finds the
 * inner component that the current view mode shows through BasicListViewUI, the table in details
 * mode and the list otherwise, and runs the action bound to Enter in its input maps. One test
 * counts the actions fired in both modes; the other checks that a separate JTable keeps an Enter
 * binding once a list view is in details mode.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.syvotia.swing.plaf.basic.BasicListViewUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class JListViewTest {

    /** Presses Enter in the view the list view shows for its mode. */
    private static void pressEnter(JListView lv) {
        // The cast needs BasicListViewUI, or a subclass of it, as the installed UI.
        BasicListViewUI ui = (BasicListViewUI) lv.getUI();
        JComponent view = lv.getViewMode() == JListView.DETAILS_VIEW_MODE ? ui.getTable() : ui.getList();
        // The ancestor map is tried first, then the component's focused map; the action is run
        // directly, so no focus or display is needed.
        String key = (String) view.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .get(javax.swing.KeyStroke.getKeyStroke("ENTER"));
        if (key == null) {
            key = (String) view.getInputMap().get(javax.swing.KeyStroke.getKeyStroke("ENTER"));
        }
        view.getActionMap().get(key).actionPerformed(new ActionEvent(view, 0, key));
    }

    @Test
    public void selectionAndEnterFireTheListViewsAction() {
        DefaultTableModel m = new DefaultTableModel(
                new Object[][] {{"alpha"}, {"beta"}, {"gamma"}}, new Object[] {"Name"});
        final JListView lv = new JListView();
        lv.setListData(m);
        final List<Object> opened = new ArrayList<Object>();
        lv.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                assertSame(lv, e.getSource());
                opened.add(lv.getSelectedValue());
            }
        });
        // Enter with "beta" selected fires once in list mode; in details mode "gamma" is added,
        // and the listener's getSelectedValue still gives "beta", so two entries of beta are
        // recorded.
        lv.setSelectedIndex(1);
        pressEnter(lv);
        lv.setViewMode(JListView.DETAILS_VIEW_MODE);
        lv.addSelectionInterval(2, 2);
        assertEquals(2, lv.getSelectedValues().length);
        assertEquals(2, lv.indexOfValue("gamma"));
        pressEnter(lv);
        assertEquals("[beta, beta]", opened.toString());
    }

    @Test
    public void detailsViewLeavesEnterToOtherTables() {
        JListView lv = new JListView();
        lv.setListData(new DefaultTableModel(new Object[][] {{"alpha"}}, new Object[] {"Name"}));
        lv.setViewMode(JListView.DETAILS_VIEW_MODE);
        // A JTable's ancestor input map comes from the look and feel's defaults, so a new table
        // shows whether Enter is still bound there after the list view switched to details.
        JTable other = new JTable(2, 1);
        assertNotNull(other.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .get(KeyStroke.getKeyStroke("ENTER")));
    }
}
