package com.syvotia.formula;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of Excel function TEXT.
 */
class TextCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TextCellFunction() {
        super("TEXT");
    }

    /**
     * Compute value of TEXT function. Arguments are a number or a date and a format string. The
     * value will be converted to a string using the format defined by format text.
     * <p>
     * If default <b>java.text.NumberFormat</b> is not a <b>java.text.DecimalFormat</b>, the
     * number's plain string form is returned.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() != 2) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        Object arg = iter.next();
        Number value = CellUtils.getNumber(arg);
        String format = CellUtils.getString(iter.next());
        Date date = CellUtils.getDate(arg);
        if (date != null && format != null) {
            return new SimpleDateFormat(toDatePattern(format)).format(date);
        }
        if (value == null || format == null) {
            throw valueError;
        }
        // A new formatter is made on each call, so one call's pattern never carries into the next.
        // Its separators follow the default locale.
        NumberFormat formatter = NumberFormat.getInstance();
        // The format text is applied as a DecimalFormat pattern, so "0.00" turns 3.14159 into
        // "3.14". A malformed pattern makes applyPattern throw IllegalArgumentException.
        if (formatter instanceof DecimalFormat) {
            ((DecimalFormat) formatter).applyPattern(format);
        }
        else {
            return value.toString();
        }
        return formatter.format(value);
    }

    /**
     * A date format as SimpleDateFormat reads it: y, d, h and s in either case, m the month unless
     * it follows an hour or comes before seconds, ddd and dddd the day's name, AM/PM a 12-hour
     * clock.
     */
    private static String toDatePattern(String format) {
        StringBuffer pattern = new StringBuffer();
        Matcher matcher = Pattern.compile("m+", Pattern.CASE_INSENSITIVE).matcher(format);
        while (matcher.find()) {
            String before = format.substring(0, matcher.start()).replaceAll("[^a-zA-Z]+$", "");
            String after = format.substring(matcher.end()).replaceAll("^[^a-zA-Z]+", "");
            boolean minutes = before.toLowerCase().endsWith("h") || after.toLowerCase().startsWith("s");
            matcher.appendReplacement(pattern, minutes ? matcher.group().toLowerCase() : matcher.group().toUpperCase());
        }
        matcher.appendTail(pattern);
        String text = pattern.toString().replace('Y', 'y').replace('D', 'd').replace('S', 's').replace('H', 'h')
                .replaceAll("dddd+", "EEEE").replaceAll("ddd", "EEE");
        return text.matches("(?i).*am/pm.*") ? text.replaceAll("(?i)am/pm", "a") : text.replace('h', 'H');
    }
}
