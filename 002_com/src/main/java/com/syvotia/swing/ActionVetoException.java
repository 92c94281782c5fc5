/*
 * Checked exception for a vetoed action; the two-argument form keeps a key as the plain message
 * and returns a separate display text from getLocalizedMessage.
 */
package com.syvotia.swing;

/**
 * <p>
 * 操作被否决时抛出的异常，可附带本地化的消息。
 */
public class ActionVetoException extends Exception {

    private String localizedMessage;

    public ActionVetoException() {
    }

    public ActionVetoException(String s) {
        super(s);
    }

    public ActionVetoException(String key, String message) {
        // The key becomes the plain message returned by getMessage, kept apart from the text shown
        // to users.
        super(key);
        localizedMessage = message;
    }

    @Override
    public String getLocalizedMessage() {
        // Without a separate text this returns the same as getMessage.
        if (localizedMessage != null) {
            return localizedMessage;
        }
        return super.getLocalizedMessage();
    }
}
