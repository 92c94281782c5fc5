/*
 * Turns cell text into a Date by trying, in order, each DateFormat built for the current type,
 * then Date.parse, then the java.sql Date, Time and Timestamp valueOf parsers, and returns the
 * first success. FormatIterator walks the locales from LocaleIterator and, for each locale, the
 * formats of the chosen Type. It takes them from a static per-locale cache that buildFormatMap
 * fills on first use. The formats come from DateFormat factory methods for five Style entries,
 * which are combined pairwise for BOTH.
 */
package com.syvotia.swing.cell.converter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DateConverter implements Converter {
    
    private static final Logger LOGGER = Logger.getLogger(DateConverter.class.getName());
    
    /**
     * Typesafe enumeration compared by identity; the private constructor keeps these three
     * instances the only ones, and each one keys a sub-map of the per-locale format map.
     */
    public static class Type {
        public static final Type BOTH = new Type();
        public static final Type DATE = new Type();
        public static final Type TIME = new Type();
        
        private Type() {}
        
        public static Type[] values() {
            return new Type[] { BOTH, DATE, TIME };
        }
    }
    
    /**
     * Wraps a DateFormat style constant. MEDIUM and MEDIUM_ALT hold the same constant but are
     * distinct objects, and StyleKey compares by identity, so each gets its own map entry.
     */
    private static class Style {
        public static final Style MEDIUM = new Style(DateFormat.MEDIUM);
        public static final Style FULL = new Style(DateFormat.FULL);
        public static final Style LONG = new Style(DateFormat.LONG);
        public static final Style MEDIUM_ALT = new Style(DateFormat.MEDIUM);
        public static final Style SHORT = new Style(DateFormat.SHORT);
        
        private int value;
        
        private Style(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Five styles, so BOTH gets 5 × 5 = 25 date-time formats per locale, and DATE and TIME get
         * 5 each.
         */
        public static Style[] values2() {
            return new Style[] {
                MEDIUM, FULL, LONG, MEDIUM_ALT, SHORT
            };
        }
    }
    
    /**
     * Selects which sub-map of formats valueOf tries. It must be non-null, because FormatIterator
     * asserts this and getFormats needs a sub-map for it.
     */
    private Type type = Type.BOTH;
    
    private Style dateStyle;
    
    private Style timeStyle;
    
    public DateConverter() {
        super();
    }
    
    public String toString(Object value) throws ConvertException {
        return null;
    }
    
    /**
     * Returns the first parse that succeeds. Null or empty text, and text that no parser accepts,
     * raise a ConvertException with no message.
     */
    public Object valueOf(String text) throws ConvertException {
        
        if (isEmpty(text)) {
            throw new ConvertException();
        }
        
        for (Iterator i = new FormatIterator(getType()); i.hasNext(); ) {
            
            DateFormat format = (DateFormat) i.next();
            
            // DateFormat.parse(String) may stop before the end of the text, so a format that
            // matches only a leading part still wins. A ParseException just moves on to the next
            // format.
            try {
                return format.parse(text);
            } catch (ParseException e) {
            }
        }
        
        // Fallbacks after the locale formats, each failure logged at FINEST only. Date.parse is
        // the legacy lenient parser; the java.sql parsers accept only their JDBC escape forms
        // yyyy-[m]m-[d]d, hh:mm:ss and yyyy-[m]m-[d]d hh:mm:ss[.f...].
        try {
            return new Date(Date.parse(text));
        } catch (Exception e) {
            LOGGER.log(Level.FINEST, "java.util.Date.parse failed", e);
        }
        
        try {
            return java.sql.Date.valueOf(text);
        } catch (Exception e) {
            LOGGER.log(Level.FINEST, "java.sql.Date.valueOf failed", e);
        }
        
        try {
            return java.sql.Time.valueOf(text);
        } catch (Exception e) {
            LOGGER.log(Level.FINEST, "java.sql.Time.valueOf failed", e);
        }
        
        try {
            return java.sql.Timestamp.valueOf(text);
        } catch (Exception e) {
            LOGGER.log(Level.FINEST, "java.sql.Timestamp.valueOf failed", e);
        }
        
        throw new ConvertException();
    }
    
    private boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
    
    /**
     * Logs each format pattern at FINER, then the total. LocaleIterator yields two locales with 25
     * BOTH formats each, so count ends at 50.
     */
    public static void main(String[] args) {
        for (Iterator i = new LocaleIterator(); i.hasNext(); ) {
            Locale locale = (Locale) i.next();
        }
        
        int count = 0;
        
        for (Iterator i = new FormatIterator(Type.BOTH); i.hasNext(); count++) {
            DateFormat format = (DateFormat) i.next();
            
            if (format instanceof SimpleDateFormat) {
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) format;
                LOGGER.log(Level.FINER, "pattern=" + simpleDateFormat.toPattern());
            }
            
        }
        
        LOGGER.log(Level.FINER, "count=" + count);
    }
    
    /**
     * Flattens the formats of every locale into one sequence: the default locale's formats of the
     * given Type, then the next locale's. Each locale's collection is fetched only when the
     * previous one is used up.
     */
    static class FormatIterator implements Iterator {
        
        private LocaleIterator localeIterator;
        
        private Iterator currentIterator;
        
        public FormatIterator(Type type) {
            assert type != null;
            
            localeIterator = new LocaleIterator();
            this.type = type;
        }
        
        /**
         * True while the current locale has formats left or another locale remains. This relies on
         * every locale having a non-empty sub-map, which buildFormatMap provides.
         */
        public boolean hasNext() {
            return currentIterator != null && currentIterator.hasNext()
            ? currentIterator.hasNext()
            : localeIterator.hasNext();
        }
        
        public Object next() {
            if (currentIterator == null || !currentIterator.hasNext()) {
                currentIterator = getFormats((Locale) localeIterator.next())
                .iterator();
            }
            
            return currentIterator.next();
        }
        
        public void remove() {
            throw new UnsupportedOperationException();
        }
        
        /**
         * Static and keyed by Locale, so all FormatIterators in all DateConverters share one built
         * map per locale, and later iterators skip buildFormatMap.
         */
        private static Map FORMAT_CACHE = new HashMap();
        private Type type;
        
        /**
         * Returns the live values view of the sub-map for this iterator's type. Its order is
         * HashMap order over identity-hashed StyleKeys, not the order of values2.
         */
        public Collection getFormats(Locale locale) {
            Map map;
            if (FORMAT_CACHE.containsKey(locale)) {
                map = (Map) FORMAT_CACHE.get(locale);
            } else {
                map = buildFormatMap(locale);
                FORMAT_CACHE.put(locale, map);
            }
            
            Collection list = new ArrayList();
            
            Map subMap = (Map) map.get(type);
            
            list = subMap.values();
            
            return list;
        }
        
        /**
         * Builds, for one locale, a map from each Type to a StyleKey-to-DateFormat map. DATE keys
         * carry a null time style and TIME keys a null date style.
         */
        private Map buildFormatMap(Locale locale) {
            Type[] types = Type.values();
            Style[] styles = Style.values2();
            
            Map map = new HashMap(types.length);
            
            for (int i = 0; i < types.length; i++) {
                Map subMap = new HashMap();
                
                Type type = types[i];
                
                if (type == Type.BOTH) {
                    for (int j = 0; j < styles.length; j++) {
                        for (int k = 0; k < styles.length; k++) {
                            Style dateStyle = styles[j];
                            Style timeStyle = styles[k];
                            
                            DateFormat format = createFormat(type,
                                    dateStyle, timeStyle, locale);
                            
                            subMap.put(new StyleKey(dateStyle, timeStyle),
                                    format);
                            
                        }
                    }
                } else if (type == Type.DATE) {
                    for (int j = 0; j < styles.length; j++) {
                        Style dateStyle = styles[j];
                        
                        DateFormat format = createFormat(type, dateStyle, null,
                                locale);
                        
                        subMap.put(new StyleKey(dateStyle, null), format);
                    }
                } else if (type == Type.TIME) {
                    for (int j = 0; j < styles.length; j++) {
                        Style timeStyle = styles[j];
                        
                        DateFormat format = createFormat(type, null, timeStyle,
                                locale);
                        
                        subMap.put(new StyleKey(null, timeStyle), format);
                    }
                }
                
                map.put(type, subMap);
            }
            
            return map;
        }
        
        private DateFormat createFormat(Type type, Style dateStyle,
                Style timeStyle, Locale locale) {
            if (type == Type.BOTH) {
                return DateFormat.getDateTimeInstance(dateStyle.getValue(),
                        timeStyle.getValue(), locale);
            } else if (type == Type.DATE) {
                return DateFormat.getDateInstance(dateStyle.getValue(), locale);
            } else if (type == Type.TIME) {
                return DateFormat.getTimeInstance(timeStyle.getValue(), locale);
            }
            
            return null;
        }
        
        /**
         * Map key for a date/time style pair, where either side may be null. Style does not
         * override equals or hashCode, so two keys match only when they hold the same Style
         * objects.
         */
        static class StyleKey {
            private Style first;
            private Style second;
            
            public StyleKey(Style first, Style second) {
                this.first = first;
                this.second = second;
            }
            
            public boolean equals(Object o) {
                StyleKey other = (StyleKey) o;
                return equalsNullSafe(first, other.first)
                && equalsNullSafe(second, other.second);
            }
            
            /**
             * For hashes h1 and h2 this gives 37 × (629 + h1) + h2, with 0 used for a null side.
             */
            public int hashCode() {
                return 37
                * (37 * 17 + (first != null ? first.hashCode() : 0))
                + (second != null ? second.hashCode() : 0);
            }
            
        }
        
        private static boolean equalsNullSafe(Object a, Object b) {
            
            return a == null ? b == null : a.equals(b);
        }
    }
    
    /**
     * Yields Locale.getDefault() first, then the rest of buildLocaleList, which is built on the
     * first call past the default.
     */
    static class LocaleIterator implements Iterator {
        
        private Locale locale;
        
        private boolean first = true;
        
        private Iterator iterator;
        
        private List locales;
        
        public LocaleIterator() {
            locale = Locale.getDefault();
        }
        
        public boolean hasNext() {
            return first ? true : getRemainingIterator().hasNext();
        }
        
        public Object next() {
            if (first) {
                first = false;
                return locale;
            }
            
            return getRemainingIterator().next();
        }
        
        public void remove() {
            throw new UnsupportedOperationException();
        }
        
        private Iterator getRemainingIterator() {
            if (iterator == null) {
                
                if (locales == null) {
                    locales = buildLocaleList();
                }
                
                iterator = locales.iterator();
            }
            
            return iterator;
        }
        
        /**
         * Starts from [default, US], removes the first entry equal to the default and moves US to
         * the front. A non-US default leaves [US]; a US default also leaves [US], so US comes out
         * twice.
         */
        private List buildLocaleList() {
            Locale[] localeArray = { Locale.getDefault(), Locale.US };
            List locales = new ArrayList(Arrays.asList(localeArray));
            
            locales.remove(locale);
            
            if (locales.contains(Locale.US)) {
                locales.remove(Locale.US);
                locales.add(0, Locale.US);
            }
            
            return locales;
        }
    }
    
    public Type getType() {
        return type;
    }
    
    public void setType(Type type) {
        this.type = type;
    }
}
