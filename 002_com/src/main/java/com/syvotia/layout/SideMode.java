/*
 * Five fixed side constants; a private constructor means no other instances, so == comparison
 * works.
 */
package com.syvotia.layout;

public class SideMode {

	private String name;

	private SideMode(String name) {
		this.name = name;
	}

	public static final SideMode LEFT = new SideMode("left");
	public static final SideMode RIGHT = new SideMode("right");
	public static final SideMode CENTER = new SideMode("center");
	public static final SideMode TOP = new SideMode("top");
	public static final SideMode BOTTOM = new SideMode("bottom");

	@Override
	public String toString() {
		// Yields the bare lowercase name, e.g. left.
		return name;
	}
}
