/*
 * A concrete ValueAction whose constructors pass straight to the base class. They build it from an
 * existing Action, or from a value plus text, icon, tool tip and large icon, each constructor
 * adding one more argument. TreeUserObject extends it.
 */
package com.syvotia.swing.util;

import com.syvotia.swing.ValueAction;

import javax.swing.Action;
import javax.swing.Icon;

public class UserObject extends ValueAction {

    /**
     * The ValueAction(Action) constructor decides what is taken from a.
     */
    public UserObject(Action a) {
        super(a);
    }

    public UserObject(Object userObject, String text) {
        super(userObject, text);
    }

    public UserObject(Object userObject, String text, Icon icon) {
        super(userObject, text, icon);
    }

    public UserObject(Object userObject, String text, Icon icon, String toolTipText) {
        super(userObject, text, icon, toolTipText);
    }

    public UserObject(Object userObject, String text, Icon icon, String toolTipText,
            Icon largeIcon) {
        super(userObject, text, icon, toolTipText, largeIcon);
    }

}
