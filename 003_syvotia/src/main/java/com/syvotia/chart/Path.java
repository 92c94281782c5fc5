package com.syvotia.chart;

/**
 * 表示路径栅格。
 */
public interface Path extends Node {
	
}
