/*
 * Starts the launcher through reflection on its constructor, start method, desktop field and
 * handleAction method, then fires each desktop entry's key and checks that a new window shows.
 * Windows are found by diffing the showing windows before and after each action, and everything
 * opened is disposed in a finally block. A second test checks the z-order an internal frame gets
 * on a JDesktop's pane.
 */
package com.syvotia.swing.demo;

import static org.junit.Assert.assertTrue;

import com.syvotia.swing.JDesktop;
import com.syvotia.swing.JListView;

import java.awt.Window;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Each desktop entry of the launcher opens its window through Main.handleAction. The two
 * choosers are left out: they open modal dialogs.
 */
public class MainTest {

    private static List<Window> showingWindows() {
        List<Window> out = new ArrayList<Window>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                out.add(w);
            }
        }
        return out;
    }

    @Test
    public void desktopEntriesOpenTheirWindows() throws Exception {
        // Declared lookups with setAccessible reach these members whatever their access.
        final Constructor<Main> ctor = Main.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        final Method start = Main.class.getDeclaredMethod("start");
        start.setAccessible(true);
        final Method handleAction = Main.class.getDeclaredMethod("handleAction", JListView.class, String.class);
        handleAction.setAccessible(true);
        final Field desktop = Main.class.getDeclaredField("desktop");
        desktop.setAccessible(true);

        // One-slot arrays carry the launcher and its list view out of this event-thread Runnable
        // into the later ones.
        final Main[] main = new Main[1];
        final JListView[] listView = new JListView[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    main[0] = ctor.newInstance();
                    start.invoke(main[0]);
                    // The desktop's list view is kept for the handleAction calls below.
                    listView[0] = ((com.syvotia.swing.JDesktop) desktop.get(main[0])).getListView();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        List<Window> opened = new ArrayList<Window>();
        try {
            for (final String key : Arrays.asList("datagrid", "calendar", "treetable", "mediaplayer", "demoset")) {
                // This snapshot is taken before the action; removing it from the later list leaves
                // only the windows that the key opened.
                final List<Window> before = showingWindows();
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            handleAction.invoke(main[0], listView[0], key);
                        } catch (Exception ex) {
                            throw new RuntimeException(ex);
                        }
                    }
                });
                List<Window> after = showingWindows();
                after.removeAll(before);
                assertTrue(key + " opened no window", !after.isEmpty());
                opened.addAll(after);
            }
        } finally {
            // Every window still showing is added as well, so the launcher's own frame and
            // anything opened before a failed assertion are also disposed.
            opened.addAll(showingWindows());
            for (final Window w : opened) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        w.dispose();
                    }
                });
            }
        }
    }

    @Test
    public void internalFramesShowAboveTheDesktopsListView() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JDesktop desktop = new JDesktop();
                JDesktopPane pane = desktop.getDesktopPane();
                JInternalFrame frame = new JInternalFrame("frame");
                // Adding the frame after the desktop is built must still place it in front of the
                // list view.
                pane.add(frame);
                // a lower index is painted on top
                assertTrue(pane.getComponentZOrder(frame) < pane.getComponentZOrder(desktop.getListView()));
            }
        });
    }
}
