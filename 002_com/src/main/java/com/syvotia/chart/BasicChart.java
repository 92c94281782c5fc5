/*
 * Base for model-driven charts. It holds a BasicChartModel, listens to it, and turns each model
 * event into calls to package-private hooks for refreshing, inserting and removing series or
 * categories; subclasses override these hooks to keep their nodes in step. The constructor sets
 * the model first, which fires chartChanged(null), and only then creates and adds the title and
 * legend nodes. Data accessors forward to the model, and the add and remove helpers act only on a
 * DefaultBasicChartModel. getValueRange scans every value to give subclasses the minimum and
 * maximum for scaling.
 */
package com.syvotia.chart;

import com.syvotia.license.LicenseUtils;
import com.syvotia.swing.BasicChartModel;
import com.syvotia.swing.DefaultBasicChartModel;
import com.syvotia.swing.event.BasicChartModelEvent;
import com.syvotia.swing.event.BasicChartModelListener;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Point2D;

public abstract class BasicChart extends Chart implements BasicChartModelListener {
	private BasicChartModel model;
	private TextNode titleNode;
	private LegendNode legendNode;

	protected BasicChart() {
		this(new DefaultBasicChartModel());
	}

	protected BasicChart(BasicChartModel model) {
		super();
		// This runs before titleNode and legendNode exist, so the chartChanged(null) it triggers
		// must not rely on those nodes.
		setModel(model);
		setEditable(false);
		setCellable(false);
		setMargin(new Insets(12, 12, 12, 12)); // top_left_bottom_right各为12像素
		titleNode = createTitleNode();
		legendNode = createLegendNode();
		addNode(titleNode);
		addNode(legendNode);
	}
	
	@Override
	protected void drawShape(Graphics2D g, Shape shape) {
		super.drawShape(g, shape);
		// After the shape is drawn, a notice is painted centered near the bottom edge when
		// LicenseChart reports no license.
		LicenseChart.checkLicense();
		if(LicenseChart.isLicensed() == false) {
			int x = getX();
			int y = getY();
			int width = getWidth();
			int height = getHeight();
			LicenseUtils.paintLicenseNotFoundInfo(g, x + (width / 2), y + (height - 6));
		}
	}

	/**
	 * 
	 * @return the chart model.
	 */
	public BasicChartModel getModel() {
		return model;
	}

	/**
	 * 
	 * @param model
	 *            the chart model.
	 */
	public void setModel(BasicChartModel model) {
		if(model == null) {
			throw new NullPointerException("model cannot be null");
		}
		BasicChartModel old = this.model;
		this.model = model;
		// The listener is moved only when the instance differs, so setting the same model again
		// adds no second listener and causes no rebuild.
		if(old != model) {
			if(old != null) {
				old.removeBasicChartModelListener(this);
			}
			model.addBasicChartModelListener(this);
			// A null event signals a whole-model replacement to subclasses.
			chartChanged(null);
		}
	}

	/**
	 * Factory for the three supported chart types; any other type throws IllegalArgumentException.
	 */
	public static BasicChart create(ChartType type) {
		if(type == ChartType.BAR) {
			return new BarChart();
		} else if(type == ChartType.PIE) {
			return new PieChart();
		} else if(type == ChartType.LINE) {
			return new LineChart();
		} else {
			throw new IllegalArgumentException("type cannot support: " + type);
		}
	}

	public static BasicChart create(BasicChartModel model, ChartType type) {
		if(type == ChartType.BAR) {
			return new BarChart(model);
		} else if(type == ChartType.PIE) {
			return new PieChart(model);
		} else if(type == ChartType.LINE) {
			return new LineChart(model);
		} else {
			throw new IllegalArgumentException("type cannot support: " + type);
		}
	}

	/**
	 * Dispatches on the event type: 0 refreshes, or relabels the legend when dataType is 1; 1
	 * inserts; and -1 removes. A firstCategory of -1 routes the range to the series hooks, and a
	 * firstSeries of -1 routes it to the category hooks.
	 */
	public void chartChanged(BasicChartModelEvent event) {
		if(event != null) {
			int type = event.getType();
			int dataType = event.getDataType();
			int firstCategory = event.getFirstCategory();
			int lastCategory = event.getLastCategory();
			int firstSeries = event.getFirstSeries();
			int lastSeries = event.getLastSeries();
			if(type == 0) {
				if(dataType == 1) {
					// 系列名称修改了,更新图例文本
					if(firstCategory == -1) {
						LegendNode legend = getLegendNode();
						if(legend != null) {
							// Resets legend text for every series from firstSeries to lastSeries
							// from the current model names.
							for(int i = firstSeries; i <= lastSeries; i++) {
								TextNode legendNode = legend.getTextNode(i);
								legendNode.setText(getSeriesName(i));
							}
							revalidate();
							repaint();
						}
					}
					if(firstSeries == -1) {
						return;
					}
				} else if(dataType == 0) {
					if(firstCategory == -1) {
						refreshSeries();
					} else {
						refreshCategories();
					}
					if(firstSeries == -1) {
						refreshCategories();
					} else {
						refreshSeries();
					}
					return;
				}
			} else if(type == 1) {
				if(firstCategory == -1) {
					insertSeries(firstSeries, lastSeries);
				}
				if(firstSeries == -1) {
					insertCategories(firstCategory, lastCategory);
				}
			} else if(type == -1) {
				if(firstCategory == -1) {
					removeSeriesRange(firstSeries, lastSeries);
				}
				if(firstSeries == -1) {
					removeCategories(firstCategory, lastCategory);
				}
			}
		}
	}

	/**
	 * The default hooks do nothing; a subclass overrides the ones its node structure needs.
	 */
	void refreshCategories() {}

	void refreshSeries() {}

	void insertCategories(int first, int last) {}

	void insertSeries(int first, int last) {}

	void removeCategories(int first, int last) {}

	void removeSeriesRange(int first, int last) {}

	// others methods
	public void setTitle(String title) {
		titleNode.setText(title);
		// The title is shown only for a non-null text.
		titleNode.setVisible(title != null);
		revalidate();
		repaint();
	}

	public String getTitle() {
		String value = titleNode.getText();
		// Empty text is reported as null, so after setTitle("") this returns null.
		if("".equals(value)) {
			return null;
		}
		return value;
	}

	public TextNode getTitleNode() {
		return titleNode;
	}

	protected TextNode createTitleNode() {
		TextNode node = new TextNode();
		node.setVisible(false);	// 默认不显示
		node.setMovable(false);	// 不允许移动
		node.setResizable(false); // 不允许修改尺寸
		return node;
	}

	public LegendNode getLegendNode() {
		return legendNode;
	}

	protected LegendNode createLegendNode() {
		LegendNode node = new LegendNode();
		node.setMovable(false);
		node.setResizable(false);
		node.setEditable(false);
		return node;
	}
	
	
	// API methods
	public void addSeries(String name, Number[] values) {
		// This is a no-op for other model types; chart nodes are not touched here and change only
		// through chartChanged.
		if (model instanceof DefaultBasicChartModel) {
			((DefaultBasicChartModel)model).addSeries(name, values);
		}
	}
	
	public void addSeries(String name, Number[] values, int series) {
		if (model instanceof DefaultBasicChartModel) {
			((DefaultBasicChartModel)model).addSeries(name, values, series);
		}
	}

	public void removeSeries(int series) {
		if (model instanceof DefaultBasicChartModel) {
			((DefaultBasicChartModel)model).removeSeries(series);
		}
	}
	
	/**
	 * Returns -1 when the model is not a DefaultBasicChartModel.
	 */
	public int indexOfSeriesName(String seriesName) {
		if (model instanceof DefaultBasicChartModel) {
			return ((DefaultBasicChartModel)model).indexOfSeriesName(seriesName);
		}
		return -1;
	}

	public void addCategory(String name, Number[] values) {
		if (model instanceof DefaultBasicChartModel) {
			((DefaultBasicChartModel)model).addCategory(name, values);
		}
	}
	
	public void addCategory(String name, Number[] values, int category) {
		if (model instanceof DefaultBasicChartModel) {
			((DefaultBasicChartModel)model).addCategory(name, values, category);
		}
	}

	public void removeCategory(int category) {
		if (model instanceof DefaultBasicChartModel) {
			((DefaultBasicChartModel)model).removeCategory(category);
		}
	}
	
	public int indexOfCategoryName(String categoryName) {
		if (model instanceof DefaultBasicChartModel) {
			return ((DefaultBasicChartModel)model).indexOfCategoryName(categoryName);
		}
		return -1;
	}
	
	public int getCategoryCount() {
		return model.getCategoryCount();
	}
	
	public int getSeriesCount() {
		return model.getSeriesCount();
	}
	
	public String getCategoryName(int category) {
		return model.getCategoryName(category);
	}
	
	public void setCategoryName(String name, int category) {
		model.setCategoryName(name, category);
	}
	
	public String getSeriesName(int series) {
		return model.getSeriesName(series);
	}
	
	public void setSeriesName(String name, int series) {
		model.setSeriesName(name, series);
	}
	
	public Number getValue(int category, int series) {
		return model.getValue(category, series);
	}
	
	public void setValue(Number value, int category, int series) {
		model.setValue(value, category, series);
	}

	/**
	 * 返回表示数值下限和上限的二维点坐标
	 */
	final Point2D getValueRange() {
		// x holds the smallest and y the largest non-null value: the values 3, -2, null and 7 give
		// (-2, 7). With no non-null values the result is (0, 0).
		BasicChartModel model = getModel();
		Point2D.Double range = null;
		int cc = model.getCategoryCount();
		int sc = model.getSeriesCount();
		for(int c = 0; c < cc; c++) {
			for(int s = 0; s < sc; s++) {
				Number value = model.getValue(c, s);
				if(value != null) {
					double n = value.doubleValue();
					if(range == null) {
						range = new Point2D.Double(n, n);
					} else {
						range.x = Math.min(range.x, n);
						range.y = Math.max(range.y, n);
					}
				}
			}
		}
		if(range == null) {
			range = new Point2D.Double();
		}
		return range;
	}

}
