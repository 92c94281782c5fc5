package com.syvotia.swing.cell;

import java.text.ParseException;

/**
 * The Range class represents a cell reference, optionally qualified by a first
 * and a last sheet name.
 *
 * @see Cell
 */
public final class Range {

	private Cell cell;
	private String firstSheetName;
	private String lastSheetName;

	/**
	 * Cached toString result; the fields never change after construction, so the cache stays
	 * valid.
	 */
	private String text;

	/**
	 * Constructs a new instance containing the specified cell and sheet name.
	 *
	 * @param cell cell to use (cannot be null)
	 * @param sheetName sheet name to use, used as first and last sheet (may be null)
	 * @throws NullPointerException if cell is null
	 */
	public Range(Cell cell, String sheetName) {
		// One sheet name is used as both first and last. With null, the range has no sheet part.
		this(cell, sheetName, sheetName);
	}

	/**
	 * Constructs a new instance containing the specified cell and sheet names.
	 *
	 * @param cell cell to use (cannot be null)
	 * @param firstSheetName first sheet in the range (null only if lastSheetName is null)
	 * @param lastSheetName last sheet in the range (null only if firstSheetName is null)
	 * @throws NullPointerException if cell is null
	 * @throws IllegalArgumentException if only one of firstSheetName and lastSheetName is null
	 */
	public Range(Cell cell, String firstSheetName, String lastSheetName) {

		if(cell == null)
			throw new NullPointerException("cell cannot be null");
		// Both sheet names are null, or neither is.
		if((firstSheetName == null && lastSheetName != null) || (firstSheetName != null && lastSheetName == null))
			throw new IllegalArgumentException("firstSheetName and lastSheetName cannot be null");

		this.cell = cell;
		this.firstSheetName = firstSheetName;
		this.lastSheetName = lastSheetName;
	}

	/**
	 * Returns the cell referenced by this instance.
	 *
	 * @return the cell used by this range
	 */
	public Cell getCell() {
		return cell;
	}

	/**
	 * Returns the first sheet used in this range.
	 *
	 * @return the first sheet name used by this range
	 */
	public String getFirstSheetName() {
		return firstSheetName;
	}

	/**
	 * Returns the last sheet used in this range.
	 *
	 * @return the last sheet name used by this range
	 */
	public String getLastSheetName() {
		return lastSheetName;
	}

	/**
	 * Returns the hash code of this instance.
	 *
	 * @return the hash code
	 */
	@Override
	public int hashCode() {
		int hash = 17;
		hash = 37 * hash + cell.hashCode();
		// A null sheet name hashes as 0, in line with the null-safe equals.
		hash = 37 * hash + (firstSheetName != null ? firstSheetName.hashCode() : 0);
		hash = 37 * hash + (lastSheetName != null ? lastSheetName.hashCode() : 0);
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
		if(!(o instanceof Range))
			return false;

		Range ref = (Range)o;
		// objectsEqual treats two null sheet names as equal.
		return objectsEqual(cell, ref.cell) &&
		objectsEqual(firstSheetName, ref.firstSheetName) &&
		objectsEqual(lastSheetName, ref.lastSheetName);
	}

	private static boolean objectsEqual(Object o1, Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * Returns a string representation of this reference.
	 *
	 * @return the string representation
	 */
	@Override
	public String toString() {
		if(text != null)
			return text;

		StringBuffer sb = new StringBuffer();

		if(firstSheetName != null)
			sb.append(firstSheetName);
		// A sheet equal to the first is written once: "S1!" rather than "S1:S1!", while different
		// sheets give "S1:S3!".
		if(lastSheetName != null && !lastSheetName.equals(firstSheetName)) {
			if(sb.length() > 0)
				sb.append(":"); //$NON-NLS-1$
			sb.append(lastSheetName);
		}
		// The "!" separator appears only when there is a sheet part.
		if(sb.length() > 0)
			sb.append("!"); //$NON-NLS-1$
		sb.append(cell.toString());

		this.text = sb.toString();
		return text;
	}

	/**
	 * Parses the specified string to create a new range.<br>
	 * The string must be formatted like this: [firstSheet[:lastSheet]!]cell
	 *
	 * @param s the string to parse
	 * @return the new range
	 * @throws ParseException in case of parse error
	 */
	public static Range valueOf(String s) throws ParseException {
		Cell cell = null;
		String firstSheetName = null;
		String lastSheetName = null;
		String sheets = null;

		String rest = s;
		// s must not be null. Only the first "!" splits, so "S1:S3!A1" gives sheets "S1:S3" and
		// rest "A1".
		int bPlace = s.indexOf("!");
		if(bPlace != -1) {
			sheets = s.substring(0, bPlace);
			rest = s.substring(bPlace+1);
		}

		if(sheets != null) {
			// Only the first ":" splits. Without one, the single name is both first and last
			// sheet.
			int sPlace = sheets.indexOf(":");
			if(sPlace != -1) {
				firstSheetName = sheets.substring(0, sPlace);
				lastSheetName = sheets.substring(sPlace+1);
			} else {
				firstSheetName = sheets;
				lastSheetName = sheets;
			}
		}

		if(rest != null)
			cell = Cell.valueOf(rest);
		// An empty sheet part, as in "!A1", yields empty names rather than null.
		return new Range(cell, firstSheetName, lastSheetName);
	}
}
