package com.syvotia.swing.cell;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

/**
 * This class is used by editors in a list or table which deal with numbers. It
 * provides a default configuration like trailing alignment and a custom-defined
 * default number format.
 */
public class NumberCellEditor extends ObjectCellEditor {

  private NumberFormat defaultFormat;


  public NumberCellEditor() {
    // With no format given, defaultFormat stays null until it is set.
    this(null);
  }

  public NumberCellEditor(NumberFormat defaultFormat) {
    this.defaultFormat = defaultFormat;
    defaultHorizontalAlignment = SwingConstants.TRAILING;
    defaultType = Number.class;
  }

  public void setDefaultFormat(NumberFormat defaultFormat) {
    this.defaultFormat = defaultFormat;
  }

  public NumberFormat getDefaultFormat() {
    return defaultFormat;
  }

  /**
   * Returns a new default-locale format on every call. Raising the maximum fraction digits from
   * the usual 3 keeps fractional parts from being rounded there.
   */
  protected NumberFormat createDefaultFormat() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(340);
    return nf;
  }
}
