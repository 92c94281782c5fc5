/*
 * Draws a grouped bar chart from a BasicChartModel. It keeps one rectangle node for each category
 * and series pair, and lays them out inside the component's margins. Bars are held as one list per
 * category, with one bar per series, and each legend entry takes its color from the same
 * ColorPicker index as its series' bars. Model events from BasicChart drive incremental insert and
 * remove calls on these lists, while a null event rebuilds everything. doLayout places the title,
 * legend, axis labels, axes, grid and bars in that order, with each step shrinking the remaining
 * rectangle.
 */
package com.syvotia.chart;

import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.swing.BasicChartModel;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.event.BasicChartModelEvent;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BarChart extends XYChart {
	private static final Logger logger = SwingUtils.getLogger();
	private ColorPicker colorPicker = new ColorPicker();
	/**
	 * One List per category in category order; each holds one RectangleNode per series in series
	 * order, so get(c).get(i) is the bar for category c and series i.
	 */
	private List categoryNodes;
	private int barGap = 6;	// 间隙为6像素
	/**
	 * Stays false until initNodes finishes and is cleared during a rebuild; while it is false,
	 * doLayout returns at once and a null model event that arrives before initNodes has run does
	 * not try a rebuild.
	 */
	private boolean built;

	public BarChart() {
		super();
		initNodes();
	}

	public BarChart(BasicChartModel model) {
		super(model);
		initNodes();
	}

	public BarChart(BasicChartModel model, int style) {
		super(model, style);
		initNodes();
	}

    /**
     * Builds the bar grid and legend from the model's current counts; chartChanged removes the old
     * bars and legend entries before calling this again. The closing revalidate and repaint lead
     * to a fresh layout.
     */
    private void initNodes() {
		int seriesCount = getSeriesCount();
		int categoryCount = getCategoryCount();
		categoryNodes = new ArrayList(categoryCount);
		for(int j = 0; j < categoryCount; j++) {
			List list = new ArrayList(seriesCount);
			for(int i = 0; i < seriesCount; i++) {
				RectangleNode node = (RectangleNode)createBarNode();
				// Colors by series index i, the same index used for legend icon i below, so a
				// series' bars and its legend icon share a color.
				node.setFillPaint(colorPicker.get(i));
				list.add(node);
			}
			categoryNodes.add(list);
			addNode(list, 0);
		}
		LegendNode legend = getLegendNode();
		for(int i = 0; i < seriesCount; i++) {
			legend.addLegend(getSeriesName(i));
			Node node = legend.getIconNode(i);
			node.setFillPaint(colorPicker.get(i));
		}
		built = true;
		revalidate();
		repaint();
	}

    /**
     * Bars are placed only by doLayout, so the user cannot move, resize or edit them.
     */
    private static Node createBarNode() {
		RectangleNode node = new RectangleNode();
		node.setMovable(false);
		node.setResizable(false);
		node.setEditable(false);
		return node;
	}

    
	@Override
	public void chartChanged(BasicChartModelEvent event) {
		super.chartChanged(event);
		// A null event, which setModel sends when the model is replaced, means all data may
		// differ, so every bar and legend entry is dropped and rebuilt from the new model.
		if(event == null) {
			if(built) {
				// Cleared before the teardown so that a layout during the rebuild skips the
				// half-removed node set until initNodes sets it again.
				built = false;
				// plotNode
				if(categoryNodes != null) {
					int cc = categoryNodes.size();
					for(int c = 0; c < cc; c++) {
						removeNode((List)categoryNodes.get(c));
					}
				}
				// legendNode
				LegendNode legend = getLegendNode();
				legend.removeAllNode();
				categoryNodes = null;
				initNodes();
			}
		}
	}
	
	@Override
	public void doLayout() {
		if(!built) {
			return;
		}
		Insets m = getMargin();
		final int x = getX();
		final int y = getY();
		final int width = getWidth();
		final int height = getHeight();
		int rx = x + m.left;	// 左上角的原点坐标
		int ry = y + m.top;	// 左上角的原点坐标
		int rwidth = width - (m.left + m.right);	// 排除上下左右空白边缘后剩余的实际尺寸
		int rheight = height - (m.top + m.bottom);	// 排除上下左右空白边缘后剩余的实际尺寸
		Node titleNode = getTitleNode();
		Node legendNode = getLegendNode();
		Node xLeadNode = getXLabelNode();
		Node yLeadNode = getYLabelNode();
		AxisNode xAxisNode = getXAxisNode();
		AxisNode yAxisNode = getYAxisNode();
		GridNode gridNode = getGridNode();
		Dimension d;
		/* 简单的布局管理 */
		/* 首先确定上方的titleNode */
		d = titleNode.getPreferredSize();
		titleNode.setBounds(rx + Math.max(0, (rwidth - d.width) / 2), // 居中对齐
				ry,
				Math.min(d.width, rwidth),
				Math.min(d.height, rheight));
		// The title height plus one barGap is taken off the top; everything below is placed under
		// it.
		ry += d.height + barGap;
		rheight -= d.height + barGap;
		/* 其次确定右方的legendNode */
		d = legendNode.getPreferredSize();
		legendNode.setBounds(rx + rwidth - d.width,
				ry + Math.max(0, (rheight - d.height) / 2), // 居中对齐
				Math.min(d.width, rwidth),
				Math.min(d.height, rheight));
		// The legend sits at the right edge, centered vertically, and only narrows the width left
		// for the plot.
		rwidth -= d.width + barGap;
		/* 然后确定左下的yLeadNode和xLeadNode */
		Dimension xld = xLeadNode.getPreferredSize();
		Dimension yld = yLeadNode.getPreferredSize();
		yLeadNode.setBounds(rx,
				ry + (rheight - yld.height - xld.height) / 2, // 居中对齐			
				Math.min(yld.width, rwidth),
				Math.min(yld.height, rheight));
		// The y label takes a column at the left, centered over the height that remains above the
		// x label.
		rx += yld.width;
		rwidth -= yld.width;
		xLeadNode.setBounds(rx + (rwidth - xld.width - yld.width) / 2, // 居中对齐
				ry + rheight - xld.height,
				Math.min(xld.width, rwidth),
				Math.min(xld.height, rheight));
		rheight -= xld.height;
		// One barGap is taken on the left, the right and the bottom to separate the labels from
		// the axes.
		rx += barGap;	// 留出xAxisNode和yAxisNode的间隙
		rwidth -= barGap;
		rheight -= barGap;
		/* 然后确定xAxisNode和yAxisNode */
		Dimension xad = xAxisNode.getPreferredSize();
		Dimension yad = yAxisNode.getPreferredSize();
		rx += yad.width;
		rwidth -= yad.width;
		rheight -= xad.height;
		yAxisNode.setLocation(rx, ry, rx, ry + rheight); // 竖向
		xAxisNode.setLocation(rx, ry + rheight, rx + rwidth, ry + rheight); // 横向
		/* 最后确定整个plot的各个部件的尺寸和边界 */
		Point2D vr = getValueRange();
		double pst = quadrantRatio(vr);
		// originY is the y-axis offset of the baseline that positive bars rise from and negative
		// bars hang from: with an axis 200 px tall and a ratio of 0.75 it is 50.
		int originY = (int)(yAxisNode.getHeight() * (1 - pst));
		yAxisNode.setOriginY(originY);
		xAxisNode.setOriginX(0);
		gridNode.setBounds(rx, ry, rwidth, rheight);
		gridNode.setOriginLocation(0, originY);
		// One more gap below the plot top, so the tallest bar stops short of the edge; the log
		// line adds it back to report the full height.
		rheight -= barGap; // 离x轴顶边的间隙
		int seriesCount = getSeriesCount();
		int categoryCount = getCategoryCount();
		int majorTickSpacingX = rwidth;
		int majorTickSpacingY = rheight;
		if(categoryCount > 0) {
			majorTickSpacingX = rwidth / categoryCount;
		}
		// Each y tick interval is the plot height divided by the tick count that the y axis
		// reports.
		int tickCount = yAxisNode.ensureLinks();
		if(seriesCount > 0) {
			majorTickSpacingY = rheight / tickCount;
		}
		xAxisNode.setMajorTickSpacing(majorTickSpacingX);
		yAxisNode.setMajorTickSpacing(majorTickSpacingY);
		gridNode.setGridSize(Math.max(1, majorTickSpacingX), Math.max(1, majorTickSpacingY));
		// 最后确定具体条块尺寸和位置
		int barWidth = 0;	// 公式:bw*sn*cn+2*bg*cn=w
		if((seriesCount > 0) && (categoryCount > 0)) {
			// Solves bw*sn*cn + 2*bg*cn = w for the bar width: with width 400, gap 6, 2 categories
			// and 3 series, it gives (400-24)/6 = 62.
			barWidth = (int)((rwidth - barGap * 2 * categoryCount) / (seriesCount * categoryCount));
		}
		int tx = rx + barGap;	// 初始位置
		int ty;
		for(int c = 0; c < categoryCount; c++) {
			for(int i = 0; i < seriesCount; i++) {
				Node node = (Node)((List)categoryNodes.get(c)).get(i);
				Number value = getValue(c, i);
				// A missing value is laid out as 0.
				double n = 0;
				if(value != null) {
					n = value.doubleValue();
				}
				int nodeHeight = BasicChartUtil.calculateNodeHeight(vr, n, rheight, true);
				if(logger.isLoggable(Level.FINE)) {
					logger.fine("height=" + (rheight + barGap) + ",n=" + n + ",nodeHeight=" + nodeHeight + ",originY=" + originY);
				}
				// Positive bars end at the baseline and extend upward; negative bars start at the
				// baseline and extend downward.
				if(n >= 0) {
					ty = ry + originY - nodeHeight;
				} else {
					ty = ry + originY;
				}
				node.setBounds(tx, ty, barWidth, nodeHeight);
				tx += barWidth;
			}
			tx += barGap * 2;	// 类别之间的双倍间隙
		}
	}

	@Override
    final void refreshCategories() {
		// Values affect only bar sizes computed in doLayout, so a relayout and repaint are enough.
		revalidate();
		repaint();
	}

	@Override
    final void refreshSeries() {
		revalidate();
		repaint();
	}

	@Override
    final void insertCategories(int first, int last) {
		int seriesCount = getSeriesCount();
		for(int i = first; i <= last; i++) {
			List list = new ArrayList(seriesCount);
			for(int j = 0; j < seriesCount; j++) {
				RectangleNode node = (RectangleNode)createBarNode();
				node.setFillPaint(colorPicker.get(j));
				list.add(node);
			}
			categoryNodes.add(i, list);
			addNode(list, 0);
		}
		revalidate();
		repaint();
	}

	@Override
    final void insertSeries(int first, int last) {
		// Inserts bars for series first..last at position first in every category list, so later
		// series shift right and stay aligned with model indexes; the legend gets matching entries
		// at the same positions.
		int seriesCount = getSeriesCount();
		int categoryCount = getCategoryCount();
		int number = last - first + 1;
		for(int c = 0; c < categoryCount; c++) {
			List list = (List)categoryNodes.get(c);
			List subList = new ArrayList(number);
			for(int i = first; i <= last; i++) {
				RectangleNode node = (RectangleNode)createBarNode();
				node.setFillPaint(colorPicker.get(seriesCount + i));
				subList.add(node);
			}
			list.addAll(first, subList);
			addNode(subList, 0);
		}
		LegendNode legend = getLegendNode();
		for(int i = first; i <= last; i++) {
			legend.addLegend(getSeriesName(i), i);
			Node node = legend.getIconNode(i);
			node.setFillPaint(colorPicker.get(seriesCount + i));
		}
		revalidate();
		repaint();
	}

	@Override
    final void removeCategories(int first, int last) {
		// subList is a view, so clearing it after the nodes are detached also removes those
		// categories from categoryNodes.
		List list = categoryNodes.subList(first, last + 1);
		int size = list.size();
		for(int i = 0; i < size; i++) {
			List subList = (List)list.get(i);
			removeNode(subList);
		}
		list.clear();
		revalidate();
		repaint();
	}

	@Override
    final void removeSeriesRange(int first, int last) {
		int size = categoryNodes.size();
		for(int c = 0; c < size; c++) {
			List list = (List)categoryNodes.get(c);
			// Clearing this view removes the series from the category list after its nodes are
			// detached.
			List subList = list.subList(first, last + 1);
			removeNode(subList);
			subList.clear();
		}
		LegendNode legend = getLegendNode();
		for(int i = first, j = 0; i <= last; i++, j++) {
			// Removing at first each time works because the later entries shift down; the loop
			// runs last-first+1 times.
			legend.removeLegend(first);
		}
		revalidate();
		repaint();
	}

}
