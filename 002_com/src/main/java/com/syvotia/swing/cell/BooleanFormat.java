/*
 * Format that turns a Boolean into one of two words taken from a comma-separated pattern, and
 * parses those words back. Three shared instances cover the TRUE/FALSE, YES/NO and ON/OFF patterns
 * and are picked by code or by named getter. Both format and parse read the first two entries of
 * the parsed word set as the true word and the false word, in that order.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.SwingUtils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.Set;

class BooleanFormat extends Format {

    public static final int TRUE_FALSE = 0;
    public static final int YES_NO = 1;
    public static final int ON_OFF = 2;

    private static final BooleanFormat trueFalseFormat = new BooleanFormat();

    private static final BooleanFormat yesNoFormat = new BooleanFormat("YES, NO");

    private static final BooleanFormat onOffFormat = new BooleanFormat("ON, OFF");

    private String pattern;

    /**
     * A Set, so a pattern whose two words are equal leaves a single entry and is rejected by the
     * constructor.
     */
    private Set<String> values;

    public BooleanFormat() {
        this("TRUE, FALSE");
    }

    public BooleanFormat(String pattern) {
        this.pattern = pattern;
        values = SwingUtils.fromCommaText(pattern);
        // Fewer than two words throw an exception. Words past the second are stored but never read
        // by format or parse.
        if (values.size() < 2) {
            throw new IllegalArgumentException("wrong pattern");
        }
    }

    /**
     * Codes 0, 1 and 2 map to the three shared instances; any other code throws
     * IllegalArgumentException.
     */
    public static BooleanFormat getInstance(int type) {
        if (type == TRUE_FALSE) {
            return trueFalseFormat;
        } else if (type == YES_NO) {
            return yesNoFormat;
        } else if (type == ON_OFF) {
            return onOffFormat;
        } else {
            throw new IllegalArgumentException("type error");
        }
    }

    public static BooleanFormat getInstance() {
        return trueFalseFormat;
    }

    public static BooleanFormat getYesNoInstance() {
        return yesNoFormat;
    }

    public static BooleanFormat getOnOffInstance() {
        return onOffFormat;
    }

    public String toPattern() {
        return pattern;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj instanceof Boolean) {
            Boolean b = (Boolean) obj;
            // the first pattern entry stands for true, the second for false
            Iterator<String> it = values.iterator();
            String trueString = it.next();
            String falseString = it.next();
            toAppendTo.append(b ? trueString : falseString);
            return toAppendTo;
        }
        // Any non-Boolean argument, including null, throws IllegalArgumentException.
        throw new IllegalArgumentException("only format boolean");
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        Iterator<String> it = values.iterator();
        String trueString = it.next();
        String falseString = it.next();
        if (source.equals(trueString)) {
            pos.setIndex(source.length());
            return Boolean.TRUE;
        } else if (source.equals(falseString)) {
            pos.setIndex(source.length());
            return Boolean.FALSE;
        }
        return null;
    }
}
