/*
 * Hosts an internal-frame window inside an undecorated outer frame, so the inner frame's title bar
 * and border stand in for the native window decorations. The outer constructor builds the inner
 * frame, copies the current icon and title into it and adds it to the content pane; later titles
 * are forwarded by the setTitle override. The nested frame links the two windows both ways. Its
 * own maximize, iconify, select, close and drag actions are pushed to the enclosing JFrame, and
 * that window's iconify and activation events are fed back into the inner frame.
 */
package com.syvotia.swing;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DesktopManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class XLightweightFrame extends XFrame {

    /**
     * Built in the constructor; callers put their components into its content pane through
     * getInnerContentPane.
     */
    private AFrame innerFrame;

    public XLightweightFrame() {
        setUndecorated(true);
        innerFrame = new AFrame(null, true, true, true, true);
        innerFrame.setVisible(true);
        // Icon and title are copied once here; only the title is kept in step afterwards, through
        // the setTitle override.
        Image iconImage = getIconImage();
        if (iconImage != null) {
            innerFrame.setFrameIcon(new ImageIcon(iconImage));
        }
        innerFrame.setTitle(getTitle());
        getContentPane().add(innerFrame);
    }

    public static void main(String[] args) {
        XLightweightFrame frame = new XLightweightFrame();
        frame.setSize(400, 300);
        frame.setVisible(true);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // Guards calls made while the field is still null, before the constructor has assigned it.
        if (innerFrame != null) {
            innerFrame.setTitle(title);
        }
    }

    public void setInternalUndecorated(boolean undecorated) {
        if (innerFrame != null) {
            innerFrame.setUndecorated(undecorated);
        }
    }

    final Container getInnerContentPane() {
        return innerFrame.getContentPane();
    }

    /**
     * Serves as its own desktop manager, listener for its own internal-frame events and listener
     * for the owner window, so one object turns inner-frame gestures into owner-window actions and
     * the reverse.
     */
    private static class AFrame extends XInternalFrame implements WindowListener, DesktopManager, InternalFrameListener {

        private boolean undecorated;
        private JDesktopPane desktopPane;
        private JFrame ownerFrame;

        public AFrame(String title, boolean resizable,
                boolean closable, boolean maximizable, boolean iconifiable) {
            super(title, resizable, closable, maximizable, iconifiable);
            addInternalFrameListener(this);
            // A private desktop pane, returned by getDesktopPane when the frame has no real
            // desktop ancestor, so that drag handling that looks up the desktop pane's manager
            // reaches the methods below.
            desktopPane = new JDesktopPane();
            desktopPane.setDesktopManager(this);
        }

        @Override
        public JDesktopPane getDesktopPane() {
            JDesktopPane pane = super.getDesktopPane();
            if (pane == null) {
                pane = desktopPane;
            }
            return pane;
        }

        public boolean isUndecorated() {
            return undecorated;
        }

        public void setUndecorated(boolean undecorated) {
            this.undecorated = undecorated;
            revalidate();
            repaint();
        }

        @Override
        public void doLayout() {
            if (undecorated) {
                // Undecorated mode lets the root pane cover the whole frame, hiding the title bar
                // and border; otherwise the normal layout keeps them.
                getRootPane().setBounds(0, 0, getWidth(), getHeight());
            } else {
                super.doLayout();
            }
        }

        @Override
        public void setMaximum(boolean max) throws PropertyVetoException {
            super.setMaximum(max);
            JFrame frame = getOwnerFrame();
            if (frame != null) {
                frame.setExtendedState(max ? JFrame.MAXIMIZED_BOTH : JFrame.NORMAL);
            }
        }

        private JFrame getOwnerFrame() {
            if (ownerFrame == null) {
                // Found lazily, because the owner is only known once this frame is in a window's
                // hierarchy; the window listener is registered on that first lookup only.
                ownerFrame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this);
                ownerFrame.addWindowListener(this);
            }
            return ownerFrame;
        }

        public void internalFrameOpened(InternalFrameEvent e) {
        }

        public void internalFrameClosing(InternalFrameEvent e) {
            JFrame frame = getOwnerFrame();
            if (frame != null) {
                // Sends a closing event to the owner window, so that window's own close handling
                // decides what happens.
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING, null));
            }
        }

        public void internalFrameClosed(InternalFrameEvent e) {
            JFrame frame = getOwnerFrame();
            if (frame != null) {
                frame.setVisible(false);
                frame.dispose();
            }
        }

        public void internalFrameIconified(InternalFrameEvent e) {
            JFrame frame = getOwnerFrame();
            if (frame != null) {
                frame.setExtendedState(JFrame.ICONIFIED);
            }
        }

        public void internalFrameDeiconified(InternalFrameEvent e) {
            JFrame frame = getOwnerFrame();
            if (frame != null) {
                frame.setExtendedState(JFrame.NORMAL);
            }
        }

        public void internalFrameActivated(InternalFrameEvent e) {
            JFrame frame = getOwnerFrame();
            if (frame != null) {
                frame.requestFocus();
            }
        }

        public void internalFrameDeactivated(InternalFrameEvent e) {
            // Only triggers the owner lookup and listener registration; nothing is done on
            // deactivation.
            getOwnerFrame();
        }

        public void windowOpened(WindowEvent e) {
        }

        public void windowClosing(WindowEvent e) {
        }

        public void windowClosed(WindowEvent e) {
        }

        public void windowIconified(WindowEvent e) {
            try {
                // Mirrors the owner window being minimized; when the call started from this
                // frame's own iconify, the state already matches.
                setIcon(true);
            } catch (PropertyVetoException ex) {
                Logger.getLogger(AFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        public void windowDeiconified(WindowEvent e) {
            try {
                setIcon(false);
            } catch (PropertyVetoException ex) {
                Logger.getLogger(AFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        public void windowActivated(WindowEvent e) {
            try {
                setSelected(true);
            } catch (PropertyVetoException ex) {
                Logger.getLogger(AFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        public void windowDeactivated(WindowEvent e) {
            try {
                setSelected(false);
            } catch (PropertyVetoException ex) {
                Logger.getLogger(AFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        public void openFrame(JInternalFrame f) {
        }

        public void closeFrame(JInternalFrame f) {
        }

        public void maximizeFrame(JInternalFrame f) {
        }

        public void minimizeFrame(JInternalFrame f) {
        }

        public void iconifyFrame(JInternalFrame f) {
        }

        public void deiconifyFrame(JInternalFrame f) {
        }

        public void activateFrame(JInternalFrame f) {
        }

        public void deactivateFrame(JInternalFrame f) {
        }

        public void beginDraggingFrame(JComponent f) {
        }

        /**
         * Moves the owner window by the same offset the drag asks for, instead of moving this
         * frame. With this frame at x 0, newX 15 and the owner at x 100, the owner goes to 115.
         */
        public void dragFrame(JComponent comp, int newX, int newY) {
            JFrame frame = getOwnerFrame();
            if (frame != null) {
                frame.setLocation(newX - getX() + frame.getX(), newY - getY() + frame.getY());
            }
        }

        public void endDraggingFrame(JComponent f) {
        }

        public void beginResizingFrame(JComponent f, int direction) {
        }

        public void resizeFrame(JComponent comp, int newX, int newY, int newWidth, int newHeight) {
        }

        public void endResizingFrame(JComponent f) {
        }

        /**
         * This and the other empty manager methods leave the frame's bounds to the container's
         * layout.
         */
        public void setBoundsForFrame(JComponent comp, int newX, int newY, int newWidth, int newHeight) {
        }
    }
}
