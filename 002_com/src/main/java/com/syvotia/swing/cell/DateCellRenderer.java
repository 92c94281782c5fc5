/*
 * Date renderer aligned to the trailing edge whose format lookup prefers the format the superclass
 * resolves and falls back to its own DateFormat, by default DateFormat.getDateInstance().
 */
package com.syvotia.swing.cell;

import java.text.DateFormat;
import java.text.Format;

import javax.swing.SwingConstants;

public class DateCellRenderer extends ObjectCellRenderer {

    private DateFormat format;

    public DateCellRenderer() {
        this(DateFormat.getDateInstance());
    }

    public DateCellRenderer(DateFormat format) {
        super();
        this.format = format;
        this.defaultHorizontalAlignment = SwingConstants.TRAILING;
    }

    public DateFormat getFormat() {
        return format;
    }

    public void setFormat(DateFormat format) {
        this.format = format;
    }

    /**
     * A non-null format from super always wins, so the DateFormat here is only a fallback; e.g.
     * with the default constructor and nothing from super, the default-style date format for the
     * default locale is returned.
     */
    @Override
    final Format resolveFormat() {
        Format fmt;
        if ((fmt = super.resolveFormat()) == null) {
            fmt = format;
        }
        return fmt;
    }

}
