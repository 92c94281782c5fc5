/*
 * Builds every demo set, gathers the text of each button inside it, and checks that each name
 * leads to a demo: most sets build it through createDemo on the event thread, while the
 * spreadsheet set only has its class name resolved and checked to be a JComponent. Failures are
 * gathered into one list so a single run reports every broken name. A second test checks that
 * DemoPanel keeps only the last demo added and empties on null.
 */
package com.syvotia.swing.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.syvotia.swing.demo.chart.ChartDemoSet;
import com.syvotia.swing.demo.databound.DataBoundDemoSet;
import com.syvotia.swing.demo.datagrid.DataGridDemoSet;
import com.syvotia.swing.demo.editor.EditorDemoSet;
import com.syvotia.swing.demo.slideshow.SlideShowDemoSet;
import com.syvotia.swing.demo.widget.WidgetDemoSet;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A demo set's button runs the demo of the same name: each name must resolve, through the set's
 * getClassName, to a class that createDemo can build.
 */
public class DemoSetTest {

    /**
     * Walks the container tree depth first; a JButton's text is taken and its own children are not
     * searched.
     */
    private static void collectButtonNames(Container c, List<String> names) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton) {
                names.add(((JButton) child).getText());
            } else if (child instanceof Container) {
                collectButtonNames((Container) child, names);
            }
        }
    }

    @Test
    public void everyButtonCreatesItsDemo() throws Exception {
        final List<String> failures = new ArrayList<String>();
        // The sets are built and their demos created on the event thread, and invokeAndWait waits
        // for that before the list is read.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DemoSet[] sets = {new WidgetDemoSet(false), new EditorDemoSet(false),
                        new SlideShowDemoSet(false), new ChartDemoSet(false), new DataBoundDemoSet(false)};
                for (DemoSet set : sets) {
                    List<String> names = new ArrayList<String>();
                    collectButtonNames(set, names);
                    assertFalse(names.isEmpty());
                    for (String name : names) {
                        if (set.createDemo(name) == null) {
                            failures.add(set.getClass().getSimpleName() + ": " + name);
                        }
                    }
                }
            }
        });
        // The spreadsheet demos are only resolved, not built: each bean starts a licence check
        // timer. DataGridDemoSet finds them in its own package and in the default package.
        DataGridDemoSet dataGridDemoSet = new DataGridDemoSet(false);
        List<String> names = new ArrayList<String>();
        collectButtonNames(dataGridDemoSet, names);
        for (String name : names) {
            // Class.forName throws for a name that does not resolve, failing the test at once; a
            // class that resolves but is no component is only recorded.
            Class<?> c = Class.forName(dataGridDemoSet.getClassName(name));
            if (!JComponent.class.isAssignableFrom(c)) {
                failures.add("DataGridDemoSet: " + name);
            }
        }
        if (!failures.isEmpty()) {
            throw new AssertionError("demos not created: " + failures);
        }
    }

    @Test
    public void aDemoPanelHoldsOnlyItsLastDemo() {
        DemoPanel panel = new DemoPanel();
        JPanel first = new JPanel(), second = new JPanel();
        panel.addDemo(first);
        panel.addDemo(second);
        assertNull(first.getParent());
        // Passing null removes the current demo and adds nothing.
        panel.addDemo(null);
        assertEquals(0, panel.getComponentCount());
    }
}
