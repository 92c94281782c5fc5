/*
 * Date-defaulting converter that also stores a BOTH, DATE or TIME mode. Conversion itself is the
 * inherited delegation to CellConverter. Loading the class calls SwingUtils.getLogger().
 */
package com.syvotia.swing.cell.converter;

import com.syvotia.swing.SwingUtils;

import java.util.Date;

public class DateConverter extends AbstractConverter {

    /**
     * The only instances are its three constants, built by a private constructor, so they can be
     * compared by identity. values() returns a new array on each call.
     */
    public static class Type {

        public static final Type BOTH = new Type();
        public static final Type DATE = new Type();
        public static final Type TIME = new Type();

        private Type() {
        }

        public static Type[] values() {
            return new Type[]{BOTH, DATE, TIME};
        }
    }
    private Type type = Type.BOTH;

    static {
        SwingUtils.getLogger();
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public DateConverter() {
        super(Date.class);
    }
}
