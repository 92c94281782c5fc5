/*
 * Runs two complete clients, Alice and Carla, against one ChitServer and checks features through
 * the facades, the Swing windows and the databases. Each Client loads the client's classes through
 * its own class loader and uses its own temporary home, then creates an account and logs in. This
 * lets both sessions' static state exist side by side in one JVM. Every client class is reached
 * only by reflection, through Client's cls, get, set, call and popup. waitFor handles the
 * asynchronous results by polling until a value is non-null. Setup stores Carla as a contact of
 * Alice with status "A", and the later tests rely on that.
 */
package com.calveto.chitme.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.chitme.ChitServer;

/**
 * The stamp answer, a draft sent later, a chit to a checked group, a contact pasted into groups and
 * a contact checked and unchecked, through the client's facades,
 * with two clients (Alice and Carla) against the stand-in server. The client keeps its session in
 * statics, so each client has a class loader and a home of its own. Needs a display (xvfb-run) for
 * the windows.
 */
public class StampAndDraftTest {

    private static ChitServer server;
    private static Client alice;
    private static Client carla;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the server pick a free port, which each client then writes into its
        // RegServer row.
        server = new ChitServer(0).start();
        // Each constructor sets user.home before opening its own database, so the two homes stay
        // separate. Once both clients exist, user.home points to Carla's.
        alice = new Client("alice" + System.nanoTime() % 100000);
        carla = new Client("carla" + System.nanoTime() % 100000);
        // Carla's server id, read from LoginFacade.uId in her own class loader, becomes the
        // contact's id in Alice's database.
        alice.call("database.DatabaseFacade", "storeMyContact", carla.get("facade.LoginFacade", "uId"), carla.user, "Carla", "Sample", "CA", 0, "A", 0,
                "2024-01-01 10:00:00", "");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void newChitShowsTheSponsorStamp() throws Exception {
        alice.call("facade.ChitMeViewFacade", "stampRequest");
        Object frame = alice.get("desktop.MainSendChitFrame", "dialog");
        // Retries until Alice's chit frame holds a label that has both an icon and a tooltip.
        ImageIcon stamp = (ImageIcon) waitFor(() -> stampIcon((Container) frame));
        // The icon's description must equal stampPath followed by "1.png", and stamp id "1" must
        // then be stored in Alice's database.
        assertEquals(alice.get("common.EnumField", "stampPath") + "1.png", stamp.getDescription());
        // COMPLETE means the image data was actually loaded, not just named.
        assertEquals(MediaTracker.COMPLETE, stamp.getImageLoadStatus());
        assertEquals(true, alice.call("database.DatabaseFacade", "isStampIdExists", "1"));
    }

    @Test
    public void draftSentLaterArrivesAsAnInboxChit() throws Exception {
        String carlaId = (String) carla.get("facade.LoginFacade", "uId");
        // Stores a draft in Alice's database with subject "Plans" and body "half".
        alice.call("facade.ChitMeViewFacade", "storeChit", -1L, "Plans", -1, "half", new ArrayList(), 6, new ArrayList(), "Plans");
        long chit = Long.parseLong(alice.chitId("Plans"));
        // Waits until SendProcess's queue is empty. The ternary turns false into null so that
        // waitFor keeps polling.
        waitFor(() -> alice.call("servercommunication.SendProcess", "isQueueEmpty").equals(true) ? true : null);
        ArrayList to = new ArrayList();
        // The recipient list holds Alice's local id for Carla, found from Carla's server id.
        to.add(alice.call("database.DatabaseFacade", "getTempContactId", carlaId));
        // oldMessage sends the draft with the new body "whole". The received message must carry
        // this body, not the draft's "half".
        alice.call("facade.EnvelopeJDialogFacade", "oldMessage", chit, alice.call("database.DatabaseFacade", "getDraftTempMessage", chit), "whole",
                new ArrayList(), 1, "Send", 0, to, new ArrayList(), new ArrayList(), new ArrayList(), "Plans");

        // Carla's client receives the chit asynchronously, so her chit list is polled until the
        // subject appears.
        String received = (String) waitFor(() -> carla.chitId("Plans"));
        Object message = waitFor(() -> {
            ArrayList messages = (ArrayList) carla.call("database.DatabaseFacade", "getMessages", received);
            return messages.isEmpty() ? null : messages.get(0);
        });
        // The message object belongs to Carla's class loader, so its fields are read by reflection
        // rather than through a cast.
        assertEquals("whole", message.getClass().getField("messageBody").get(message));
        assertEquals("1", message.getClass().getField("messageType").get(message));
        assertEquals("100", carla.call("database.DatabaseFacade", "getChitIOD", received));
    }

    @Test
    public void checkedGroupSendsToItsMembers() throws Exception {
        // Creates group Team with server id 7 and puts Carla in it, both directly in Alice's
        // database.
        alice.call("database.DatabaseFacade", "storeGroupDetails", "Team", 7, "2024-01-01 10:00:00", "0");
        alice.call("database.DatabaseFacade", "storeContactInGroup", alice.call("database.DatabaseFacade", "getGroupId", "Team"),
                alice.call("database.DatabaseFacade", "getTempContactId", carla.get("facade.LoginFacade", "uId")), "2024-01-01 10:00:00", "0");
        Container frame = (Container) alice.get("desktop.MainSendChitFrame", "dialog");
        frame.getClass().getMethod("insertNewGroup", String.class, String.class).invoke(frame, null, "Team");
        JTree tree = (JTree) component(frame, JTree.class::isInstance);
        // Waits until the tree's first row shows Team after insertNewGroup. That row's path is the
        // one clicked and checked below.
        TreePath team = (TreePath) waitFor(() -> tree.getRowCount() > 0 && tree.getPathForRow(0).toString().contains("Team") ? tree.getPathForRow(0) : null);
        // invokeAndWait runs the click on the event thread and returns only after it has been
        // handled.
        SwingUtilities.invokeAndWait(button(frame, "New chit")::doClick);
        Rectangle box = tree.getPathBounds(team);
        // A synthetic click 6 pixels from the row's left edge at half its height, dispatched on
        // the event thread.
        SwingUtilities.invokeAndWait(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, box.x + 6, box.y + box.height / 2, 1, false)));
        // The frame's own treeSelection handler holds the chosen paths, and it must report Team as
        // selected.
        Object handler = frame.getClass().getField("treeSelection").get(frame);
        Object selection = handler.getClass().getMethod("getSelectionModel").invoke(handler);
        assertEquals(true, selection.getClass().getMethod("isPathSelected", TreePath.class).invoke(selection, team));
        // Subject and body are private fields, so they are made accessible before being filled.
        for (String name : new String[] {"subjectjTextField", "writejTextArea"}) {
            Field field = frame.getClass().getDeclaredField(name);
            field.setAccessible(true);
            ((JTextComponent) field.get(frame)).setText("Team news");
        }
        SwingUtilities.invokeAndWait(button(frame, "Send")::doClick);
        // Carla receiving a chit with this subject shows that the group was sent to its member.
        waitFor(() -> carla.chitId("Team news"));
    }

    @Test
    public void replyBeingWrittenStaysWhenAnotherMessageArrives() throws Exception {
        ArrayList to = new ArrayList();
        to.add(alice.call("database.DatabaseFacade", "getTempContactId", carla.get("facade.LoginFacade", "uId")));
        alice.call("facade.EnvelopeJDialogFacade", "newChit", "Lunch", "noon?", to, new ArrayList(), 1, "Send", 0, new ArrayList());
        String received = (String) waitFor(() -> carla.chitId("Lunch"));
        Object frame = carla.get("desktop.MainSendChitFrame", "dialog");
        // Carla opens the received chit in her frame, which fills her message area.
        frame.getClass().getMethod("messageDisplay", long.class, String.class).invoke(frame, Long.parseLong(received), "Lunch");
        JTextComponent[] areas = new JTextComponent[2];
        for (int i = 0; i < 2; i++) {
            Field field = frame.getClass().getDeclaredField(i == 0 ? "writejTextArea" : "messagesjTextArea");
            field.setAccessible(true);
            areas[i] = (JTextComponent) field.get(frame);
        }
        // Carla starts a reply in her write area before Alice's next message arrives.
        SwingUtilities.invokeAndWait(() -> areas[0].setText("yes, at"));
        alice.call("facade.EnvelopeJDialogFacade", "oldChit", Long.parseLong(alice.chitId("Lunch")), "or one?", new ArrayList(), 1, "Send", 0,
                new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), "Lunch");
        // Waits until Alice's new message appears in Carla's message area.
        waitFor(() -> areas[1].getText().contains("or one?") ? true : null);
        // An empty invokeAndWait lets events queued before it finish first, so any pending update
        // to the write area has run before the check.
        SwingUtilities.invokeAndWait(() -> { });
        // Carla's unfinished text must survive the refresh.
        assertEquals("yes, at", areas[0].getText());
    }

    @Test
    public void copiedContactPastedIntoTwoSelectedGroupsJoinsBoth() throws Exception {
        String carlaContact = (String) alice.call("database.DatabaseFacade", "getTempContactId", carla.get("facade.LoginFacade", "uId"));
        for (String group : new String[] {"Uplands", "Valley"}) {
            // Both groups exist only in the database until insertNewGroup redraws the tree.
            alice.call("database.DatabaseFacade", "storeGroupDetails", group, 0, "2024-01-01 10:00:00", "0");
        }
        Container frame = (Container) alice.get("desktop.MainSendChitFrame", "dialog");
        frame.getClass().getMethod("insertNewGroup", String.class, String.class).invoke(frame, null, "Uplands");
        JTree tree = (JTree) component(frame, JTree.class::isInstance);
        // rows expands each row as it goes, so this wait also opens the groups for the lookups
        // below.
        waitFor(() -> rows(tree, "Uplands").length == 1 ? true : null);
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(rows(tree, "Carla")[0]));
        // The menu item's text includes its three leading spaces, as the popup shows it.
        alice.popup("businesslogic.PopUpContact", tree, "   Copy");
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPaths(rows(tree, "Uplands", "Valley")));
        // Pastes with both groups selected. The group name serves as the assertion message, so a
        // failure says which group is missing Carla.
        alice.popup("businesslogic.PopUpGroup", tree, "   Paste");
        for (String group : new String[] {"Uplands", "Valley"}) {
            assertEquals(group, true, alice.call("database.DatabaseFacade", "isGroupOfContactExists", carlaContact, alice.call("database.DatabaseFacade", "getGroupId", group)));
        }
    }

    @Test
    public void contactCheckedAndUncheckedIsNotRecordedAsRemoved() throws Exception {
        Container frame = (Container) alice.get("desktop.MainSendChitFrame", "dialog");
        JTree tree = (JTree) component(frame, JTree.class::isInstance);
        frame.getClass().getMethod("insertNewGroup", String.class, String.class).invoke(frame, null, null);
        SwingUtilities.invokeAndWait(button(frame, "New chit")::doClick);
        // Waits for Carla's row to appear and takes its bounds for the clicks.
        Rectangle box = (Rectangle) waitFor(() -> rows(tree, "Carla").length > 0 ? tree.getPathBounds(rows(tree, "Carla")[0]) : null);
        // Two clicks on the same spot of Carla's row select and then deselect her.
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, box.x + 6, box.y + box.height / 2, 1, false)));
        }
        Object handler = frame.getClass().getField("treeSelection").get(frame);
        // After selecting and deselecting, getRemovedElements must be empty, which prints as {}.
        assertEquals("{}", handler.getClass().getMethod("getRemovedElements").invoke(handler).toString());
    }

    /** The rows, groups opened, whose node's text holds one of the names. */
    static TreePath[] rows(JTree tree, String... names) {
        // Calling expandRow inside the loop makes getRowCount grow, so children of expanded rows
        // are visited in the same pass. A row that matches several names is added once for each
        // name.
        ArrayList<TreePath> found = new ArrayList<TreePath>();
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
            for (String name : names) {
                if (tree.getPathForRow(i).getLastPathComponent().toString().contains(name)) {
                    found.add(tree.getPathForRow(i));
                }
            }
        }
        return found.toArray(new TreePath[0]);
    }

    static AbstractButton button(Container c, String text) {
        return (AbstractButton) component(c, k -> k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()));
    }

    static Component component(Container c, Predicate<Component> fits) {
        for (Component k : c.getComponents()) {
            // Depth-first search in component order. A component that fits is returned without
            // searching inside it, and null means nothing fits.
            Component found = fits.test(k) ? k : k instanceof Container ? component((Container) k, fits) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static ImageIcon stampIcon(Container c) {
        for (Component k : c.getComponents()) {
            // Returns the first label, depth-first, that has both an icon and a tooltip. The cast
            // assumes that icon is an ImageIcon.
            if (k instanceof JLabel && ((JLabel) k).getIcon() != null && ((JLabel) k).getToolTipText() != null) {
                return (ImageIcon) ((JLabel) k).getIcon();
            }
            ImageIcon icon = k instanceof Container ? stampIcon((Container) k) : null;
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    static Object waitFor(Callable<Object> value) throws Exception {
        // Checks once right away and then every 200 ms. A value still null after 30 seconds fails
        // the assertion instead of being returned.
        long end = System.currentTimeMillis() + 30000;
        Object v = value.call();
        while (v == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            v = value.call();
        }
        assertNotNull(v);
        return v;
    }

    /** One messenger client, its classes loaded again: it creates its account and logs in. */
    static class Client {
        final String user;
        final ClassLoader loader;

        Client(String user) throws Exception {
            this.user = user;
            // The location the client classes were loaded from. The child loader defines them
            // again from there.
            URL classes = LoginFacade.class.getProtectionDomain().getCodeSource().getLocation();
            loader = new URLClassLoader(new URL[] {classes}, Client.class.getClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> c = findLoadedClass(name);
                        // Classes under com.calveto. are defined by this loader, so each client
                        // gets its own statics. Everything else, including the JDK, Swing and
                        // ChitServer, is delegated to the parent. The lock and findLoadedClass
                        // keep a class from being defined twice.
                        return c != null ? c : name.startsWith("com.calveto.") ? findClass(name) : super.loadClass(name, resolve);
                    }
                }
            };
            File home = Files.createTempDirectory("chitme-" + user).toFile();
            home.deleteOnExit();
            // Set before any client class runs. cls then initialises EnumField while user.home
            // still points to this client's home.
            System.setProperty("user.home", home.getPath());
            cls("common.EnumField");
            call("servercommunication.ZipFileExtracter", "unzip");
            call("database.DatabaseFacade", "getChitMeDBConnection");
            // The statement has no WHERE clause, so every RegServer row points at the local
            // server's port.
            PreparedStatement st = ((Connection) call("database.DatabaseLogic", "getDBConnection", "TextWand")).prepareStatement("UPDATE RegServer SET RSIP=?, RSP=?");
            st.setString(1, "127.0.0.1");
            st.setString(2, Integer.toString(server.port()));
            st.executeUpdate();
            st.close();
            // A real dialog created by this client's loader becomes the static dialog for this
            // client.
            Object dialog = cls("desktop.LoginScreenJDialog").getConstructor().newInstance();
            set("desktop.LoginScreenJDialog", "dialog", dialog);
            set("desktop.LoginScreenJDialog", "createAccountProcess", true);
            call("facade.CreateUserAccountFacade", "getCaptcha");
            java.lang.reflect.Field captcha = dialog.getClass().getDeclaredField("captchaNumber");
            captcha.setAccessible(true);
            // Waits until the private captchaNumber field is filled, which gives the number to
            // answer.
            String cno = (String) waitFor(() -> captcha.get(dialog));
            call("facade.CreateUserAccountFacade", "createNewUserAccount", user, "Sample", "01", "01", "1990", "F", "Canada", "", user + "@example.org",
                    user, "secret12", "secret12", true, server.captchaText(cno), cno, "1");
            // Waits until the server no longer returns text for that captcha number before logging
            // in.
            waitFor(() -> server.captchaText(cno) == null ? true : null);
            set("desktop.LoginScreenJDialog", "loginProcess", true);
            set("common.EnumField", "loginActionPerformed", true);
            call("facade.LoginFacade", "login", user, "secret12", false, null);
            // For the test, login has finished once MainSendChitFrame.dialog is no longer null.
            waitFor(() -> get("desktop.MainSendChitFrame", "dialog"));
        }

        Class<?> cls(String name) throws Exception {
            // Names are relative to com.calveto.chitme. Passing true runs static initialisers in
            // this loader.
            return Class.forName("com.calveto.chitme." + name, true, loader);
        }

        Object get(String cls, String field) throws Exception {
            // Only public static fields can be read and written this way, since getField is used
            // and null is passed as the object.
            return cls(cls).getField(field).get(null);
        }

        void set(String cls, String field, Object value) throws Exception {
            cls(cls).getField(field).set(null, value);
        }

        Object call(String cls, String method, Object... args) throws Exception {
            for (Method m : cls(cls).getMethods()) {
                // Takes the first public method whose name and argument count match and whose
                // parameter types accept each argument. wrap() boxes a primitive parameter type,
                // so an Integer fits an int. A null argument fits any parameter. Only static
                // methods work, since invoke gets a null target.
                boolean fits = m.getName().equals(method) && m.getParameterCount() == args.length;
                for (int i = 0; fits && i < args.length; i++) {
                    fits = args[i] == null || MethodType.methodType(m.getParameterTypes()[i]).wrap().returnType().isInstance(args[i]);
                }
                if (fits) {
                    return m.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(method);
        }

        /** Picks the item of the tree popup of that class, built for the tree's selected node. */
        void popup(String cls, JTree tree, String item) throws Exception {
            // Takes the first declared constructor and passes it the selected node.
            java.lang.reflect.Constructor<?> make = cls(cls).getDeclaredConstructors()[0];
            make.setAccessible(true);
            javax.swing.JPopupMenu menu = (javax.swing.JPopupMenu) make.newInstance(tree.getSelectionPath().getLastPathComponent());
            SwingUtilities.invokeAndWait(() -> button(menu, item).doClick());
        }

        /** The id of this client's chit with that subject, or null. */
        String chitId(String subject) throws Exception {
            // The chit objects belong to this client's loader, so subject and chitID are read by
            // reflection.
            for (Object chit : (ArrayList) call("database.DatabaseFacade", "getChitDetail")) {
                if (subject.equals(chit.getClass().getField("subject").get(chit))) {
                    return (String) chit.getClass().getField("chitID").get(chit);
                }
            }
            return null;
        }
    }
}
