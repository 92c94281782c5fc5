/*
 * Defines typed constants that choose how numbers, dates, times and booleans are formatted. They
 * carry no fields, so they are told apart only by identity. Private constructors on the base class
 * and on each nested class keep the instances to the constants declared here, so a style can be
 * tested with == or by its nested class. The top-level constants are aliases typed as FormatStyle
 * that refer to those same nested instances.
 */
package com.syvotia.swing.cell;

/**
 * 文本格式化的风格类
 *
 */
public class FormatStyle {

    private FormatStyle() {
    }

    /**
     * Number styles: default, currency, percent and scientific.
     */
    public static class NumberFormatStyle extends FormatStyle {

        public static final NumberFormatStyle DEFAULT = new NumberFormatStyle();
        public static final NumberFormatStyle CURRENCY = new NumberFormatStyle();
        public static final NumberFormatStyle PERCENT = new NumberFormatStyle();
        public static final NumberFormatStyle SCIENTIFIC = new NumberFormatStyle();

        private NumberFormatStyle() {
            super();
        }
    }

    public static class DateFormatStyle extends FormatStyle {

        /**
         * DEFAULT is its own instance and does not alias FULL, LONG, MEDIUM or SHORT.
         */
        public static final DateFormatStyle DEFAULT = new DateFormatStyle();
        public static final DateFormatStyle FULL = new DateFormatStyle();
        public static final DateFormatStyle LONG = new DateFormatStyle();
        public static final DateFormatStyle MEDIUM = new DateFormatStyle();
        public static final DateFormatStyle SHORT = new DateFormatStyle();

        private DateFormatStyle() {
            super();
        }
    }

    /**
     * Time styles are instances separate from the date styles, so DateFormatStyle.SHORT and
     * TimeFormatStyle.SHORT are never the same object.
     */
    public static class TimeFormatStyle extends FormatStyle {

        public static final TimeFormatStyle DEFAULT = new TimeFormatStyle();
        public static final TimeFormatStyle FULL = new TimeFormatStyle();
        public static final TimeFormatStyle LONG = new TimeFormatStyle();
        public static final TimeFormatStyle MEDIUM = new TimeFormatStyle();
        public static final TimeFormatStyle SHORT = new TimeFormatStyle();

        private TimeFormatStyle() {
            super();
        }
    }

    /**
     * Boolean styles come only as these three instances.
     */
    public static class BooleanFormatStyle extends FormatStyle {

        public static final BooleanFormatStyle YES_NO = new BooleanFormatStyle();
        public static final BooleanFormatStyle TRUE_FALSE = new BooleanFormatStyle();
        public static final BooleanFormatStyle ON_OFF = new BooleanFormatStyle();

        private BooleanFormatStyle() {
            super();
        }
    }

    /**
     * Reading an alias initializes its nested class, so FormatStyle.DEFAULT_NUMBER ==
     * NumberFormatStyle.DEFAULT holds.
     */
    public static final FormatStyle DEFAULT_NUMBER = NumberFormatStyle.DEFAULT;
    public static final FormatStyle CURRENCY_NUMBER = NumberFormatStyle.CURRENCY;
    public static final FormatStyle PERCENT_NUMBER = NumberFormatStyle.PERCENT;
    public static final FormatStyle SCIENTIFIC_NUMBER = NumberFormatStyle.SCIENTIFIC;

    public static final FormatStyle DEFAULT_DATE = DateFormatStyle.DEFAULT;
    public static final FormatStyle FULL_DATE = DateFormatStyle.FULL;
    public static final FormatStyle LONG_DATE = DateFormatStyle.LONG;
    public static final FormatStyle MEDIUM_DATE = DateFormatStyle.MEDIUM;
    public static final FormatStyle SHORT_DATE = DateFormatStyle.SHORT;

    public static final FormatStyle DEFAULT_TIME = TimeFormatStyle.DEFAULT;
    public static final FormatStyle FULL_TIME = TimeFormatStyle.FULL;
    public static final FormatStyle LONG_TIME = TimeFormatStyle.LONG;
    public static final FormatStyle MEDIUM_TIME = TimeFormatStyle.MEDIUM;
    public static final FormatStyle SHORT_TIME = TimeFormatStyle.SHORT;

    public static final FormatStyle YES_NO = BooleanFormatStyle.YES_NO;
    public static final FormatStyle TRUE_FALSE = BooleanFormatStyle.TRUE_FALSE;
    public static final FormatStyle ON_OFF = BooleanFormatStyle.ON_OFF;
}
