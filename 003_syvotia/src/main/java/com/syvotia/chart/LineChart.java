/*
 * Draws each data series as a polyline across equally spaced category slots, with matching legend
 * entries and a background grid. seriesLinks holds one link per series in series order, and the
 * legend holds one entry per series at the same index; the model-change hooks keep both in step.
 * doLayout does all geometry: it divides the bounds among title, legend, axis labels, axes and
 * plot area. It then sets tick and grid spacing from the category and series counts and rebuilds
 * every link's points from the model values.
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
 * 线型图表
 */
public class LineChart extends XYChart {
    /**
     * Supplies the colour for series i, used for both its line and its legend icon.
     */
    private ColorPalette palette = new ColorPalette();
    private List seriesLinks;
    /**
     * Pixel spacing between title, legend, labels and the plot area.
     */
    private int gap = 6;
    /**
     * False until buildSeriesLinks finishes and during a full rebuild; doLayout does nothing while
     * it is false because it reads seriesLinks.
     */
    private boolean built;
    public LineChart() {
        buildSeriesLinks();
    }
    public LineChart(BasicChartModel model) {
        super(model);
        buildSeriesLinks();
    }
    public LineChart(BasicChartModel model, int title) {
        super(model, title);
        buildSeriesLinks();
    }
    private void buildSeriesLinks() {
        int seriesCount = getSeriesCount();
        seriesLinks = new ArrayList(seriesCount);
        for (int i = 0; i < seriesCount; i++) {
            Link link = createSeriesLink();
            link.setDrawPaint(palette.getColor(i));
            seriesLinks.add(link);
            // Each new link becomes the chart's first child.
            addNode(link, 0);
        }
        LegendNode legend = getLegendNode();
        for (int i = 0; i < seriesCount; i++) {
            legend.addLegend(getSeriesName(i));
            // Same palette index as the link, so icon and line share a colour.
            legend.getIconNode(i).setFillPaint(palette.getColor(i));
        }
        built = true;
        revalidate();
        repaint();
    }
    protected Link createSeriesLink() {
        Link link = new PolylineLink();
        link.setMovable(false);
        link.setResizable(false);
        link.setEditable(false);
        return link;
    }
    public Link getSeriesLink(int index) {
        return (Link)seriesLinks.get(index);
    }
    public void chartChanged(BasicChartModelEvent e) {
        super.chartChanged(e);
        // A null event is treated as a whole-model change: all links and legend entries are
        // discarded and rebuilt, with built cleared first so layouts triggered meanwhile return
        // early.
        if (e == null) {
            if (built) {
                built = false;
                removeNode(seriesLinks);
                getLegendNode().removeAllNode();
                seriesLinks = null;
                buildSeriesLinks();
            }
        }
    }
    public void doLayout() {
        if (!built) {
            return;
        }
        Insets insets = getMargin();
        int x = getX();
        int y = getY();
        int width = getWidth();
        int height = getHeight();
        int left = x + insets.left;
        int top = y + insets.top;
        int totalWidth = width - (insets.left + insets.right);
        int totalHeight = height - (insets.top + insets.bottom);
        Node titleNode = getTitleNode();
        Node legendNode = getLegendNode();
        Node xLabelNode = getXLabelNode();
        Node yLabelNode = getYLabelNode();
        AxisNode xAxisNode = getXAxisNode();
        AxisNode yAxisNode = getYAxisNode();
        GridNode gridNode = getGridNode();
        /*
         * 构建图表布局
         */
        // 标题
        Dimension titleNodeSize = titleNode.getPreferredSize();
        // yAxisCount holds the gap here; later it is reused for the height of the y tick area.
        int yAxisCount = gap;
        titleNode.setBounds(left + Math.max(0, (totalWidth - titleNodeSize.width)/2),
                top, Math.min(titleNodeSize.width, totalWidth),
                Math.min(titleNodeSize.height, totalHeight));
        top = top + titleNodeSize.height + yAxisCount;
        totalHeight = totalHeight - (titleNodeSize.height + yAxisCount);
        // 图例
        Dimension legendSize = legendNode.getPreferredSize();
        // The legend is right-aligned and vertically centred in the space below the title; the
        // plot width then loses the legend width plus one gap.
        legendNode.setBounds(left + totalWidth - legendSize.width,
                top + Math.max(0, (totalHeight - legendSize.height)/2),
                Math.min(legendSize.width, totalWidth),
                Math.min(legendSize.height, totalHeight));
        totalWidth = totalWidth - (legendSize.width + yAxisCount);
        // X轴标签
        Dimension xlNodeSize = xLabelNode.getPreferredSize();
        // Y轴标签
        Dimension ylNodeSize = yLabelNode.getPreferredSize();
        yLabelNode.setBounds(left,
                top + (totalHeight - ylNodeSize.height - xlNodeSize.height)/2,
                Math.min(ylNodeSize.width, totalWidth),
                Math.min(ylNodeSize.height, totalHeight));
        left = left + ylNodeSize.width;
        totalWidth = totalWidth - ylNodeSize.width;
        xLabelNode.setBounds(left + (totalWidth - xlNodeSize.width-ylNodeSize.width)/2,
                top + totalHeight - xlNodeSize.height,
                Math.min(xlNodeSize.width, totalWidth),
                Math.min(xlNodeSize.height, totalHeight));
        totalHeight = totalHeight - xlNodeSize.height;
        // 绘制区域
        left = left + yAxisCount;
        totalWidth = totalWidth - yAxisCount;
        totalHeight = totalHeight - yAxisCount;
        // X轴
        Dimension xNodeSize = xAxisNode.getPreferredSize();
        // Y轴
        Dimension yNodeSize = yAxisNode.getPreferredSize();
        left = left + yNodeSize.width;
        totalWidth = totalWidth - yNodeSize.width;
        totalHeight = totalHeight - xNodeSize.height;
        // Axes are placed as segments: the y axis up the plot's left edge, the x axis along its
        // bottom.
        yAxisNode.setLocation(left, top, left, top + totalHeight);
        xAxisNode.setLocation(left, top + totalHeight, left + totalWidth,
                top + totalHeight);
        yAxisNode.setOriginY(yAxisNode.getHeight());
        xAxisNode.setOriginX(0);
        // 布置网格
        gridNode.setBounds(left, top, totalWidth, totalHeight);
        // Grid origin at the plot's bottom-left, where both axes start.
        gridNode.setOriginLocation(0, totalHeight);
        /*
         * 构建轴
         */
        // Y轴刻度区域
        yAxisCount = totalHeight - gap;
        // yAxisCount now holds the tick-area height, the plot height minus one gap, so the highest
        // projected value sits one gap below the plot top.
        int seriesCount = getSeriesCount();
        int categoryCount = getCategoryCount();
        int spacingX = totalWidth;
        int spacingY = yAxisCount;
        if (categoryCount > 0) {
            // Example: a 400-pixel plot with 4 categories gives spacingX 100; with no categories
            // or series the whole length is used.
            spacingX = totalWidth/categoryCount;
        }
        if (seriesCount > 0) {
            spacingY = yAxisCount/seriesCount;
        }
        // 设置X轴和Y轴刻度
        xAxisNode.setMajorTickSpacing(spacingX);
        // Grid spacing follows the ticks but is clamped to 1, since integer division can give 0
        // and setGridSize rejects values below 1.
        yAxisNode.setMajorTickSpacing(spacingY);
        // 构建网格
        gridNode.setGridSize(Math.max(1, spacingX), Math.max(1, spacingY));
        /*
         * 构建系列
         */
        Point2D scaleFactor = getValueRange();
        // computeScale yields pixels per value unit; its reciprocal, value units per pixel, goes
        // to both axes.
        double unitValue = reciprocal(computeScale(yAxisCount));
        xAxisNode.setUnitValue(unitValue);
        yAxisNode.setUnitValue(unitValue);
        int halfSpacingX = 0;
        if (categoryCount > 0) {
            // Half a slot, so each point sits mid-slot: with 400 pixels and 4 categories, points
            // fall at left+50, 150, 250 and 350.
            halfSpacingX = totalWidth/(categoryCount * 2);
        }
        for (int i = 0; i < seriesCount; i++) {
            int startX = left;
            Link seriesLink = getSeriesLink(i);
            // Clears earlier points so each layout builds the polyline afresh.
            seriesLink.reset();
            for (int j = 0; j < categoryCount; j++) {
                int valY = 0;
                int valX = startX + halfSpacingX;
                Number value = getValue(j, i);
                double scale = 0;
                if (value != null) {
                    // A null value plots as 0.
                    scale = value.doubleValue();
                }
                // The projection is measured up from the plot's bottom edge, so larger results sit
                // higher on screen.
                valY = top + totalHeight - PointProjection
                        .projectX(scaleFactor, scale, yAxisCount);
                // The first category sets both ends to one point, the last moves the end, and
                // middle ones add bend points; with a single category the line stays one point.
                if (j == 0) {
                    seriesLink.setLocation(valX, valY, valX, valY);
                }else if (j == (categoryCount - 1)) {
                    seriesLink.setEndLocation(valX, valY);
                }else {
                    seriesLink.addPoint(valX, valY);
                }
                startX = valX + halfSpacingX;
            }
        }
    }
    /**
     * Turns the value range into pixels per unit over length, treating X as the low end and Y as
     * the high end. An all non-negative range uses Y, an all non-positive range uses |X|, and one
     * spanning zero uses Y - X. Example: 0 to 50 over 200 pixels gives 4. Equal ends give 0.
     */
    private double computeScale(int length) {
        Point2D point = getValueRange();
        double x = point.getX();
        double y = point.getY();
        double scaleFactor = 0;
        if (y != x) {
            if (x >= 0) {
                scaleFactor = length/y;
            }else if (y <= 0) {
                scaleFactor = length/Math.abs(x);
            }else {
                // x < 0, y > 0
                scaleFactor = length/(y - x);
            }
        }
        return scaleFactor;
    }
    private double reciprocal(double x) {
        // Zero maps to zero instead of an infinite result.
        if (x == 0) {
            return x;
        }
        return 1/x;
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
        revalidate();
        repaint();
    }
    @Override
    void seriesAdded(int start, int end) {
        int count = getSeriesCount();
        // Links are inserted at their series positions so seriesLinks stays aligned with series
        // indices.
        for (int i = start; i <= end; i++) {
            Link seriesLink = createSeriesLink();
            seriesLink.setDrawPaint(palette.getColor(i));
            seriesLinks.add(i, seriesLink);
            addNode(seriesLink, 0);
        }
        LegendNode legend = getLegendNode();
        for (int i = start; i <= end; i++) {
            legend.addLegend(getSeriesName(i), i);
            legend.getIconNode(i).setFillPaint(palette.getColor(i));
        }
        revalidate();
        repaint();
    }
    @Override
    void categoriesRemoved(int start, int end) {
        revalidate();
        repaint();
    }
    @Override
    void seriesRemoved(int start, int end) {
        // subList is a view, so clearing it after detaching the nodes also removes those links
        // from seriesLinks.
        List links = seriesLinks.subList(start, end + 1);
        removeNode(links);
        links.clear();
        LegendNode legend = getLegendNode();
        // Removal runs from the highest index down, so each index still names its original entry
        // when reached.
        for (int i = end; i >= start; i--) {
            legend.removeLegend(i);
        }
        revalidate();
        repaint();
    }
}
