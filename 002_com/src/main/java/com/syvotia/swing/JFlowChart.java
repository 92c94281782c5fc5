package com.syvotia.swing;

import com.syvotia.chart.Chart;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RectangularShape;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * @ClassName JFlowChart
 * @Description 流程图绘制面板
 **/
public class JFlowChart extends AbstractChart implements Scrollable {

    /**
     * Creates a <code>JFlowChart</code> instance.
     */
    public JFlowChart() {
        // The chart is created first so that setSizeMode and any later getChart call refer to the
        // chart this component paints.
        this.setChart(createChart());
        this.setSizeMode(CENTER_CHART_SIZE_MODE);
    }

    /**
     * Builds a read-only chart whose shape borders are drawn one pixel outside each frame.
     * Subclasses may override this to supply a different chart.
     */
    protected Chart createChart() {
        Chart chart = new Chart() {
            // border is outer stroke, so extend paint bounds.
            public Rectangle getPaintBounds(Rectangle dst) {
                Rectangle bounds = super.getPaintBounds(dst);
                // This grows the rectangle one pixel up and left so that the moved border is
                // repainted. For example, (10,10,50,40) becomes (9,9,51,41), and the right and
                // bottom edges stay at 60 and 50.
                bounds.add(bounds.x - 1, bounds.y - 1);
                return bounds;
            }

            // Only a RectangularShape is re-framed; other shapes keep the geometry given. A frame
            // of (10,10,50,40) becomes (9,9,51,41), matching the paint bounds above.
            protected void configureShape(Shape shape, int x, int y, int width, int height) {
                if (shape instanceof RectangularShape) {
                    RectangularShape rShape = (RectangularShape) shape;

                    // border is outer stroke
                    rShape.setFrame(x - 1, y - 1, width + 1, height + 1);
                }
            }
        };

        chart.setEditable(false);
        chart.setCellable(false);
        return chart;
    }

    /**
     * Lays out this component and syncs the ruler offsets with the chart.
     */
    public void doLayout() {
        super.doLayout();

        // Rulers are synced only when this component is the view of a JScrollPane, and only for
        // header views that are JRulerBar. Any other parent is left untouched.
        if (this.getParent() instanceof JViewport) {
            JViewport viewport = (JViewport) this.getParent();
            if (viewport.getParent() instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) viewport.getParent();
                if (scrollPane.getRowHeader() != null &&
                        scrollPane.getRowHeader().getView() instanceof JRulerBar) {
                    JRulerBar rowHeader =
                            (JRulerBar) scrollPane.getRowHeader().getView();
                    // The row header is the vertical ruler, so it takes the Y offset. The column
                    // header takes the X offset.
                    rowHeader.setOffsetY(this.getChart().getY());
                }

                if (scrollPane.getColumnHeader() != null &&
                        scrollPane.getColumnHeader().getView() instanceof JRulerBar) {
                    JRulerBar colHeader =
                            (JRulerBar) scrollPane.getColumnHeader().getView();
                    colHeader.setOffsetX(this.getChart().getX());
                }
            }
        }
    }

    /**
     * @return The preferred size.
     */
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();

        Component parent = this.getParent();
        // adjust for viewport
        if (parent instanceof JViewport) {
            JViewport viewport = (JViewport) parent;
            // The preferred size is never smaller than the viewport, so the chart fills the
            // visible area. Scroll bars appear only once the chart's own size exceeds it.
            dim.width = Math.max(dim.width, viewport.getWidth());
            dim.height = Math.max(dim.height, viewport.getHeight());
        }
        return dim;
    }

    //***** Scrollable implement *****//

    /**
     * Returns the preferred size of the viewport.
     *
     * @return the preferredSize.
     */
    public Dimension getPreferredScrollableViewportSize() {
        return this.getPreferredSize();
    }

    /**
     * Returns the scroll increment.
     *
     * @param visibleRect the visible rectangle.
     * @param orientation the orientation, VERTICAL or HORIZONTAL.
     * @param direction   the direction.
     * @return the scroll increment.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect,
                                          int orientation, int direction) {
        Chart chart = this.getChart();

        if (orientation == SwingConstants.VERTICAL) {
            // One arrow step scrolls one grid cell; with a 25 by 25 grid, that is 25 pixels.
            return chart.getGridHeight();
        } else if (orientation == SwingConstants.HORIZONTAL) {
            return chart.getGridWidth();
        }
        // Any other orientation scrolls by a single pixel.
        return 1;
    }

    /**
     * Returns the scroll increment.
     *
     * @param visibleRect the visible rectangle.
     * @param orientation the orientation, VERTICAL or HORIZONTAL.
     * @param direction   the direction.
     * @return the scroll increment.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect,
                                           int orientation, int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            int height = visibleRect.height;
            // A block step is a tenth of the visible extent, so a 600-pixel view scrolls 60.
            // Integer division gives 0 for extents under 10.
            return height / 10;
        } else if (orientation == SwingConstants.HORIZONTAL) {
            int width = visibleRect.width;
            return width / 10;
        }
        return 0;
    }

    /**
     * @return <code>false</code> (No Javadoc Required).
     */
    public boolean getScrollableTracksViewportWidth() {
        // Returning false makes the viewport size the view from getPreferredSize, which already
        // covers the viewport.
        return false;
    }

    /**
     * @return <code>false</code> (No Javadoc Required).
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
