package com.syvotia.formula;

/**
 * Anything that can report a readable name, such as tokens.
 */
interface Named {
	/**
	 * @return a readable name of the object
	 */
	String getName();
}
