/*
 * Builds ActionManagers over the common bundle plus one bean or demo bundle and collects the
 * action commands that each menu, tool bar or popup list names. For each command it checks for a
 * display name and for a public method, on one of the given classes, named "do" plus the
 * capitalised command. The handler is matched by name alone, through reflection over public
 * methods including inherited ones; parameters are not checked. Bean menu bars are walked in two
 * steps: main-menubar names the menus, and each menu name is then read as a list key of its own.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.junit.Test;

/**
 * The bundles are loaded the way the beans load them (common first, then the bean's own bundle)
 * and read through ActionManager: every item a menu, tool bar or popup lists must reach a handler
 * method, because a missing one makes the item do nothing.
 */
public class ResourceBundlesTest {

    /**
     * The base bundle every ResourceManager here starts from; bean bundles are added on top of it.
     */
    private static final String COMMON = "com.syvotia.swing.resources.common";

    private static ActionManager actions(String bundle) {
        ResourceManager rm = new ResourceManager(COMMON);
        if (bundle != null) {
            rm.addBundle(bundle);
        }
        return new ActionManager(rm, new Object());
    }

    private static List<String> commands(ActionManager am, String listKey) {
        List<String> out = new ArrayList<String>();
        for (ValueAction a : am.getAllAction(listKey)) {
            // Separators carry no command and are left out.
            if (a.getCompType() != ValueAction.CompType.SEPARATOR) {
                out.add((String) a.getValue(Action.ACTION_COMMAND_KEY));
            }
        }
        return out;
    }

    private static boolean hasHandler(String command, Class<?>... classes) {
        // For example, "about" becomes doAbout; an empty command would throw at charAt(0).
        String name = "do" + Character.toUpperCase(command.charAt(0)) + command.substring(1);
        for (Class<?> c : classes) {
            // getMethods returns only public methods, inherited ones included, so a private or
            // protected handler is not found.
            for (Method m : c.getMethods()) {
                if (m.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertListReachesHandlers(ActionManager am, String listKey, Class<?>... classes) {
        List<String> cmds = commands(am, listKey);
        // An empty list fails, so a misspelled list key cannot pass with nothing checked.
        assertTrue(listKey + " is empty", !cmds.isEmpty());
        for (String cmd : cmds) {
            // getAction must return an action for every listed command; a null here ends the test
            // with an exception rather than this message.
            assertNotNull(listKey + ": " + cmd + " has no name", am.getAction(cmd).getValue(Action.NAME));
            assertTrue(listKey + ": no handler for " + cmd, hasHandler(cmd, classes));
        }
    }

    @Test
    public void launcherListsTheEntriesMainDispatches() throws Exception {
        ResourceManager rm = new ResourceManager(COMMON);
        rm.addBundle("com.syvotia.swing.demo.resources.demopanel");
        ActionManager am = new ActionManager(rm, new Object());

        // Launcher entries are only required to have a name, not a handler.
        for (ValueAction a : am.getAllAction("compList")) {
            assertNotNull(a.getValue(Action.NAME));
        }
        // The desktop paints this image unchecked.
        assertNotNull(rm.getImageIcon("desktopBackground"));

        Class<?> main = Class.forName("com.syvotia.swing.demo.Main");
        assertListReachesHandlers(am, "desktopPopupMenu", main);
        // These commands are checked by name against Main or JBeanActionHandler, outside any list.
        for (String cmd : new String[] {"requestLicense", "inputLicense", "generateCode", "feedback", "about"}) {
            assertTrue(cmd, hasHandler(cmd, main, JBeanActionHandler.class));
        }
    }

    @Test
    public void beanMenusReachTheirHandlers() throws Exception {
        // Each row holds a bundle suffix, the bean class and a handler class; a command passes if
        // either class has the method.
        Object[][] beans = {
            {"texteditor", JTextEditorBean.class, Class.forName("com.syvotia.swing.JTextEditorActionHandler")},
            {"wordeditor", JWordEditorBean.class, JBeanActionHandler.class},
            {"pageeditor", JPageEditorBean.class, JBeanActionHandler.class},
            {"syntaxeditor", JSyntaxEditorBean.class, Class.forName("com.syvotia.swing.JSyntaxEditorActionHandler")},
            {"imageviewer", JImageViewerBean.class, JBeanActionHandler.class},
            {"flowchart", JFlowChartBean.class, Class.forName("com.syvotia.swing.JFlowChartActionHandler")},
            {"slideshow", JSlideShowBean.class, Class.forName("com.syvotia.swing.JSlideShowActionHandler")},
            {"mediaplayer", JMediaPlayerBean.class, JMediaPlayerHandler.class},
            {"datagridbean", JDataGridBean.class, JBeanActionHandler.class},
            {"datatable", JDataTableBean.class, JBeanActionHandler.class},
        };
        for (Object[] b : beans) {
            ActionManager am = actions("com.syvotia.swing.resources." + b[0]);
            Class<?> bean = (Class<?>) b[1];
            Class<?> handler = (Class<?>) b[2];
            for (String menu : commands(am, "main-menubar")) {
                assertListReachesHandlers(am, menu, bean, handler);
            }
            // The tool bar is checked only when the bundle lists entries for it, because
            // assertListReachesHandlers fails on an empty list.
            if (!commands(am, "main-toolbar").isEmpty()) {
                assertListReachesHandlers(am, "main-toolbar", bean, handler);
            }
        }
        ActionManager grid = actions("com.syvotia.swing.resources.datagridbean");
        for (String list : new String[] {"datagrid-popupmenu", "columnheader-popupmenu",
                "rowheader-popupmenu", "toolbar-popupmenu", "worksheet-popupmenu"}) {
            // The grid's popups are matched against JDataGridBean alone.
            assertListReachesHandlers(grid, list, JDataGridBean.class);
        }
        ActionManager media = actions("com.syvotia.swing.resources.mediaplayer");
        assertListReachesHandlers(media, "media-control", JMediaPlayerHandler.class);
        assertListReachesHandlers(media, "volume-control", JMediaPlayerHandler.class);

        // The shape and chart bars hold their own handlers and read the common bundle.
        ActionManager common = actions(null);
        // These bars are looked up in the common bundle with no bean bundle added.
        for (String list : new String[] {"shape-toolbar", "rectangleMenu", "cubeMenu", "shadowMenu"}) {
            assertListReachesHandlers(common, list, JShapeBar.class);
        }
        assertListReachesHandlers(common, "chart-toolbar", JChartBar.class);
        // BeanDemo shows the common menus; New and Open are its own handlers.
        Class<?> beanDemo = Class.forName("com.syvotia.swing.demo.widget.BeanDemo");
        // Every menu named on the common menu bar must reach a method on BeanDemo or
        // JBeanActionHandler.
        for (String menu : commands(common, "main-menubar")) {
            assertListReachesHandlers(common, menu, beanDemo, JBeanActionHandler.class);
        }
        assertListReachesHandlers(common, "main-toolbar", beanDemo, JBeanActionHandler.class);
    }
}
