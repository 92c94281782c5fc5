/*
 * A transparent overlay that covers a JDataGrid and draws a chart on top of it. setForComponent
 * installs it with XLayout, which stretches it to the grid's full size. On each mouse press the
 * overlay decides whether the chart or the grid owns the gesture. Until the next press, mouse and
 * motion events go either to the chart or, converted, to the grid.
 */
package com.syvotia.swing;

import com.syvotia.chart.BasicTool;
import com.syvotia.chart.Chart;
import com.syvotia.chart.Node;
import com.syvotia.chart.Tool;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * JDataGridChart JTable 与 Chart 连接对象。
 */
// 专门用来支持创建图表
class JDataGridChart extends AbstractChart {

	private JDataGrid dataGrid;

	/**
	 * Set on each press and kept for the drags, moves and release that follow.
	 */
	private boolean isUsingChartMouse;

	public JDataGridChart() {
		setRenderingHints(null); // 默认缺省
		setChart(WorkSheet.createDefaultChart());
		// Not opaque, so the grid cells stay visible under the chart.
		setOpaque(false);
	}

	final void resetChart() {
		setChart(WorkSheet.createDefaultChart());
	}

	public void setForComponent(JDataGrid dataGrid) {
		JDataGrid old = this.dataGrid;
		this.dataGrid = dataGrid;
		if (old != dataGrid) {
			// Removing the overlay and clearing the layout undo what the branch below installs on
			// a grid; the name "chart" is what XLayout recognises.
			if (old != null) {
				old.remove(this);
				old.setLayout(null);
			}
			if (dataGrid != null) {
				JDataGridChart.XLayout layout = new JDataGridChart.XLayout();
				dataGrid.setLayout(layout);
				dataGrid.add("chart", this);
			}
		}
	}

	public JDataGrid getForComponent() {
		return dataGrid;
	}

	@Override
	protected void processMouseEvent(MouseEvent event) {
		if (event.getID() == MouseEvent.MOUSE_PRESSED) {
			MouseEvent e = event;
			JDataGridChart chartPanel = this;
			Chart chart = getChart();
			Tool tool = chart.getTool();
			boolean tmpUsingChartMouse = false;
			// The chart keeps the press when its BasicTool is already working on a node, or when
			// the press lands on a node other than the chart itself; an empty chart area falls
			// through to the grid.
			if (tool instanceof BasicTool) {
				Node node = ((BasicTool) tool).getNode();
				if (node != null) {
					// 在 chart 工具下
					tmpUsingChartMouse = true;
				} else {
					// 在 chart 范围内
					Node chartNode = chart.findNodeAt(e.getX(), e.getY());
					if (chartNode != null && chartNode != chart) {
						tmpUsingChartMouse = true;
					}
				}
			} else {
				tmpUsingChartMouse = false;
			}
			this.isUsingChartMouse = tmpUsingChartMouse;
		}
		if (this.isUsingChartMouse) {
			super.processMouseEvent(event);
		} else {
			// 自己处理不了
			if (dataGrid != null) {
				// Coordinates are translated into the grid's space before dispatch; with no grid
				// the event is dropped.
				MouseEvent e = SwingUtilities.convertMouseEvent(this, event, dataGrid);
				dataGrid.dispatchEvent(e);
			}
		}
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent event) {
		if (this.isUsingChartMouse) {
			super.processMouseMotionEvent(event);
		} else {
			// 自己处理不了
			if (dataGrid != null) {
				MouseEvent e = SwingUtilities.convertMouseEvent(this, event, dataGrid);
				dataGrid.dispatchEvent(e);
			}
		}
	}

	static class XLayout implements LayoutManager {

		private Component chartComponent;

		public void addLayoutComponent(String name, Component comp) {
			if ("chart".equals(name)) {
				chartComponent = comp;
			}
		}

		public void removeLayoutComponent(Component comp) {
			if (chartComponent == comp) {
				chartComponent = null;
			}
		}

		/**
		 * Zero sizes keep the overlay from affecting the grid's own size; layoutContainer only
		 * stretches the chart over the parent.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			return new Dimension(0, 0);
		}

		public Dimension minimumLayoutSize(Container parent) {
			return new Dimension(0, 0);
		}

		public void layoutContainer(Container parent) {
			int width = parent.getWidth();
			int height = parent.getHeight();
			if (chartComponent != null) {
				chartComponent.setBounds(0, 0, width, height);
			}
		}
	}

}
