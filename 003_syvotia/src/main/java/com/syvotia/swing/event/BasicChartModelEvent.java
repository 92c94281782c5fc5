/*
 * Immutable event describing a chart change over a category range and a series range. It carries a
 * change type (INSERT, UPDATE or DELETE) and a data type (VALUE or NAME). toString turns both
 * codes into names.
 */
package com.syvotia.swing.event;

import java.util.EventObject;

/**
 * 表示一个 chart 的具体变化
 *
 */
public class BasicChartModelEvent extends EventObject
{
	/**
	 * Codes for the type argument.
	 */
	public static final int INSERT = 1;
	public static final int UPDATE = 0;
	public static final int DELETE = -1;

	/**
	 * Codes for the dataType argument.
	 */
	public static final int VALUE = 0;
	public static final int NAME = 1;

	public static final int ALL_INDEX = -1;

	/**
	 * 用此事件对象描述的改变的 cell 在 chart 中的第一列
	 * 
	 */
	private int firstCategory;

	/**
	 * 用此事件对象描述的改变的 cell 在 chart 中的列的结束
	 * 
	 */
	private int lastCategory;

	/**
	 * Series bounds of the change, set alongside the category bounds.
	 */
	private int firstSeries;
	private int lastSeries;


	/**
	 * 改变的类型
	 * 
	 * @see #INSERT
	 * @see #UPDATE
	 * @see #DELETE
	 */
	private int type;

	/**
	 * 改变的数据类型
	 * 
	 * @see #VALUE
	 * @see #NAME
	 */
	private int dataType;

	public BasicChartModelEvent(Object source, int firstCategory,
			int lastCategory, int firstSeries, int lastSeries, int type,
			int dataType)
	{
		super(source);

		this.firstCategory = firstCategory;
		this.lastCategory = lastCategory;
		this.firstSeries = firstSeries;
		this.lastSeries = lastSeries;

		this.type = type;
		this.dataType = dataType;
	}

	public int getType()
	{
		return type;
	}

	public int getDataType()
	{
		return dataType;
	}

	/**
	 * 返回索引为零的起始column的改变
	 * 
	 */
	public int getFirstCategory()
	{
		return firstCategory;
	}

	/**
	 * 返回结束的column的改变.
	 * 
	 */
	public int getLastCategory()
	{
		return lastCategory;
	}

	public int getFirstSeries()
	{
		return firstSeries;
	}

	public int getLastSeries()
	{
		return lastSeries;
	}

	@Override
	public String toString()
	{

		// A code that matches no constant leaves the name null, which prints as "null".
		String typeStr = null;
		if (type == INSERT)
		{
			typeStr = "INSERT";
		} else if (type == UPDATE)
		{
			typeStr = "UPDATE";
		} else if (type == DELETE)
		{
			typeStr = "DELETE";
		}
		String dataTypeStr = null;

		if (dataType == NAME)
		{
			dataTypeStr = "NAME";
		} else if (dataType == VALUE)
		{
			dataTypeStr = "VALUE";
		}

		// The class name runs straight into "type", e.g.
		// "...BasicChartModelEventtype=UPDATE,dataType=VALUE,firstCategory=0,...".
		return getClass().getName() + "type" + "=" + typeStr + ",dataType="
				+ dataTypeStr + ",firstCategory=" + firstCategory
				+ ",lastCategory=" + lastCategory + ",firstSeries="
				+ firstSeries + ",lastSeries=" + lastSeries;

	}
}
