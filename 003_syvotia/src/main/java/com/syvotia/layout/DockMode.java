package com.syvotia.layout;

/**
 * This Enumeration is used to declare the docking mode of a
 * component.
 *
 */
public class DockMode
{
	/**
	 * This property is set for the docked mode.
	 */
	public static final DockMode DOCKED = new DockMode("docked");

	/**
	 * This property is set for the floating mode.
	 */
	public static final DockMode FLOATING = new DockMode("floating");
	
	/**
	 * This property is set for the collapsed mode.
	 */
	public static final DockMode COLLAPSED= new DockMode("collapsed");

	/**
	 * This property is set for the expanded mode.
	 */
	public static final DockMode EXPANDED= new DockMode("expanded");

	/* this is used for the toString method */
	private String name;
	/**
	 * Private, so these four constants are the only instances and identity comparison works.
	 * Unlike AlignMode, toString returns only the lowercase name.
	 */
	private DockMode(String name) { this.name = name; }
	
	/**
	 * This method overrides the toString method.
	 */
	public String toString() { return name; }
}
