/*
 * Four fixed constants; the private constructor permits no other instances, so identity comparison
 * is enough.
 */
package com.syvotia.layout;

public class FillMode {

	private String name;

	private FillMode(String name) {
		this.name = name;
	}

	public static final FillMode NONE = new FillMode("NONE");

	public static final FillMode WIDTH = new FillMode("WIDTH");

	public static final FillMode HEIGHT = new FillMode("HEIGHT");

	public static final FillMode BOTH = new FillMode("BOTH");

	@Override
	public String toString() {
		// Prints class name plus name, e.g. com.syvotia.layout.FillMode:BOTH.
		return getClass().getName() + ":" + name;
	}
}
