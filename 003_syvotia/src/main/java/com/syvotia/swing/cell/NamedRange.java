package com.syvotia.swing.cell;

import java.util.Arrays;

/**
 *  A named set of cell ranges.
 */
public class NamedRange {

	private String name;
	private Range[] ranges;

	/**
	 *  Constructs a new instance containing the specified name and a single range.
	 * 
	 *  @param name name of this range (cannot be null)
	 *  @param range cell range to use (cannot be null)
	 *  @throws NullPointerException if name is null
	 */
	public NamedRange(String name, Range range) {
		// The range is wrapped unchecked, so a null range becomes a one-element array holding
		// null.
		this(name, new Range[] {range});
	}

	/**
	 * Constructs a new instance containing the specified name and ranges.
	 * 
	 * @param name name of this range (cannot be null)
	 * @param ranges cell ranges to use (cannot be null)
	 * @throws NullPointerException if name or ranges is null
	 */
	public NamedRange(String name, Range[] ranges) {

		if(name == null)
			throw new NullPointerException("name cannot be null");
		if(ranges == null )
			throw new NullPointerException("range cannot be null");

		this.name = name;
		// The array is cloned so later changes to the caller's array do not reach this instance;
		// the Range elements themselves are shared.
		this.ranges = ranges.clone();
	}

	/**
	 * Returns the name of this range.
	 *
	 * @return the name of this range
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns a copy of the range array of this range.
	 *
	 * @return the range of this range set
	 */
	public Range[] getRangeArray() {
		// A fresh copy each call, so callers cannot replace or reorder the ranges held here.
		return ranges.clone();
	}

	/**
	 * Returns the hash code of this instance.
	 *
	 * @return the hash code
	 */
	@Override
	public int hashCode() {
		int hash = 17;
		hash = 37 * hash + name.hashCode();
		// Arrays.hashCode matches the Arrays.equals test in equals, so equal instances hash alike.
		hash = 37 * hash + Arrays.hashCode(ranges);
		return hash;
	}

	/**
	 * Compares the specified object to this instance.
	 * 
	 * @param o the object to compare to
	 * @return true if the two are equal, otherwise false
	 */
	@Override
	public boolean equals(Object o) {
		if(o == this)
			return true;
		if(!(o instanceof NamedRange))
			return false;

		NamedRange nr = (NamedRange)o;
		// Order counts: the same ranges in another order are not equal.
		return name.equals(nr.name) && Arrays.equals(ranges, nr.ranges);
	}

	/**
	 * Returns a string representation of this instance for debugging purposes.
	 *
	 * @return  the string representation
	 */
	@Override
	public String toString() {
		return getClass().getName()+ //$NON-NLS-1$
		"[name="+name+ //$NON-NLS-1$
		",range="+Arrays.asList(ranges)+ //$NON-NLS-1$
		"]"; //$NON-NLS-1$
	}
}
