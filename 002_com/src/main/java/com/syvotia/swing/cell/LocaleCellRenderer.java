/*
 * Renders cell values as text, replacing the superclass text with a Locale's display name when
 * displayNameUsed is set, and with a configurable string for null values.
 */
package com.syvotia.swing.cell;

import java.util.Locale;

public class LocaleCellRenderer extends ObjectCellRenderer {

  private boolean displayNameUsed;

  private String textForNullValue;

  @Override
  protected String convertValueToText(Object value) {
    String text = super.convertValueToText(value);
    if (value instanceof Locale) {
      if (isDisplayNameUsed()) {
        Locale locale = (Locale) value;
        text = locale.getDisplayName();
      }
    }
    // When textForNullValue is unset, a null value keeps whatever text the superclass produced.
    if (value == null && textForNullValue != null) {
      text = textForNullValue;
    }
    return text;
  }

  public boolean isDisplayNameUsed() {
    return displayNameUsed;
  }

  public void setDisplayNameUsed(boolean displayNameUsed) {
    this.displayNameUsed = displayNameUsed;
  }

  public String getTextForNullValue() {
    return textForNullValue;
  }

  public void setTextForNullValue(String textForNullValue) {
    this.textForNullValue = textForNullValue;
  }
}
