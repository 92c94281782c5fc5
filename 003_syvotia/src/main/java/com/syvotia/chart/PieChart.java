/*
 * Draws a pie chart with one arc node for each category and series pair, kept in categoryNodes as
 * one list per category, plus one legend entry per series. Arcs and legend icons take the palette
 * color of their series index. buildArcs creates all of them and sets built; doLayout then puts
 * the title on top, the legend on the right and the pie in the square that is left. The model
 * hooks insert or remove arcs and legend entries over inclusive index ranges, and a chartChanged
 * with a null event rebuilds everything.
 */
package com.syvotia.chart;

import com.syvotia.chart.geom.ArcNode;
import com.syvotia.swing.BasicChartModel;
import com.syvotia.swing.event.BasicChartModelEvent;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 表示一个饼图元件。
 */
public class PieChart extends BasicChart {
	
	private ColorPalette palette = new ColorPalette();
	/**
	 * Outer index is the category and inner index the series; arcNodeAt relies on this shape. Null
	 * only while chartChanged rebuilds.
	 */
	private List categoryNodes;
	/**
	 * Used as pixels between the title, legend and pie, and as degrees left empty after each
	 * category.
	 */
	private int gap = 6;
	/**
	 * Stays false until buildArcs has created every arc, and doLayout does nothing while it is
	 * false.
	 */
	private boolean built; 
	
	/**
	 * 构建饼图。
	 */
	public PieChart() {
		buildArcs();
	}
	
	/**
	 * 用指定的模型构建饼图。
	 * @param chartModel 图表模型 
	 */
	public PieChart(BasicChartModel chartModel) {
		super(chartModel);
		buildArcs();
	}
	
	private void buildArcs() {
		int i;
		int seriesCount;
		int categoryCount;
		List l;
		int m;
		Node node;
		Node node2;
		
		seriesCount = getSeriesCount();
		categoryCount = getCategoryCount();
		categoryNodes = new ArrayList(categoryCount);
		for (i = 0; i < categoryCount; i++) {
			l = new ArrayList(seriesCount);
			for (m = 0; m < seriesCount; m++) {
				node =  createArcNode();
				node.setFillPaint(palette.getColor(m));
				l.add(node);
			}
			categoryNodes.add(l);
			addNode(l, 0);
		}
		
		//添加图例
		LegendNode legend = getLegendNode();
		for (m = 0; m < seriesCount; m++) {
			legend.addLegend(getSeriesName(m));
			node2 = legend.getIconNode(m);
			node2.setFillPaint(palette.getColor(m));
		}
		
		built = true;
		revalidate();
		repaint();
	}
	
	private Node createArcNode() {
		ArcNode arc = new ArcNode();
		arc.setMovable(false);
		arc.setResizable(false);
		arc.setEditable(false);
		return arc;
	}
	
	private ArcNode arcNodeAt(int category, int series) {
		return (ArcNode)((List)categoryNodes.get(category)).get(series);
	}
	
	private void removeArcs() {
		if (categoryNodes == null) {
			return;
		}
		
		int len;
		int i;
		List l;
		
		len = categoryNodes.size();
		
		for (i = 0; i < len; i++) {
			l = (List)categoryNodes.get(i);
			removeNode(l);
		}
	}
	
	@Override
	public void chartChanged(BasicChartModelEvent event) {
		super.chartChanged(event);
		// A null event is treated as a full change; built keeps this from running before the first
		// buildArcs has set categoryNodes.
		if (event == null && built) {
			// Cleared first so any layout during the rebuild returns early until the new arcs
			// exist.
			built = false;
			removeArcs();
			getLegendNode().removeAllNode();
			categoryNodes = null;
			buildArcs();
		}
	}
	
	@Override
	public void doLayout() {
		if (!built) {
			return;
		}
		Insets insets = getMargin();
		int left = getX() + insets.left, 
			top = getY() + insets.top, 
			w = getWidth() - (insets.left + insets.right), 
			h = getHeight() - (insets.top + insets.bottom);
				
		Node title = getTitleNode(), legend = getLegendNode();
		Point2D range = null;
		Dimension psize;
		int max;
		
		//设置标题位置。
		psize = title.getPreferredSize();
		title.setBounds(left + Math.max(0, (w - psize.width) / 2), top, Math.min(psize.width, w), 
			Math.min(psize.height, h));
		
		//设置图例位置。
		top += psize.height + gap;
		h -= psize.height + gap;
		psize = legend.getPreferredSize();
		legend.setBounds(left + w - psize.width, top + Math.max(0, (h - psize.height) / 2), 
			Math.min(psize.width, w), Math.min(psize.height, h));
		
		w -= psize.width + gap;
		
		//扣除各分类之间的间隔后，将 360 度按数值比例分配给各扇形。
		range = getValueRange();
		double rangeStart = range.getX();
		// The X of the range from getValueRange is the baseline subtracted from every value before
		// it becomes an angle.
		double total = sumDeviation(rangeStart).doubleValue();
		int series = getSeriesCount();
		int category = getCategoryCount();
		double degreeScale = 0;
		if (total != 0) {
			// Each category takes gap degrees and the rest is shared by value. With 2 categories,
			// gap 6 and a total of 30, the scale is (360 - 12) / 30 = 11.6 degrees per unit; a
			// total of 0 leaves the scale at 0, so every arc gets extent 0.
			degreeScale = (360 - category * gap) / total;
		}
		
		double length, value;
		double angleStart = 0;
		Number cur;
		ArcNode arc;
		
		// The pie is the largest centred square: with w 300 and h 200, max is 200 and left moves
		// right by 50.
		max = Math.min(w, h);
		left += (w - max) / 2;
		top += (h - max) / 2;
		
		for (int i = 0; i < category; i++) {
			for (int j = 0; j < series; j++) {
				arc = arcNodeAt(i, j);
				cur = getValue(i, j);

				if (cur == null) {
					// A missing value gives a zero-width arc rather than being measured from the
					// baseline.
					value = 0;
				} else {
					value = cur.doubleValue() - rangeStart;
				}
				length = value * degreeScale;
				
				arc.setBounds(left, top, max, max);
				arc.setAngleStart(angleStart);
				arc.setAngleExtent(length);
				angleStart += length;
			}
			// Continuing the example with one series, values 10 and 20 and baseline 0: the arcs
			// span 0 to 116 and 122 to 354, and the gaps bring the total to 360.
			angleStart += gap;
		}
		
	}

	@Override
	void categoryValuesChanged(int start, int end) {
		revalidate();
		repaint();
	}

	@Override
	void seriesValuesChanged(int start, int end) {
		revalidate();
		repaint();
	}

	@Override
	void categoriesAdded(int start, int end) {
		int i, j, len;
		List l;
		Node node;
		
		len = getSeriesCount();
		
		for (i = start; i <= end; i++) {
			l = new ArrayList(len);
			for (j = 0; j < len; j++) {
				node = createArcNode();
				node.setFillPaint(palette.getColor(j));
				l.add(node);
			}
			categoryNodes.add(i, l);
			addNode(l, 0);
		}
		
		revalidate();
		repaint();
	}

	@Override
	void seriesAdded(int start, int end) {
		int i, len, clen, n, m;
		List series;
		List storage;
		Node node;
		LegendNode legend;
		
		len = getSeriesCount();
		clen = getCategoryCount();
		n = end - start + 1;
		for (i = 0; i < clen; i++) {
			series = (List)categoryNodes.get(i);
			
			storage = new ArrayList(n);
			for (m = start; m <= end; m++) {
				node = createArcNode();
				// New arcs take the color of their own index; arcs already after start keep the
				// color they were created with.
				node.setFillPaint(palette.getColor(m));
				storage.add(node);
			}
			
			series.addAll(start, storage);
			addNode(storage, 0);
		}
		
		//legend
		legend = getLegendNode();
		for (m = start; m <= end; m++) {
			legend.addLegend(getSeriesName(m), m);
			node = legend.getIconNode(m);
			node.setFillPaint(palette.getColor(m));
		}
		
		revalidate();
		repaint();
	}

	@Override
	void categoriesRemoved(int start, int end) {
		// subList is a view, so clearing it below also removes these categories from
		// categoryNodes.
		List l = categoryNodes.subList(start, end + 1);
		int len = l.size();
		for (int i = 0; i < len; i++) {
			removeNode((List)l.get(i));
		}
		l.clear();
		
		revalidate();
		repaint();
	}

	@Override
	void seriesRemoved(int start, int end) {
		int i, len;
		List l;
		
		len = categoryNodes.size();
		for (i = 0; i < len; i++) {
			l = ((List)categoryNodes.get(i)).subList(start, end + 1);
			removeNode(l);
			l.clear();
		}
		
		LegendNode legend = getLegendNode();
		// Removes at start each time, end - start + 1 times, because each removal shifts the next
		// entry down to start.
		for (i = start, len = 0; i <= end; ) {
			legend.removeLegend(start);
			i++;
			len++;
		}
		
		revalidate();
		repaint();
	}

}
