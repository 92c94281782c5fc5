/*
 * Two fixed constants, AUTO and CONTENT; the private constructor allows no other instances to be
 * created.
 */
package com.syvotia.layout;

public class SizeMode {

	private String name;

	private SizeMode(String name) {
		this.name = name;
	}

	public static final SizeMode AUTO = new SizeMode("AUTO");
	public static final SizeMode CONTENT = new SizeMode("CONTENT");

	@Override
	public String toString() {
		// Prints e.g. com.syvotia.layout.SizeMode:AUTO.
		return getClass().getName() + ":" + name;
	}
}
