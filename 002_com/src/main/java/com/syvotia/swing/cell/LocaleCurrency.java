/*
 * Holds a locale, the currency that Currency.getInstance gives for it, and an international flag
 * chosen by the factory that was called. The fields have no setters, and equals, hashCode and
 * toString use all three.
 */
package com.syvotia.swing.cell;

import java.util.Currency;
import java.util.Locale;

/**
 * Pairs a locale with its currency and a flag for the international form.
 */
public class LocaleCurrency {

  private Locale locale;
  private Currency currency;
  private boolean international;

  private LocaleCurrency(Locale locale, Currency currency, boolean international) {
    this.locale = locale;
    this.currency = currency;
    this.international = international;
  }

  /**
   * Currency.getInstance throws IllegalArgumentException for a locale whose country it does not
   * support, and then neither factory returns; the two factories differ only in the flag.
   */
  public static LocaleCurrency getInstance(Locale locale) {
    Currency c = Currency.getInstance(locale);
    return new LocaleCurrency(locale, c, false);
  }

  public static LocaleCurrency getInternationalInstance(Locale locale) {
    Currency c = Currency.getInstance(locale);
    return new LocaleCurrency(locale, c, true);
  }

  public Locale getLocale() {
    return locale;
  }

  public Currency getCurrency() {
    return currency;
  }

  public boolean isInternational() {
    return international;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (getClass() != o.getClass()) {
      return false;
    }
    final LocaleCurrency other = (LocaleCurrency) o;
    // Two null locales or two null currencies count as equal, which agrees with hashCode mapping
    // null to 0.
    if (this.locale != other.locale && (this.locale == null || !this.locale.equals(other.locale))) {
      return false;
    }
    if (this.currency != other.currency && (this.currency == null || !this.currency.equals(other.currency))) {
      return false;
    }
    if (this.international != other.international) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int hash = 5;
    hash = 73 * hash + (this.locale != null ? this.locale.hashCode() : 0);
    hash = 73 * hash + (this.currency != null ? this.currency.hashCode() : 0);
    hash = 73 * hash + (this.international ? 1 : 0);
    return hash;
  }

  @Override
  public String toString() {
    return "LocaleCurrency{" + "locale=" + locale + ", currency=" + currency + ", international=" + international + '}';
  }
}
