/*
 * Lays out a two-axis chart on top of BasicChart. One axis shows the model's category names
 * through a ListModel adapter, and the other shows the numeric range that
 * BasicChartUtil.findRangeValue finds; orientation decides which axis is which, with VERTICAL
 * putting categories on X and HORIZONTAL putting them on Y. Construction runs initNodes, which
 * builds the axes, hidden label texts and grid through overridable factory methods, locks them and
 * adds them to the chart. A null chartChanged event swaps in a fresh category adapter and
 * reassigns labels and range for the current orientation. The adapter subscribes itself to the
 * chart model and re-emits category-level model events as ListModel events.
 */
package com.syvotia.chart;

import com.syvotia.swing.BasicChartModel;
import com.syvotia.swing.event.BasicChartModelEvent;
import com.syvotia.swing.event.BasicChartModelListener;

import java.awt.Color;
import java.awt.geom.Point2D;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

/**
 * 基本XY二维图表对象
 */
public abstract class XYChart extends BasicChart {
	public static final int HORIZONTAL = 0, VERTICAL = 1;
	private static final Color gridColor = Color.lightGray;

	/**
	 * The axis and grid factories read this during initNodes, so it must hold its final value
	 * before initNodes runs.
	 */
	private int orientation = VERTICAL;
	private AxisNode xAxisNode, yAxisNode;
	private TextNode xLabelNode, yLabelNode;
	private GridNode gridNode;
	/**
	 * Holds the one adapter this chart created last; it is kept so it can be unregistered when it
	 * is replaced.
	 */
	private BasicChartModelListModel categoryListModel;

	public XYChart() {
		initNodes();
	}

	public XYChart(BasicChartModel model) {
		super(model);
		initNodes();
	}

	public XYChart(BasicChartModel model, int orientation) {
		super(model);
		// Orientation is set before initNodes because createXAxisNode, createYAxisNode and
		// createGridNode branch on it; setting it afterwards would leave the axes and grid built
		// for VERTICAL.
		setOrientation(orientation);
		initNodes();
	}

	private void initNodes() {
		// 创建X,Y轴节点
		xAxisNode = createXAxisNode();
		yAxisNode = createYAxisNode();
		xLabelNode = createXLabelNode();
		yLabelNode = createYLabelNode();

		gridNode = createGridNode();

		// 锁定节点，禁止内部节点进行移动、改变大小、旋转与编辑功能
		lockNode(gridNode);
		lockNode(xAxisNode);
		lockNode(yAxisNode);
		lockNode(xLabelNode);
		lockNode(yLabelNode);

		// 添加节点到图表上
		addNode(xAxisNode);
		addNode(yAxisNode);
		addNode(xLabelNode);
		addNode(yLabelNode);

		addNode(gridNode);
	}

	/**
	 * Clears all six interaction flags, so users cannot move, resize, rotate, adjust, group or
	 * edit the chart's own axes, labels and grid.
	 */
	private static void lockNode(Node node) {
		node.setMovable(false);
		node.setResizable(false);
		node.setRotatable(false);
		node.setAdjustable(false);
		node.setGroupable(false);
		node.setEditable(false);
	}

	@Override
	public void chartChanged(BasicChartModelEvent e) {
		super.chartChanged(e);
		// Only a null event triggers the full rebuild of the category adapter and the numeric
		// range from the current model; non-null events are left to super and to the adapter's own
		// subscription.
		if (e == null) {
			ListModel model = replaceCategoryListModel();
			RangeValue range = BasicChartUtil.findRangeValue(getModel());
			// With HORIZONTAL, categories go on Y and the range goes on X, and the X axis label
			// model is cleared so it no longer carries category names.
			if (orientation == HORIZONTAL) {
				if (getYAxisNode() != null) {
					getYAxisNode().setLabelModel(model);
				}
				if (getXAxisNode() != null) {
					getXAxisNode().setLabelModel(null);
					getXAxisNode().setRange(range.getMinValue(),
							range.getMaxValue());
				}

			} else {
				if (getXAxisNode() != null) {
					getXAxisNode().setLabelModel(model);
				}
				if (getYAxisNode() != null) {
					getYAxisNode().setLabelModel(null);
					getYAxisNode().setRange(range.getMinValue(),
							range.getMaxValue());
				}
			}
		}
	}

	private static ListModel createListModel(BasicChartModel model) {
		return new BasicChartModelListModel(model);
	}

	/**
	 * Removes the old adapter from the model it stored itself before creating a new one; without
	 * this, each refresh would leave one more adapter listening and firing list events.
	 */
	private ListModel replaceCategoryListModel() {
		if (categoryListModel != null) {
			categoryListModel.model.removeBasicChartModelListener(categoryListModel);
		}
		categoryListModel = (BasicChartModelListModel) createListModel(getModel());
		return categoryListModel;
	}

	/**
	 * Tick counts are zeroed and minor and tiny ticks are hidden; setOrientation allows only two
	 * values, so "not HORIZONTAL" here means VERTICAL, which gives X the category names.
	 */
	protected AxisNode createXAxisNode() {
		AxisNode axisNode = new AxisNode();
		axisNode.setMajorTickCount(0);
		axisNode.setMinorTickCount(0);
		axisNode.setTinyTickCount(0);
		axisNode.setMinorTickPainted(false);
		axisNode.setTinyTickPainted(false);
		if (orientation != HORIZONTAL) {
			axisNode.setLabelModel(replaceCategoryListModel());
		} else {
			RangeValue range = BasicChartUtil.findRangeValue(getModel());
			axisNode.setRange(range.getMinValue(), range.getMaxValue());
		}
		return axisNode;
	}

	protected AxisNode createYAxisNode() {
		AxisNode axisNode = new AxisNode(AxisMode.Y);
		axisNode.setMajorTickCount(0);
		axisNode.setMinorTickCount(0);
		axisNode.setTinyTickCount(0);
		axisNode.setMinorTickPainted(false);
		axisNode.setTinyTickPainted(false);
		if (orientation == HORIZONTAL) {
			axisNode.setLabelModel(replaceCategoryListModel());
		} else {
			RangeValue range = BasicChartUtil.findRangeValue(getModel());
			axisNode.setRange(range.getMinValue(), range.getMaxValue());
		}
		return axisNode;
	}

	protected TextNode createXLabelNode() {
		TextNode labelNode = new TextNode();
		labelNode.setVisible(false);
		return labelNode;
	}

	protected TextNode createYLabelNode() {
		TextNode labelNode = new TextNode();
		labelNode.setVisible(false);
		return labelNode;
	}

	protected GridNode createGridNode() {
		GridNode gridNode = new GridNode();
		// HORIZONTAL selects GridMode.VERTICAL_LINE and VERTICAL selects HORIZONTAL_LINE; the
		// cells are 50 by 50 with a light gray fill.
		if (orientation == HORIZONTAL) {
			gridNode.setGridMode(GridMode.VERTICAL_LINE);
		} else if (orientation == VERTICAL) {
			gridNode.setGridMode(GridMode.HORIZONTAL_LINE);
		}
		gridNode.setFillPaint(gridColor);
		gridNode.setGridSize(50, 50);
		return gridNode;
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Accepts only HORIZONTAL or VERTICAL and repaints only on a real change; the axes are not
	 * rebuilt here, and chartChanged reassigns their roles from this field on a null event.
	 */
	public void setOrientation(int orientation) {
		if (orientation != HORIZONTAL && orientation != VERTICAL) {
			throw new IllegalArgumentException(
					"orientation must be: XYChart.HORIZONTAL or XYChart.VERTICAL");
		}

		int oldValue = this.orientation;
		this.orientation = orientation;

		if (oldValue != orientation) {
			repaint();
		}
	}

	public void setXLabel(String xlabel) {
		xLabelNode.setText(xlabel);
		// Null hides the label node, while any non-null text, even an empty one, leaves it
		// visible.
		xLabelNode.setVisible(xlabel != null);
		revalidate();
		repaint();
	}

	public String getXLabel() {
		String label = xLabelNode.getText();
		// Empty text is reported as null.
		return ("".equals(label)) ? null : label;
	}

	public void setYLabel(String ylabel) {
		yLabelNode.setText(ylabel);
		yLabelNode.setVisible(ylabel != null);
		revalidate();
		repaint();
	}

	public String getYLabel() {
		String label = yLabelNode.getText();
		return ("".equals(label)) ? null : label;
	}

	public AxisNode getXAxisNode() {
		return xAxisNode;
	}

	public AxisNode getYAxisNode() {
		return yAxisNode;
	}

	public TextNode getXLabelNode() {
		return xLabelNode;
	}

	public TextNode getYLabelNode() {
		return yLabelNode;
	}

	public GridNode getGridNode() {
		return gridNode;
	}

	/**
	 * Adapts the chart model's categories to a Swing ListModel, where the size is getCategoryCount
	 * and element i is getCategoryName(i).
	 */
	static class BasicChartModelListModel extends AbstractListModel implements
			BasicChartModelListener {

		private BasicChartModel model;

		public BasicChartModelListModel(BasicChartModel model) {
			this.model = model;
			// Registers itself at construction and stays subscribed until replaceCategoryListModel
			// removes it.
			model.addBasicChartModelListener(this);
		}

		public int getSize() {
			return model.getCategoryCount();
		}

		public Object getElementAt(int index) {
			return model.getCategoryName(index);
		}

		public void chartChanged(BasicChartModelEvent e) {
			// A null event carries no category range, so nothing is forwarded;
			// XYChart.chartChanged handles that case.
			if (e == null) {
				return;
			}
			int eventType = e.getType();
			int dataType = e.getDataType();
			int firstCategory = e.getFirstCategory();
			int lastCategory = e.getLastCategory();
			int firstSeries = e.getFirstSeries();
			int lastSeries = e.getLastSeries();

			// Only events whose first series is -1 are forwarded, using the category range as the
			// list interval: type 0 with data type 1 becomes contents-changed, type 1 becomes
			// interval-added and type -1 becomes interval-removed.
			if (eventType == 0) {
				if (dataType == 1) {
					if (firstSeries == -1) {
						fireContentsChanged(this, firstCategory, lastCategory);
					}
				} else if (dataType == 0) {
					if (firstSeries != -1) {
						return;
					}
				}
			} else if (eventType == 1) {
				if (firstSeries == -1) {
					fireIntervalAdded(this, firstCategory, lastCategory);
				}
			} else if (eventType == -1) {
				if (firstSeries == -1) {
					fireIntervalRemoved(this, firstCategory, lastCategory);
				}
			}
		}
	}

	/**
	 * Returns 0 when both coordinates are non-negative and 1 when both are non-positive; otherwise
	 * it returns |x| / (|x| + |y|), so (3, -1) gives 3 / 4 = 0.75. The origin takes the first
	 * branch, and the last branch needs one strictly positive and one strictly negative
	 * coordinate, so its denominator is never zero.
	 */
	static double quadrantRatio(Point2D location) {
		double x = location.getX();
		double y = location.getY();
		if (x >= 0 && y >= 0) {
			return 0.0;
		} else if (x <= 0 && y <= 0) {
			return 1.0;
		} else {
			x = Math.abs(x);
			y = Math.abs(y);
			return x / (x + y);
		}
	}

}
