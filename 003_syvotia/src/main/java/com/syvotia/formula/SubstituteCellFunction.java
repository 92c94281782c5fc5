package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function SUBSTITUTE.
 */
class SubstituteCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SubstituteCellFunction() {
        super("SUBSTITUTE");
    }

    /**
     * Compute value of SUBSTITUTE function: SUBSTITUTE(text, old_text, new_text, [instance_num])
     * replaces old_text by new_text, every time or only at the given occurrence.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() < 3 || args.size() > 4) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        String text = CellUtils.getString(iter.next());
        String oldText = CellUtils.getString(iter.next());
        String newText = CellUtils.getString(iter.next());
        if (text == null || oldText == null || newText == null) {
            throw valueError;
        }
        if (!iter.hasNext()) {
            return oldText.length() == 0 ? text : text.replace(oldText, newText);
        }
        Number instance = CellUtils.getNumber(iter.next());
        if (instance == null || instance.intValue() < 1) {
            throw valueError;
        }
        // Only the given occurrence is replaced; without it the text stays as it is.
        int index = -1;
        for (int n = 0; n < instance.intValue() && oldText.length() > 0; n++) {
            index = text.indexOf(oldText, index + 1);
            if (index < 0) {
                return text;
            }
        }
        return index < 0 ? text
                : text.substring(0, index) + newText + text.substring(index + oldText.length());
    }
}
