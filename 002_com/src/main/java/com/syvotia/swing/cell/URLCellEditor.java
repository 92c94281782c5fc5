/*
 * Cell editor that turns the edited value's text into a java.net.URL. A null editing value commits
 * as null, and a malformed string is reported as a ParseException at offset 0 carrying the
 * original message.
 */
package com.syvotia.swing.cell;

import java.net.URL;
import java.text.ParseException;

public class URLCellEditor extends ObjectCellEditor {

    @Override
    protected void commitEdit() throws ParseException {
        Object editingValue;
        if ((editingValue = getEditingValue()) == null) {
            newValue = null;
            return;
        }
        String string = editingValue.toString();
        try {
            newValue = new URL(string);
        } catch (Exception ex) {
            throw new ParseException(ex.getMessage(), 0);
        }
    }
}
