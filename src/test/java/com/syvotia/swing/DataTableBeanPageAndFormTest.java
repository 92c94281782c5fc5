/*
 * Drives the data-bound table bean end to end on the event thread. Each test hides the splash
 * through a system property, builds the bean with its test data inside invokeAndWait, waits for
 * the rows through DataBoundDemoSetRowsTest.waitForRows, then works on the table and its row form,
 * and always disposes the frame at the end. The Go Page test opens its modal input dialog with
 * invokeLater, and answerInputDialog polls for that dialog from the test thread and answers it.
 * The AGE test types values into the form field and into the table's cell editor and checks which
 * values are kept.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.syvotia.swing.demo.databound.DataBoundDemoSetRowsTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The data-bound table bean on its test table (200 rows, 20 a page): Go Page takes the page
 * number the user types, and the row form shows an edit made in the table at once; the INTEGER
 * column AGE takes only whole numbers, as Integers.
 */
public class DataTableBeanPageAndFormTest {

    /**
     * Searches depth-first, pre-order, and returns the first component of the given type, or null
     * if there is none. A non-null text also compares the candidate's button text, read through a
     * JButton cast, so text is only passed when the type is JButton.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            // A child container is searched fully before its later siblings, so the first match in
            // tree order wins.
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the input dialog Go Page opens. */
    private static void answerInputDialog(final String answer) throws Exception {
        // One-element array so the anonymous Runnable can set the flag that ends the loop.
        final boolean[] done = new boolean[1];
        // Polls up to 50 times at 200 ms, about ten seconds, and returns quietly if no dialog
        // shows; the test then fails on its page assertions instead.
        for (int i = 0; i < 50 && !done[0]; i++) {
            Thread.sleep(200);
            // The lookup and the clicks run on the event thread, while the sleeping stays on the
            // test thread so the event thread can put up the dialog.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Window w : Window.getWindows()) {
                        // Any showing JDialog is taken; its first text field gets the answer, and
                        // the OK button is matched by the look and feel's own OK label.
                        if (w instanceof JDialog && w.isShowing()) {
                            find(w, JTextField.class, null).setText(answer);
                            find(w, JButton.class, UIManager.getString("OptionPane.okButtonText")).doClick();
                            done[0] = true;
                        }
                    }
                }
            });
        }
    }

    @Test
    public void goPageAndTheRowFormFollowingAnEdit() throws Exception {
        // Set before the bean is created so the property is already in place while it is built.
        System.setProperty("com.syvotia.swing.JDataTableBean.hideSplash", "true");
        // Holder array so the Runnable can hand the created bean back to the test thread.
        final JDataTableBean[] bean = new JDataTableBean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                bean[0] = new JDataTableBean();
                bean[0].showWithTestData();
            }
        });
        // The result is checked with assertNotNull, so a null from waitForRows fails the test here
        // rather than later.
        final JDataTable table = DataBoundDemoSetRowsTest.waitForRows();
        assertNotNull(table);
        try {
            // invokeLater rather than invokeAndWait: doGoPage opens a modal dialog, and waiting on
            // it would block the very thread that must answer it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    bean[0].doGoPage();
                }
            });
            // The typed page is one-based: "5" gives page index 4, whose first row at 20 rows a
            // page is row 80, named "user81".
            answerInputDialog("5");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    assertEquals(4, table.getResultSetTableModel().getPageIndex());
                    assertEquals("user81", table.getValueAt(0, 0));

                    // View row 2 on that page is row 82 overall, so the form's first text field,
                    // the name column, shows "user83".
                    table.changeSelection(2, 0, false, false);
                    JTextField nameField = find(find(bean[0], JDataForm.class, null), JTextField.class, null);
                    assertEquals("user83", nameField.getText());
                    // An edit made straight into the table must reach the form without any new
                    // selection.
                    table.setValueAt("edited", 2, 0);
                    assertEquals("edited", nameField.getText());
                }
            });
        } finally {
            // Runs even when an assertion fails, so no frame is left open for the tests that
            // follow.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    bean[0].getFrame().dispose();
                }
            });
        }
    }

    @Test
    public void anIntegerColumnTakesOnlyWholeNumbersAsIntegers() throws Exception {
        System.setProperty("com.syvotia.swing.JDataTableBean.hideSplash", "true");
        final JDataTableBean[] bean = new JDataTableBean[1];
        SwingUtilities.invokeAndWait(() -> {
            bean[0] = new JDataTableBean();
            bean[0].showWithTestData();
        });
        final JDataTable table = DataBoundDemoSetRowsTest.waitForRows();
        assertNotNull(table);
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Row 10 of the first page, whose AGE starts as 11 according to the check below.
                table.changeSelection(10, 0, false, false);
                JDataForm form = find(bean[0], JDataForm.class, null);
                // the form's rows: label, field, message; AGE is the second
                Container rows = (Container) form.getComponent(0);
                JTextField age = (JTextField) rows.getComponent(4);
                JDataForm.MessagePanel message = (JDataForm.MessagePanel) rows.getComponent(5);
                // "42.7" is not a whole number: OK must set the invalid-value message and leave
                // the stored 11 unchanged.
                age.setText("42.7");
                form.getControlButton(JDataForm.OK_CONTROL).doClick();
                assertEquals(UIManager.getString("invalidValueMessage"), message.isMessage());
                assertEquals(11, table.getValueAt(10, 1));
                // Reset reloads the field from the row, giving "11" again, and clears the message.
                form.getControlButton(JDataForm.RESET_CONTROL).doClick();
                assertEquals("11", age.getText());
                assertNull(message.isMessage());
                age.setText("42");
                form.getControlButton(JDataForm.OK_CONTROL).doClick();
                assertNull(message.isMessage());
                // The expected 42 is boxed to an Integer, so a stored Long or String would fail
                // this check.
                assertEquals(42, table.getValueAt(10, 1));

                // The table's own cell editor keeps the same rule: stopCellEditing refuses "12.5",
                // and the edit is then cancelled so the table leaves editing mode before the frame
                // is disposed.
                table.editCellAt(12, 1);
                ((JTextField) table.getEditorComponent()).setText("12.5");
                assertFalse(table.getCellEditor().stopCellEditing());
                table.getCellEditor().cancelCellEditing();
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> bean[0].getFrame().dispose());
        }
    }
}
