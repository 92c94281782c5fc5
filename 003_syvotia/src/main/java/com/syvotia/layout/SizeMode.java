package com.syvotia.layout;

/**
 * This class defines the size modes.
 *
 */
public class SizeMode 
{
	/**
	 * The size is set automatically.
	 */
	public static final SizeMode AUTO = new SizeMode("AUTO");
	
	/**
	 * The size is set according to the content.
	 */
	public static final SizeMode CONTENT = new SizeMode("CONTENT");
	
	/* this is used for the toString method */
	private String name;
	/**
	 * Private, so AUTO and CONTENT are the only instances; compare them with ==.
	 */
	private SizeMode(String name) { this.name = name; }
	
	/**
	 * This method overrides the toString method.
	 */
	public String toString() { return this.getClass().getName() + ":" + name; }
}
