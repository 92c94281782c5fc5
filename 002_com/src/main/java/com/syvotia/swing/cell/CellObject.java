/*
 * Holds a cell's value together with the attributes, type and editable flag it gets from
 * StyleObject. Copies go through setCellObject, and equals compares all four fields while hashCode
 * uses only three of them. CellObjectComparator sorts cells by their unwrapped values and can also
 * compare raw values.
 */
package com.syvotia.swing.cell;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

import javax.swing.text.AttributeSet;

/**
 * This class serves to hold AttributeSet used through style object and also
 * used to hold the cell value and type.
 *
 */
public class CellObject extends StyleObject implements Serializable {

    private static final long serialVersionUID = -4372614692976899179L;
    protected Object value;

    public CellObject() {
    }

    /**
     * Copies attributes through copyAttributes, but the value reference is shared with the source.
     */
    public CellObject(CellObject co) {
        setCellObject(co);
    }

    public CellObject copyCellObject() {
        CellObject co = new CellObject(this);
        return co;
    }

    public boolean isEditable() {
        // An unset flag means editable; only an explicit false blocks editing.
        if (editable == null) {
            return true;
        } else {
            return editable;
        }
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("A:");
        sb.append(attributes);
        sb.append("C:");
        sb.append(type);
        sb.append("E:");
        sb.append(editable);
        sb.append("V:");
        sb.append(value);
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a plain CellObject.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CellObject other = (CellObject) obj;
        if (this.editable != other.editable && (this.editable == null
                                                || !this.editable.equals(other.editable))) {
            return false;
        }
        if (this.type != other.type && (this.type == null || !this.type.equals(other.type))) {
            return false;
        }
        if (this.value != other.value && (this.value == null || !this.value.equals(other.value))) {
            return false;
        }
        AttributeSet otherAttributes = other.attributes;
        // Attributes are equal when both are null, the same object, or isEqual says so.
        if (!((otherAttributes == this.attributes) ||
             ((otherAttributes != null) && (this.attributes != null) &&
             otherAttributes.isEqual(this.attributes)))) {
            return false;
        }
        return true;
    }

    /**
     * Attributes are left out of the hash; this still fits equals, since equal objects always
     * match on editable, type and value.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 71 * hash + (this.editable != null
                            ? this.editable.hashCode()
                            : 0);
        hash = 71 * hash + (this.type != null ? this.type.hashCode() : 0);
        hash = 71 * hash + (this.value != null ? this.value.hashCode() : 0);
        return hash;
    }

    /**
     * Passing null clears every field rather than leaving old values.
     */
    public final void setCellObject(CellObject co) {
        if (co != null) {
            this.attributes = copyAttributes(co.attributes);
            this.type = co.type;
            this.editable = co.editable;
            this.value = co.value;
        } else {
            this.attributes = null;
            this.type = null;
            this.editable = null;
            this.value = null;
        }
    }

    /**
     * Unwraps CellObjects to their values and puts nulls first. Numbers compare by double value,
     * so Integer 2 equals Double 2.0. Dates compare by milliseconds, and false sorts before true.
     * Comparables of related classes use compareTo; anything else compares by toString, so Integer
     * 10 sorts before the String "9" because "10" < "9".
     */
    static class CellObjectComparator implements Comparator {

        @Override
        public int compare(Object o1,
                           Object o2) {
            Object v1 = o1;
            Object v2 = o2;
            if (v1 != null) {
                if (v1 instanceof CellObject) {
                    CellObject co1 = (CellObject) v1;
                    v1 = co1.getValue();
                }
            }
            if (v2 != null) {
                if (v2 instanceof CellObject) {
                    CellObject co2 = (CellObject) v2;
                    v2 = co2.getValue();
                }
            }
            if ((v1 == null) && (v2 == null)) {
                return 0;
            } else if (v1 == null) {
                return -1;
            } else if (v2 == null) {
                return 1;
            } else if ((v1 instanceof Number) && (v2 instanceof Number)) {
                Number n1 = (Number) v1;
                Number n2 = (Number) v2;
                double d1 = n1.doubleValue();
                double d2 = n2.doubleValue();
                if (d1 < d2) {
                    return -1;
                } else if (d1 > d2) {
                    return 1;
                } else {
                    return 0;
                }
            } else if ((v1 instanceof Date) && (v2 instanceof Date)) {
                Date d1 = (Date) v1;
                Date d2 = (Date) v2;
                long ms1 = d1.getTime();
                long ms2 = d2.getTime();
                if (ms1 < ms2) {
                    return -1;
                } else if (ms1 > ms2) {
                    return 1;
                } else {
                    return 0;
                }
            } else if ((v1 instanceof Boolean) && (v2 instanceof Boolean)) {
                Boolean b1 = (Boolean) v1;
                Boolean b2 = (Boolean) v2;
                if (b1.booleanValue() == b2.booleanValue()) {
                    return 0;
                } else if (b1) {
                    return 1;
                } else {
                    return -1;
                }
            } else if ((v1 instanceof Comparable) && (v2 instanceof Comparable)) {
                // Calls compareTo on the more general class and negates the result when the roles
                // are swapped, so the sign always reflects v1 against v2.
                if (v1.getClass().isAssignableFrom(v2.getClass())) {
                    Comparable c = (Comparable) v1;
                    return c.compareTo(v2);
                } else if (v2.getClass().isAssignableFrom(v1.getClass())) {
                    Comparable c = (Comparable) v2;
                    return -c.compareTo(v1);
                }
            }
            String s1 = v1.toString();
            String s2 = v2.toString();
            if ((s1 == null) && (s2 == null)) {
                return 0;
            } else if (s1 == null) {
                return -1;
            } else if (s2 == null) {
                return 1;
            } else {
                return s1.compareTo(s2);
            }
        }
    }
    /**
     * Created lazily by getOrder and then shared by all callers.
     */
    private static Comparator comparator;

    public static Comparator getOrder() {
        if (comparator == null) {
            comparator = new CellObjectComparator();
        }
        return comparator;
    }
}
