/*
 * Lays a transparent chart with filling, drawing, shadows, cells and editing turned off over a
 * JDataGrid, and routes mouse input between the chart and the grid. setForComponent installs
 * XLayout on the grid and adds the chart under the chart constraint, so the overlay always fills
 * the grid's bounds. On each mouse press the chart checks whether the press hits a chart node.
 * That choice holds for all events until the next press, and events the chart does not take are
 * converted to grid coordinates and dispatched to the grid.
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

class JDataGridChart extends AbstractChart
{
	private JDataGrid grid;
	private boolean overChart;

	public JDataGridChart()
	{
		setRenderingHints(null);
		Chart chart = new Chart();
		chart.setFillable(false);
		chart.setDrawable(false);
		chart.setShadowable(false);
		chart.setCellable(false);
		chart.setEditable(false);
		setChart(chart);
		setOpaque(false);
	}

	public void setForComponent(JDataGrid grid)
	{
		JDataGrid oldValue = this.grid;
		this.grid = grid;
		// Detaching resets the old grid's layout to null. The new layout is installed before add
		// so that XLayout records this component through addLayoutComponent.
		if (oldValue != grid)
		{
			if (oldValue != null)
			{
				oldValue.remove(this);
				oldValue.setLayout(null);
			}
			if (grid != null)
			{
				grid.setLayout(new XLayout());
				grid.add("chart", this);
			}
		}
	}

	public JDataGrid getForComponent()
	{
		return grid;
	}

	/**
	 * True when the BasicTool already holds a node, or when a node other than the chart itself
	 * lies under the pointer; any other tool type gives false.
	 */
	private boolean hitsChartNode(MouseEvent e)
	{
		Chart chart = getChart();
		Tool tool = chart.getTool();
		if (tool instanceof BasicTool)
		{
			BasicTool btool = (BasicTool)tool;
			Node node = btool.getNode();
			if (node != null)
				return true;
			node = chart.findNodeAt(e.getX(), e.getY());
			if (node != null && node != chart)
				return true;
		}
		return false;
	}

	@Override
	protected void processMouseEvent(MouseEvent e)
	{
		// Drag, release and motion events follow the choice made at the last press.
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
			overChart = hitsChartNode(e);
		if (overChart)
			super.processMouseEvent(e);
		else if (grid != null)
		{
			MouseEvent ne = SwingUtilities.convertMouseEvent(this, e, grid);
			grid.dispatchEvent(ne);
		}
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e)
	{
		if (overChart)
			super.processMouseMotionEvent(e);
		else if (grid != null)
		{
			MouseEvent ne = SwingUtilities.convertMouseEvent(this, e, grid);
			grid.dispatchEvent(ne);
		}
	}

	static class XLayout implements LayoutManager
	{
		private static final String chartConstraint = "chart";
		private Component chartComponent;

		public void addLayoutComponent(String name, Component comp)
		{
			if (chartConstraint.equals(name))
				chartComponent = comp;
		}

		@Override
		public void removeLayoutComponent(Component comp)
		{
			if (this.chartComponent == comp)
				this.chartComponent = null;
		}

		/**
		 * Zero sizes keep the overlay from affecting the grid's own size.
		 */
		@Override
		public Dimension preferredLayoutSize(Container parent)
		{
			return new Dimension(0, 0);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent)
		{
			return new Dimension(0, 0);
		}

		@Override
		public void layoutContainer(Container parent)
		{
			int w = parent.getWidth();
			int h = parent.getHeight();
			if (chartComponent != null)
			{
				chartComponent.setBounds(0, 0, w, h);
			}
		}

	}
}
