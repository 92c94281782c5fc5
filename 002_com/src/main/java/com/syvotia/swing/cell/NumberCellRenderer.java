package com.syvotia.swing.cell;

import java.text.Format;
import java.text.NumberFormat;

import javax.swing.SwingConstants;

/**
 * This renderer will handle Number values for cells.
 */
public class NumberCellRenderer extends ObjectCellRenderer {

  private NumberFormat defaultFormat;

  public NumberCellRenderer() {
    this(null);
  }

  public NumberCellRenderer(NumberFormat defaultFormat) {
    this.defaultFormat = defaultFormat;
    defaultHorizontalAlignment = SwingConstants.TRAILING;
  }

  // falls back to the default format when the superclass provides none
  @Override
  final Format getFormat() {
    // A format from the superclass always wins over defaultFormat.
    Format format = super.getFormat();
    if (format == null) {
      return defaultFormat;
    } else {
      return format;
    }
  }

  public void setDefaultFormat(NumberFormat defaultFormat) {
    this.defaultFormat = defaultFormat;
  }

  public NumberFormat getDefaultFormat() {
    return defaultFormat;
  }

  /**
   * Sets the minimum and maximum number of fraction digits of the default
   * format (both to the same value), creating a NumberFormat if none is set.
   *
   * @param numDigits the number of fraction digits
   */
  public void setDefaultFractionDigits(int numDigits) {
    // Creates a default-locale format on demand. Negative counts are treated as zero by
    // NumberFormat.
    if (defaultFormat == null) {
      defaultFormat = NumberFormat.getInstance();
    }
    // Setting both limits fixes the digit count. For example, with 2, 1.5 shows as 1.50 and 1.256
    // shows as 1.26.
    defaultFormat.setMinimumFractionDigits(numDigits);
    defaultFormat.setMaximumFractionDigits(numDigits);
  }



}
