package com.syvotia.swing;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The styled field's Enter as its users meet it: Enter in other text panes.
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
}
