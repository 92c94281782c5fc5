package com.syvotia.formula;

/**
 * A token identified by a fixed name, which is also its toString text.
 */
abstract class NamedToken implements Named {

	private String name;
	
	protected NamedToken(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
