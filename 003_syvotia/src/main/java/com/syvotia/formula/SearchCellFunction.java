package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of Excel function SEARCH
 */
class SearchCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SearchCellFunction() {
        super("SEARCH");
    }

    /**
     * Compute value of SEARCH function: the 1-based position of the first match of the search
     * text in the text, from the optional start position on, ignoring case.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() < 2 || args.size() > 3) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        String findText = CellUtils.getString(iter.next());
        String withinText = CellUtils.getString(iter.next());
        int start = 1;
        if (iter.hasNext()) {
            Number number = CellUtils.getNumber(iter.next());
            if (number == null) {
                throw valueError;
            }
            start = number.intValue();
        }
        if (findText == null || withinText == null || start < 1 || start > withinText.length()) {
            throw valueError;
        }
        Matcher matcher = pattern(findText).matcher(withinText);
        if (!matcher.find(start - 1)) {
            throw valueError;
        }
        return new Integer(matcher.start() + 1);
    }

    /**
     * The search text as a pattern ignoring case: ? stands for any character, * for any run of
     * characters, and ~ takes the next character as it is.
     */
    static Pattern pattern(String text) {
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '~' && i + 1 < text.length()) {
                regex.append(Pattern.quote(String.valueOf(text.charAt(++i))));
            } else if (c == '?') {
                regex.append('.');
            } else if (c == '*') {
                regex.append(".*");
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }
}
