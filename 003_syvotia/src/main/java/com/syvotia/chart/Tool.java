package com.syvotia.chart;

/**
 * 指定栅格表示工具。
 */
public interface Tool extends Node {
	
}
