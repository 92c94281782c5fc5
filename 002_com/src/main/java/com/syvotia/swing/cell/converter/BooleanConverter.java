/*
 * Turns Booleans, yes/no style words and numbers into a boolean, then shapes the output to fit the
 * requested type, any configured true/false values or the form of the old value. Input is resolved
 * in stages: a match against the custom pair, then the null mapping, then parsing by the value's
 * class. Output follows the same kind of priority: a Boolean or Number target, then the custom
 * pair, then the old value's kind.
 */
package com.syvotia.swing.cell.converter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BooleanConverter extends AbstractConverter {

    /**
     * Lookups use lowercased input, so only the lowercase entries match there. The uppercase
     * entries matter when echoing an old string's style, and each index lines up with the same
     * index in FALSE_STRINGS.
     */
    private static final String[] TRUE_STRINGS = {
        "TRUE", "YES", "T", "Y", "true", "yes", "t", "y"};
    private static final String[] FALSE_STRINGS = {
        "FALSE", "NO", "F", "N", "false", "no", "f", "n"};
    private Set<String> trueSet = new HashSet<String>();
    private Set<String> falseSet = new HashSet<String>();
    private Object trueValue;
    private Object falseValue;
    private Boolean valueOfNull;

    public BooleanConverter() {
        trueSet.addAll(Arrays.asList(TRUE_STRINGS));
        falseSet.addAll(Arrays.asList(FALSE_STRINGS));
    }

    /**
     * Both values are required because valueOf tests falseValue only after seeing a non-null
     * trueValue.
     */
    public void setDefault(Object trueValue, Object falseValue, Boolean valueOfNull) {
        if (trueValue == null || falseValue == null) {
            throw new NullPointerException("trueValue and falseValue cannot be null");
        }
        this.trueValue = trueValue;
        this.falseValue = falseValue;
        this.valueOfNull = valueOfNull;
    }

    public void setValueOfNull(Boolean valueOfNull) {
        this.valueOfNull = valueOfNull;
    }

    @Override
    public Object valueOf(Object value, Class type, Object oldValue) throws ConvertException {
        Boolean result = null;
        if (trueValue != null) {
            if (trueValue.equals(value)) {
                result = true;
            } else if (falseValue.equals(value)) {
                result = false;
            }
        }
        // A configured null mapping overrides any earlier match when the value is null.
        if (valueOfNull != null && value == null) {
            result = valueOfNull;
        }
        if (result == null) {
            Boolean boolValue;
            if (value instanceof Boolean) {
                boolValue = (Boolean) value;
                result = boolValue;
            } else if (value instanceof String) {
                String s = (String) value;
                String s1;
                // A blank or whitespace-only string leaves the result null, so the method returns
                // null rather than throwing.
                if ((s1 = s.trim()).length() > 0) {
                    String s2 = s1.toLowerCase();
                    if (trueSet.contains(s2)) {
                        result = Boolean.TRUE;
                    } else if (falseSet.contains(s2)) {
                        result = Boolean.FALSE;
                    } else {
                        // Any other word is rejected with ConvertException.
                        throw new ConvertException();
                    }
                }
            } else if (value instanceof Number) {
                // Truncates first, so 0.7 becomes 0 and maps to false, while -2 maps to true.
                boolValue = ((Number) value).intValue() == 0 ? Boolean.FALSE : Boolean.TRUE;
                result = boolValue;
            }
        }
        if (result != null) {
            if (type != null) {
                if (Boolean.class.equals(type)) {
                    return result;
                }
                // Any Number subtype as the target yields the Integer 1 or 0.
                if (Number.class.isAssignableFrom(type)) {
                    return result ? 1 : 0;
                }
            }
            // Custom values win over the old value's form.
            if (trueValue != null) {
                if (result) {
                    return trueValue;
                } else {
                    return falseValue;
                }
            }
            // Without custom values, a Boolean or null old value gets a Boolean back, or its text
            // when the target type is String.
            if (oldValue instanceof Boolean || oldValue == null) {
                return String.class.equals(type) ? result.toString() : result;
            }
            // Matches the old string's spelling, first exactly and then lowercased, and returns
            // the word at the same index from the result's list. For example, old "Yes" lowercases
            // to "yes" at index 5, so a false result returns "no". Old "N" sits at index 3, so a
            // true result returns "Y".
            if (oldValue instanceof String) {
                String s = oldValue.toString();
                int trueIndex = Arrays.asList(TRUE_STRINGS).indexOf(s);
                int falseIndex = Arrays.asList(FALSE_STRINGS).indexOf(s);
                if (trueIndex == -1 && falseIndex == -1) {
                    String s1 = s.toLowerCase();
                    trueIndex = Arrays.asList(TRUE_STRINGS).indexOf(s1);
                    falseIndex = Arrays.asList(FALSE_STRINGS).indexOf(s1);
                }
                String[] ss = result ? TRUE_STRINGS : FALSE_STRINGS;
                if (trueIndex != -1) {
                    return ss[trueIndex];
                }
                if (falseIndex != -1) {
                    return ss[falseIndex];
                }
                throw new ConvertException();
            } else if (oldValue instanceof Number) {
                return result ? 1 : 0;
            }
            // Old values of any other kind cannot be matched and are rejected.
            throw new ConvertException();
        }
        return null;
    }
}
