/*
 * Text for currency values: a Currency shows its symbol, and a LocaleCurrency shows its code when
 * international, otherwise its symbol in that locale, two spaces and the locale's display name.
 * Null shows a single space, and anything else keeps the superclass text.
 */
package com.syvotia.swing.cell;

import java.util.Currency;
import java.util.Locale;

public class CurrencyCellRenderer extends ObjectCellRenderer {

    @Override
    protected String convertValueToText(Object value) {
        String ret = super.convertValueToText(value);
        if (value instanceof Currency) {
            ret = ((Currency) value).getSymbol();
        } else if (value instanceof LocaleCurrency) {
            LocaleCurrency lc = (LocaleCurrency) value;
            Locale locale = lc.getLocale();
            Currency currency = lc.getCurrency();
            if (lc.isInternational()) {
                ret = currency.getCurrencyCode();
            } else {
                // E.g. US dollars with Locale.US give "$  " followed by that locale's display
                // name, such as "English (United States)" under an English default locale.
                ret = currency.getSymbol(locale) + "  " + locale.getDisplayName();
            }
        } else if (value == null) {
            ret = " ";
        }
        return ret;
    }
}
