/*
 * Drives the text editor bean and the page editor bean through their own menu items, file choosers
 * and option dialogs as a user would, then waits for the visible outcome. press clicks a menu item
 * through invokeLater, so the test thread stays free to answer the modal dialog that the click
 * opens, either with choose for a file chooser or with answer for a dialog with a field and a
 * button. mouse sends press, release and click events at the screen point of a text offset. After
 * each test every window is disposed, so frames and dialogs don't carry over into the next test.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.syvotia.swing.EditorBeanActionsTest.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The text editor bean (and the page editor's Go and Select All) driven through their own menus,
 * as EditorBeanActionsTest drives the other editor beans. Needs a display (run under xvfb-run).
 */
public class TextEditorBeanActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWindows() throws Exception {
        // Also disposes dialogs that a failing test left open, which would otherwise be found by a
        // later test's dialog search.
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** Presses a menu item later on the event thread, so that a modal dialog it opens can be answered. */
    private static void press(JBean bean, String text) throws Exception {
        // The item is looked up on the event thread, and assertNotNull names the missing text if
        // no item has it.
        JMenuItem item = edt(() -> find(bean, JMenuItem.class, text));
        assertNotNull("no menu item " + text, item);
        // invokeLater rather than a blocking call, since a modal dialog opened by the click would
        // block until answered; doClick(0) uses no pressed delay.
        SwingUtilities.invokeLater(() -> item.doClick(0));
    }

    private static void choose(File file) throws Exception {
        Window dialog = dialogWith(JFileChooser.class);
        edt(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class, null);
            // approveSelection acts as the chooser's approve button, closing the dialog with the
            // selected file.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    private static void answer(Class<? extends Component> content, String field, String button) throws Exception {
        Window dialog = dialogWith(content);
        edt(() -> {
            // A null field leaves the dialog's text untouched, as for a Yes/No question; otherwise
            // the first text field gets the value before the button named by its text is clicked.
            if (field != null) {
                find(dialog, JTextField.class, null).setText(field);
            }
            find(dialog, AbstractButton.class, button).doClick(0);
            return null;
        });
    }

    /** Presses, releases and clicks a mouse button on the shown editor, where a user's mouse lands. */
    private static void mouse(JTextEditor editor, int offset, int clicks, boolean right) throws Exception {
        edt(() -> {
            // The event is aimed at the vertical middle of the character's rectangle so it lands
            // on that line, and the deepest component there receives it as it would a real click.
            Rectangle r = editor.modelToView(offset);
            Component target = SwingUtilities.getDeepestComponentAt(editor, r.x, r.y + r.height / 2);
            int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
            int mask = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
            // Events go in the order a real click produces; the button mask is set only on the
            // press, and popupTrigger is true only for a right press.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_PRESSED ? mask : 0, r.x, r.y + r.height / 2, clicks,
                        right && id == MouseEvent.MOUSE_PRESSED, button));
            }
            return null;
        });
    }

    private static JTextEditor shownEditor(String text) throws Exception {
        JTextEditorBean bean = edt(JTextEditorBean::new);
        edt(() -> {
            bean.showFrame();
            return null;
        });
        type(bean.getTextEditor(), text);
        // The test waits until the editor is showing, since modelToView and hit-testing need it
        // laid out on screen.
        until(() -> bean.getTextEditor().isShowing());
        return bean.getTextEditor();
    }

    @Test
    public void rightClickInTheTextShowsThePopupMenu() throws Exception {
        JTextEditor editor = shownEditor("some text");
        mouse(editor, 2, 1, true);
        // An open popup puts a non-empty path in the menu selection manager; clearing it closes
        // the popup again.
        until(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        edt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });
    }

    @Test
    public void tripleClickInTheTextSelectsTheLine() throws Exception {
        JTextEditor editor = shownEditor("alpha beta gamma");
        // Offset 8 lies inside "beta"; a triple click there must select the whole line, which here
        // is all of the text.
        mouse(editor, 8, 3, false);
        until(() -> "alpha beta gamma".equals(editor.getSelectedText()));
    }

    @Test
    public void openOfAFileThatIsNoWordFileSaysWhy() throws Exception {
        // newFile makes an empty file, so nothing in it can be read as a Word document, and the
        // test passes once an option pane appears.
        File broken = tmp.newFile("broken.docx");
        JTextEditorBean bean = edt(JTextEditorBean::new);
        press(bean, "Open...");
        choose(broken);
        dialogWith(JOptionPane.class);
    }

    @Test
    public void saveAsWritesAWordFileAndOpenReadsItBack() throws Exception {
        JTextEditorBean bean = edt(JTextEditorBean::new);
        JTextEditor editor = bean.getTextEditor();
        type(editor, "first line\nsecond line");
        press(bean, "Save As...");
        // The name is given without extension and the test waits for notes.docx, so saving must
        // add the extension.
        choose(new File(tmp.getRoot(), "notes"));
        File saved = new File(tmp.getRoot(), "notes.docx");
        until(saved::exists);

        press(bean, "Clear All");
        until(() -> text(editor).isEmpty());
        press(bean, "Open...");
        choose(saved);
        until(() -> text(editor).equals("first line\nsecond line"));
        // Undo must be disabled after opening, so loading a file does not count as an edit.
        assertFalse(edt(() -> bean.getAction("undo").isEnabled()));
    }

    @Test
    public void yesOnClosingSaves() throws Exception {
        JTextEditorBean bean = edt(JTextEditorBean::new);
        type(bean.getTextEditor(), "kept");
        press(bean, "Close");
        // Closing with unsaved text asks first; Yes leads on to a save chooser.
        answer(JOptionPane.class, null, "Yes");
        choose(new File(tmp.getRoot(), "kept.docx"));
        // Waiting for a non-zero length, not mere existence, lets the save finish writing.
        until(() -> new File(tmp.getRoot(), "kept.docx").length() > 0);
    }

    @Test
    public void openUrlReadsTheWordFileAtTheLocation() throws Exception {
        File file = tmp.newFile("sample.doc");
        // The resource is copied to a temporary file so that the dialog can be given its file:
        // URI.
        try (InputStream in = getClass().getResourceAsStream("editorbeans/sample.doc")) {
            Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        JTextEditorBean bean = edt(JTextEditorBean::new);
        press(bean, "Open URL...");
        answer(JTextField.class, file.toURI().toString(), "OK");
        until(() -> text(bean.getTextEditor()).equals("Plain twelve\nRed bold fourteen\nBlue twenty\n"));
    }

    @Test
    public void clearAndGoActOnTheText() throws Exception {
        JTextEditorBean bean = edt(JTextEditorBean::new);
        JTextEditor editor = bean.getTextEditor();
        type(editor, "one\ntwo three\nfour");
        edt(() -> {
            // Offsets 4 to 8 cover "two " in "one\ntwo three\nfour", so Clear leaves
            // "one\nthree\nfour".
            editor.select(4, 8);
            return null;
        });
        press(bean, "Clear");
        until(() -> text(editor).equals("one\nthree\nfour"));
        press(bean, "Go");
        answer(JTextField.class, "3", "OK");
        until(() -> editor.getCaretPosition() == 10);
    }

    @Test
    public void pageEditorGoAndSelectAllActOnTheSelectedTab() throws Exception {
        JPageEditorBean bean = edt(JPageEditorBean::new);
        // Text goes into the design pane first; tab 1 then switches to the source pane, which
        // getForComponent returns afterwards.
        type((JEditorPane) edt(bean::getForComponent), "typed in design");
        JEditorPane source = edt(() -> {
            find(bean, JTabbedPane.class, null).setSelectedIndex(1);
            return (JEditorPane) bean.getForComponent();
        });
        int line2 = text(source).indexOf('\n') + 1;
        assertTrue(line2 > 0);
        press(bean, "Go");
        answer(JTextField.class, "2", "OK");
        until(() -> source.getCaretPosition() == line2);
        press(bean, "Select All");
        until(() -> source.getSelectionStart() == 0 && source.getSelectionEnd() == text(source).length());
    }
}
