/*
 * Drives the word, syntax and page editor beans, along with the finder and the speller on their
 * own, through the menu items, buttons and dialogs a user would press. All Swing access goes
 * through edt, which runs a Callable on the event thread and rethrows any exception it raised on
 * the caller. Menu items that open a modal dialog are clicked with invokeLater, and dialogWith
 * then polls Window.getWindows for that dialog so the test thread can answer it. Work the beans
 * finish later, such as reading and writing files, is awaited with until, which re-checks a
 * condition on the event thread every 100 ms for up to ten seconds. After each test all windows
 * are disposed.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The word, syntax and page editor beans driven through their own menus, as a user presses them:
 * each menu item goes through the bean's action path (bean or action handler method, tasks), and
 * file and input dialogs are answered as they open. Needs a display (run under xvfb-run).
 */
public class EditorBeanActionsTest {

    /**
     * A fresh directory for each test, used for the files saved and opened, and removed after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWindows() throws Exception {
        // Disposes every window, including a dialog that a failed test left showing, so dialogWith
        // in the next test cannot find a stale one.
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    // ---- helpers: the event thread, menus and dialogs

    static <T> T edt(Callable<T> call) throws Exception {
        // Calls directly when already on the event thread, because invokeAndWait throws an Error
        // there; this lets conditions nest further edt calls, as text does inside until.
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        // Arrays let the lambda hand back its result and any Exception. An Error such as a failed
        // assertion is not caught here and reaches the caller wrapped by invokeAndWait as an
        // InvocationTargetException.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * Checks the root first, then its children depth-first, returning the first match or null. A
     * non-null text compares the button text through an AbstractButton cast, so text is only given
     * with button types.
     */
    static <T extends Component> T find(Component root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((AbstractButton) root).getText()))) {
            return type.cast(root);
        }
        // A JMenu's items are read through getMenuComponents, since they sit in its popup and not
        // among its ordinary children, so items of closed menus are still found; a non-container
        // gets no children.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JMenuItem menuItem(JBean bean, String text) {
        // Fails the test with the item's text when the bean has no such menu item.
        JMenuItem item = find(bean, JMenuItem.class, text);
        assertNotNull("no menu item " + text, item);
        return item;
    }

    /** Presses a menu item that opens no modal dialog. */
    private static void press(JBean bean, String text) throws Exception {
        edt(() -> {
            // doClick(0) fires the action without the default press delay.
            menuItem(bean, text).doClick(0);
            return null;
        });
    }

    /** Presses a menu item whose action opens a modal dialog, and returns that dialog. */
    private static Window pressForDialog(JBean bean, String text, Class<? extends Component> content) throws Exception {
        // The item is looked up on the event thread but clicked with invokeLater, so the modal
        // dialog the action opens only holds the event queue, and this thread is free to wait for
        // it.
        JMenuItem item = edt(() -> menuItem(bean, text));
        SwingUtilities.invokeLater(() -> item.doClick(0));
        return dialogWith(content);
    }

    /** Waits for a showing dialog that holds a component of this type. */
    static Window dialogWith(Class<? extends Component> content) throws Exception {
        // Polls every 100 ms for up to ten seconds, each check on the event thread; the first
        // showing Dialog containing the type wins, otherwise an AssertionError names the type.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Window dialog = edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing() && find(w, content, null) != null) {
                        return w;
                    }
                }
                return null;
            });
            if (dialog != null) {
                return dialog;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with " + content.getSimpleName());
    }

    private static void chooseFile(JBean bean, String text, File file) throws Exception {
        // Approving the selection closes the chooser and lets the waiting action carry on with the
        // chosen file.
        Window dialog = pressForDialog(bean, text, JFileChooser.class);
        edt(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class, null);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    /** Waits until the event thread and the tasks it started are done with the text. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition runs on the event thread each time, after the events queued before it; the
        // test fails with "timed out" once ten seconds have passed.
        while (!edt(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    static String text(JTextComponent c) throws Exception {
        return edt(() -> c.getDocument().getText(0, c.getDocument().getLength()));
    }

    static void type(JTextComponent c, String s) throws Exception {
        edt(() -> {
            // Inserts at the caret or replaces the selection, as typing does; an empty string
            // deletes the selection.
            c.replaceSelection(s);
            return null;
        });
    }

    private static void select(JTextComponent c, String s) throws Exception {
        // Selects the first occurrence only, and fails with the string as its message when it is
        // absent.
        int index = text(c).indexOf(s);
        assertTrue(s, index >= 0);
        edt(() -> {
            c.select(index, index + s.length());
            return null;
        });
    }

    // ---- syntax editor

    @Test
    public void syntaxEditorSaveAsWritesTheTextAndOpenReadsItBack() throws Exception {
        // The constructor reference serves as the Callable, so the bean is built on the event
        // thread.
        JSyntaxEditorBean bean = edt(JSyntaxEditorBean::new);
        JSyntaxEditor editor = bean.getSyntaxEditor();
        type(editor, "select * from t;\n");
        File file = new File(tmp.getRoot(), "query.sql");
        chooseFile(bean, "Save As...", file);
        // The file is written after the chooser closes, so the test waits for a non-empty file
        // before comparing it in the default charset.
        until(() -> file.length() > 0);
        assertEquals("select * from t;\n", new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset()));

        // New must empty the editor so that Open is seen to read the text back rather than leave
        // it in place.
        press(bean, "New");
        assertEquals("", text(editor));
        chooseFile(bean, "Open...", file);
        until(() -> text(editor).equals("select * from t;\n"));
    }

    @Test
    public void syntaxEditorUndoTakesBackTyping() throws Exception {
        JSyntaxEditorBean bean = edt(JSyntaxEditorBean::new);
        JSyntaxEditor editor = bean.getSyntaxEditor();
        // A fresh editor has nothing to undo; typing "abc" enables Undo, and undoing it empties
        // the text and enables Redo.
        assertFalse(edt(() -> menuItem(bean, "Undo").isEnabled()));
        type(editor, "abc");
        assertTrue(edt(() -> menuItem(bean, "Undo").isEnabled()));
        press(bean, "Undo");
        assertEquals("", text(editor));
        assertTrue(edt(() -> menuItem(bean, "Redo").isEnabled()));
    }

    @Test
    public void syntaxColourGoesWhenTheTextIsNoLongerAComment() throws Exception {
        JSyntaxEditorBean bean = edt(JSyntaxEditorBean::new);
        JSyntaxEditor editor = bean.getSyntaxEditor();
        edt(() -> {
            // With the java format a line starting with // is coloured grey; removing "// " must
            // take the grey off "count".
            editor.setSyntaxFormat("java");
            return null;
        });
        type(editor, "// count = 42;\n");
        StyledDocument doc = (StyledDocument) editor.getDocument();
        // Reads the colour at "count" anew on each call, recomputing the index as the text
        // changes; text calls edt from inside the event thread, which the direct branch of edt
        // allows.
        Callable<Boolean> grey = () -> Color.GRAY.equals(StyleConstants.getForeground(
                doc.getCharacterElement(text(editor).indexOf("count")).getAttributes()));
        until(grey);
        select(editor, "// ");
        type(editor, "");
        until(() -> !grey.call());
    }

    @Test
    public void tagStillBeingTypedGetsItsAttributeColour() throws Exception {
        JSyntaxEditorBean bean = edt(JSyntaxEditorBean::new);
        JSyntaxEditor editor = bean.getSyntaxEditor();
        edt(() -> {
            editor.setSyntaxFormat("html");
            return null;
        });
        // The tag is left without its closing '>', yet the attribute value "x" must still get the
        // colour (206, 123, 0).
        type(editor, "<a href=\"x\"");
        StyledDocument doc = (StyledDocument) editor.getDocument();
        until(() -> new Color(206, 123, 0).equals(StyleConstants.getForeground(
                doc.getCharacterElement(text(editor).indexOf("\"x")).getAttributes())));
    }

    @Test
    public void everyLanguageTheChooserOffersHasALabelAndColours() throws Exception {
        JSyntaxEditorBean bean = edt(JSyntaxEditorBean::new);
        // The bean's open chooser comes from its UI map; each DefaultFileFilter counts as one
        // language.
        JFileChooser chooser = edt(() -> (JFileChooser) bean.getUiMap().get(JBean.COMP_OPEN_FILE_CHOOSER));
        int languages = 0;
        for (FileFilter filter : chooser.getChoosableFileFilters()) {
            if (filter instanceof DefaultFileFilter) {
                // A description still holding ".desc" would be an unresolved resource key rather
                // than a label.
                assertFalse(filter.getDescription(), filter.getDescription().contains(".desc"));
                for (String ext : ((DefaultFileFilter) filter).getExtensionNames()) {
                    assertTrue(ext, filter.accept(new File("a." + ext)));
                    assertNotNull(ext, SyntaxFactory.getInstance().getSyntax(ext));
                }
                languages++;
            }
        }
        // Exactly six such filters are expected; other filter types are not counted.
        assertEquals(6, languages);
    }

    @Test
    public void openUrlLoadsTheLocationTyped() throws Exception {
        JSyntaxEditorBean bean = edt(JSyntaxEditorBean::new);
        File file = tmp.newFile("page.js");
        Files.write(file.toPath(), "var x = 1;".getBytes());
        // The location typed is the file's URI, so Open URL loads the local file's contents into
        // the syntax editor.
        Window dialog = pressForDialog(bean, "Open URL...", JTextField.class);
        edt(() -> {
            find(dialog, JTextField.class, null).setText(file.toURI().toString());
            find(dialog, AbstractButton.class, "OK").doClick(0);
            return null;
        });
        until(() -> text(bean.getSyntaxEditor()).equals("var x = 1;"));
    }

    // ---- finder and speller in text components

    @Test
    public void findAndReplaceAllWorkInTheWordEditor() throws Exception {
        JWordEditorBean bean = edt(JWordEditorBean::new);
        JWordEditor editor = bean.getWordEditor();
        // Clear All first so the editor holds only the typed text.
        press(bean, "Clear All");
        type(editor, "one cat, two Cats, three dogs");
        edt(() -> {
            // The caret at 0 makes the search start at the beginning: "cat" in "one cat" begins at
            // 4, and Find Next then finds "Cats" at 13, so the default search ignores case.
            editor.setCaretPosition(0);
            return null;
        });
        press(bean, "Find...");
        Window dialog = dialogWith(JTextFinder.class);
        JTextFinder finder = edt(() -> find(dialog, JTextFinder.class, null));
        edt(() -> {
            finder.setFindText("cat");
            finder.findNext();
            return null;
        });
        assertEquals(4, (int) edt(editor::getSelectionStart));
        press(bean, "Find Next");
        assertEquals(13, (int) edt(editor::getSelectionStart));
        edt(() -> {
            finder.setReplaceText("bird");
            // Replace All changes both "cat" and "Cat", leaving the trailing "s" of "Cats", which
            // gives "birds".
            finder.replaceAll();
            finder.cancel();
            return null;
        });
        assertEquals("one bird, two birds, three dogs", text(editor));
    }

    @Test
    public void finderMatchesCaseSearchesBackwardAndWrapsWhenAsked() throws Exception {
        // In "Cat cat CAT cat" the first option box makes the search match case, so from 0 the
        // first match is the "cat" at 4, not "Cat" at 0.
        javax.swing.JTextArea area = edt(() -> new javax.swing.JTextArea("Cat cat CAT cat"));
        JTextFinder finder = edt(() -> {
            JTextFinder f = new JTextFinder();
            f.setForComponent(area);
            f.setFindText("cat");
            ((javax.swing.JCheckBox) f.getOptions()[0]).setSelected(true);
            f.findNext();
            return f;
        });
        assertEquals(4, (int) edt(area::getSelectionStart));
        edt(() -> {
            ((javax.swing.JCheckBox) finder.getOptions()[1]).setSelected(true);
            // The second option box searches backward; from the end the first match is the "cat"
            // at 12.
            area.setCaretPosition(area.getText().length());
            finder.findNext();
            return null;
        });
        assertEquals(12, (int) edt(area::getSelectionStart));
        // Past the first match backward the user is asked; yes goes on from the other end.
        edt(() -> {
            area.select(4, 7);
            return null;
        });
        // findNext is queued because it opens a modal question once no match remains before
        // position 4.
        SwingUtilities.invokeLater(finder::findNext);
        Window ask = dialogWith(JOptionPane.class);
        edt(() -> {
            find(ask, AbstractButton.class, "Yes").doClick(0);
            return null;
        });
        until(() -> area.getSelectionStart() == 12);
    }

    @Test
    public void spellingSelectsTheFirstWordNotInTheWordList() throws Exception {
        JSyntaxEditorBean bean = edt(JSyntaxEditorBean::new);
        JSyntaxEditor editor = bean.getSyntaxEditor();
        // "xyzzy" is the first word not in the word list; the caret at 0 makes the check start
        // from the beginning.
        type(editor, "the cell xyzzy copy");
        edt(() -> {
            editor.setCaretPosition(0);
            return null;
        });
        press(bean, "Spelling...");
        assertEquals("xyzzy", edt(editor::getSelectedText));
        JTextSpeller speller = edt(() -> (JTextSpeller) bean.getUiMap().get(JBean.COMP_TEXT_SPELLER));
        assertEquals("xyzzy", speller.getErrorText());
        // After the change the check goes on, finds nothing more and asks whether to start over.
        SwingUtilities.invokeLater(() -> {
            speller.setReplaceText("column");
            speller.replace();
        });
        Window end = dialogWith(JOptionPane.class);
        edt(() -> {
            find(end, AbstractButton.class, "No").doClick(0);
            speller.cancel();
            return null;
        });
        assertEquals("the cell column copy", text(editor));
    }

    @Test
    public void spellingChangesTheWordToTheTypedOne() throws Exception {
        JTextArea area = new JTextArea("the xyzzy copy qqqq");
        edt(() -> {
            // The speller is attached to the area directly, with no bean; startCheck stops at
            // "xyzzy", and Replace changes only that word, so "qqqq" stays.
            JTextSpeller speller = new JTextSpeller();
            speller.setForComponent(area);
            speller.getSpeller().startCheck();
            ((JTextField) labelled(speller, "Change to:")).setText("column");
            speller.getControlButton(JTextSpeller.REPLACE_CONTROL).doClick(0);
            return null;
        });
        assertEquals("the column copy qqqq", text(area));
    }

    /** The component that the label with this text is for. */
    private static Component labelled(Container root, String text) {
        // Depth-first; returns the component set through setLabelFor on the first JLabel whose
        // text matches exactly, or null. A matching label with no target gives null, and the
        // search carries on.
        for (Component c : root.getComponents()) {
            Component found = c instanceof JLabel && text.equals(((JLabel) c).getText()) ? ((JLabel) c).getLabelFor()
                    : c instanceof Container ? labelled((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- word editor

    @Test
    public void wordEditorEditActionsActOnTheEditor() throws Exception {
        JWordEditorBean bean = edt(JWordEditorBean::new);
        JWordEditor editor = bean.getWordEditor();
        press(bean, "Clear All");
        type(editor, "first line\nsecond line\nthird line");
        select(editor, "second ");
        // Cutting "second " leaves the caret where the text was, so Paste puts it back in place;
        // Clear then deletes "third " without going through the clipboard.
        press(bean, "Cut");
        assertEquals("first line\nline\nthird line", text(editor));
        press(bean, "Paste");
        select(editor, "third ");
        press(bean, "Clear");
        assertEquals("first line\nsecond line\nline", text(editor));

        // Go with "3" must put the caret at the start of the third line, now "line", just after
        // the newline that precedes it.
        Window go = pressForDialog(bean, "Go", JTextField.class);
        edt(() -> {
            find(go, JTextField.class, null).setText("3");
            find(go, AbstractButton.class, "OK").doClick(0);
            return null;
        });
        until(() -> editor.getCaretPosition() == text(editor).indexOf("\nline") + 1);
    }

    @Test
    public void wordEditorOpensAWord97FileWithItsSizesColoursAndLines() throws Exception {
        File file = tmp.newFile("sample.doc");
        // The resource is copied into the temporary folder so the chooser selects a real file;
        // try-with-resources closes the stream.
        try (InputStream in = getClass().getResourceAsStream("editorbeans/sample.doc")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        JWordEditorBean bean = edt(JWordEditorBean::new);
        Window dialog = pressForDialog(bean, "Open...", JFileChooser.class);
        edt(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class, null);
            // The filter at index 1 must be the Word filter with this description.
            assertEquals("Word Files (*.doc, *.docx)", chooser.getChoosableFileFilters()[1].getDescription());
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        JWordEditor editor = bean.getWordEditor();
        // Waits for the load to finish, then checks the three paragraphs through the attributes of
        // each paragraph's first character.
        until(() -> text(editor).startsWith("Plain"));
        assertEquals("Plain twelve\nRed bold fourteen\nBlue twenty\n", text(editor));
        StyledDocument doc = (StyledDocument) editor.getDocument();
        AttributeSet plain = doc.getCharacterElement(0).getAttributes();
        AttributeSet red = doc.getCharacterElement(text(editor).indexOf("Red")).getAttributes();
        AttributeSet blue = doc.getCharacterElement(text(editor).indexOf("Blue")).getAttributes();
        assertEquals(12, StyleConstants.getFontSize(plain));
        assertEquals(14, StyleConstants.getFontSize(red));
        assertTrue(StyleConstants.isBold(red));
        assertEquals(Color.RED, StyleConstants.getForeground(red));
        assertEquals(20, StyleConstants.getFontSize(blue));
        assertEquals(Color.BLUE, StyleConstants.getForeground(blue));
    }

    @Test
    public void wordEditorOpenDropsTheUndoHistoryOfTheDocumentBefore() throws Exception {
        File file = tmp.newFile("sample.doc");
        try (InputStream in = getClass().getResourceAsStream("editorbeans/sample.doc")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        JWordEditorBean bean = edt(JWordEditorBean::new);
        // Typing first creates undo history; after Open loads the file the undo action must be
        // disabled.
        type(bean.getWordEditor(), "typed before");
        chooseFile(bean, "Open...", file);
        until(() -> text(bean.getWordEditor()).startsWith("Plain"));
        assertFalse(edt(() -> bean.getAction("undo").isEnabled()));
    }

    @Test
    public void replaceWhileFindIsOpenLeavesOneDialog() throws Exception {
        JWordEditorBean bean = edt(JWordEditorBean::new);
        // With Find still showing, pressing Replace must leave exactly one showing dialog.
        pressForDialog(bean, "Find...", JTextFinder.class);
        press(bean, "Replace...");
        int shown = edt(() -> {
            int n = 0;
            for (Window w : Window.getWindows()) {
                n += w instanceof Dialog && w.isShowing() ? 1 : 0;
            }
            return n;
        });
        assertEquals(1, shown);
    }

    // ---- page editor

    private static JEditorPane view(JPageEditorBean bean, int tab) throws Exception {
        // Selects the tab and returns the editor pane that the bean reports for it: 0 design, 1
        // source, 2 preview in these tests.
        return edt(() -> {
            javax.swing.JTabbedPane tabs = find(bean, javax.swing.JTabbedPane.class, null);
            tabs.setSelectedIndex(tab);
            return (JEditorPane) bean.getForComponent();
        });
    }

    @Test
    public void pageEditorHandsDesignToSourceAndSourceToPreview() throws Exception {
        // Switching tabs carries the text across: what was typed in design appears in the source,
        // and a change made in the source shows in both preview and design.
        JPageEditorBean bean = edt(JPageEditorBean::new);
        JEditorPane design = view(bean, 0);
        type(design, "typed in design");
        JEditorPane source = view(bean, 1);
        assertTrue(text(source), text(source).contains("typed in design"));

        select(source, "design");
        type(source, "source");
        JEditorPane preview = view(bean, 2);
        assertEquals("typed in source", text(preview).trim());
        assertEquals("typed in source", text(view(bean, 0)).trim());
    }

    @Test
    public void pageEditorSaveAsWritesThePageAndOpenReadsItBack() throws Exception {
        JPageEditorBean bean = edt(JPageEditorBean::new);
        JEditorPane design = view(bean, 0);
        type(design, "saved page");
        // Saved without an extension, the page is expected as page.html, so the test waits on that
        // name.
        File file = new File(tmp.getRoot(), "page");
        chooseFile(bean, "Save As...", file);
        File saved = new File(tmp.getRoot(), "page.html");
        until(() -> saved.length() > 0);
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("saved page"));

        // Clear All empties design; Open must then fill both preview and design from the file.
        press(bean, "Clear All");
        assertEquals("", text(design).trim());
        chooseFile(bean, "Open...", saved);
        until(() -> text(view(bean, 2)).trim().equals("saved page"));
        until(() -> text(design).trim().equals("saved page"));
    }

    @Test
    public void pageEditorUndoBoldAndClearActOnDesign() throws Exception {
        JPageEditorBean bean = edt(JPageEditorBean::new);
        JEditorPane design = view(bean, 0);
        assertFalse(edt(() -> menuItem(bean, "Undo").isEnabled()));
        type(design, "bold words");
        assertTrue(edt(() -> menuItem(bean, "Undo").isEnabled()));

        select(design, "bold");
        edt(() -> {
            // The Bold button is found by its tooltip in the style toolbar.
            for (Component c : bean.getToolBar(JPageEditorBean.STYLE_TOOLBAR).getComponents()) {
                if (c instanceof AbstractButton && "Bold".equals(((AbstractButton) c).getToolTipText())) {
                    ((AbstractButton) c).doClick(0);
                }
            }
            return null;
        });
        int bold = text(design).indexOf("bold");
        StyledDocument doc = (StyledDocument) design.getDocument();
        assertTrue(StyleConstants.isBold(doc.getCharacterElement(bold).getAttributes()));

        // Undo must take off the bold, so the style change is an undoable edit; Clear then removes
        // "bold ".
        press(bean, "Undo");
        assertFalse(StyleConstants.isBold(doc.getCharacterElement(bold).getAttributes()));
        select(design, "bold ");
        press(bean, "Clear");
        assertEquals("words", text(design).trim());
    }

    @Test
    public void pageEditorYesOnClosingThenNoFileKeepsTheWindow() throws Exception {
        JPageEditorBean bean = edt(JPageEditorBean::new);
        type(view(bean, 0), "unsaved page");
        boolean[] vetoed = new boolean[1];
        // doBeforeClose is queued because it opens a modal question; Yes leads to a save chooser,
        // and cancelling it must make doBeforeClose throw ActionVetoException, which keeps the
        // window open.
        SwingUtilities.invokeLater(() -> {
            try {
                bean.doBeforeClose();
            } catch (ActionVetoException e) {
                vetoed[0] = true;
            }
        });
        Window ask = dialogWith(JOptionPane.class);
        edt(() -> {
            find(ask, AbstractButton.class, "Yes").doClick(0);
            return null;
        });
        Window save = dialogWith(JFileChooser.class);
        edt(() -> {
            find(save, JFileChooser.class, null).cancelSelection();
            return null;
        });
        until(() -> vetoed[0]);
    }

    // ---- viewer beans: print data

    @Test
    public void viewerBeansHandTheirViewToPrinting() throws Exception {
        // Each viewer bean is built on the event thread and must return non-null print data; the
        // raw Callable array is used as Callable of JBean without a check.
        for (Callable<JBean> create : new Callable[] {JImageViewerBean::new, JSlideShowBean::new, JMediaPlayerBean::new}) {
            JBean bean = edt(create);
            assertNotNull(bean.getClass().getName(), edt(bean::createPrintData));
        }
    }
}
