package com.syvotia.layout;

/**
 * This class defines the side modes.
 *
 */
public class SideMode 
{
	/**
	 * This property is set for the left side. 
	 */
	public static final SideMode LEFT = new SideMode("left");
	
	/**
	 * This property is set for the right side. 
	 */
	public static final SideMode RIGHT = new SideMode("right");
	
	/**
	 * This property is set for the center. 
	 */
	public static final SideMode CENTER = new SideMode("center");
	
	/**
	 * This property is set for the top side. 
	 */
	public static final SideMode TOP = new SideMode("top");
	
	/**
	 * This property is set for the bottom side. 
	 */
	public static final SideMode BOTTOM = new SideMode("bottom");
	
	/* this is used for the toString method */
	private String name;
	/**
	 * Private, so these five constants are the only instances. toString returns just the lowercase
	 * name, without the class name prefix.
	 */
	private SideMode(String name) { this.name = name; }
	
	/**
	 * This method overrides the toString method.
	 */
	public String toString() { return name; }
}
