/*
 * Declares a grid of Number values addressed by category and series index, with a settable name
 * for each category and series and registration for change listeners.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.BasicChartModelListener;

public interface BasicChartModel
{
	int getCategoryCount();

	int getSeriesCount();

	String getCategoryName(int category);

	void setCategoryName(String name, int category);

	String getSeriesName(int series);

	void setSeriesName(String name, int series);

	Number getValue(int category, int series);

	void setValue(Number value, int category, int series);

	void addBasicChartModelListener(BasicChartModelListener l);

	void removeBasicChartModelListener(BasicChartModelListener l);
}
