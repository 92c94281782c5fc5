/*
 * An internal frame that mirrors a Swing Action. setAction copies the action's small icon and name
 * into the frame icon and title and listens to the action, and propertyChange copies later name or
 * icon changes. The frame also listens to its own property changes through the same method.
 */
package com.syvotia.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JInternalFrame;

/**
 * An internal frame that takes its title and frame icon from an Action and follows the action's
 * changes (moved out of BasicDockPaneUI, which adds the dock pane's selection to it).
 */
@SuppressWarnings("serial")
public class XInternalFrame extends JInternalFrame implements PropertyChangeListener {

        private Action action;

        public XInternalFrame(String title, boolean resizable, boolean closable, boolean maximiable , boolean iconifiable ) {
            super(title, resizable , closable , maximiable , iconifiable );
            this.addPropertyChangeListener( this );
        }

        public void setAction(Action action) {
            Action oldAction = this.action;

            this.action = action;

            // Setting the same action again does nothing, so the title and icon are not re-read;
            // the listener moves from the old action to the new one only when they differ.
            if( oldAction != action ) {

                if( oldAction != null )
                    oldAction.removePropertyChangeListener(this);
                if( action != null )
                    action.addPropertyChangeListener(this);

                // A null action clears both the icon and the title.
                if ( action == null ) {
                    setFrameIcon(null);
                    setTitle(null);
                }
                else {
                    setFrameIcon((Icon)action.getValue(Action.SMALL_ICON));
                    setTitle((String)action.getValue(Action.NAME));
                }
            }
        }

        public Action getAction() {
            return action;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            String prop = evt.getPropertyName();

            // The frame's own events also arrive here, so only the action's name and small-icon
            // keys are handled.
            if( prop == Action.NAME ) {
                setTitle( (String)action.getValue(Action.NAME) );
                return;
            }
            if( prop == Action.SMALL_ICON ) {
                setFrameIcon((Icon)action.getValue(Action.SMALL_ICON));
                return;
            }
        }
}
