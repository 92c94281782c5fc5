package com.syvotia.chart;

/**
 * 箭头，其具体形状由子类进行实现
 */
public interface Arrow extends Node {
}
