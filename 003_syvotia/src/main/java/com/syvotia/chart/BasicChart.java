/*
 * Abstract base for charts whose data is a grid of category by series values held in a
 * BasicChartModel. It registers itself as the model's listener and turns each model event into one
 * of the package-private hooks for names, values, additions and removals. These hooks do nothing
 * here except seriesNamesChanged, and subclasses override them. It also owns the title and legend
 * nodes, forwards model getters and setters, and offers static helpers for value extremes and
 * summed deviations. The add and remove convenience methods work only when the model is a
 * DefaultBasicChartModel.
 */
package com.syvotia.chart;

import com.syvotia.license.LicenseManager;
import com.syvotia.swing.BasicChartModel;
import com.syvotia.swing.DefaultBasicChartModel;
import com.syvotia.swing.event.BasicChartModelEvent;
import com.syvotia.swing.event.BasicChartModelListener;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Point2D;

public abstract class BasicChart extends Chart implements BasicChartModelListener {

    /**
     * Non-null once construction finishes, because setModel rejects null.
     */
    private BasicChartModel model;
    
    private TextNode titleNode;
    
    private LegendNode legendNode;
    
    protected BasicChart() {
        // A fresh DefaultBasicChartModel is used, so the addSeries and addCategory convenience
        // methods take effect.
        this(new DefaultBasicChartModel());
    }
    
    /**
     * setModel runs before initChart, so titleNode and legendNode are still null during the
     * first chartChanged(null).
     */
    protected BasicChart(BasicChartModel model) {
        setModel(model);
        initChart();
    }
    
    /**
     * Disables editing and cells, sets a 12-pixel margin on every side, then creates and adds the
     * title and legend nodes through the overridable factories.
     */
    private void initChart() {
        setEditable(false);
        setCellable(false);
        setMargin(new Insets(12, 12, 12, 12));
        
        titleNode = createTitleNode();
        legendNode = createLegendNode();
        addNode(titleNode);
        addNode(legendNode);
    }
    
    @Override
    protected void drawShape(Graphics2D g2d, Shape shape) {
        // After normal painting, if the license manager holds no "basicchart" entry, a notice is
        // drawn in black. It is centered horizontally with its baseline 6 px above the bottom
        // edge, and the previous color is restored afterwards.
        super.drawShape(g2d, shape);
        if (!LicenseManager.getInstance().containsLibrary("basicchart")) {
            Color old = g2d.getColor();
            g2d.setColor(Color.BLACK);
            FontMetrics fm = g2d.getFontMetrics();
            String str = "License Not Found";
            int w = fm.stringWidth(str);
            int h = fm.getHeight();
            int x = getX();
            int y = getY();
            int cw = getWidth();
            int ch = getHeight();
            g2d.drawString(str, x + (cw - w) / 2, y + ch - 3 * 2);
            g2d.setColor(old);
        }
    }
    
    public BasicChartModel getModel() {
        return model;
    }
    
    /**
     * Setting the same model again does nothing. A different model takes over the listener from
     * the old one, then chartChanged(null) tells subclasses to rebuild from scratch; BasicChart
     * itself ignores a null event.
     */
    public void setModel(BasicChartModel model) {
        if (model == null) {
            throw new NullPointerException("model cannot be null");
        }
        BasicChartModel old = this.model;
        this.model = model;
        if (old != model) {
            if (old != null) {
                old.removeBasicChartModelListener(this);
            }
            model.addBasicChartModelListener(this);
            chartChanged(null);
        }
    }
    
    /**
     * Maps BAR, PIE and LINE to their concrete classes, each using a new default model; any other
     * type, including null, throws IllegalArgumentException.
     */
    public static BasicChart create(ChartType type) {
        if (type == ChartType.BAR) {
            return new BarChart();
        }
        if (type == ChartType.PIE) {
            return new PieChart();
        }
        if (type == ChartType.LINE) {
            return new LineChart();
        }
        throw new IllegalArgumentException("type cannot support: " + type);
    }
    
    /**
     * Same mapping as create(ChartType), but the given model is passed to the chart.
     */
    public static BasicChart create(BasicChartModel model, ChartType type) {
        if (type == ChartType.BAR) {
            return new BarChart(model);
        }
        if (type == ChartType.PIE) {
            return new PieChart(model);
        }
        if (type == ChartType.LINE) {
            return new LineChart(model);
        }
        throw new IllegalArgumentException("type cannot support: " + type);
    }
    
    /**
     * ALL_INDEX in firstCategory marks an event over a series range, and ALL_INDEX in firstSeries
     * marks one over a category range. A null event passes through with no effect here.
     */
    public void chartChanged(BasicChartModelEvent e) {
        if (e != null) {
            int type = e.getType();
            int dataType = e.getDataType();
            int firstCategory = e.getFirstCategory();
            int lastCategory = e.getLastCategory();
            int firstSeries = e.getFirstSeries();
            int lastSeries = e.getLastSeries();
            // 0: contents changed, 1: interval added, -1: interval removed
            if (type == BasicChartModelEvent.UPDATE) {
                // 1: names changed, 0: values changed
                if (dataType == BasicChartModelEvent.NAME) {
                    if (firstCategory == BasicChartModelEvent.ALL_INDEX) {
                        seriesNamesChanged(firstSeries, lastSeries);
                    }
                    if (firstSeries == BasicChartModelEvent.ALL_INDEX) {
                        categoryNamesChanged(firstCategory, lastCategory);
                    }
                } else
                if (dataType == BasicChartModelEvent.VALUE) {
                    // Both checks run. An event for one cell (neither index is ALL_INDEX) calls
                    // categoryValuesChanged and seriesValuesChanged once each. A series-range
                    // event calls seriesValuesChanged twice, and a category-range event calls
                    // categoryValuesChanged twice.
                    if (firstCategory == BasicChartModelEvent.ALL_INDEX) {
                        seriesValuesChanged(firstSeries, lastSeries);
                    } else {
                        categoryValuesChanged(firstCategory, lastCategory);
                    }
                    
                    if (firstSeries == BasicChartModelEvent.ALL_INDEX) {
                        categoryValuesChanged(firstCategory, lastCategory);
                    } else {
                        seriesValuesChanged(firstSeries, lastSeries);
                    }
                }
            } else
            if (type == BasicChartModelEvent.INSERT) {
                // Inserts and deletes are dispatched the same way as name changes: a series range
                // when categories are ALL_INDEX, and a category range when series are ALL_INDEX.
                if (firstCategory == BasicChartModelEvent.ALL_INDEX) {
                    seriesAdded(firstSeries, lastSeries);
                }
                if (firstSeries == BasicChartModelEvent.ALL_INDEX) {
                    categoriesAdded(firstCategory, lastCategory);
                }
            } else
            if (type == BasicChartModelEvent.DELETE) {
                if (firstCategory == BasicChartModelEvent.ALL_INDEX) {
                    seriesRemoved(firstSeries, lastSeries);
                }
                if (firstSeries == BasicChartModelEvent.ALL_INDEX) {
                    categoriesRemoved(firstCategory, lastCategory);
                }
            }
        }
    }
    
    void categoryNamesChanged(int start, int end) {
        // do nothing
    }
    
    /**
     * Returns early when the legend has not been created yet. Otherwise it refreshes each legend
     * entry's text for series start..end inclusive from the model.
     */
    void seriesNamesChanged(int start, int end) {
        LegendNode legendNode = getLegendNode();
        if (legendNode == null) return;
        for (int i = start; i <= end; i++) {
            String name = getSeriesName(i);
            TextNode textNode = legendNode.getTextNode(i);
            textNode.setText(name);
        }
        revalidate();
        repaint();
    }
    
    void seriesValuesChanged(int start, int end) {
        // do nothing
    }
    
    void categoryValuesChanged(int start, int end) {
        // do nothing
    }
    
    void categoriesAdded(int start, int end) {
        // do nothing
    }
    
    void seriesAdded(int start, int end) {
        // do nothing
    }
    
    void categoriesRemoved(int start, int end) {
        // do nothing
    }
    
    void seriesRemoved(int start, int end) {
        // do nothing
    }
    
    /**
     * A null title hides the title node; any non-null title, including an empty one, makes it
     * visible.
     */
    public void setTitle(String title) {
        titleNode.setText(title);
        titleNode.setVisible(title != null);
        revalidate();
        repaint();
    }
    
    /**
     * Empty text is reported as null, matching the hidden state that setTitle(null) produces.
     */
    public String getTitle() {
        String text = titleNode.getText();
        if ("".equals(text)) {
            return null;
        }
        return text;
    }
    
    public TextNode getTitleNode() {
        return titleNode;
    }
    
    /**
     * Called from initChart during construction, so an override runs before the subclass's own
     * fields are initialized. The title starts hidden until setTitle is given non-null text.
     */
    protected TextNode createTitleNode() {
        TextNode node = new TextNode();
        node.setVisible(false);
        node.setMovable(false);
        node.setResizable(false);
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
    
    /**
     * This method and the other add, remove and indexOf helpers below do nothing when the model is
     * not a DefaultBasicChartModel; the indexOf helpers then return -1.
     */
    public void addSeries(String addedSeriesName, Number[] values) {
        if (model instanceof DefaultBasicChartModel) {
            ((DefaultBasicChartModel) model).addSeries(addedSeriesName, values);
        }
    }
    
    public void addSeries(String addedSeriesName, Number[] values, int index) {
        if (model instanceof DefaultBasicChartModel) {
            ((DefaultBasicChartModel) model).addSeries(addedSeriesName, values, index);
        }
    }
    
    public void removeSeries(int index) {
        if (model instanceof DefaultBasicChartModel) {
            ((DefaultBasicChartModel) model).removeSeries(index);
        }
    }
    
    public int indexOfSeriesName(String name) {
        if (model instanceof DefaultBasicChartModel) {
            return ((DefaultBasicChartModel) model).indexOfSeriesName(name);
        }
        return -1;
    }
    
    public void addCategory(String addedCategoryName, Number[] values) {
        if (model instanceof DefaultBasicChartModel) {
            ((DefaultBasicChartModel) model).addCategory(addedCategoryName, values);
        }
    }
    
    public void addCategory(String addedCategoryName, Number[] values, int index) {
        if (model instanceof DefaultBasicChartModel) {
            ((DefaultBasicChartModel) model).addCategory(addedCategoryName, values, index);
        }
    }
    
    public void removeCategory(int index) {
        if (model instanceof DefaultBasicChartModel) {
            ((DefaultBasicChartModel) model).removeCategory(index);
        }
    }
    
    public int indexOfCategoryName(String name) {
        if (model instanceof DefaultBasicChartModel) {
            return ((DefaultBasicChartModel) model).indexOfCategoryName(name);
        }
        return -1;
    }
    
    //------------------------------------------------------------
    //  BasicChartModel Interface Methods
    //------------------------------------------------------------
    
    public int getCategoryCount() {
        // These accessors delegate straight to the model, so any change goes through the model and
        // comes back as an event to chartChanged.
        return model.getCategoryCount();
    }
    
    public int getSeriesCount() {
        return model.getSeriesCount();
    }
    
    public String getCategoryName(int index) {
        return model.getCategoryName(index);
    }
    
    public void setCategoryName(String name, int index) {
        model.setCategoryName(name, index);
    }
    
    public String getSeriesName(int index) {
        return model.getSeriesName(index);
    }
    
    public void setSeriesName(String name, int index) {
        model.setSeriesName(name, index);
    }
    
    public Number getValue(int category, int series) {
        return model.getValue(category, series);
    }
    
    public void setValue(Number value, int category, int series) {
        model.setValue(value, category, series);
    }
    
    //------------------------------------------------------------
    
    Point2D getValueRange() {
        // Rescans every cell on each call, with cost proportional to categories times series;
        // nothing is cached.
        BasicChartModel cm = getModel();
        Point2D extremes = computeExtremes(cm);
        return extremes;
    }
    
    Number sumDeviation(double refValue) {
        BasicChartModel cm = getModel();
        return sumDeviationFrom(cm, refValue);
    }
    
    /**
     * Returns x as the minimum and y as the maximum of the non-null values. For values 3, null,
     * -2, 7 it gives (-2, 7). An empty model, or one with only null values, gives (0, 0).
     */
    static Point2D computeExtremes(BasicChartModel model) {
        Point2D.Double extremes = null;
        int categoryCount = model.getCategoryCount();
        int seriesCount = model.getSeriesCount();
        for (int cidx = 0; cidx < categoryCount; cidx++) {
            for (int sidx = 0; sidx < seriesCount; sidx++) {
                Number value = model.getValue(cidx, sidx);
                if (value != null) {
                    double v = value.doubleValue();
                    if (extremes == null) {
                        extremes = new Point2D.Double(v, v);
                    } else {
                        extremes.x = Math.min(extremes.x, v);
                        extremes.y = Math.max(extremes.y, v);
                    }
                }
            }
        }
        if (extremes == null) {
            extremes = new Point2D.Double();
        }
        return extremes;
    }
    
    /**
     * Sums v - refValue over non-null values. For values 2 and 5 with refValue 3 this is -1 + 2 =
     * 1. An empty model gives 0.0, returned as a boxed Double.
     */
    static Number sumDeviationFrom(BasicChartModel model, double refValue) {
        double sum = 0;
        int categoryCount = model.getCategoryCount();
        int seriesCount = model.getSeriesCount();
        for (int cidx = 0; cidx < categoryCount; cidx++) {
            for (int sidx = 0; sidx < seriesCount; sidx++) {
                Number value = model.getValue(cidx, sidx);
                if (value != null) {
                    double v = value.doubleValue();
                    sum += v - refValue;
                }
            }
        }
        return new Double(sum);
    }
    
}
