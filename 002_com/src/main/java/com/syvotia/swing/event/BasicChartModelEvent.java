package com.syvotia.swing.event;

import java.util.EventObject;

/**
 * BasicChartModelEvent类定义了一系列与BasicChartModel有关的变化描述。
 */
public class BasicChartModelEvent extends EventObject {

	/**
	 * Change types. DELETE is -1, so none of the three values overlap.
	 */
	public static final int UPDATE = 0;
	public static final int INSERT = 1;
	public static final int DELETE = -1;

	/**
	 * Data types: whether the change concerns values or names.
	 */
	public static final int VALUE = 0;
	public static final int NAME = 1;

	/**
	 * Index value the getters may report. It is negative, so it cannot clash with any array index.
	 */
	public static final int ALL_INDEX = -1;

	private int firstCategory;
	private int lastCategory;
	private int firstSeries;
	private int lastSeries;
	private int type;
	private int dataType;

	/**
	 * 构造一个BasicChartModelEvent对象，这个构造允许开发者指定模型来自的事件与更改事件的范围和类型。
	 * 
	 * @param source
	 *            事件源
	 * @param firstCategory
	 *            更改事件的第一个种别
	 * @param lastCategory
	 *            更改事件的最后一个种别
	 * @param firstSeries
	 *            更改事件的第一个系列
	 * @param lastSeries
	 *            更改事件的最后一个系列
	 * @param type
	 *            更改的类型，可以是更新、插入或删除
	 * @param dataType
	 *            数据的类型：数值或名字
	 */
	public BasicChartModelEvent(Object source, int firstCategory,
			int lastCategory, int firstSeries, int lastSeries, int type,
			int dataType) {
		super(source);
		this.firstCategory = firstCategory;
		this.lastCategory = lastCategory;
		this.firstSeries = firstSeries;
		this.lastSeries = lastSeries;
		this.type = type;
		this.dataType = dataType;
	}

	/**
	 * 返回更改事件的类型：删除、附加、或更新。
	 * 
	 * @return 更改事件的类型：删除、附加、或更新
	 * 
	 * @see #DELETE
	 * @see #INSERT
	 * @see #UPDATE
	 */
	public int getType() {
		return type;
	}

	/**
	 * 返回数据的类型：数值或名字
	 * 
	 * @return 数据的类型：数值或名字
	 * 
	 * @see #VALUE
	 * @see #NAME
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * 返回在更新点中第一行数据的升序索引。
	 * 
	 * @return 在更新点中第一行数据的升序索引
	 * @see #ALL_INDEX
	 */
	public int getFirstCategory() {
		return firstCategory;
	}

	/**
	 * 返回在更新点中最后一行数据的升序索引。
	 * 
	 * @return 在更新点中最后一行数据的升序索引
	 * 
	 * @see #ALL_INDEX
	 */
	public int getLastCategory() {
		return lastCategory;
	}

	/**
	 * 返回更新中第一行的升序索引。
	 * 
	 * @return 更新中第一行的升序索引
	 * 
	 * @see #ALL_INDEX
	 */
	public int getFirstSeries() {
		return firstSeries;
	}

	/**
	 * 返回更新中最后一行的升序索引。
	 * 
	 * @return 更新中最后一行的升序索引
	 * 
	 * @see #ALL_INDEX
	 */
	public int getLastSeries() {
		return lastSeries;
	}

	/**
	 * 返回BasicChartModelEvent的字符串表示。这个方法返回的很多方法的值。
	 * 
	 * @return BasicChartModelEvent的字符串表示。
	 */
	public String toString() {
		// A type or data type that matches none of the constants is not rejected. It appears as
		// "null" in the resulting string.
		String typeString = null;
		if (type == INSERT)
			typeString = "INSERT";
		else if (type == UPDATE)
			typeString = "UPDATE";
		else if (type == DELETE)
			typeString = "DELETE";

		String dataTypeString = null;
		if (dataType == BasicChartModelEvent.NAME)
			dataTypeString = "NAME";
		else if (dataType == BasicChartModelEvent.VALUE)
			dataTypeString = "VALUE";

		return getClass().getName() + "type=" + typeString + ",dataType="
				+ dataTypeString + ",firstCategory=" + firstCategory
				+ ",lastCategory=" + lastCategory + ",firstSeries="
				+ firstSeries + ",lastSeries=" + lastSeries;
	}

}
