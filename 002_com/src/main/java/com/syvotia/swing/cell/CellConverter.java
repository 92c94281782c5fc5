/*
 * Converts cell values between display text, edit text and typed objects such as booleans,
 * numbers, dates and formulas. toString calls formatValue in display mode, which tries the
 * context's Format first and then falls back to plain text forms. toType picks a path by target
 * class, handing numbers to convertNumber, dates to convertDate and '='-prefixed text to
 * FormulaFactory. Date text is tried as epoch milliseconds, then as JDBC escape forms, then
 * against every DateFormat style for each locale that DateFormatIterator walks. A converter held
 * in static fields is shared process-wide, and setDefault replaces what getDefault returns.
 */
package com.syvotia.swing.cell;

import com.syvotia.formula.Formula;
import com.syvotia.formula.FormulaContext;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.SwingUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.datatype.XMLGregorianCalendar;

public class CellConverter {

    /**
     * Created once when the class loads, and returned by getDefault whenever no converter has been
     * set.
     */
    private static final CellConverter defaultInstance = new CellConverter();
    /**
     * Stays null until setDefault is called; passing null later makes getDefault return
     * defaultInstance again.
     */
    private static CellConverter defaultConverter;

    public static CellConverter getDefault() {
        if (defaultConverter != null) {
            return defaultConverter;
        } else {
            return defaultInstance;
        }
    }

    public static void setDefault(CellConverter converter) {
        defaultConverter = converter;
    }

    /**
     * Only code inside this class can create instances.
     */
    private CellConverter() {
    }

    /**
     * The method converts object to string depending on context.
     */
    public String toString(Object value,
                           CellVisitContext context) {
        // Any exception thrown while formatting is logged at SEVERE and becomes an empty string,
        // so callers never get null from this method.
        try {
            return formatValue(value,
                               context,
                               true);
        } catch (Exception e) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE,
                                           null,
                                           e);
            }
            return "";
        }
    }

    /**
     * When display is true this builds text to show. When false it builds an edit form: booleans
     * as TRUE or FALSE, formulas as '=' plus their text, dates as epoch milliseconds. Anything not
     * handled falls back to asString, and a null result becomes "" only in display mode.
     */
    private String formatValue(Object value,
                               CellVisitContext context,
                               boolean display) {
        String stringValue = null;
        // Non-date, non-number values take this branch, which handles only booleans and formulas;
        // other values such as strings leave stringValue null and reach asString below.
        if (!((value instanceof Date) || (value instanceof Number) || (value instanceof Calendar)
                || (value instanceof XMLGregorianCalendar))) {
            if (value instanceof Boolean) {
                Boolean boolValue = (Boolean) value;
                if (display) {
                    String s2;
                    // The context's Format wins; if there is none or it fails on a Boolean, the
                    // text is the upper-cased "TRUE" or "FALSE".
                    if ((s2 = formatWithContext(value,
                                                context)) != null) {
                        stringValue = s2;

                    } else {
                        stringValue = boolValue.toString().toUpperCase();
                    }
                } else {
                    stringValue = boolValue.toString().toUpperCase();
                }
            } else if (value instanceof Formula) {
                if (display) {
                    String s1;
                    // Display mode recurses on the formula's computed value, so a formula yielding
                    // 2.5 is shown exactly as the number 2.5 would be.
                    if ((s1 = formatValue(((Formula) value).getValue(),
                                          context,
                                          display)) != null) {
                        stringValue = s1;
                    }
                } else {
                    Formula formula = (Formula) value;
                    FormulaContext formulaContext = null;
                    if (context != null) {
                        formulaContext = context.getFormulaContext();
                    }
                    // Puts '=' in front of the formula text so that toType's Formula branch, which
                    // requires and strips that prefix, can read the text back.
                    stringValue = '=' + formula.toString(formulaContext);
                }
            }
        } else if (display) {
            Object displayValue = value;
            Date date = null;
            // Calendar and XMLGregorianCalendar values are reduced to a Date so a date Format
            // receives a type it can format.
            if (displayValue instanceof Date) {
                date = (Date) displayValue;
            } else if (displayValue instanceof Calendar) {
                Calendar calendar = (Calendar) displayValue;
                date = calendar.getTime();
            } else if (displayValue instanceof XMLGregorianCalendar) {
                XMLGregorianCalendar xmlCalendar = (XMLGregorianCalendar) displayValue;
                date = xmlCalendar.toGregorianCalendar().getTime();
            }
            String s2;
            if ((s2 = formatWithContext((date != null ? date : displayValue),
                                        context)) != null) {
                stringValue = s2;
            }
            if (stringValue == null) {
                // Only a Double gets this fallback. new BigDecimal(double) uses the exact binary
                // value, so 1e20 prints as "100000000000000000000" instead of "1.0E20", while 0.1
                // prints its full binary expansion.
                if (value instanceof Double) {
                    Double dvalue = (Double) value;
                    BigDecimal bd = new BigDecimal(dvalue);
                    stringValue = bd.toPlainString(); //avoid scientific notation
                }
            }
        } else {
            // Edit form of a Date is its epoch milliseconds, e.g. new Date(1000) gives "1000";
            // numbers and calendars fall through to asString.
            if (value instanceof Date) {
                Date date = (Date) value;
                BigInteger bigInt = BigInteger.valueOf(date.getTime());
                stringValue = bigInt.toString();
            }
        }
        if (stringValue == null) {
            stringValue = asString(value);
        }
        // Edit mode keeps null so an absent value stays distinguishable from empty text.
        String emptyValue = display ? "" : null;
        if (stringValue == null) {
            return emptyValue;
        } else {
            return stringValue;
        }
    }

    /**
     * Returns null when there is no context, no Format, or the Format throws, e.g. a NumberFormat
     * given a Boolean; callers treat null as "use a fallback".
     */
    private static String formatWithContext(Object value,
                                            CellVisitContext context) {
        String string = null;
        Format format;
        if ((context != null) && ((format = context.getFormat()) != null)) {
            try {
                string = format.format(value);
            } catch (Exception e) {
                //no action needed
            }
        }
        return string;
    }

    /**
     * The method converts object to object of type.
     */
    public Object toType(Object value,
                         Class type,
                         CellVisitContext context) throws Exception {

        // Null values, a null or Object target and an exact class match come back unchanged, with
        // no copy.
        if ((value == null) || (type == null) || (value.getClass() == type) || (type == Object.class)) {
            return value;
        }
        // A number is true when its intValue is nonzero, so 0.5 truncates to 0 and gives FALSE.
        // Text is true only when its upper-cased form is "TRUE"; any other text, such as "yes",
        // gives FALSE.
        if (Boolean.class == type) {
            Boolean result = Boolean.FALSE;
            if (value instanceof Boolean) {
                result = (Boolean) value;
            } else if (value instanceof Number) {
                Number n = (Number) value;
                if (n.intValue() == 0) {
                    result = Boolean.FALSE;
                } else {
                    result = Boolean.TRUE;
                }
            } else {
                String s1 = asString(value);
                if (s1 != null) {
                    s1 = s1.toUpperCase();
                    if (trueSet.contains(s1)) {
                        result = Boolean.TRUE;
                    }
                }
            }
            return result;
        } else if (String.class == type) {

            // StyledText is returned as is rather than flattened to plain text.
            if (value instanceof StyledText){
                return value;
            }

            // String targets get the edit form, so a Date becomes its milliseconds and a formula
            // gets its '=' prefix.
            return formatValue(value,
                               context,
                               false);
        } else if (Number.class.isAssignableFrom(type)) {
            return convertNumber(value,
                                 type);
        } else if (Date.class.isAssignableFrom(type)) {
            return convertDate(value,
                               type);
        } else if (Formula.class.isAssignableFrom(type)) {
            Formula formula = null;
            if (value instanceof Formula) {
                formula = (Formula) value;
            } else {
                String s1 = asString(value);
                if (s1 != null) {
                    // Only text starting with '=' is parsed, and the rest goes to the default
                    // FormulaFactory. Other text throws ParseException at offset 0, and a null
                    // string yields a null formula.
                    if (s1.startsWith("=")) {
                        FormulaFactory ff = FormulaFactory.getDefault();
                        formula = ff.createFormula(s1.substring(1),
                                                   context.getFormulaContext());

                    } else {
                        throw new ParseException("Formula should start with '='",
                                                 0);
                    }
                }
            }
            return formula;
        }
        // Target types not handled above, such as Character, convert to null.
        return null;
    }
    /**
     * Entries are upper case because lookups upper-case the input first.
     */
    private static final String[] trueStrings = {"TRUE",};
    private static final String[] falseStrings = {"FALSE",};
    private static final Set<String> trueSet = new HashSet<String>(Arrays.asList(trueStrings));
    private static final Set<String> falseSet = new HashSet<String>(Arrays.asList(falseStrings));
    /**
     * Union of trueSet and falseSet, filled by the static block below and read by isBooleanString.
     */
    private static final Set<String> booleanSet = new HashSet<String>();
    static {
        booleanSet.addAll(trueSet);
        booleanSet.addAll(falseSet);
    }

    /**
     * Any text beginning with '=' counts, including "=" alone.
     */
    public boolean isFormulaString(String value) {
        if ((value != null) && (value.startsWith("="))) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive: "true" and "False" match, but "1" and "yes" do not.
     */
    public boolean isBooleanString(String string) {
        if ((string != null) && booleanSet.contains(string.toUpperCase())) {
            return true;
        }
        return false;
    }

    /**
     * Booleans become 1 or 0 and Dates become epoch milliseconds. Other values are read as text by
     * BigDecimal after commas and a trailing % are removed. Example: "1,250%" becomes "1250", is
     * multiplied by 0.01 to give 12.50, and then goes to convertNumberType. Empty text gives null;
     * text BigDecimal cannot read throws NumberFormatException.
     */
    private Number convertNumber(Object value,
                                 Class type) {
        Number number = null;
        if (value instanceof Number) {
            Number n = (Number) value;
            number = convertNumberType(n,
                                       type);
        }
        if (value instanceof Boolean) {
            Boolean b = (Boolean) value;
            Integer n = Integer.valueOf(b ? 1 : 0);
            number = convertNumberType(n,
                                       type);
        } else if (value instanceof Date) {
            Date date = (Date) value;
            Long n = Long.valueOf(date.getTime());
            number = convertNumberType(n,
                                       type);
        } else {
            String s = asString(value);
            if (!SwingUtils.isEmpty(s)) {
                // Only the first '%' is checked, and it is stripped only when it is the last
                // character; in "50%%" it is not, so the text keeps both signs and BigDecimal
                // rejects it.
                boolean percents = (s != null) && (s.indexOf("%") != -1);
                if (percents) {
                    //may ends with %
                    int idx = s.indexOf("%");
                    if (idx == (s.length() - 1)) {
                        s = s.substring(0,
                                        s.length() - 1);
                    } else {
                        percents = false;
                    }
                }

                // Commas are dropped no matter the locale, so "1,5" is read as 15.
                String s1 = s.replace(",",
                                      "");

                BigDecimal n = new BigDecimal(s1);
                if (percents) {
                    n = n.multiply(new BigDecimal("0.01"));
                }
                number = convertNumberType(n,
                                           type);
            }
        }
        return number;
    }

    /**
     * Goes through BigDecimal built from number.toString(). Whole-number targets use exact
     * conversions, which throw ArithmeticException on a fraction or overflow: 12.00 becomes
     * Integer 12, but 12.50 throws. Float and Double throw on infinity. A plain Number target
     * yields an Integer when exact, otherwise a Double: "3" gives 3 and "3.5" gives 3.5.
     */
    private static Number convertNumberType(Number number,
                                            Class type) throws NumberFormatException, ArithmeticException {
        Number result = number;
        // A number already of the target class is returned untouched.
        if (number.getClass() != type) {
            if (type != Number.class) {
                BigDecimal bd = new BigDecimal(number.toString());
                if (type == Byte.class) {
                    result = bd.byteValueExact();
                } else if (type == Short.class) {
                    result = bd.shortValueExact();
                } else if (type == Integer.class) {
                    result = bd.intValueExact();
                } else if (type == Long.class) {
                    result = bd.longValueExact();
                } else if (type == Float.class) {
                    float f = bd.floatValue();
                    if ((f == Float.POSITIVE_INFINITY) || (f == Float.NEGATIVE_INFINITY)) {
                        throw new ArithmeticException("Overflow");
                    }
                    result = f;
                } else if (type == Double.class) {
                    double d = bd.doubleValue();
                    if ((d == Double.POSITIVE_INFINITY) || (d == Double.NEGATIVE_INFINITY)) {
                        throw new ArithmeticException("Overflow");
                    }
                    result = d;
                } else if (type == BigInteger.class) {
                    result = bd.toBigIntegerExact();
                } else if (type == BigDecimal.class) {
                    result = bd;
                }
            } else {
                //return number of double type, for string of format like -1.0 will be returned Double
                //or  int for string of int format 
                BigDecimal bd = new BigDecimal(number.toString());
                try {
                    result = bd.intValueExact();
                } catch (Exception e) {
                    double d = bd.doubleValue();
                    // When the double would overflow, as with 1e400, result keeps the original
                    // number instead of failing.
                    if ((d == Double.POSITIVE_INFINITY) || (d == Double.NEGATIVE_INFINITY)) {
                        //not throw exception
                    } else {
                        result = d;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Dates are retyped, and numbers are read as epoch milliseconds. Text that converts to a Long
     * is also read as milliseconds, so "1,000" becomes new Date(1000). Other text goes to the
     * target's JDBC valueOf, or else to parseDate and then the locale formats. Empty text gives
     * null; text nothing can parse throws IllegalArgumentException.
     */
    private Date convertDate(Object value,
                             Class type) {
        Date date = null;
        if (value instanceof Date) {
            Date d = (Date) value;
            date = convertDateType(d,
                                   type);
        } else if (value instanceof Number) {
            Number n = (Number) value;
            Date d = new Date(n.longValue());
            date = convertDateType(d,
                                   type);
        } else {
            String s = asString(value);
            if (s != null) {
                Date d = null;
                Number numb = null;
                try {
                    // Failures such as a fraction or non-numeric text are swallowed, leaving numb
                    // null so date parsing is tried next.
                    numb = convertNumber(s,
                                         Long.class);
                } catch (Exception e) {
                    //no action needed
                }
                if (numb != null) {
                    d = new Date(numb.longValue());
                } else {
                    // For JDBC targets only the matching escape form is tried, and valueOf throws
                    // IllegalArgumentException on any other text instead of falling back.
                    if (type == java.sql.Date.class) {
                        d = java.sql.Date.valueOf(s);
                    } else if (type == Time.class) {
                        d = Time.valueOf(s);
                    } else if (type == Timestamp.class) {
                        d = Timestamp.valueOf(s);
                    } else {
                        //try to parse date formatted in different languages
                        d = parseDate(s);
                        if (d == null) {
                            d = parseDateByFormats(s);
                        }
                    }
                }
                if (d != null) {
                    date = convertDateType(d,
                                           type);
                } else if (!SwingUtils.isEmpty(s)) {
                    // Empty text gives null; text no format can parse is an error, as for numbers.
                    throw new IllegalArgumentException("Unparseable date: " + s);
                }
            }
        }
        return date;
    }

    /**
     * Returns the input when its class already matches. The three JDBC types are rebuilt from
     * milliseconds. Any other target, such as java.util.Date given a Timestamp, returns the input
     * as it is, since it is already a Date.
     */
    private static Date convertDateType(Date date,
                                        Class type) {
        Date result = date;
        if (date.getClass() == type) {
            return result;
        }
        if (type == java.sql.Date.class) {
            result = new java.sql.Date(date.getTime());
        } else if (type == Time.class) {
            result = new Time(date.getTime());
        } else if (type == Timestamp.class) {
            result = new Timestamp(date.getTime());
        }
        return result;
    }

    /**
     * Tries the Timestamp, date and time escape forms in that order; the first that parses wins,
     * and null means all three failed.
     */
    private static Date parseDate(String value) {
        Date res = null;
        try {
            res = Timestamp.valueOf(value);
        } catch (Exception e) {
        }
        if (res == null) {
            try {
                res = java.sql.Date.valueOf(value);
            } catch (Exception e) {
            }
        }
        if (res == null) {
            try {
                res = Time.valueOf(value);
            } catch (Exception e) {
            }
        }
        return res;
    }

    /**
     * Returns the first format's result in iteration order. DateFormat.parse(String) may stop
     * before the end of the text, so an early format can accept text that a later one would read
     * differently. Returns null only when every format throws.
     */
    private static Date parseDateByFormats(String value) {
        DateFormatIterator iterator = new DateFormatIterator();
        while (iterator.hasNext()) {
            DateFormat format = iterator.next();
            try {
                if (format != null) {

                    return format.parse(value);

                }
            } catch (ParseException e) {
                //no action needed
            }
        }
        return null;
    }

    /**
     * This method converts object to String.
     */
    protected String asString(Object value) {
        // Null stays null so callers can tell an absent value from empty text.
        if (value == null) {
            return null;
        }
        String s = value.toString();
        return s;
    }

    /**
     * Yields, locale by locale, every DateFormat built for that locale. Each locale's list is
     * built on first use and kept in a static map shared by all iterators.
     */
    static class DateFormatIterator implements Iterator<DateFormat> {

        private DateFormatLocaleIterator localeIterator = new DateFormatLocaleIterator();
        private Iterator<DateFormat> formatIterator;

        /**
         * values() order BOTH, DATE, TIME fixes the order in which formats are tried.
         */
        private static class Type {

            public static final Type BOTH = new Type();
            public static final Type DATE = new Type();
            public static final Type TIME = new Type();

            public static Type[] values() {
                return new Type[]{BOTH, DATE, TIME};
            }
        }

        /**
         * Wraps the DateFormat style constants; DateFormat.DEFAULT has the same value as MEDIUM,
         * so both produce the same pattern.
         */
        private static class Style {

            public static final Style DEFAULT = new Style(DateFormat.DEFAULT);
            public static final Style FULL = new Style(DateFormat.FULL);
            public static final Style LONG = new Style(DateFormat.LONG);
            public static final Style MEDIUM = new Style(DateFormat.MEDIUM);
            public static final Style SHORT = new Style(DateFormat.SHORT);
            private int value;

            private Style(int value) {
                this.value = value;
            }

            public int intValue() {
                return value;
            }

            public static Style[] values() {
                return new Style[]{DEFAULT, FULL, LONG, MEDIUM, SHORT};
            }
        }

        public DateFormatIterator() {
        }

        @Override
        public boolean hasNext() {
            // True while the current locale still has formats or more locales remain.
            if ((formatIterator != null) && formatIterator.hasNext()) {
                return formatIterator.hasNext();
            }
            return localeIterator.hasNext();
        }

        @Override
        public DateFormat next() {
            if ((formatIterator != null) && formatIterator.hasNext()) {
                return formatIterator.next();
            }
            // Moves to the next locale and takes its first format; each list holds 35 entries, so
            // formatIterator.next() here has an element.
            Locale locale = localeIterator.next();
            formatIterator = getAllFormatByLocale(locale).iterator();
            return formatIterator.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
        /**
         * Keyed by Locale and never cleared, so each locale's formats are built once for the life
         * of the class.
         */
        private static Map<Locale, List<DateFormat>> formatsByLocale = new HashMap<Locale, List<DateFormat>>();

        /**
         * Builds 35 formats per locale: 25 date-time pairs from 5 date styles by 5 time styles,
         * then 5 date-only, then 5 time-only, in that order.
         */
        public List<DateFormat> getAllFormatByLocale(Locale locale) {
            List<DateFormat> formats = formatsByLocale.get(locale);
            if (formats == null) {
                formats = new ArrayList<DateFormat>();
                //initialize
                Type[] types = Type.values();
                Style[] styles = Style.values();
                for (int i = 0; i < types.length; i++) {
                    Type type = types[i];
                    if (type == Type.BOTH) {
                        for (int j = 0; j < styles.length; j++) {
                            Style styleDate = styles[j];
                            for (int m = 0; m < styles.length; m++) {
                                Style styleTime = styles[m];
                                DateFormat df = createFormat(type,
                                                             styleDate,
                                                             styleTime,
                                                             locale);
                                formats.add(df);
                            }
                        }
                    } else if (type == Type.DATE) {
                        for (int j = 0; j < styles.length; j++) {
                            Style styleDate = styles[j];
                            DateFormat df = createFormat(type,
                                                         styleDate,
                                                         null,
                                                         locale);
                            formats.add(df);
                        }
                    } else if (type == Type.TIME) {
                        for (int j = 0; j < styles.length; j++) {
                            Style styleTime = styles[j];
                            DateFormat df = createFormat(type,
                                                         null,
                                                         styleTime,
                                                         locale);
                            formats.add(df);
                        }
                    }
                }
                formatsByLocale.put(locale,
                                    formats);
            }
            return formats;
        }

        private static DateFormat createFormat(Type type,
                                               Style style1,
                                               Style style2,
                                               Locale locale) {
            DateFormat df = null;
            // DATE reads only style1 and TIME reads only style2, so the null passed for the unused
            // style is never dereferenced.
            if (type == Type.BOTH) {
                df = DateFormat.getDateTimeInstance(style1.intValue(),
                                                    style2.intValue(),
                                                    locale);
            } else if (type == Type.DATE) {
                df = DateFormat.getDateInstance(style1.intValue(),
                                                locale);
            } else if (type == Type.TIME) {
                df = DateFormat.getTimeInstance(style2.intValue(),
                                                locale);
            }
            return df;
        }
    }

    /**
     * The locale list is fetched from SwingUtils once at class load and shared; each new iterator
     * walks it from the start.
     */
    static class DateFormatLocaleIterator implements Iterator<Locale> {

        private static final List<Locale> allLocales = SwingUtils.getDateFormatAllLocale();
        private Iterator<Locale> localeIterator = allLocales.iterator();

        public DateFormatLocaleIterator() {
        }

        @Override
        public boolean hasNext() {
            return localeIterator.hasNext();
        }

        @Override
        public Locale next() {
            return localeIterator.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
