package com.syvotia.layout;

/**
 * This class defines the fill modes.
 *
 */
public class FillMode 
{
	/**
	 * No filling.
	 */
	public static final FillMode NONE = new FillMode("NONE");
	
	/**
	 * Fill the width
	 */
	public static final FillMode WIDTH = new FillMode("WIDTH");
	
	/**
	 * Fill the height
	 */
	public static final FillMode HEIGHT = new FillMode("HEIGHT");
	
	/**
	 * This property is set for filling both the width and the height.
	 */
	public static final FillMode BOTH = new FillMode("BOTH");
	
	/* this is used for the toString method */
	private String name;
	/**
	 * Private, so NONE, WIDTH, HEIGHT and BOTH are the only instances; compare them with ==.
	 */
	private FillMode(String name) { this.name = name; }
	
	/**
	 * This method overrides the toString method.
	 */
	public String toString() { return this.getClass().getName() + ":" + name; }
}
