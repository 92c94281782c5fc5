/*
 * Draws a grouped bar chart with one rectangle node for each category and series cell of the
 * model, stored in barNodes as a list per category of bar nodes indexed by series. Each bar and
 * its series' legend icon are filled with the palette color for the series index. buildBars
 * creates the grid after the super constructor. The model-change hooks inherited from BasicChart
 * insert or remove nodes to match the model, and a null event, which means the model was replaced,
 * tears everything down and rebuilds it. doLayout divides the area into title, legend, labels,
 * axes and grid, then sizes each bar from its value relative to the zero line.
 */
package com.syvotia.chart;

import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.swing.BasicChartModel;
import com.syvotia.swing.event.BasicChartModelEvent;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BarChart extends XYChart {
    
    private static final Logger logger = Logger.getLogger(BarChart.class.getName());
    
    /**
     * Lower bound on the number of vertical tick slots: the plot height is divided by the series
     * count, but never by fewer than 5. For example, h=300 with 2 series gives a spacing of 60,
     * and h=300 with 8 series gives 37.
     */
    private static final int minSeriesSlots = 5;
    
    /**
     * Holds one entry per category, in model order; each entry is a List of that category's bar
     * Nodes indexed by series. It is null until buildBars runs, and again briefly while
     * chartChanged rebuilds.
     */
    private List barNodes;
    
    private ColorPalette palette = new ColorPalette();
    
    /**
     * Pixel spacing between the title, legend, labels and plot, and on each side of every category
     * group.
     */
    private int gap = 6;
    
    /**
     * False until buildBars has filled barNodes. It is still false while the BasicChart
     * constructor calls chartChanged(null) from setModel, which is before this class's fields are
     * initialized.
     */
    private boolean built;
    
    public BarChart() {
        // Called here, not from the chartChanged(null) issued inside the super constructor,
        // because palette and gap get their values only after that constructor returns.
        buildBars();
    }
    
    public BarChart(BasicChartModel model) {
        super(model);
        buildBars();
    }
    
    public BarChart(BasicChartModel model, int axis) {
        super(model, axis);
        buildBars();
    }
    
    /**
     * Builds the full category-by-series grid of bars from the current model and appends one
     * legend entry per series, so the legend must be empty beforehand. Setting built last is what
     * lets doLayout start placing the bars.
     */
    private void buildBars() {
        int seriesCount = getSeriesCount();
        int categoryCount = getCategoryCount();
        barNodes = new ArrayList(categoryCount);
        for (int i = 0; i < categoryCount; i++) {
            List nodes = new ArrayList(seriesCount);
            for (int j = 0; j < seriesCount; j++) {
                Node node = createBarNode();
                node.setFillPaint(palette.getColor(j));
                nodes.add(node);
            }
            barNodes.add(nodes);
            addNode(nodes, 0);
        }
        LegendNode legendNode = getLegendNode();
        for (int i = 0; i < seriesCount; i++) {
            legendNode.addLegend(getSeriesName(i));
            legendNode.getIconNode(i).setFillPaint(palette.getColor(i));
        }
        built = true;
        revalidate();
        repaint();
    }
    
    private Node createBarNode() {
        RectangleNode node = new RectangleNode();
        node.setMovable(false);
        node.setResizable(false);
        node.setEditable(false);
        return node;
    }
    
    /**
     * Indexes by category first, then by series; List.get throws if barNodes has fallen out of
     * step with the model counts.
     */
    private Node getBarNode(int category, int series) {
        List nodes = (List) barNodes.get(category);
        return (Node) nodes.get(series);
    }
    
    /**
     * Detaches every category's nodes from the chart but leaves the barNodes list itself in place;
     * the caller discards it.
     */
    private void removeBars() {
        if (barNodes == null) return;
        for (int i = 0, size = barNodes.size(); i < size; i++) {
            List nodes = (List) barNodes.get(i);
            removeNode(nodes);
        }
    }
    
    @Override
    public void chartChanged(BasicChartModelEvent e) {
        super.chartChanged(e);
        // Rebuilds bars and legend from scratch. built is cleared first so doLayout ignores the
        // half-torn-down state. During the BasicChart constructor built is still false, so this
        // branch is skipped.
        if (e == null && built) {
            built = false;
            removeBars();
            getLegendNode().removeAllNode();
            barNodes = null;
            buildBars();
        }
    }
    
    @Override
    public void doLayout() {
        // Layout needs barNodes, which does not exist before buildBars.
        if (!built)  return;
        // Works inside the margin. Strips are carved off in order: title at the top, legend at the
        // right, y label at the left, x label at the bottom. What remains, less the axis sizes and
        // gaps, is the plot area.
        Insets m = getMargin();
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        x += m.left; y += m.top;
        w -= m.left + m.right; h -= m.top + m.bottom;
        
        Node title = getTitleNode();
        Node legend = getLegendNode();
        Node xlabel = getXLabelNode();
        Node ylabel = getYLabelNode();
        AxisNode xaxis = getXAxisNode();
        AxisNode yaxis = getYAxisNode();
        GridNode grid = getGridNode();
        
        // title
        Dimension d1 = null, d2 = null, d3 = null, d4 = null;
        { d1 = title.getPreferredSize();
          // The title is centered horizontally and clamped to the available size; its height plus
          // one gap is then removed from the top.
          title.setBounds(x + Math.max(0, (w - d1.width) / 2), y,
                Math.min(d1.width, w), Math.min(d1.height, h));
          y += d1.height + gap;
          h -= d1.height + gap;
        }
        // legend
        { d1 = legend.getPreferredSize();
          legend.setBounds(x + w - d1.width, y + Math.max(0, (h - d1.height) / 2),
                Math.min(d1.width, w), Math.min(d1.height, h));
          w -= d1.width + gap;
        }
        
        // ylabel
        { d1 = xlabel.getPreferredSize();
          d2 = ylabel.getPreferredSize();
          // Centered in the height that will be left once the x label strip is taken off the
          // bottom.
          ylabel.setBounds(x, y + (h - d2.height - d1.height) / 2,
                Math.min(d2.width, w), Math.min(d2.height, h));
          x += d2.width;
          w -= d2.width;
        }
        // xlabel
        { xlabel.setBounds(x + (w - d1.width - d2.width) / 2, y + h - d1.height,
                Math.min(d1.width, w), Math.min(d1.height, h));
          h -= d1.height;
        }
        // xaxis, yaxis
        x += gap; w -= gap; h -= gap;
        {  d3 = xaxis.getPreferredSize();
           d4 = yaxis.getPreferredSize();
           x += d4.width;
           w -= d4.width;
           h -= d3.height;
           // After reserving the y axis width on the left and the x axis height below, the y axis
           // is placed down the left edge of the plot and the x axis along its bottom edge.
           yaxis.setLocation(x, y, x, y + h);
           xaxis.setLocation(x, y + h, x + w, y + h);
        }
        
        Point2D extremes = getValueRange();
        // compute axis origin
        double zeroRatio = zeroRatio(extremes);
        int originX = 0;
        // originY is the zero line measured down from the top of the plot. With zeroRatio 0.25 and
        // a 400 px y axis it is 300.
        int originY = (int) (yaxis.getHeight() * (1 - zeroRatio));
        yaxis.setOriginY(originY);
        xaxis.setOriginX(originX);
        
        // grid
        grid.setBounds(x, y, w, h);
        grid.setOriginLocation(0, originY);
        int gridHeight = h;
        h -= gap;
        
        int seriesCount = getSeriesCount();
        int categoryCount = getCategoryCount();
        int xspacing = w;
        int yspacing = h;
        // One x tick per category; with no categories or series, the full width or height is used
        // as the spacing.
        if (categoryCount > 0) xspacing = w / categoryCount;
        if (seriesCount > 0) {
            yspacing = h / (seriesCount < minSeriesSlots ? minSeriesSlots : seriesCount);
        }
        xaxis.setMajorTickSpacing(xspacing);
        yaxis.setMajorTickSpacing(yspacing);
        grid.setGridSize(Math.max(1, xspacing), Math.max(1, yspacing));
        // Value units per pixel, the reciprocal of valueRatio. With range 0..50 over h=200 this is
        // 0.25; a flat range gives 0.
        double unitValue = reciprocal(valueRatio(h));
        xaxis.setUnitValue(unitValue);
        yaxis.setUnitValue(unitValue);
        
        int barWidth = 0;
        if (seriesCount > 0 && categoryCount > 0) {
            // Two gaps per category are subtracted before sharing the width among the bars. With
            // w=400, 3 categories and 2 series: (400-36)/6 = 60, so each group is 6+60+60+6 = 132
            // px. Integer division leaves slack on the right.
            barWidth = (w - gap * 2 * categoryCount) / (seriesCount * categoryCount);
        }
        int ntx = x;
        for (int i = 0; i < categoryCount; i++) {
            ntx += gap;
            for (int j = 0; j < seriesCount; j++) {
                Node node = getBarNode(i, j);
                Number value = getValue(i, j);
                double n = 0D;
                // A missing value is projected as 0.
                if (value != null) {
                    n = value.doubleValue();
                }
                int nodeHeight = PointProjection.project(extremes, n, h, true);
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("height=" + gridHeight + ",n=" + n +
                        ",nodeHeight=" + nodeHeight + ",originY=" + originY);
                }
                // A non-negative bar grows upward with its bottom edge on the origin line; a
                // negative bar hangs below with its top edge on that line.
                if (n >= 0) {
                    node.setBounds(ntx, y + originY - nodeHeight, barWidth, nodeHeight);
                } else {
                    node.setBounds(ntx, y + originY, barWidth, nodeHeight);
                }
                ntx += barWidth;
            }
            ntx += gap;
        }
    }
    
    /**
     * Gives pixels per value unit over height h: h divided by max when every value is
     * non-negative, by |min| when every value is non-positive, otherwise by the full span. Equal
     * extremes, including the (0,0) of an empty model, give 0.
     */
    private double valueRatio(int h) {
        double ratio = 0D;
        Point2D extremes = getValueRange();
        double x = extremes.getX();
        double y = extremes.getY();
        if (y == x) ratio = 0D;
        else {
            if (x >= 0) {
                ratio = h / y;
            } else if (y <= 0) {
                ratio = h / Math.abs(x);
            } else {
                ratio = h / (y - x);
            }
        }
        return ratio;
    }
    
    /**
     * Returns 0 for 0 instead of dividing, so a flat range never produces infinity.
     */
    private double reciprocal(double x) {
        if (x == 0d) return x;
        return 1d / x;
    }
    
    @Override
    void seriesValuesChanged(int firstSeries, int lastSeries) {
        revalidate();
        repaint();
    }
    
    @Override
    void categoryValuesChanged(int firstCategory, int lastCategory) {
        revalidate();
        repaint();
    }
    
    @Override
    void categoriesAdded(int start, int end) {
        int seriesCount = getSeriesCount();
        for (int i = start; i <= end; i++) {
            List nodes = new ArrayList(seriesCount);
            for (int j = 0; j < seriesCount; j++) {
                Node node = createBarNode();
                node.setFillPaint(palette.getColor(j));
                nodes.add(node);
            }
            barNodes.add(i, nodes);
            addNode(nodes, 0);
        }
        revalidate();
        repaint();
    }
    
    @Override
    void seriesAdded(int start, int end) {
        int seriesCount = getSeriesCount();
        int categoryCount = getCategoryCount();
        int length = end - start + 1;
        for (int i = 0; i < categoryCount; i++) {
            List nodes = (List) barNodes.get(i);
            List addNodes = new ArrayList(length);
            for (int j = start; j <= end; j++) {
                Node node = createBarNode();
                node.setFillPaint(palette.getColor(j));
                addNodes.add(node);
            }
            // Splicing at start shifts each later series' node to the right, keeping the node
            // index equal to the model series index.
            nodes.addAll(start, addNodes);
            addNode(addNodes, 0);
        }
        LegendNode legendNode = getLegendNode();
        for (int i = start; i <= end; i++) {
            legendNode.addLegend(getSeriesName(i), i);
            legendNode.getIconNode(i).setFillPaint(palette.getColor(i));
        }
        revalidate();
        repaint();
    }
    
    @Override
    void categoriesRemoved(int start, int end) {
        // subList is a live view: the nodes are detached from the chart first, then clear()
        // removes that range from barNodes. Clearing first would leave nothing to detach.
        List nodes = barNodes.subList(start, end + 1);
        for (int i = 0, size = nodes.size(); i < size; i++) {
            List ns = (List) nodes.get(i);
            removeNode(ns);
        }
        nodes.clear();
        revalidate();
        repaint();
    }
    
    @Override
    void seriesRemoved(int start, int end) {
        for (int i = 0, size = barNodes.size(); i < size; i++) {
            List nodes = (List) barNodes.get(i);
            // Same view-then-clear pattern inside each category's series list.
            List ns = nodes.subList(start, end + 1);
            removeNode(ns);
            ns.clear();
        }
        LegendNode legendNode = getLegendNode();
        // remove from the back so the remaining indices stay valid
        for (int i = end; i >= start; i--) {
            legendNode.removeLegend(i);
        }
        revalidate();
        repaint();
    }
    
    /**
     * Gives the fraction of the value range lying below zero. It is 0 when every value is
     * non-negative (origin at the bottom) and 1 when every value is non-positive (origin at the
     * top). For min -20 and max 60 it is 20/80 = 0.25.
     */
    private double zeroRatio(Point2D extremes) {
        double x = extremes.getX();
        double y = extremes.getY();
        if (x >= 0 && y >= 0) return 0D;
        if (x <= 0 && y <= 0) return 1D;
        double size = Math.abs(x) + Math.abs(y);
        return Math.abs(x) / size;
    }
    
}
