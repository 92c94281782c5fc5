package com.syvotia.swing.cell;

/**
 * A type-safe enumeration. The private constructor allows only these two instances, so they are
 * compared with ==.
 */
public class TextMode {

	/* singletons */

	private TextMode() {
	}

	/**
	 * Defines the default text mode.
	 */
	public static final TextMode DEFAULT = new TextMode();

	/**
	 * Defines the tooltip text mode.
	 */
	public static final TextMode TOOLTIP = new TextMode();

}
