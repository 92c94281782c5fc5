/*
 * Draws one polyline per series across evenly spaced categories, with a legend row per series in
 * the same colour. initNodes builds the series links and legend rows from the model and keeps the
 * links in seriesLinks by series index; doLayout then places title, legend, axis labels, axes and
 * grid, and recomputes every link's points from the current values. The ready flag keeps doLayout
 * from running before the links exist or while a full rebuild is under way. Model change callbacks
 * either rebuild, insert or remove links, or just ask for a new layout.
 */
package com.syvotia.chart;

import com.syvotia.chart.geom.PolylineLink;
import com.syvotia.swing.BasicChartModel;
import com.syvotia.swing.event.BasicChartModelEvent;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 线形图表。
 * <p>
 * 线形图表显示连续的数据系列，
 * 对于检测数据的距离和时间序列的发展变化非常有用。系列值由类别平均分配，而值并不（必须）是平均分配。
 * 
 */
public class LineChart extends XYChart {
	/**
	 * Gives the colour for an index; the same index colours a link and its legend icon.
	 */
	private ColorPicker colorPicker = new ColorPicker();
	private List seriesLinks;
	private int gap = 6;
	/**
	 * True only after initNodes has finished; doLayout does nothing while it is false.
	 */
	private boolean ready;

	/**
	 * 构造线形图表。
	 */
	public LineChart() {
		initNodes();
	}

	/**
	 * 构造线形图表。
	 * 
	 * @param chartModel
	 *            图表模型
	 */
	public LineChart(BasicChartModel chartModel) {
		super(chartModel);
		initNodes();
	}

	/**
	 * 构造线形图表。
	 * 
	 * @param chartModel
	 *            图表模型
	 * @param orientation
	 *            图表方向
	 */
	public LineChart(BasicChartModel chartModel, int orientation) {
		super(chartModel, orientation);
		initNodes();
	}

	private void initNodes() {
		int seriesCount = getSeriesCount();
		// The position in seriesLinks equals the series index, which getSeriesLink and
		// removeSeries2 rely on.
		seriesLinks = new ArrayList(seriesCount);
		for (int i = 0; i < seriesCount; i++) {
			Link link = createSeriesLink();
			link.setDrawPaint(colorPicker.get(i));
			seriesLinks.add(link);
			addNode(link, 0);
		}
		LegendNode legendNode = getLegendNode();
		for (int i = 0; i < seriesCount; i++) {
			legendNode.addLegend(getSeriesName(i));
			Node node = legendNode.getIconNode(i);
			node.setFillPaint(colorPicker.get(i));
		}
		// Set before revalidate so the layout it triggers actually positions the new links.
		ready = true;
		revalidate();
		repaint();
	}

	/**
	 * 用于子类创建系列链接。
	 * 
	 * @return 创建的系列链接
	 */
	protected Link createSeriesLink() {
		Link link = new PolylineLink();
		link.setMovable(false);
		link.setResizable(false);
		link.setEditable(false);
		return link;
	}

	/**
	 * 返回指定系列索引的系列链接。
	 * 
	 * @param seriesIndex
	 *            系列索引
	 * 
	 * @return 指定系列索引的系列链接
	 */
	public Link getSeriesLink(int seriesIndex) {
		return (Link) seriesLinks.get(seriesIndex);
	}

	@Override
	public void chartChanged(BasicChartModelEvent e) {
		super.chartChanged(e);
		// A null event is taken as a full change: the old links and legend rows are dropped and
		// rebuilt from the model, with ready cleared so no layout runs in between.
		if (e == null && ready) {
			ready = false;
			removeNode(seriesLinks);
			LegendNode legendNode = getLegendNode();
			legendNode.removeAllNode();
			seriesLinks = null;
			initNodes();
		}
	}

	@Override
	public void doLayout() {
		if (!ready) {
			return;
		}
		Insets margin = getMargin();
		int x0 = getX();
		int y0 = getY();
		int w0 = getWidth();
		int h0 = getHeight();
		int x1 = x0 + margin.left;
		int y1 = y0 + margin.top;
		int w1 = w0 - (margin.left + margin.right);
		int h1 = h0 - (margin.top + margin.bottom);

		Node titleNode = getTitleNode();
		Node legendNode = getLegendNode();
		Node xLabelNode = getXLabelNode();
		Node yLabelNode = getYLabelNode();
		AxisNode xAxisNode = getXAxisNode();
		AxisNode yAxisNode = getYAxisNode();
		GridNode gridNode = getGridNode();
		Dimension dim = titleNode.getPreferredSize();
		// The title is centred at the top and clipped to the available size; the area below starts
		// after its height plus gap.
		titleNode.setBounds(x1 + Math.max(0, (w1 - dim.width) / 2), y1, Math.min(dim.width, w1),
				Math.min(dim.height, h1));

		y1 += dim.height + gap;
		h1 -= dim.height + gap;
		dim = legendNode.getPreferredSize();
		// The legend sits at the right edge, centred vertically in what is left, and its width
		// plus gap is taken off the plot width.
		legendNode.setBounds(x1 + w1 - dim.width, y1 + Math.max(0, (h1 - dim.height) / 2),
				Math.min(dim.width, w1), Math.min(dim.height, h1));
		w1 -= dim.width + gap;
		// layout ylabel
		Dimension dim1 = xLabelNode.getPreferredSize();
		Dimension dim2 = yLabelNode.getPreferredSize();
		yLabelNode.setBounds(x1, y1 + (h1 - dim2.height - dim1.height) / 2, Math.min(dim2.width, w1),
				Math.min(dim2.height, h1));
		x1 += dim2.width;
		w1 -= dim2.width;
		// layout xlabel
		xLabelNode.setBounds(x1 + (w1 - dim1.width - dim2.width) / 2, y1 + h1 - dim1.height,
				Math.min(dim1.width, w1), Math.min(dim1.height, h1));
		h1 -= dim1.height;
		x1 += gap;
		w1 -= gap;
		h1 -= gap;
		// layout axis
		dim1 = xAxisNode.getPreferredSize();
		dim2 = yAxisNode.getPreferredSize();
		x1 += dim2.width;
		w1 -= dim2.width;
		h1 -= dim1.height;
		// The y axis runs down the left of the plot from y1 to the baseline, the x axis along the
		// baseline to the right edge.
		yAxisNode.setLocation(x1, y1, x1, y1 + h1);
		xAxisNode.setLocation(x1, y1 + h1, x1 + w1, y1 + h1);
		// layout grid
		Point2D valueRange = getValueRange();
		double v = quadrantRatio(valueRange);
		// originY is measured from the top of the y axis; e.g. v=0.75 on an axis 200 high gives
		// 200*0.25 = 50, and the grid gets the same origin so its lines pass through it.
		int originY = (int) (yAxisNode.getHeight() * (1 - v));
		yAxisNode.setOriginY(originY);
		xAxisNode.setOriginX(0);
		gridNode.setBounds(x1, y1, w1, h1);
		gridNode.setOriginLocation(0, originY);

		// height available for the values, the baseline stays at y1 + h1
		int valueHeight = h1 - gap;
		int si = 0;
		int scs = getSeriesCount();
		int n = getCategoryCount();
		int wTick = w1;
		int hTick = valueHeight;
		if (n > 0) {
			// Each category gets an equal column; e.g. w1=200 and n=4 give wTick=50.
			wTick = w1 / n;
		}
		// hTick splits the value height by the count returned from the y axis when it is positive;
		// otherwise the whole height is one step.
		int mtc = yAxisNode.ensureLinks();
		if (mtc > 0) {
			hTick = valueHeight / mtc;
		}
		xAxisNode.setMajorTickSpacing(wTick);
		yAxisNode.setMajorTickSpacing(hTick);
		// Clamped to 1 because setGridSize throws for sizes below 1, as happens when the plot is
		// narrower than the category count.
		gridNode.setGridSize(Math.max(1, wTick), Math.max(1, hTick));
		int width1 = 0;
		if (n > 0) {
			// Half a column, so each point is centred in its column: with w1=200 and n=4,
			// width1=25 and points fall at x1+25, x1+75, x1+125 and x1+175.
			width1 = w1 / (n << 1);
		}
		for (; si < scs; si++) {
			int x = x1;
			Link seriesLink = getSeriesLink(si);
			// Points are rebuilt from scratch on every layout.
			seriesLink.reset();
			for (int ci = 0; ci < n; ci++) {
				int x2 = x + width1;
				Number number = getValue(ci, si);
				double value = 0;
				// A missing value is plotted as 0.
				if (number != null) {
					value = number.doubleValue();
				}
				int y2 = y1 + h1 - BasicChartUtil.calculateNodeHeight(valueRange, value, valueHeight);
				// The first category sets both ends, the last moves the end point, and those
				// between are added as inner points; with one category the link is a single point.
				if (ci == 0) {
					seriesLink.setLocation(x2, y2, x2, y2);
				} else if (ci == n - 1) {
					seriesLink.setEndLocation(x2, y2);
				} else {
					seriesLink.addPoint(x2, y2);
				}
				x = x2 + width1;
			}
		}
	}

	@Override
	final void refreshCategories() {
		// Category changes need no node changes, because doLayout recomputes every point from the
		// model.
		revalidate();
		repaint();
	}

	@Override
	final void refreshSeries() {
		revalidate();
		repaint();
	}

	@Override
	final void insertCategories(int si0, int si1) {
		revalidate();
		repaint();
	}

	@Override
	final void insertSeries(int si0, int si1) {
		int seriesCount = getSeriesCount();
		for (int si = si0; si <= si1; si++) {
			Link link = createSeriesLink();
			// Link and legend icon take the same colour index, seriesCount + si.
			link.setDrawPaint(colorPicker.get(seriesCount + si));
			seriesLinks.add(si, link);
			addNode(link, 0);
		}
		LegendNode legendNode = getLegendNode();
		for (int si = si0; si <= si1; si++) {
			// Legend rows are inserted at the series index so legend order follows series order.
			legendNode.addLegend(getSeriesName(si), si);
			Node node = legendNode.getIconNode(si);
			node.setFillPaint(colorPicker.get(seriesCount + si));
		}
		revalidate();
		repaint();
	}

	@Override
	final void removeCategories(int si0, int si1) {
		revalidate();
		repaint();
	}

	@Override
	final void removeSeries2(int si0, int si1) {
		// subList is a view of seriesLinks: the links are first removed from the chart, then
		// clear() drops them from seriesLinks, so later links move to their new series indexes.
		List sublist = seriesLinks.subList(si0, si1 + 1);
		removeNode(sublist);
		sublist.clear();
		revalidate();
		repaint();
	}
}
