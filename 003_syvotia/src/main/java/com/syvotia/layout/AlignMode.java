package com.syvotia.layout;

/**
 * This class defines the alignment modes.
 *
 */
public class AlignMode 
{
	/**
	 * This property is set for the left alignment.
	 */
	public static final AlignMode LEFT = new AlignMode("LEFT");
	
	/**
	 * This property is set for the right alignment.
	 */
	public static final AlignMode RIGHT = new AlignMode("RIGHT");
	
	/**
	 * This property is set for the center alignment.
	 */
	public static final AlignMode CENTER = new AlignMode("CENTER");

	
	/**
	 * This property is set for the top alignment.
	 */
	public static final AlignMode TOP = new AlignMode("TOP");

	/**
	 * This property is set for the bottom alignment.
	 */
	public static final AlignMode BOTTOM = new AlignMode("BOTTOM");

	/* this is used for the toString method */
	private String name;
	/**
	 * Private, so these five constants are the only instances and can be compared with ==.
	 * toString gives the class name, a colon and the name.
	 */
	private AlignMode(String name) { this.name = name; }
	
	/**
	 * This method overrides the toString method.
	 */
	public String toString() { return this.getClass().getName() + ":" + name; }
}
