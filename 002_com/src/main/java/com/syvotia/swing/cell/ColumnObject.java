/*
 * Column description that adds a name and separate header attributes to the style data of
 * StyleObject. The copy constructor and setHeaderAttributes pass the sets through copyAttributes,
 * so the column stores the result instead of the caller's set. getHeaderAttributes returns either
 * a copy or the stored set itself, depending on its flag.
 */
package com.syvotia.swing.cell;

import java.io.Serializable;

import javax.swing.text.AttributeSet;

public class ColumnObject extends StyleObject implements Serializable {
    private static final long serialVersionUID = -3374780378804836133L;

    private String name;
    private AttributeSet headerAttributes;

    public ColumnObject() {
    }

    public ColumnObject(ColumnObject columnObject) {
        this.attributes = copyAttributes(columnObject.getAttributes(false));
        this.editable = columnObject.editable;
        this.type = columnObject.type;
        this.name = columnObject.name;
        this.headerAttributes = copyAttributes(columnObject.headerAttributes);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * With copy false the stored set itself is returned, so changes made through it affect this
     * column.
     */
    public AttributeSet getHeaderAttributes(boolean copy) {
        if (copy) {
            return copyAttributes(headerAttributes);
        } else {
            return headerAttributes;
        }
    }

    public void setHeaderAttributes(AttributeSet headerAttributes) {
        this.headerAttributes = copyAttributes(headerAttributes);
    }

    @Override
    public String toString() {
        return super.toString() + "ColumnObject{" +
                "name=" + name +
                '}';
    }
}
