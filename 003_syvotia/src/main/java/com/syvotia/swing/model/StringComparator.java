/*
 * Compares values that must be Strings, putting null before any string; compare is case-sensitive,
 * compareIgnoreCase ignores case, and non-strings raise ClassCastException.
 */
package com.syvotia.swing.model;

import java.util.Comparator;

class StringComparator implements Comparator {
	public static final StringComparator INSTANCE = new StringComparator();

	public StringComparator() {
	}

	public int compare(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}

		return ((String) o1).compareTo((String) o2);
	}

	public int compareIgnoreCase(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}

		return ((String) o1).compareToIgnoreCase((String) o2);
	}

}
