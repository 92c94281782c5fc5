package com.syvotia.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * An EDITOR bar follows the lock keys through a toolkit listener, which only a displayed bar
 * may hold.
 */
public class JStatusBarTest {

    private static int lockKeyListeners() {
        int count = 0;
        for (AWTEventListener l : Toolkit.getDefaultToolkit().getAWTEventListeners()) {
            if (((AWTEventListenerProxy) l).getListener() instanceof JStatusBar.AWTEventHandler) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void anEditorBarThatIsNeverShownHoldsNoToolkitListener() throws Exception {
        SwingUtilities.invokeAndWait(() -> new JStatusBar(JStatusBar.EDITOR));
        assertEquals(0, lockKeyListeners());
    }
}
