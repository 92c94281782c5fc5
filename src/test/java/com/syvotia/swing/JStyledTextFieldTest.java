package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The styled field's Enter and alignment as its users meet them: Enter in other text panes, and
 * an alignment set after the text is laid out.
 */
public class JStyledTextFieldTest {

    @Test
    public void enterStillBreaksTheLineInAnotherTextPane() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            new JStyledTextField();
            // an ordinary pane; the key press takes the path a focused pane's key press takes
            JTextPane pane = new JTextPane() {
                {
                    setText("ab");
                    setCaretPosition(1);
                    processKeyEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                }
            };
            assertEquals("a\nb", pane.getText());
        });
    }

    @Test
    public void aNewFieldShowsItsTextLeftAligned() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                JStyledTextField field = new JStyledTextField();
                field.setText("ab");
                field.setSize(200, 30);
                assertTrue(field.modelToView2D(0).getX() < 10);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    @Test
    public void alignmentSetAfterLayoutMovesTheText() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                JStyledTextField field = new JStyledTextField();
                field.setText("ab");
                field.setSize(200, 30);
                field.modelToView2D(0);
                field.setHorizontalAlignment(SwingConstants.RIGHT);
                // "ab" right aligned in 200 pixels starts far past the middle
                assertTrue(field.modelToView2D(0).getX() > 150);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }
}
