/*
 * Makes a Swing component act as a chart node. The component is added to the new chart's container
 * when the node's chart changes and removed from the old one. Its bounds follow the node's bounds
 * shifted by the chart offset. paint draws nothing, since the container paints the component as
 * its child.
 */
package com.syvotia.chart;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * 包装 Swing 组件的节点
 *
 */

public class ComponentNode extends AbstractNode {

	private Component component;

	public ComponentNode(Component component) {
		if (component == null) {
			throw new NullPointerException("component cannot be null");
		}
		this.component = component;
	}

	public Component getComponent() {
		return this.component;
	}

	@Override
    public void setChart(Chart chart)
    {
        Chart oldChart = getChart();
        super.setChart(chart);
        // Only an actual change of chart touches the containers. doLayout runs after
        // super.setChart, so it places the component against the new chart.
        if (oldChart != chart)
        {
            Container c;
            if (chart != null && (c = chart.getContainer()) != null)
            {
                c.add(component);
                doLayout();
                c.validate();
                c.repaint();
            }
            if (oldChart != null && (c = oldChart.getContainer()) != null)
            {
                c.remove(component);
                c.validate();
                c.repaint();
            }
        }
    }

	@Override
	public void paint(Graphics2D g) {
	}

	@Override
	public Dimension getPreferredSize() {
		return component.getPreferredSize();
	}

	@Override
    public void doLayout()
    {
        Chart chart = getChart();
        if (chart != null)
        {
            // Node coordinates are chart-relative. Adding the offset turns them into container
            // coordinates, the reverse of the event conversion in BasicTool.
            int x = getX() + (chart != null ? chart.getOffsetX() : 0);
            int y = getY() + (chart != null ? chart.getOffsetY() : 0);
            component.setBounds(x, y, getWidth(), getHeight());
            component.validate();
            component.repaint();
        }
    }
}
