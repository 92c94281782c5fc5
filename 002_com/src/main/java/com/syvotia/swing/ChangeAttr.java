/*
 * Holds a run of length characters starting at offset, paired with an AttributeSet. All three
 * fields are set once in the constructor and are only read afterwards.
 */
package com.syvotia.swing;

import javax.swing.text.AttributeSet;

class ChangeAttr{

    private int offset;
    private int length;
    private AttributeSet attributeSet;

    public ChangeAttr(int offset, int length, AttributeSet attributeSet) {
        this.offset = offset;
        this.length = length;
        this.attributeSet = attributeSet;
    }

    public AttributeSet getAttributeSet() {
        return attributeSet;
    }

    public int getLength() {
        return length;
    }

    public int getOffset() {
        return offset;
    }
}
