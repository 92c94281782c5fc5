/*
 * Two fixed tick positions, INNER and OUTER; the private constructor allows no others, so identity
 * comparison works and toString returns the name.
 */
package com.syvotia.chart;

/**
 * 定义轴刻度线的位置。
 */
public class TickMode {
	
	private String name;
	
	private TickMode(String name){
		this.name = name;
	}
	
	/**
	 * 表示轴刻度线在内侧。
	 */
	public static final TickMode INNER = new TickMode("inner");
	
	/**
	 * 表示轴刻度线在外侧。
	 */
	public static final TickMode OUTER = new TickMode("outer");
	
	@Override
	public String toString(){
		return name;
	}
}
