/*
 * Serializable holder of style settings: an attribute set, a nullable editable flag and a value
 * type. Attribute sets stored through setAttributes or the copy constructor are copied with
 * AttributeSet.copyAttributes, so later changes to the caller's set do not reach this object.
 * getAttributes(true) returns another copy, while getAttributes(false) returns the stored instance
 * itself. Null attributes stay null throughout.
 */
package com.syvotia.swing.cell;

import java.io.Serializable;

import javax.swing.text.AttributeSet;

public class StyleObject implements Serializable {
    private static final long serialVersionUID = 1L;

    protected AttributeSet attributes;
    /**
     * Null means unset, which is distinct from false.
     */
    protected Boolean editable;
    protected Class type;

    public StyleObject() {
    }

    public StyleObject(StyleObject styleObject) {
        this.attributes = copyAttributes(styleObject.getAttributes(false));
        this.editable = styleObject.editable;
        this.type = styleObject.type;
    }

    /**
     * Also used by subclasses for their own sets, such as RowObject's header attributes; returns
     * null for null.
     */
    protected AttributeSet copyAttributes(AttributeSet attributes) {
        return attributes != null ? attributes.copyAttributes() : null;
    }

    public AttributeSet getAttributes(boolean copy) {
        return copy ? copyAttributes(attributes) : attributes;
    }

    public void setAttributes(AttributeSet attributes) {
        this.attributes = copyAttributes(attributes);
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StyleObject{" +
                "attributes=" + attributes +
                ", editable=" + editable +
                ", type=" + type +
                '}';
    }
}
