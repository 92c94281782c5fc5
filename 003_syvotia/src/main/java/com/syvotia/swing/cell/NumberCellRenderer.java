package com.syvotia.swing.cell;

import java.text.Format;
import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;

/**
 * A cell renderer used to display instances of Number within a table cell.<br>
 * If the cell contains a Number, it displays the number using the default NumberFormat,
 * which is the general format for the current locale.
 * <p>
 * Optionally, a NumberFormat instance can be assigned to this renderer. It is used if the
 * attributes of the value specify no NumberFormat.
 * <p>
 * Numbers are aligned to the trailing edge by default.
 */
public class NumberCellRenderer extends ObjectCellRenderer {

    /**
     * Null until the first number without an attribute format is rendered.
     */
    private NumberFormat defaultFormat;

    /**
     * Creates a new number cell renderer using the current Locale and a trailing
     * horizontal alignment.
     *
     * @see NumberFormat#getInstance()
     */
    public NumberCellRenderer() {
        this(null);
    }

    /**
     * Creates a new number cell renderer using a specified NumberFormat instance
     * and a trailing horizontal alignment.
     *
     * @param defaultFormat the default format to use
     */
    public NumberCellRenderer(NumberFormat defaultFormat) {
        super();
        this.defaultFormat = defaultFormat;
        defaultHorizontalAlignment = SwingConstants.TRAILING;
    }

    @Override
    protected void setValue(Object value) {
        super.setValue(value);

        // Other values keep the text set by the superclass.
        if(value instanceof Number) {
            Number num = (Number)value;
            label.setText(resolveFormat(value).format(num));
        }
    }

    /**
     * An attribute format wins over the default. Nothing is cached, so attributes are looked up on
     * every render.
     */
    private NumberFormat resolveFormat(Object value) {
        // If the value has a format specified, use it!
        AttributeSet attrs = getCellProvider2().getAttributes(value, getCellArgs());
        if(attrs != null) {
            Format format = CellStyle.getFormat(attrs);
            // A format that is not a NumberFormat is ignored, and the default is used.
            if(format instanceof NumberFormat)
                return (NumberFormat)format;
        }

        // Created lazily for the current default locale; after setDefaultFormat(null) it is
        // created again on the next render.
        if(defaultFormat == null)
            defaultFormat = NumberFormat.getInstance();

        return defaultFormat;
    }

    /**
     * Specifies the default NumberFormat to use.
     * @param defaultFormat the default NumberFormat
     */
    public void setDefaultFormat(NumberFormat defaultFormat) {
        this.defaultFormat = defaultFormat;
    }

    /**
     * Returns the default NumberFormat in use. The default NumberFormat is only used for
     * Number instances without a specific format.
     * @return the default NumberFormat, which can be null
     */
    public NumberFormat getDefaultFormat() {
        return defaultFormat;
    }
}
