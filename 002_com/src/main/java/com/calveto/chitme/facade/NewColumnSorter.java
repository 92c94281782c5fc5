package com.calveto.chitme.facade;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders the rows (Vectors) of a table model by one column, ascending or descending; values that
 * are not Comparable with each other compare by their text.
 */
public class NewColumnSorter implements Comparator {

    private int colIndex;
    private boolean ascending;

    public NewColumnSorter(int colIndex, boolean ascending) {
        this.colIndex = colIndex;
        this.ascending = ascending;
    }

    public int compare(Object a, Object b) {
        Object o1 = ((Vector) a).get(colIndex);
        Object o2 = ((Vector) b).get(colIndex);
        int result;
        if (o1 == null || o2 == null) {
            result = o1 == null ? (o2 == null ? 0 : -1) : 1;
        } else if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
            result = ((Comparable) o1).compareTo(o2);
        } else {
            result = o1.toString().compareToIgnoreCase(o2.toString());
        }
        return ascending ? result : -result;
    }
}
