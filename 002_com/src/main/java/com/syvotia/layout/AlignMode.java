/*
 * Fixed alignment constants; the private constructor allows no other instances, so values compare
 * by identity.
 */
package com.syvotia.layout;

public class AlignMode {

	private String name;

	private AlignMode(String name) {
		this.name = name;
	}

	public static final AlignMode LEFT = new AlignMode("LEFT");
	public static final AlignMode RIGHT = new AlignMode("RIGHT");
	public static final AlignMode CENTER = new AlignMode("CENTER");
	public static final AlignMode TOP = new AlignMode("TOP");
	public static final AlignMode BOTTOM = new AlignMode("BOTTOM");

	@Override
	public String toString() {
		// Output carries the full class name, e.g. com.syvotia.layout.AlignMode:LEFT.
		return getClass().getName() + ":" + name;
	}
}
