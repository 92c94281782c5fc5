/*
 * Orders arbitrary cell values for sorting. Nulls come before anything, numbers compare by double
 * value, dates by time and booleans with false first. Other Comparable pairs use natural order
 * when one class is assignable from the other, and anything else compares by toString.
 */
package com.syvotia.swing.model;

import java.util.Comparator;
import java.util.Date;

class ObjectComparator implements Comparator {

	public static final ObjectComparator INSTANCE = new ObjectComparator();

	public ObjectComparator() {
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

		// Mixed number types compare by value, so Integer 3 and Double 3.0 are equal.
		if (o1 instanceof Number && o2 instanceof Number) {
			double d1 = ((Number) o1).doubleValue();
			double d2 = ((Number) o2).doubleValue();
			if (d1 < d2) {
				return -1;
			} else if (d1 > d2) {
				return 1;
			} else {
				return 0;
			}
		} else if (o1 instanceof Date && o2 instanceof Date) {
			long d1 = ((Date) o1).getTime();
			long d2 = ((Date) o2).getTime();
			if (d1 < d2) {
				return -1;
			} else if (d1 > d2) {
				return 1;
			} else {
				return 0;
			}
		} else if (o1 instanceof Boolean && o2 instanceof Boolean) {
			boolean b1 = ((Boolean) o1).booleanValue();
			boolean b2 = ((Boolean) o2).booleanValue();
			if (b1 == b2) {
				return 0;
			} else if (b1) {
				return 1;
			} else {
				return -1;
			}
		}

		if (o1 instanceof Comparable && o2 instanceof Comparable) {
			if (o1.getClass().isAssignableFrom(o2.getClass())) {
				return ((Comparable) o1).compareTo(o2);
			} else if (o2.getClass().isAssignableFrom(o1.getClass())) {
				// Negated because o2 is the receiver, keeping the result in o1-versus-o2 terms.
				return -((Comparable) o2).compareTo(o1);
			}
		}

		String s1 = o1.toString();
		String s2 = o2.toString();
		if (s1 == null && s2 == null) {
			return 0;
		}
		if (s1 == null) {
			return -1;
		}
		if (s2 == null) {
			return 1;
		}

		return s1.compareTo(s2);
	}

}
