/*
 * Measures wall-clock milliseconds between the first start() and the first stop(); each field is
 * written only while it is still zero, so repeated calls keep the first timestamp.
 */
package com.syvotia.swing;

/**
 * 程序秒表.可以统计程序运行时间
 * 
 */
class Stopwatch {
	private long startTime;
	private long stopTime;

	public Stopwatch() {

	}

	/**
	 * 触发开始事件,只有第一次调用有效.
	 */
	public void start() {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
	}

	/**
	 * 触发结束事件,只有第一次调用有效.
	 */
	public void stop() {
		if (stopTime == 0) {
			stopTime = System.currentTimeMillis();
		}
	}

	/**
	 * 获取程序运行时间
	 * 
	 * @return 结束时间与开始时间之差(毫秒)
	 */
	public long getTimeMillis() {
		return stopTime - startTime;
	}
}
