/*
 * Callback that receives a BasicChartModelEvent when chart data changes.
 */
package com.syvotia.swing.event;

import java.util.EventListener;

/**
 * 监听chart中数据的改变<br>
 *
 */
public interface BasicChartModelListener extends EventListener
{
	void chartChanged(BasicChartModelEvent e);
}
