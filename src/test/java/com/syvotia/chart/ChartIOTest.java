package com.syvotia.chart;

import static org.junit.Assert.assertEquals;

import com.syvotia.chart.geom.LineLink;
import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.swing.JFlowChart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * A flow chart with nodes and a link, laid out by its host, and saved by ChartIO as a picture and
 * read back.
 */
public class ChartIOTest {

    @Test
    public void chartWrittenAsPictureShowsItsNodesFromTheChartOrigin() throws Exception {
        Chart chart = new Chart();
        // placed away from the origin, as the flow chart component lays it out; the nodes are in
        // the same (host) coordinates
        chart.setBounds(140, 40, 300, 200);
        RectangleNode from = new RectangleNode();
        from.setBounds(150, 50, 60, 40);
        from.setFillPaint(Color.red);
        chart.addNode(from);
        RectangleNode to = new RectangleNode();
        to.setBounds(340, 160, 60, 40);
        to.setFillPaint(Color.blue);
        chart.addNode(to);
        LineLink link = new LineLink();
        link.setLocation(180, 70, 370, 180);
        chart.addNode(link);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ChartIO.write(chart, "png", out);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(300, image.getWidth());
        assertEquals(200, image.getHeight());
        assertEquals(Color.red.getRGB(), image.getRGB(20, 40));
        assertEquals(Color.blue.getRGB(), image.getRGB(250, 150));
    }

    @Test
    public void flowChartLayoutMovesTheNodesWithTheChart() {
        JFlowChart host = new JFlowChart();
        Chart chart = host.getChart();
        chart.setPreferredSize(new Dimension(300, 200));
        RectangleNode node = new RectangleNode();
        node.setBounds(0, 0, 60, 40);
        chart.addNode(node);
        LineLink link = new LineLink();
        link.setLocation(100, 100, 200, 150);
        chart.addNode(link);

        // the host centres the chart at (100, 50)
        host.setSize(500, 300);
        host.doLayout();

        assertEquals(new Rectangle(100, 50, 60, 40), node.getBounds(null));
        assertEquals(new Rectangle(200, 150, 100, 50),
                new Rectangle(link.getStartX(), link.getStartY(),
                        link.getEndX() - link.getStartX(), link.getEndY() - link.getStartY()));
    }
}
