/*
 * Wraps one parsed or computed value and offers type tests plus lenient conversions. Each
 * conversion returns the value when its type matches and a fixed fallback otherwise, so callers
 * should test with isNumber and the like first.
 */
package com.syvotia.formula;

import java.util.Date;

class CellOperand extends AbstractOperand {

    public CellOperand() {
        this(null);
    }

    public CellOperand(Object value) {
        super(value);
    }

    public boolean isString() {
        return getValue() instanceof String;
    }

    public boolean isBoolean() {
        return getValue() instanceof Boolean;
    }

    public boolean isNumber() {
        return getValue() instanceof Number;
    }

    public boolean isDate() {
        return getValue() instanceof Date;
    }

    /**
     * Only a Boolean counts; the string "TRUE" or a nonzero number still gives false.
     */
    public boolean booleanValue() {
        Object o = getValue();
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        }
        return false;
    }

    /**
     * Integer and Double values from the parser both qualify; a numeric string gives 0, not its
     * parsed value.
     */
    public double doubleValue() {
        Object o = getValue();
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        return 0;
    }

    public String stringValue() {
        Object o = getValue();
        if (o == null) {
            return "";
        }
        return o.toString();
    }

    /**
     * Milliseconds from Date.getTime; the fallback 0 equals the epoch itself, so check isDate
     * first.
     */
    public long dateValue() {
        Object o = getValue();
        if (o instanceof Date) {
            return ((Date) o).getTime();
        }
        return 0;
    }

    @Override
    public String toString() {
        return toString(null);
    }

    /**
     * Formatting is done by CellUtils; the no-argument form passes a null context.
     */
    public String toString(FormulaContext context) {
        return CellUtils.toString(getValue(), context);
    }
}
