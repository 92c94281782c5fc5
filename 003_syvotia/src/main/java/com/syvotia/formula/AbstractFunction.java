package com.syvotia.formula;

/**
 * Base function with a fixed name, which is also its string form.
 */
public abstract class AbstractFunction implements Function {

	// The name as given to the constructor.
	private String name;

	/**
	 * Create a function with a name specified by name.
	 * 
	 * @param name
	 */
	protected AbstractFunction(String name) {
		this.name = name;
	}

	/**
	 * @see com.syvotia.formula.Function#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see com.syvotia.formula.Function#toString()
	 */
	@Override
	public String toString() {
		return name;
	}
}
