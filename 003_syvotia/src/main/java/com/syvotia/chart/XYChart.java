/*
 * Base for charts on X and Y axes. createNodes builds two axes, two hidden axis titles and a grid
 * through overridable factories, locks each against moving, resizing, rotating, adjusting,
 * grouping and editing, and adds them as child nodes. Orientation decides the roles: VERTICAL puts
 * category names on X and the numeric range on Y, and HORIZONTAL does the reverse. Category names
 * come from BasicChartModelListModel, which reads the model live and forwards its category changes
 * as list events. A chartChanged with a null event replaces that list model and resets both axes'
 * labels and ranges.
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
 * 表示使用 X/Y 坐标轴的图表的基础元件。
 */
public abstract class XYChart extends BasicChart {
	
	/**
	 * 表示数据是横向放置的。
	 */
	public static final int HORIZONTAL = 0;
	
	/**
	 * 表示数据是纵向放置的。
	 */
	public static final int VERTICAL = 1;
	
	private static final Color gridColor = Color.lightGray;
	
	/**
	 * Read by the factories during createNodes; changing it later only repaints, so the grid mode
	 * and axis roles stay as built until a null chartChanged reassigns labels and ranges.
	 */
	private int orientation = VERTICAL;
	
	private AxisNode xAxisNode;
	private AxisNode yAxisNode;
	private TextNode xLabelNode;
	private TextNode yLabelNode;
	private GridNode gridNode2;
	/**
	 * The one list model still listening to the chart model; replaced whenever an axis receives
	 * category labels.
	 */
	private BasicChartModelListModel categoryListModel;
	
	/**
	 * 构建 XYChart。
	 */
	public XYChart() {
		// Uses the default VERTICAL orientation.
		createNodes();
	}
	
	/**
	 * 用指定的模型构建 XYChart。
	 * @param chartModel 图表模型
	 */
	public XYChart(BasicChartModel chartModel) {
		super(chartModel);
		createNodes();
	}
	
	/**
	 * 用指定模型和指定方向构建。
	 * @param chartModel 图表模型 
	 * @param orientation 方向
	 */
	public XYChart(BasicChartModel chartModel, int orientation) {
		super(chartModel);
		// Set before createNodes so the factories build the axes and grid for this orientation.
		setOrientation(orientation);
		createNodes();
	}
	
	private void createNodes() {
		xAxisNode = createXAxisNode();
		yAxisNode = createYAxisNode();
		xLabelNode = createXLabelNode();
		yLabelNode = createYLabelNode();
		gridNode2 = createGridNode();
		
		configureNode(gridNode2);
		configureNode(xAxisNode);
		configureNode(yAxisNode);
		configureNode(xLabelNode);
		configureNode(yLabelNode);
		
		addNode(xAxisNode);
		addNode(yAxisNode);
		addNode(xLabelNode);
		addNode(yLabelNode);
		addNode(gridNode2);
	}
	
	/**
	 * Locks a fixed chart part so the user cannot drag, resize or edit it like a free node.
	 */
	private void configureNode(Node node) {
		node.setMovable(false);
		node.setResizable(false);
		node.setRotatable(false);
		node.setAdjustable(false);
		node.setGroupable(false);
		node.setEditable(false);
	}
	
	@Override
	public void chartChanged(BasicChartModelEvent event) {
		super.chartChanged(event);
		
		// A null event is taken as a full change of the model.
		if (event == null) {
			// A new list model is built on each full change, so the category axis reads the
			// current model.
			ListModel lm = replaceCategoryListModel();
			Point2D range = getValueRange();
			if (orientation == HORIZONTAL) {
				if (getYAxisNode() != null) {
					getYAxisNode().setLabelModel(lm);
				}
				if (getXAxisNode() != null) {
					// Dropping the label model lets the numeric axis show the value range instead
					// of names.
					getXAxisNode().setLabelModel(null);
					// The X from getValueRange is the range end and the Y is the start. The axis
					// factories use the same order.
					getXAxisNode().setRangeEnd(range.getX());
					getXAxisNode().setRangeStart(range.getY());
				}
			} else {
				if (getXAxisNode() != null) {
					getXAxisNode().setLabelModel(lm);
				}
				if (getYAxisNode() != null) {
					getYAxisNode().setLabelModel(null);
					getYAxisNode().setRangeEnd(range.getX());
					getYAxisNode().setRangeStart(range.getY());
				}
			}
		}
	}
	
	private ListModel createListModel(BasicChartModel model) {
		return new BasicChartModelListModel(model);
	}
	
	/**
	 * The category list model built before stops listening to its model, so only the current one
	 * follows the chart's model.
	 */
	private ListModel replaceCategoryListModel() {
		if (categoryListModel != null) {
			categoryListModel.model.removeBasicChartModelListener(categoryListModel);
		}
		categoryListModel = (BasicChartModelListModel) createListModel(getModel());
		return categoryListModel;
	}
	
	/**
	 * 创建 X 轴元件。
	 * @return X 轴
	 */
	protected AxisNode createXAxisNode() {
		AxisNode node = new AxisNode();
		node.setMajorTickCount(0);
		node.setMinorTickCount(0);
		node.setTinyTickCount(0);
		node.setMinorTickPainted(false);
		node.setTinyTickPainted(false);

		// Anything but HORIZONTAL is VERTICAL here, which puts categories on X.
		if (orientation != HORIZONTAL) {
			// Because the two factories use opposite conditions, only the axis that takes category
			// labels builds and registers a list model.
			node.setLabelModel(replaceCategoryListModel());
		} else {
			Point2D range = getValueRange();
			node.setRangeEnd(range.getX());
			node.setRangeStart(range.getY());
		}
		return node;
	}
	
	/**
	 * 创建 Y 轴元件。
	 * @return Y 轴
	 */
	protected AxisNode createYAxisNode() {
		AxisNode node = new AxisNode(AxisMode.Y);
		node.setMajorTickCount(0);
		node.setMinorTickCount(0);
		node.setTinyTickCount(0);
		node.setMinorTickPainted(false);
		node.setTinyTickPainted(false);

		if (orientation == HORIZONTAL) {
			node.setLabelModel(replaceCategoryListModel());
		} else {
			Point2D range = getValueRange();
			node.setRangeEnd(range.getX());
			node.setRangeStart(range.getY());
		}
		return node;
	}
	
	/**
	 * 创建 X 轴标题元件。
	 * @return X 轴标题
	 */
	protected TextNode createXLabelNode() {
		TextNode node = new TextNode();
		
		//默认为不显示
		node.setVisible(false);
		return node;
	}
	
	/**
	 * 创建 Y 轴标题元件。
	 * @return Y 轴标题
	 */
	protected TextNode createYLabelNode() {
		TextNode node = new TextNode();
		//默认为不显示
		node.setVisible(false);
		return node;
	}
	
	/**
	 * 创建网格。
	 * @return 网格
	 */
	protected GridNode createGridNode() {
		GridNode node = new GridNode();
		
		if (orientation == HORIZONTAL) {
			// Grid lines run across the value axis: a horizontal chart has values along X, so its
			// lines are vertical.
			node.setGridMode(GridMode.VERTICAL_LINE);
		} else if (orientation == VERTICAL) {
			node.setGridMode(GridMode.HORIZONTAL_LINE);
		}
		node.setFillPaint(gridColor);
		node.setGridSize(50, 50);
		
		return node;
	}
	
	/**
	 * 获得数据方向。
	 * @return 数据方向
	 */
	public int getOrientation() {
		return orientation;
	}
	
	/**
	 * 设置数据方向，纵向或者横向。
	 * @param newOrientation 数据方向 
	 */
	public void setOrientation(int newOrientation) {
		if (newOrientation != HORIZONTAL && newOrientation != VERTICAL) {
			throw new IllegalArgumentException("orientation must be: " +
					"XYChart.HORIZONTAL or XYChart.VERTICAL");
		}
		int oldOrientation = orientation;
		orientation = newOrientation;
		// Only a real change repaints; setting the same value does nothing further.
		if (oldOrientation != orientation) {
			repaint();
		}
	}
	
	/**
	 * 设置 X 轴标题。
	 * 设置为 null 可去掉此标题。
	 * @param label 标题
	 */
	 public void setXLabel(String label) {
		 xLabelNode.setText(label);
		 // A null label hides the title; an empty string keeps it visible, but getXLabel still
		 // reports null.
		 xLabelNode.setVisible(label != null);
		 revalidate();
		 repaint();
	 }
	 
	 /**
	  * 获得 X 轴标题。
	  * @return X 轴标题
	  */
	 public String getXLabel() {
		 String t = xLabelNode.getText();
		 // Both an empty text and a null text read back as null.
		 return "".equals(t) ? null : t;
	 }

	 /**
	  * 设置 Y 轴标题。
	  * 设置为 null 可去掉此标题。
	  * @param label 标题
	  */
	 public void setYLabel(String label) {
		 yLabelNode.setText(label);
		 yLabelNode.setVisible(label != null);
		 revalidate();
		 repaint();
	 }
	 
	 /**
	  * 获得 Y 轴标题。
	  * @return Y 轴标题
	  */
	 public String getYLabel() {
		 String t = yLabelNode.getText();
		 return "".equals(t) ? null : t;
	 }
	 
	/**
	 * 获得 X 轴元件。
	 * @return X 轴
	 */
	public AxisNode getXAxisNode() {
		return xAxisNode;
	}

	/**
	 * 获得 Y 轴元件。
	 * @return Y 轴
	 */
	public AxisNode getYAxisNode() {
		return yAxisNode;
	}

	/**
	 * 获得 X 轴标题元件。
	 * @return X 轴标题元件
	 */
	public TextNode getXLabelNode() {
		return xLabelNode;
	}

	/**
	 * 获得 Y 轴标题元件。
	 * @return Y 轴标题
	 */
	public TextNode getYLabelNode() {
		return yLabelNode;
	}
	
	/**
	 * 获得网格元件。
	 * @return 网格元件
	 */
	public GridNode getGridNode() {
		return gridNode2;
	}
	
	/**
	 * 基础数据列表模型。
	 */
	static class BasicChartModelListModel extends AbstractListModel implements BasicChartModelListener {
		
		/**
		 * The chart model this list reads; XYChart also uses it to unregister the listener.
		 */
		private BasicChartModel model;
		
		public BasicChartModelListModel(BasicChartModel model) {
			this.model = model;
			
			// Registers itself on creation and stays registered until replaceCategoryListModel
			// removes it.
			model.addBasicChartModelListener(this);
		}
		
		/**
		 * Size and names are read from the model on each call, so the fired events only notify
		 * listeners.
		 */
		public int getSize() {
			return model.getCategoryCount();
		}

		public Object getElementAt(int index) {
			return model.getCategoryName(index);
		}

		/**
		 * Only changes that span every series, where firstSeries is ALL_INDEX, touch the category
		 * list and are forwarded: a NAME update fires contentsChanged, INSERT fires intervalAdded
		 * and DELETE fires intervalRemoved, each over firstCategory to lastCategory. Inserting
		 * categories 2 to 3 for all series fires intervalAdded(this, 2, 3). The other hooks do
		 * nothing.
		 */
		public void chartChanged(BasicChartModelEvent event) {
			if (event !=  null) {
				int type = event.getType();
				int dataType = event.getDataType();
				int firstCategory = event.getFirstCategory();
				int lastCategory = event.getLastCategory();
				int firstSeries = event.getFirstSeries();
				int lastSeries = event.getLastSeries();
				
				//type：0 修改，1 添加，-1 删除
				if (type == BasicChartModelEvent.UPDATE) {
					//dataType：1 名称，0 数值
					if (dataType == BasicChartModelEvent.NAME) {
						if (firstCategory == BasicChartModelEvent.ALL_INDEX) {
							seriesChanged(firstSeries, lastSeries);
						}
						if (firstSeries == BasicChartModelEvent.ALL_INDEX) {
							contentsChanged(firstCategory, lastCategory);
						}
					} else if (dataType == BasicChartModelEvent.VALUE) {
						if (firstCategory == BasicChartModelEvent.ALL_INDEX) {
							valuesChanged(firstSeries, lastSeries);
						} else {
							categoriesChanged(firstCategory, lastCategory);
						}
						if (firstSeries == BasicChartModelEvent.ALL_INDEX) {
							categoriesChanged(firstCategory, lastCategory);
						} else {
							valuesChanged(firstSeries, lastSeries);
						}
					}
				} else if (type == BasicChartModelEvent.INSERT) {
					if (firstCategory == BasicChartModelEvent.ALL_INDEX) {
						seriesInserted(firstCategory, lastCategory);
					}
					if (firstSeries == BasicChartModelEvent.ALL_INDEX) {
						intervalAdded(firstCategory, lastCategory);
					}
				} else if (type == BasicChartModelEvent.DELETE) {
					if (firstCategory == BasicChartModelEvent.ALL_INDEX) {
						seriesDeleted(firstCategory, lastCategory);
					}
					if (firstSeries == BasicChartModelEvent.ALL_INDEX) {
						intervalRemoved(firstCategory, lastCategory);
					}
				}
			}
		}
		
		//只修改文本
		void contentsChanged(int start, int end) {
			// fireContentsChanged tells ListDataListeners that the names from start to end
			// changed, with both ends inclusive.
			fireContentsChanged(this, start, end);
		}
		
		void seriesChanged(int start, int end) {
			//什么也不干
		}
		void categoriesChanged(int start, int end) {
			//什么也不干
		}
		void valuesChanged(int start, int end) {
			//什么也不干
		}
		void intervalAdded(int start, int end) {
			fireIntervalAdded(this, start, end);
		}
		void seriesInserted(int start, int end) {
			//什么也不干
		}
		void intervalRemoved(int start, int end) {
			fireIntervalRemoved(this, start, end);
		}
		void seriesDeleted(int start, int end) {
			//什么也不干
		}
		
	}

}
