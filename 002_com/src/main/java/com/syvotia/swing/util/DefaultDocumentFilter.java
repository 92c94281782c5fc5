/*
 * Caps a Swing document's length by rejecting any insert or replace that would push it past a set
 * maximum, and passes every other edit to the base DocumentFilter. Each edit reads the limit once,
 * and a limit of zero or less turns the check off.
 */
package com.syvotia.swing.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class DefaultDocumentFilter extends DocumentFilter {

    /**
     * The default of 0 means no limit, and so does any negative value.
     */
    private int maxLength;

    @Override
    public void insertString(FilterBypass fb, int offset, String string,
            AttributeSet attr) throws BadLocationException {
        int maxLen = maxLength;
        if (maxLen > 0) {
            Document doc = fb.getDocument();
            int docLen = doc.getLength();
            // The check uses only lengths, never the offset. For example, with 8 characters and a
            // maximum of 10, inserting "abc" gives 11, so the edit is rejected. The exception
            // reports the current length as its offset.
            if (docLen + string.length() > maxLen) {
                throw new BadLocationException("The document exceed"
                        + " max length:" + maxLen, doc.getLength());
            }
        }
        super.insertString(fb, offset, string, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text,
            AttributeSet attrs) throws BadLocationException {
        int maxLen = maxLength;
        if (maxLen > 0) {
            Document doc = fb.getDocument();
            int docLen = doc.getLength();
            // a null text means nothing is inserted
            int docLen2 = docLen - length + (text == null ? 0 : text.length());
            if (docLen2 > maxLen) {
                throw new BadLocationException("The document exceed"
                        + " max length:" + maxLen, doc.getLength());
            }
        }
        super.replace(fb, offset, length, text, attrs);
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
