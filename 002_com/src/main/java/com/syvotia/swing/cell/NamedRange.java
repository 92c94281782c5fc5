package com.syvotia.swing.cell;

import java.util.Arrays;

/**
 * This class represents a name of a range or a list of ranges.
 */
public class NamedRange {
  private String name;
  private Range[] ranges;

  public NamedRange(String name, Range range) {
    // Wraps the range in a one-element array. A null range passes, because only the array is
    // checked.
    this(name, new Range[]{range});
  }

  /**
   * Creates a new NamedRange with the specified name and ranges.
   * @param name a non-null name for the range(s)
   * @param ranges a non-null array of ranges
   */
  public NamedRange(String name, Range[] ranges) {
    if (name == null) {
      throw new NullPointerException("name cannot be null");
    }
    if (ranges == null) {
      throw new NullPointerException("range cannot be null");
    }
    this.name = name;
    // Shallow copy: later changes to the caller's array do not affect this object, but the Range
    // elements are shared.
    this.ranges = ranges.clone();
  }

  public String getName() {
    return name;
  }

  public Range[] getRangeArray() {
    // Returns a copy so callers cannot reorder or replace the ranges. equals and hashCode depend
    // on their order.
    return ranges.clone();
  }

  @Override
  public int hashCode() {
    int hash = 17;
    hash = 37 * hash + name.hashCode();
    hash = 37 * hash + Arrays.hashCode(ranges);
    return hash;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof NamedRange)) {
      return false;
    }
    NamedRange range = (NamedRange) o;
    if (!name.equals(range.name)) {
      return false;
    }
    return Arrays.equals(ranges, range.ranges);
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append(getClass().getName());
    buf.append("[name=").append(name);
    buf.append(",range=").append(Arrays.asList(ranges));
    buf.append(']');
    return buf.toString();
  }
}
