/*
 * Fixed docking-state constants; with a private constructor no other instances exist, so they
 * compare by identity.
 */
package com.syvotia.layout;

public class DockMode {

	private String name;

	private DockMode(String name) {
		this.name = name;
	}

	public static final DockMode DOCKED = new DockMode("docked");
	public static final DockMode FLOATING = new DockMode("floating");
	public static final DockMode COLLAPSED = new DockMode("collapsed");
	public static final DockMode EXPANDED = new DockMode("expanded");

	@Override
	public String toString() {
		// Returns just the lowercase name, e.g. docked.
		return name;
	}

}
