package com.syvotia.swing;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 *
 * A helper class to wrap an Action and delegate events to a handler.
 */
public class DefaultAction extends AbstractAction {

    /**Class Specific Logger for logging*/
    private static final Logger logger =
        Logger.getLogger(DefaultAction.class.getName());

    /**
     * Handler for this action.
     */
    private Object handler;

    /**
     * A no-arg handler method, if any, corresponding to the current ACTION_COMMAND_KEY.
     */
    private Method noArgHandlerMethod;

    /**
     * An event-taking handler method, if any, corresponding to the current ACTION_COMMAND_KEY.
     */
    private Method eventHandlerMethod;

    /**
     * Creates a new action that wraps an underlying action. This action
     * must provide an ACTION_COMMAND_KEY, which is used as the basis for
     * looking up a handler with methods "doXxx" or "doXxx(ActionEvent)",
     * where Xxx is the ACTION_COMMAND_KEY.
     *
     * <p>
     * Properties defaulted from action
     * <ul>
     *    <li>DEFAULT</li>
     *    <li>NAME</li>
     *    <li>ACTION_COMMAND_KEY</li>
     *    <li>MNEMONIC_KEY</li>
     *    <li>ACCELERATOR_KEY</li>
     *    <li>SMALL_ICON</li>
     *    <li>SHORT_DESCRIPTION</li>
     *    <li>LONG_DESCRIPTION</li>
     *  </ul>
     *
     * @param action    action
     * @param handler   handler
     */
    public DefaultAction(Action action, Object handler) {
        super();
        // Both are required. The handler is searched by reflection for its doXxx methods.
        if (action == null || handler == null) {
            throw new NullPointerException(
                "action and handler cannot be null");
        }
        //Copy the values of the wrapped action
        putValue(Action.DEFAULT, action.getValue(Action.DEFAULT));
        Object name = action.getValue(Action.NAME);
        putValue(Action.NAME, name);
        Object shortDesc = action.getValue(Action.SHORT_DESCRIPTION);
        if (shortDesc == null &&
            name instanceof String) {
            // A missing short description is derived from the name by removing its first
            // parenthesized part, e.g. "Save (Ctrl+S)" gives "Save " with the trailing space kept.
            shortDesc = stripParentheses((String)name);
        }
        putValue(Action.SHORT_DESCRIPTION, shortDesc);
        Object longDesc = action.getValue(Action.LONG_DESCRIPTION);
        // A missing long description falls back to the short description, which may itself be
        // null.
        if (longDesc == null) {
            longDesc = shortDesc;
        }
        putValue(Action.LONG_DESCRIPTION, longDesc);
        putValue(Action.SMALL_ICON, action.getValue(Action.SMALL_ICON));
        putValue(Action.ACTION_COMMAND_KEY,
                 action.getValue(Action.ACTION_COMMAND_KEY));
        putValue(Action.ACCELERATOR_KEY,
                 action.getValue(Action.ACCELERATOR_KEY));
        putValue(Action.MNEMONIC_KEY,
                 action.getValue(Action.MNEMONIC_KEY));
        this.handler = handler;
        //Listen for all property changes, duplicating the key-value pair into
        //the new action
        action.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                DefaultAction.this.putValue(
                    e.getPropertyName(), e.getNewValue());
            }
        });
    }

    /**
     * Returns the given string with the first parenthesized part,
     * parentheses included, removed. Strings of length one or less
     * and null are returned unchanged.
     *
     * @param value string to strip parens from
     * @return string without parens or null
     */
    private String stripParentheses(String value) {
        if (value == null || value.length() <= 1) {
            return value;
        }
        StringBuffer buffer = new StringBuffer(value);
        int lbIndex = buffer.indexOf("(");
        int rbIndex = buffer.indexOf(")");
        // Only the first "(" and the first ")" are used. If ")" comes first, as in ")a(b)",
        // nothing is removed.
        if (lbIndex != -1 && rbIndex != -1 && lbIndex < rbIndex) {
            buffer.delete(lbIndex, rbIndex+1);
        }
        String result = buffer.toString();
        return result;
    }

    /**
     * Invokes the handler, if any, that corresponds to the
     * ACTION_COMMAND_KEY of the action.
     *
     * @param ev    action event
     */
    public void actionPerformed(ActionEvent ev) {
        // The cursor is restored after the handler runs. Exceptions thrown by the handler reach
        // invokeHandler wrapped and are only logged, so restoreCursor is still reached.
        resolveMethods();
        setWaitCursor(ev);
        invokeHandler(ev);
        restoreCursor();
    }
    /**
     * Component associated with source for event that invoked this action.
     */
    private Component eventSource = null;
    /**
     * Saved cursor of source associated with event that invoked this action.
     */
    private Cursor savedCursor = null;

    /**
     * Sets a wait state on a component.
     *
     * @param ev    action event
     */
    private void setWaitCursor(ActionEvent ev) {
        // When the source is not a Component, eventSource stays null, because restoreCursor resets
        // it, and the cursor is not changed.
        if (ev.getSource() instanceof Component) {
            eventSource = (Component)ev.getSource();
        }
        if (eventSource != null) {
            savedCursor = eventSource.getCursor();
            eventSource.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    /**
     * Restores the cursor.
     */
    private void restoreCursor() {
        if (eventSource != null) {
            eventSource.setCursor(savedCursor);
        }
        eventSource = null;
        savedCursor = null;
    }


    /**
     * Returns the handler.
     *
     * @return  the handler for this action
     */
    public Object getHandler() {
        return handler;
    }

    /**
     * Whether or not lookupMethods has been called.
     */
    private boolean methodsResolved;

    /**
     * Looks up the handler methods once.
     */
    private void resolveMethods() {
        // Methods are resolved once. A later change to ACTION_COMMAND_KEY, even one mirrored from
        // the wrapped action, does not change which handler method is called.
        if (!methodsResolved) {
            lookupMethods();
            methodsResolved = true;
        }
    }

    /**
     * Resolves the lookup of appropriate handler methods based on the
     * current ACTION_COMMAND_KEY.
     */
    private void lookupMethods() {
        String actionCommand = (String)getValue(Action.ACTION_COMMAND_KEY);
        if (actionCommand != null &&
            actionCommand.length() > 0) {
            // The command "save" becomes "doSave". getMethod finds only public methods. An empty
            // or null command leaves both methods null, so actions do nothing.
            StringBuffer buffer = new StringBuffer(2 + actionCommand.length());
            buffer.append("do");
            buffer.append(actionCommand);
            //Ensure char after do is capitalized
            buffer.setCharAt(2, Character.toUpperCase(buffer.charAt(2)));
            String methodName = buffer.toString();
            Class handlerClass = handler.getClass();
            try {
                // A null parameter array is treated by getMethod as no parameters. A missing
                // method is logged only at FINE.
                noArgHandlerMethod = handlerClass.getMethod(methodName, null);
            } catch (NoSuchMethodException ex) {
                logError(ex);
            } catch (SecurityException ex) {
                logError(ex);
            }
            try {
                eventHandlerMethod = handlerClass.getMethod(methodName, new Class[]{ActionEvent.class});
            } catch (NoSuchMethodException ex) {
                logError(ex);
            } catch (SecurityException ex) {
                logError(ex);
            }
        }
    }

    /**
     * Invokes the no-arg or event-based handler method that
     * correponds to the ACTION_COMMAND_KEY of the action.
     *
     * @param ev    action event
     */
    private void invokeHandler(ActionEvent ev) {
        // When the handler has both forms, the no-arg method is preferred and the event is not
        // passed on.
        if (noArgHandlerMethod != null) {
            try {
                noArgHandlerMethod.invoke(handler, null);
            } catch (IllegalAccessException ex) {
                logError(ex);
            } catch (IllegalArgumentException ex) {
                logError(ex);
            } catch (InvocationTargetException ex) {
                logError(ex);
            }
        } else if (eventHandlerMethod != null) {
            try {
                eventHandlerMethod.invoke(handler, new Object[]{ev});
            } catch (IllegalAccessException ex) {
                logError(ex);
            } catch (IllegalArgumentException ex) {
                logError(ex);
            } catch (InvocationTargetException ex) {
                logError(ex);
            }
        }
    }

    /**
     * Logs an error if necessary.
     *
     * @param ex    exception to log
     */
    private void logError(Exception ex) {
        //unwrap target exception
        if (ex instanceof InvocationTargetException) {
            // The handler's own exception is logged rather than the reflection wrapper.
            Throwable targetException = ((InvocationTargetException)ex).getTargetException();
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "error in DefaultAction", targetException);
            }
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "error in DefaultAction", ex);
            }
        }
    }
}
