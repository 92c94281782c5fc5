package com.syvotia.swing.cell;

import java.io.Serializable;
import java.text.Format;
import java.util.Locale;

/**
 * An object used for formatting values. Also contains the locale info and the Format type.
 *
 */
public final class CellFormat implements Serializable {

    /**
     * Never null; the constructor rejects null.
     */
    private Format format;
    private Locale locale;
    private CellFormatType type;
    /**
     * Set only by the LocaleCurrency constructor, which also takes the locale from it.
     */
    private LocaleCurrency localeCurrency;
    ;

    /**
     * Constructor
     * @param format formatter object
     * @param type format type
     * @param locale locale for the format
     */
    public CellFormat(Format format,
                      @SuppressWarnings("LeakingThisInConstructor") CellFormatType type,
                      Locale locale) {
        // getFormat and toString use format without a null check, so null is refused here.
        if (format == null) {
            throw new NullPointerException("format cannot be null");
        }
        this.format = format;
        this.locale = locale;
        this.type = type;
    }

    public CellFormat(Format format,
                      @SuppressWarnings("LeakingThisInConstructor") CellFormatType type,
                      LocaleCurrency localeCurrency) {
        // A null localeCurrency leaves locale null as well.
        this(format,
             type,
             localeCurrency != null
             ? localeCurrency.getLocale()
             : null);
        this.localeCurrency = localeCurrency;
    }

    /**
     * Constructor
     * @param format formatter object
     */
    public CellFormat(Format format) {
        this(format,
             (CellFormatType) null,
             (Locale) null);
    }

    /**
     * Access the format object.
     * @param clone whether to return a copy of the format object.
     * @return copy if cloning was true.
     */
    public final Format getFormat(boolean clone) {
        // A clone lets callers change format settings without affecting the instance held here.
        if (clone) {
            return (Format) format.clone();
        } else {
            return format;
        }
    }

    /**
     * Access the locale.
     * @return the locale
     */
    public final Locale getLocale() {
        return locale;
    }

    /**
     * Access the Format type.
     */
    public final CellFormatType getType() {
        return type;
    }

    /**
     * Return the string representation of this object.
     */
    @Override
    public final String toString() {
        // localeCurrency is not included in this text.
        return new StringBuilder().append(
                "CellFormat").append(
                "{format=").append(
                format).append(
                ", locale=").append(
                locale).append(
                ", type=").append(
                type).append('}').toString();
    }

    public final LocaleCurrency getLocaleCurrency() {
        return localeCurrency;
    }
}
