/*
 * Clicks the Data Bound demo set's button on the event thread, then polls from the test thread
 * until a showing window holds a data table with rows. It checks those rows and then disposes the
 * window.
 */
package com.syvotia.swing.demo.databound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syvotia.swing.JDataTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Data Bound demo set's button opens the data-bound table bean on its test table.
 */
public class DataBoundDemoSetRowsTest {

    /**
     * Depth-first search that tests each child before descending into it, so the first match in
     * component order is returned, or null if there is none.
     */
    public static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first showing window's data table once it holds rows, or null after 20 s. */
    public static JDataTable waitForRows() throws Exception {
        final JDataTable[] table = new JDataTable[1];
        for (int i = 0; i < 100 && table[0] == null; i++) {
            // Sleeping on the test thread leaves the event thread free to load the table, and each
            // check then runs on the event thread. Within one pass, a later window with rows
            // replaces an earlier one.
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Window w : Window.getWindows()) {
                        JDataTable t = w.isShowing() ? find(w, JDataTable.class) : null;
                        if (t != null && t.getRowCount() > 0) {
                            table[0] = t;
                        }
                    }
                }
            });
        }
        return table[0];
    }

    @Test
    public void theBeanOpensShowingTheTestRows() throws Exception {
        // Set before the click, since the click creates the bean.
        System.setProperty("com.syvotia.swing.JDataTableBean.hideSplash", "true");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JButton button = find(new DataBoundDemoSet(false), JButton.class);
                assertEquals("JDataTableBean", button.getText());
                button.doClick();
            }
        });
        final JDataTable table = waitForRows();
        assertNotNull("the bean shows no rows", table);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertEquals(20, table.getRowCount());
                assertEquals("user1", table.getValueAt(0, 0));
                SwingUtilities.getWindowAncestor(table).dispose();
            }
        });
    }
}
