/*
 * Row-level style record that adds header attributes to the attribute set, editable flag and type
 * inherited from StyleObject. Header attributes are copied on the way in, both in
 * setHeaderAttributes and in the copy constructor. getHeaderAttributes(false) hands out the stored
 * set itself.
 */
package com.syvotia.swing.cell;

import java.io.Serializable;

import javax.swing.text.AttributeSet;

public class RowObject extends StyleObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private AttributeSet headerAttributes;

    public RowObject() {
    }

    /**
     * Duplicates both attribute sets; editable and type are copied as references.
     */
    public RowObject(RowObject rowObject) {
        this.attributes = copyAttributes(rowObject.getAttributes(false));
        this.editable = rowObject.editable;
        this.type = rowObject.type;

        this.headerAttributes = copyAttributes(rowObject.headerAttributes);
    }

    public void setHeaderAttributes(AttributeSet headerAttributes) {
        this.headerAttributes = copyAttributes(headerAttributes);
    }

    public AttributeSet getHeaderAttributes(boolean copy) {
        return copy ? copyAttributes(headerAttributes) : headerAttributes;
    }

    public RowObject copyRowObject() {
        return new RowObject(this);
    }
}
