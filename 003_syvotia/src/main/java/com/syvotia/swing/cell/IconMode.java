/*
 * Identity-only constants for small, large and thumbnail icons; no other instances exist.
 */
package com.syvotia.swing.cell;

/**
 * 用来标识 Icon Option 的类型
 *
 */
public class IconMode {

	public static final IconMode SMALL = new IconMode();
	public static final IconMode LARGE = new IconMode();
	public static final IconMode THUMBNAIL = new IconMode();

	private IconMode() {
	}
}
