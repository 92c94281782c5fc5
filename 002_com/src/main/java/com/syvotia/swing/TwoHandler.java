/*
 * Ties one internal frame to its task bar toggle button and that button's popup menu. A click on
 * the button iconifies the frame when the click leaves the button unselected, and otherwise
 * restores and selects the frame, calling the manager's deiconifyFrame directly if the frame has
 * no parent. Frame events feed back into the button: activation selects it, while deactivation and
 * iconification clear it. Just before the popup opens, it sets the enabled state of the shared
 * static Actions from this frame's state, so that state follows whichever frame's popup opened
 * last.
 */
package com.syvotia.swing;

import com.syvotia.swing.JDesktop.MyDesktopManager.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.logging.Level;

import javax.swing.JInternalFrame;
import javax.swing.JToggleButton;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class TwoHandler implements ActionListener, InternalFrameListener, PopupMenuListener {

                    private JInternalFrame frame;
                    private JToggleButton button;
                    private JDesktop.MyDesktopManager manager;

                    
                    TwoHandler(JDesktop.MyDesktopManager manager, JInternalFrame frame, JToggleButton button) {
                        this.manager = manager;
                        this.frame = frame;
                        this.button = button;
                    }

                    /**
                     * The button's new state drives the frame. If a selected button is clicked
                     * off, setIcon(true) then setSelected(false); if it is clicked on,
                     * setIcon(false), a re-add to the pane if needed, then setSelected(true). A
                     * veto is logged and skips the remaining steps.
                     */
                    public void actionPerformed(ActionEvent e) {
                        try {
                            frame.setIcon(!button.isSelected());
                            if (!frame.isIcon()) {
                                // A parent of null means iconifyFrame took the frame off the pane,
                                // so it has to be put back before it can be selected.
                                if (frame.getParent() == null) {
                                    manager.deiconifyFrame(frame);
                                }
                            }
                            frame.setSelected(button.isSelected());
                        } catch (PropertyVetoException ex) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                            }
                        }
                    }

                    public void internalFrameOpened(InternalFrameEvent e) {
                    }

                    public void internalFrameClosing(InternalFrameEvent e) {
                    }

                    public void internalFrameClosed(InternalFrameEvent e) {
                    }

                    public void internalFrameIconified(InternalFrameEvent e) {
                        button.setSelected(false);
                    }

                    public void internalFrameDeiconified(InternalFrameEvent e) {
                    }

                    public void internalFrameActivated(InternalFrameEvent e) {
                        button.setSelected(true);
                    }

                    public void internalFrameDeactivated(InternalFrameEvent e) {
                        button.setSelected(false);
                    }

                    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                        // Restore is offered only when there is something to restore: a maximized
                        // or iconified frame.
                        Actions.RESTORE_ACTION.setEnabled(
                                frame.isMaximum() || frame.isIcon());
                        // && binds tighter than ||, so Maximize is enabled for a maximizable frame
                        // that is either iconified or neither maximized nor iconified. A
                        // maximizable frame that is maximized but not iconified gets it disabled.
                        Actions.MAXIMIZE_ACTION.setEnabled(
                                frame.isMaximizable() && !frame.isMaximum()
                                && !frame.isIcon() || frame.isMaximizable() && frame.isIcon());
                        Actions.ICONIFY_ACTION.setEnabled(
                                frame.isIconifiable() && !frame.isIcon());
                        Actions.CLOSE_ACTION.setEnabled(frame.isClosable());
                        // Move and size are always disabled; their branches in Actions do nothing.
                        Actions.SIZE_ACTION.setEnabled(false);
                        Actions.MOVE_ACTION.setEnabled(false);
                    }

                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    }

                    public void popupMenuCanceled(PopupMenuEvent e) {
                    }
                }
